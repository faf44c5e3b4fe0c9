/*
 * Stand-in for the Mumayi payment SDK, which no registry serves: not a rebuild. go2Login signs in
 * the account named by the system property stubs.account, and fails when none is named or
 * initial() got no app key.
 */
package com.mumayi.paymentmain.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mumayi.paymentmain.business.ILoginCallback;
import com.mumayi.paymentmain.business.ILogoutCallback;
import com.mumayi.paymentmain.business.ITradeCallback;
import com.mumayi.paymentmain.business.IVerificationCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PaymentCenterInstance {
    static final String TAG = "MumayiStub";
    private static PaymentCenterInstance sInstance;
    private String appKey;
    ILoginCallback loginCallback;
    ILogoutCallback logoutCallback;
    ITradeCallback tradeCallback;
    String uid;

    public static PaymentCenterInstance getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PaymentCenterInstance();
        }
        return sInstance;
    }

    public void setTestMode(boolean testMode) {
    }

    public void initial(String appKey, String appName) {
        this.appKey = appKey;
        Log.i(TAG, "initial " + appKey + " " + appName);
    }

    public void setChangeAccountAutoToLogin(boolean autoToLogin) {
    }

    public void checkFloatPermission() {
    }

    public void findUserInfo() {
    }

    public void setLoginCallBack(ILoginCallback callback) {
        loginCallback = callback;
    }

    public void setLogoutCallback(ILogoutCallback callback) {
        logoutCallback = callback;
    }

    public void setVerificationCallback(IVerificationCallback callback) {
    }

    public void setTradeCallback(ITradeCallback callback) {
        tradeCallback = callback;
    }

    public PaymentUsercenterContro getUsercenterApi(Activity activity) {
        return new PaymentUsercenterContro(this);
    }

    public void go2Login(Activity activity) {
        String account = System.getProperty("stubs.account");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(appKey) || "null".equals(appKey)) {
            loginCallback.onLoginFail("-1", "no account or app key");
            return;
        }
        uid = String.valueOf(account.hashCode() & 0x7fffffff);
        try {
            JSONObject login = new JSONObject();
            login.put("login_state", "success");
            login.put("uname", account);
            login.put("uid", uid);
            login.put("token", UUID.randomUUID().toString());
            login.put("session", UUID.randomUUID().toString());
            login.put("isAuthenticated", true);
            login.put("birthday", "2000-01-01");
            loginCallback.onLoginSuccess(login.toString());
        } catch (JSONException e) {
            loginCallback.onLoginFail("-1", e.toString());
        }
    }

    public void finish() {
        Log.i(TAG, "finish");
    }

    public void setUserArea(String area) {
        Log.i(TAG, "area " + area);
    }

    public void setUserName(String name) {
        Log.i(TAG, "name " + name);
    }

    public void setUserLevel(int level) {
        Log.i(TAG, "level " + level);
    }
}
