/*
 * Implements ChannelAPI on top of the UnionSDK singleton, forwarding each call and turning
 * UnionSDK results into numeric IDispatcherCb codes. init registers a logout listener and keeps
 * the activity; login stores the account listener that logout listener notifies and returns the
 * SDK's authorize code. onLoginRsp stores the access token that the first buy overload copies into
 * PayInfo, so calls are expected in the order init, login, onLoginRsp, buy. Lifecycle hooks
 * forward to UnionSDK where a body is shown; the others do nothing.
 */
package com.zk.chameleon.channel.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zhangkun.core.UnionSDK;
import com.zhangkun.core.common.bean.PayInfo;
import com.zhangkun.core.common.bean.UnionUserInfo;
import com.zhangkun.core.interfaces.ExitCallBack;
import com.zhangkun.core.interfaces.UnionCallBack;
import com.zhangkun.core.server.login.LoginResponse;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import org.json.JSONObject;

public class ZhangKunOPChannelAPI extends ChannelAPI {

    /**
     * Set by login and read by the logout callback registered in init; while it is null, SDK
     * logouts go unreported.
     */
    private IAccountActionListener accountActionListener;
    /**
     * Kept from init because onLoginRsp has no activity parameter but UnionSDK.onLoginRsp needs
     * one.
     */
    private Activity activity;
    /**
     * Set in onLoginRsp; a buy made before that sends a null token.
     */
    private String accessToken;

    @Override
    public void init(Activity activity, final IDispatcherCb cb) {
        // Registered before UnionSDK.init; success forwards to the listener given to login, and
        // failure is ignored.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (accountActionListener != null) {
                    accountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
        // 初始化操作
        UnionSDK.getInstance().init(activity, new UnionCallBack() {
            @Override
            public void onFailure(String s) {
                // Init failure is reported as 1008, success as 0.
                cb.onFinished(1008, null);
            }

            @Override
            public void onSuccess(Object t) {
                cb.onFinished(0, null);
            }
        });
        this.activity = activity;
    }

    /**
     * cb is never called here; the caller learns of the logout through accountActionListener, via
     * the callback registered in init.
     */
    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        // 登出操作
        UnionSDK.getInstance().logout(activity);
    }

    @Override
    public void login(Activity activity, final IDispatcherCb cb,
                      IAccountActionListener listener) {
        this.accountActionListener = listener;
        // 执行登陆操作
        UnionSDK.getInstance().login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onFailure(String s) {
                // Login failure is reported as 4; on success the authorize code is wrapped by
                // JsonMaker and passed with code 0.
                cb.onFinished(4, null);
            }

            @Override
            public void onSuccess(LoginResponse t) {
                String authorizeCode = t.getAuthorizeCode();
                cb.onFinished(0, JsonMaker.makeLoginResponse(authorizeCode));
            }
        });

    }

    /**
     * Passes the server's token, user id and account on to UnionSDK, and always returns false.
     */
    @Override
    public boolean onLoginRsp(ZKChannelUserInfo userInfo) {

        accessToken = userInfo.getAccesstoken();
        UnionUserInfo info = new UnionUserInfo();
        info.setAccess_token(accessToken);
        info.setUnion_user_id(userInfo.getUserId());
        info.setUnion_user_account(userInfo.getUserAccount());
        UnionSDK.getInstance().onLoginRsp(activity, info);
        return false;
    }


    @Override
    public void buy(Activity activity, String out_trade_no, int total_charge, String async_callback_url,
                    String productId, String product_name, int product_amount, String product_desc,
                    String role_id, String role_name, String serverName, String server_id, String extend,
                    final IDispatcherCb cb) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(out_trade_no);
        payInfo.setTotal_charge(total_charge);
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(async_callback_url);
        payInfo.setProduct_id(productId);
        payInfo.setProduct_name(product_name);
        payInfo.setProduct_amount(product_amount);
        payInfo.setProduct_desc(product_desc);
        // Integer division that truncates: amount 60 with charge 600 gives 60*100/600 = 10, and
        // 600 with 600 gives 100. total_charge must be nonzero, or this throws
        // ArithmeticException.
        payInfo.setRate(product_amount * 100 / total_charge);
        payInfo.setRole_id(role_id);
        payInfo.setRole_name(role_name);
        payInfo.setServer_id(server_id);
        payInfo.setExtend(extend);
        // Currency and pay type are fixed here whatever the arguments say.
        payInfo.setCurrency_code("CNY");
        payInfo.setPay_type(91);

        UnionSDK.getInstance().pay(activity, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onFailure(String s) {
                // Pay failure is reported as 11, success as 0.
                cb.onFinished(11, null);
            }

            @Override
            public void onSuccess(Void t) {
                cb.onFinished(0, null);
            }
        });
    }

    @Override
    public void buy(Activity activity, String out_trade_no, int total_charge, String async_callback_url,
                    String productId, String product_name, int product_amount, String product_desc,
                    String role_id, String role_name, String serverName, int rate, String server_id,
                    String extend, String asynNotifyUrl, String pay_type, String out_order_no, IDispatcherCb cb) {
        buy(activity, out_trade_no, total_charge, async_callback_url, productId, product_name, product_amount, product_desc, role_id, role_name, serverName, server_id, extend, cb);
    }

    @Override
    public void exit(Activity activity, final IDispatcherCb cb) {
        // Continue playing is reported as 1, confirmed exit as 0.
        UnionSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onContinueGame() {
                cb.onFinished(1, null);
            }

            @Override
            public void onExitGame() {
                cb.onFinished(0, null);
            }
        });
    }

    /**
     * Always returns false and reports nothing to UnionSDK.
     */
    @Override
    public boolean logReport(Activity activity, InfomationType type,
                             JSONObject info) {
        return false;
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UnionSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        UnionSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        UnionSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        UnionSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        // Only the request code, result code and intent reach UnionSDK; the activity argument is
        // not passed on.
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity,
                                       Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {

    }

    /**
     * Forwards creation and saved state to UnionSDK; onSaveInstanceState below does nothing.
     */
    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        UnionSDK.getInstance().onCreate(activity, bundle);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

}
