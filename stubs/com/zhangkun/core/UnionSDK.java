/*
 * Stand-in for UnionSDK, a sign-in and billing service that no registry serves: not a rebuild.
 * login signs in the account named by the system property stubs.account; pay answers unpaid.
 */
package com.zhangkun.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zhangkun.core.common.bean.PayInfo;
import com.zhangkun.core.common.bean.UnionUserInfo;
import com.zhangkun.core.interfaces.ExitCallBack;
import com.zhangkun.core.interfaces.UnionCallBack;
import com.zhangkun.core.server.login.LoginResponse;

public class UnionSDK {
    private static final String TAG = "UnionStub";
    private static UnionSDK sInstance;
    private static boolean paid;
    private UnionCallBack logoutCallBack;
    private UnionUserInfo userInfo;

    public static UnionSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSDK();
        }
        return sInstance;
    }

    public void setLogoutCallBack(UnionCallBack callBack) {
        logoutCallBack = callBack;
    }

    public void init(Activity activity, UnionCallBack callBack) {
        if (activity == null) {
            callBack.onFailure("no activity");
        } else {
            callBack.onSuccess(null);
        }
    }

    public void login(Activity activity, UnionCallBack<LoginResponse> callBack) {
        String account = System.getProperty("stubs.account");
        if (TextUtils.isEmpty(account)) {
            callBack.onFailure("no account");
        } else {
            callBack.onSuccess(new LoginResponse("auth-" + account));
        }
    }

    public void onLoginRsp(Activity activity, UnionUserInfo info) {
        userInfo = info;
        Log.i(TAG, "onLoginRsp " + new Gson().toJson(info));
    }

    public void pay(Activity activity, PayInfo payInfo, UnionCallBack<Void> callBack) {
        Log.i(TAG, "pay " + new Gson().toJson(payInfo));
        if (paid) {
            callBack.onSuccess(null);
        } else {
            callBack.onFailure("unpaid");
        }
    }

    public void exit(Activity activity, final ExitCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callBack.onExitGame())
                .setNegativeButton("Continue", (dialog, which) -> callBack.onContinueGame())
                .show();
    }

    public void logout(Activity activity) {
        userInfo = null;
        logoutCallBack.onSuccess(null);
    }

    public void onCreate(Activity activity, Bundle bundle) {
        Log.i(TAG, "onCreate");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
