/* Stand-in for the Mumayi payment SDK, which no registry serves: not a rebuild. */
package com.mumayi.paymentmain.business;

public interface ILoginCallback {
    void onLoginSuccess(String loginSuccess);
    void onLoginFail(String status, String loginFail);
}
