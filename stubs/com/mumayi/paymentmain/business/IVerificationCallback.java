/* Stand-in for the Mumayi payment SDK, which no registry serves: not a rebuild. */
package com.mumayi.paymentmain.business;

public interface IVerificationCallback {
    void onVerification(String status, String realName, String idCard, String adultFlag);
}
