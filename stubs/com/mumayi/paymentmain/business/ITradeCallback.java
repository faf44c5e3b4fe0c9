/* Stand-in for the Mumayi payment SDK, which no registry serves: not a rebuild. */
package com.mumayi.paymentmain.business;

import android.content.Intent;

public interface ITradeCallback {
    void onTradeSuccess(String money, int returnCode, Intent intent);
    void onTradeFail(String money, int returnCode, Intent intent);
}
