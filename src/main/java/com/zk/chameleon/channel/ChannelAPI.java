/*
 * Abstract base that ZKChannelProxy drives in order: init, then login, then onLoginRsp with the
 * user the server accepted, then buy and logReport. Asynchronous results return through
 * IDispatcherCb.onFinished, where code 0 means success. loginExtra is the state shared with the
 * proxy, which copies it into the login form once the channel's login answers.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The contract each channel implements: account, payment, exit and report calls, and the
 * activity lifecycle hooks the game forwards.
 */
public abstract class ChannelAPI {
    /**
     * Channel data sent to the server with the login; null until a channel sets it.
     */
    protected HashMap<String, Object> loginExtra;

    /**
     * Only an answer of 0 makes ZKChannelProxy start its analytics session; any other code goes
     * straight to the game.
     */
    public abstract void init(Activity activity, IDispatcherCb cb);

    /**
     * On success a non-empty "code" field in the answer data becomes the server login code; the
     * listener hears of later logouts.
     */
    public abstract void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    public abstract void logout(Activity activity, IDispatcherCb cb);

    public abstract boolean onLoginRsp(ZKChannelUserInfo userInfo);

    /**
     * The form ZKChannelProxy calls, with the server's order number as outTradeNo; totalCharge is
     * in fen, so 600 is paid as 6.0.
     */
    public abstract void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl,
                             String productId, String productName, int productAmount, String productDesc,
                             String roleId, String roleName, String serverName, String serverId, String extend,
                             IDispatcherCb cb);

    /**
     * Same order, plus role level, balance, VIP level and union name.
     */
    public abstract void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl,
                             String productId, String productName, int productAmount, String productDesc,
                             String roleId, String roleName, String roleLevel, int balance, String vipLevel,
                             String unionName, String serverName, String serverId, String extend, IDispatcherCb cb);

    public abstract void exit(Activity activity, IDispatcherCb cb);

    /**
     * ZKChannelProxy returns this result but files its own server report whatever it is.
     */
    public abstract boolean logReport(Activity activity, InfomationType type, JSONObject extend);

    /**
     * ZKChannelProxy relays none of these hooks, so each needs a direct call.
     */
    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onBackPressed(Activity activity);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);
}
