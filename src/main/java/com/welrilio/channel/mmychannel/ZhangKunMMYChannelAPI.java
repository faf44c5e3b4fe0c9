/*
 * Connects the ChannelAPI contract to the channel's payment SDK for init, login, logout, payment,
 * exit and role reporting. init() obtains and configures the SDK's PaymentCenterInstance and
 * registers the login, logout, verification and trade callbacks. login() stores the caller's
 * callback and listener in static fields and fetches mUserCenter, so logout() and both buy()
 * overloads need login() to have run first. Results come back through those callbacks: a
 * successful login answers the stored login callback with a token response and puts the channel
 * uid in loginExtra, while an SDK logout notifies the account listener.
 */
package com.welrilio.channel.mmychannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mumayi.paymentmain.business.ILoginCallback;
import com.mumayi.paymentmain.business.ILogoutCallback;
import com.mumayi.paymentmain.business.ITradeCallback;
import com.mumayi.paymentmain.business.IVerificationCallback;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.ui.PaymentUsercenterContro;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangKunMMYChannelAPI extends ChannelAPI {
    private static final String ZKTAG = "ZKMMY";

    /**
     * SDK instance created in init(). login, exit and logReport call through it, so init must come
     * before them.
     */
    private PaymentCenterInstance mInstance = null;
    private static IDispatcherCb mExitIDispatcherCb;
    /**
     * These are static so that the anonymous SDK callbacks registered in init can reach the
     * callback and listener supplied by a later login call.
     */
    private static IDispatcherCb mLoginIDispatcherCb;
    private static IDispatcherCb mLogoutIDispatcherCb;
    private static IDispatcherCb mPayIDispatcherCb;
    private static IAccountActionListener mAccountActionListener;
    /**
     * Set by login() and null until then, which is why exit and the resume and stop hooks check it
     * before use.
     */
    private PaymentUsercenterContro mUserCenter = null;
    /**
     * Cache for getApkName. Null means the label has not been read yet, and the text "无" is
     * treated like null, so it triggers a fresh lookup.
     */
    private String game_name;

    @Override
    public void init(final Activity activity, final IDispatcherCb cb) {
        mInstance = PaymentCenterInstance.getInstance(activity);
        mInstance.setTestMode(true);// 设置测试模式,正式上线改为false.
        // The app key comes from the MMY_APPKEY manifest meta-data, and the game name from the
        // app's label.
        mInstance.initial(getMetaData(activity, "MMY_APPKEY"), getApkName(activity));

        mInstance.setChangeAccountAutoToLogin(false);//设置切换账号后是否自动跳转到登录界面（true:用户所有账号退出后自动跳转到登录界面，false:用户所有账号退出后不自动跳转到登录界面。）
        Log.i(ZKTAG, "初始化成功");
        // The caller is told init succeeded before the float permission check, the stored-user
        // lookup and the callback registration that follow.
        cb.onFinished(0, null);
        mInstance.checkFloatPermission();//判断是否悬浮权限，true or false
        mInstance.findUserInfo();//查询 SDK 内部存储的用户数据
        //登录回调
        mInstance.setLoginCallBack(new ILoginCallback() {

            @Override
            public void onLoginSuccess(String loginSuccess) {
                // An empty payload is ignored and the caller gets no answer. A login_state other
                // than "success" is dropped the same way.
                if (!TextUtils.isEmpty(loginSuccess)) {
                    try {
                        JSONObject loginobject = new JSONObject(loginSuccess);
                        //login_state 登录状态 success--登录成功
                        String loginState = loginobject.getString("login_state");
                        Log.d(ZKTAG, "登陆状态是：--->" + loginState);
                        if (loginState != null) {
                            if (loginState.equals("success")) {
                                // getString and getBoolean throw JSONException when their key is
                                // missing, which jumps to the catch below, where the login callback
                                // gets -1. The opt* reads fall back to empty text or false instead.
                                String uname = loginobject.getString("uname");//用户名
                                String uid = loginobject.getString("uid");//用户的uid
                                String token = loginobject.getString("token");//获取token
                                String session = loginobject.getString("session");//获取session
                                boolean isAuthenticated = loginobject.getBoolean("isAuthenticated");//是否实名认证
                                String birthday = loginobject.getString("birthday");//生日时间
                                String real_name = loginobject.optString("real_name");//真实姓名
                                String id_card = loginobject.optString("id_card");//身份证号码
                                boolean is_tourist = loginobject.optBoolean("is_tourist");//是否是游客登陆
                                String pi = loginobject.optString("pi");//中宣部实名认证系统用户唯一标识
                                String auth_state = loginobject.optString("auth_state");//实名认证状态
                                String userInfo = "用户名:" + uname + "，用户的uid:" + uid + "，是否实名认证：" + isAuthenticated + "，生日时间：" + birthday + "，是否是游客：" + is_tourist + "，中宣部实名认证系统用户唯一标识：" + pi + "，实名认证状态：" + auth_state;
                                Log.d(ZKTAG, userInfo);
                                // A fresh map replaces any earlier login's extras and holds only
                                // the channel uid. The response sent to the caller carries just
                                // the token.
                                loginExtra = new HashMap<>();
                                loginExtra.put("user_id", uid);
                                mLoginIDispatcherCb.onFinished(0, JsonMaker.makeLoginResponse(token));
                            }
                        }

                    } catch (JSONException e) {
                        Log.e(ZKTAG, "解析登陆回调异常" + e.toString());
                        e.printStackTrace();
                        mLoginIDispatcherCb.onFinished(-1, new JSONObject());
                    }
                }
            }

            @Override
            public void onLoginFail(String status, String loginFail) {
                Log.e(ZKTAG, "登陆失败:" + status + "-" + loginFail);
                // Failure is reported as code -1 with an empty JSON object; the status and message
                // are only logged.
                mLoginIDispatcherCb.onFinished(-1, new JSONObject());
            }
        });
        //注销回调
        mInstance.setLogoutCallback(new ILogoutCallback() {

            @Override
            public void onLogoutSuccess(String msg) {
                Log.i(ZKTAG, "登出：");
                // The SDK's logout result goes to the account listener given to login(), not to
                // the callback that logout() stores.
                if (mAccountActionListener != null) {
                    mAccountActionListener.onAccountLogout();
                }
            }

            @Override
            public void onLogoutFail(String msg) {
                Log.e(ZKTAG, "登出失败");
            }
        });
        //实名认证回调
        mInstance.setVerificationCallback(new IVerificationCallback() {

            @Override
            public void onVerification(String status,
                                       String realName,
                                       String idCard,
                                       String adultFlag) {
                // Verification results are only logged here.
                Log.i(ZKTAG, "实名认证状态：" + status);
            }
        });
        //支付回调
        mInstance.setTradeCallback(new ITradeCallback() {

            @Override
            public void onTradeSuccess(String money,
                                       int returnCode,
                                       Intent intent) {
                // Trade outcomes are only logged here.
                Log.i(ZKTAG, "支付成功");
            }

            @Override
            public void onTradeFail(String money,
                                    int returnCode,
                                    Intent intent) {
                Log.e(ZKTAG, "支付失败");
            }
        });
    }


    @Override
    public void logout(final Activity activity, final IDispatcherCb cb) {
        // Stores the callback, then asks the user center to log out with the app label. This needs
        // mUserCenter, which login() sets.
        mLogoutIDispatcherCb = cb;
        mUserCenter.loginout(activity, getApkName(activity));//注销退出
    }

    @Override
    public void login(final Activity activity, final IDispatcherCb cb, IAccountActionListener accountActionListener) {
        mAccountActionListener = accountActionListener;
        mLoginIDispatcherCb = cb;
        Log.i(ZKTAG, "调用登录");
        // The user center is fetched before go2Login so that later logout, pay and lifecycle calls
        // can reach it.
        mUserCenter = mInstance.getUsercenterApi(activity);//获取用户中心接口
        mInstance.go2Login(activity);//登录
    }

    @Override
    public boolean onLoginRsp(ZKChannelUserInfo zkChannelUserInfo) {
        return false;
    }

    @Override
    public void buy(final Activity activity, final String outTradeNo,
                    final int totalCharge,
                    final String asyncCallbackUrl,
                    final String productId,
                    final String productName,
                    final int productAmount,
                    final String productDesc,
                    final String roleId,
                    final String roleName,
                    final String serverName,
                    final String serverId,
                    final String extend,
                    final IDispatcherCb cb) {
        // Amounts arrive in fen: 600 becomes 600 / 100.0F = 6.0 and is sent as "6.0", and 199 is
        // sent as "1.99".
        mPayIDispatcherCb = cb;
        // A missing ZKFX_PACKID key yields the text "null", and an unreadable meta-data bundle
        // yields null. In both cases the passthrough string starts with "null".
        String packId = getMetaData(activity, "ZKFX_PACKID");
        // 金额以元为单位，透传信息为 packId,订单号
        mUserCenter.pay(activity, productName, "" + totalCharge / 100.0F, packId + "," + outTradeNo);
        Log.i(ZKTAG, "pay_info:" + "extend:" + extend + "productId:" + productId + "totalCharge:" + totalCharge + "ExtInfo:" + packId + "," + outTradeNo);
    }

    @Override
    public void buy(final Activity activity, final String outTradeNo, final int totalCharge, final String asyncCallbackUrl, final String productId, final String productName, final int productAmount, final String productDesc, final String roleId, final String roleName, final String roleLevel, final int balance, final String vipLevel, final String unionName, final String serverName, final String serverId, final String extend, final IDispatcherCb cb) {
        // Sends the same request as the shorter overload. The extra role, balance, VIP and union
        // arguments are not passed to the SDK, and cb is not stored.
        String packId = getMetaData(activity, "ZKFX_PACKID");
        mUserCenter.pay(activity, productName, "" + totalCharge / 100.0F, packId + "," + outTradeNo);
        Log.i(ZKTAG, "pay_info:" + "extend:" + extend + "productId:" + productId + "totalCharge:" + totalCharge + "ExtInfo:" + packId + "," + outTradeNo);
    }

    @Override
    public void exit(final Activity activity, final IDispatcherCb cb) {
        mExitIDispatcherCb = cb;
        // Only the two dialog buttons reach this listener. Cancel just dismisses the dialog and
        // leaves the game running.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_NEGATIVE:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case AlertDialog.BUTTON_POSITIVE:
                        //游戏退出
                        Log.d(ZKTAG, "退出游戏");
                        // The float is closed and the SDK instance finished first, because
                        // System.exit(0) ends the whole process right afterwards.
                        if (mUserCenter != null) {
                            mUserCenter.closeFloat();
                        }
                        mInstance.finish();//退出游戏关闭浮球
                        System.exit(0);
                        break;
                }
            }
        };

        AlertDialog exitDialog = new AlertDialog.Builder(activity).create();
        // 设置标题，提示消息，和取消确认按钮
        exitDialog.setTitle("游戏提示");
        exitDialog.setMessage("确定要退出此游戏吗");
        exitDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
        exitDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", listener);
        exitDialog.show();

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Until login() has created the user center, these hooks do nothing. After that, resume
        // re-checks the login and shows the float, and onStop hides it again.
        if (mUserCenter != null) {
            mUserCenter.checkLogin();//判断是否登陆
            mUserCenter.showFloat();//进入游戏OnResume()打开浮球
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mUserCenter != null) {
            mUserCenter.closeFloat();
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }


    @Override
    public boolean logReport(Activity activity, InfomationType type, JSONObject extend) {
        String roleId = "";
        String roleName = "";
        String roleLevel = "";
        String serverId = "";
        String serverName = "";
        String vip = "";
        String union = "";
        String balance = "";
        // Missing or empty role_id, role_name, role_level, server_id and server_name become
        // "unknow", while vip, union and balance stay "". Only the server name, role name and
        // level are passed to the SDK.
        if (extend.optString("role_id").equals("")) {
            roleId = "unknow";
        } else {
            roleId = extend.optString("role_id");
        }
        if (extend.optString("role_name").equals("")) {
            roleName = "unknow";
        } else {
            roleName = extend.optString("role_name");
        }
        if (extend.optString("role_level").equals("")) {
            roleLevel = "unknow";
        } else {
            roleLevel = extend.optString("role_level");
        }
        if (extend.optString("server_id").equals("")) {
            serverId = "unknow";
        } else {
            serverId = extend.optString("server_id");
        }
        if (extend.optString("server_name").equals("")) {
            serverName = "unknow";
        } else {
            serverName = extend.optString("server_name");
        }
        if (extend.optString("vip").equals("")) {
        } else {
            vip = extend.optString("vip");
        }
        if (extend.optString("union").equals("")) {
        } else {
            union = extend.optString("union");
        }
        if (extend.optString("balance").equals("")) {
        } else {
            balance = extend.optString("balance");
        }
        Log.i(ZKTAG, "logReport：" +
                        "role_id" + roleId + ":" +
                        "role_name" + roleName + ":" +
                        "role_level" + roleLevel + ":" +
                        "server_id" + serverId + ":" +
                        "server_name" + serverName
        );
        mInstance.setUserArea(serverName);
        mInstance.setUserName(roleName);
        // role_level must hold a decimal integer such as "35". Any other text, including the
        // "unknow" default, leaves the SDK's level unset.
        try {
            mInstance.setUserLevel(Integer.parseInt(roleLevel));
        } catch (NumberFormatException e) {
        }
        // Returns false in every case.
        return false;
    }

    private String getApkName(Context context) {

        // A cached label is returned directly. A cached "无" is cleared so that the package manager
        // is asked again.
        if (game_name != null && !game_name.isEmpty()) {
            if (TextUtils.equals(game_name,"无")){
                game_name  = null;
            }else {
                return game_name;
            }
        }
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // A successful lookup is cached for later calls, but a failed one returns "无" without
            // caching it.
            game_name = (String) packageManager.getApplicationLabel(applicationInfo);
            return game_name;
        } catch (PackageManager.NameNotFoundException e) {
            return "无";
        }
    }


    /**
     * Returns the meta-data value as text through String.valueOf, so an integer becomes its
     * decimal text and an absent key becomes "null". It returns null only when the package or its
     * meta-data bundle cannot be read.
     */
    private String getMetaData(Context context, String key) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return null;
        }

        if (applicationInfo.metaData != null) {
            return String.valueOf(applicationInfo.metaData.get(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }
        return null;
    }


}
