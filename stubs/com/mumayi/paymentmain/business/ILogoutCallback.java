/* Stand-in for the Mumayi payment SDK, which no registry serves: not a rebuild. */
package com.mumayi.paymentmain.business;

public interface ILogoutCallback {
    void onLogoutSuccess(String msg);
    void onLogoutFail(String msg);
}
