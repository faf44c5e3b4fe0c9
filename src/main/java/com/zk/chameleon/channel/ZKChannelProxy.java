/*
 * The class a game calls: it runs each call on the game's channel and joins it to its report in
 * ZKEventAnalysisCenter. Logout, exit and the lifecycle hooks the game calls on the channel itself.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;

import java.util.HashMap;

import org.json.JSONObject;

public class ZKChannelProxy {
    /**
     * The three ids below go unchanged into every ZKEventAnalysisCenter call.
     */
    private final ChannelAPI channel;
    private final String gameId;
    private final String packageId;
    private final String channelId;

    public ZKChannelProxy(ChannelAPI channel, String gameId, String packageId, String channelId) {
        this.channel = channel;
        this.gameId = gameId;
        this.packageId = packageId;
        this.channelId = channelId;
    }

    public void init(Activity activity, final IDispatcherCb cb) {
        DeviceInfo.getInstance().init(activity);
        SdkInfo.getInstance().init(activity);
        // The game gets the channel's own code and data either way; only a 0 starts
        // ZKEventAnalysisCenter.
        channel.init(activity, (code, data) -> {
            if (code == 0) {
                ZKEventAnalysisCenter.Init(gameId, packageId, channelId);
            }
            cb.onFinished(code, data);
        });
    }

    public void login(Activity activity, final IDispatcherCb cb, IAccountActionListener listener) {
        // Two stages, the channel's login and then the server's; a channel failure answers the
        // game without any server call.
        channel.login(activity, (code, response) -> {
            if (code != 0) {
                cb.onFinished(code, response);
                return;
            }
            // On 0 the server's cp_userID and cp_sessionID become the stored user, so later
            // reports carry it, and go to the channel before the game hears the result.
            IDispatcherCb onReply = (state, reply) -> {
                if (state == 0) {
                    ZKChannelUserInfo userInfo = new ZKChannelUserInfo();
                    userInfo.setUserId(reply.optString("cp_userID"));
                    userInfo.setAccesstoken(reply.optString("cp_sessionID"));
                    ZKEventAnalysisCenter.setMuserInfo(userInfo);
                    channel.onLoginRsp(userInfo);
                }
                cb.onFinished(state, reply);
            };
            // Copied, so putting "code" never writes into the channel's own map; a null loginExtra
            // gives an empty map.
            HashMap<String, Object> chlInfo = channel.loginExtra == null ? new HashMap<>() : new HashMap<>(channel.loginExtra);
            // A null answer counts as no code; then loginWithoutCode runs, which
            // ZKChannelProxyTest sees as a post to /user/custom/login.
            String loginCode = response == null ? "" : response.optString("code");
            if (!TextUtils.isEmpty(loginCode)) {
                chlInfo.put("code", loginCode);
                ZKEventAnalysisCenter.Login(gameId, packageId, channelId, chlInfo, onReply);
            } else {
                ZKEventAnalysisCenter.loginWithoutCode(gameId, packageId, channelId, new JSONObject(chlInfo), onReply);
            }
        }, listener);
    }

    /**
     * The server order comes first; only on 0 is the channel asked to pay with the reply's
     * out_trade_no, and a refusal reaches the game without calling the channel.
     */
    public void buy(final Activity activity, final ZKAgentPayInfo pay, final IDispatcherCb cb) {
        ZKEventAnalysisCenter.Buy(gameId, packageId, channelId, pay, (code, data) -> {
            if (code != 0) {
                cb.onFinished(code, data);
                return;
            }
            channel.buy(activity, data.optString("out_trade_no"), pay.total_charge, pay.async_callback_url,
                    pay.product_id, pay.product_name, pay.product_amount, pay.product_desc, pay.role_id,
                    pay.role_name, pay.server_name, pay.server_id, pay.extend, cb);
        });
    }

    /**
     * info must not be null, since optString is called on it; the channel reports first and its
     * result is returned, while the server report below is sent for every type regardless.
     */
    public boolean logReport(Activity activity, InfomationType type, JSONObject info) {
        boolean result = channel.logReport(activity, type, info);
        String serverId = info.optString("server_id");
        switch (type) {
            case CREATE_ROLE:
            case CHANGE_ROLE:
                // Both role events share one call, told apart by "create" or "change".
                ZKEventAnalysisCenter.UploadRoleInfo(gameId, packageId, channelId, info,
                        type == InfomationType.CREATE_ROLE ? "create" : "change", serverId);
                break;
            case ENTER_SERVER:
                // optString gives empty text for a missing key, and ZKChannelProxyTest finds no
                // is_first_access in the form when it is absent.
                ZKEventAnalysisCenter.EnterGameInfo(gameId, packageId, channelId,
                        info.optString("is_first_access"), info.optString("has_role"), serverId);
                break;
            case ENTER_GAME:
                ZKEventAnalysisCenter.EnterGameServerInfo(gameId, packageId, channelId, serverId, info);
                break;
        }
        return result;
    }
}
