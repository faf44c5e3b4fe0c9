/* Stand-in for the Mumayi payment SDK's user center, which no registry serves: not a rebuild. Pay always answers unpaid. */
package com.mumayi.paymentmain.ui;

import android.app.Activity;
import android.util.Log;

public class PaymentUsercenterContro {
    private final PaymentCenterInstance center;
    private boolean floatShown;

    PaymentUsercenterContro(PaymentCenterInstance center) {
        this.center = center;
    }

    public void loginout(Activity activity, String appName) {
        center.uid = null;
        center.logoutCallback.onLogoutSuccess("logout " + appName);
    }

    public void pay(Activity activity, String productName, String money, String extra) {
        Log.i(PaymentCenterInstance.TAG, "pay " + productName + " " + money + " " + extra);
        center.tradeCallback.onTradeFail(money, -1, null);
    }

    public void checkLogin() {
        Log.i(PaymentCenterInstance.TAG, "logged in " + (center.uid != null));
    }

    public void showFloat() {
        floatShown = true;
        Log.i(PaymentCenterInstance.TAG, "float shown " + floatShown);
    }

    public void closeFloat() {
        floatShown = false;
        Log.i(PaymentCenterInstance.TAG, "float shown " + floatShown);
    }
}
