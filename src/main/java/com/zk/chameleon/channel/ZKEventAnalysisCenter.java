/*
 * Sends account and gameplay events for a game client to a remote analytics service as form POSTs
 * through HttpUtil. Every request carries the game, package and channel ids plus a Unix time
 * string, and activation and both login calls also attach device extra data serialized to JSON by
 * Gson after MapUtil.sortMapByKey. The two login calls parse the reply, store the returned user id
 * and new-user flag in the shared static muserInfo, and hand a result to the caller's
 * IDispatcherCb. Role, server-entry, game-entry and order reports read the user id from muserInfo,
 * so until a login succeeds or setMuserInfo is called they send whatever the initial
 * ZKChannelUserInfo holds.
 */
package com.zk.chameleon.channel;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.MapUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ZKEventAnalysisCenter {
    private final static String Authorize_URL = "https://api.analytics.example/user/authorize";
    private final static String Authorize_WithoutCode_URL = "https://api.analytics.example/user/custom/login";
    private final static String ACTIVATE_URL = "https://api.analytics.example/activate/init";

    // 设置用户创建角色 切换角色事件
    private final static String Role_Update_URL = "https://api.analytics.example/role/role_change";

    //设置角色进入服务器事件
    private final static String Enter_Game_URL = "https://api.analytics.example/game/server_access";

    //设置角色进入游戏
    private final static String Enter_GameServer_URL = "https://api.analytics.example/game/game_access";

    private final static String Order_Game_URL = "https://api.analytics.example/order/";

    /**
     * Form field names shared by every request; they are the keys the server reads, so renaming a
     * value changes the wire format for all calls.
     */
    private static final String AGENT_GAME_ID = "game_id";
    private static final String AGENT_PACKAGE_ID = "package_id";
    private static final String Channel_ID = "chl_id";
    private static final String Channel_Info = "chl_info";

    private static final String Channel_U_ID = "user_id";

    private static final String Client_Info = "client_info";

    /**
     * Written by setMuserInfo and by the login callbacks, and read by UploadRoleInfo,
     * EnterGameInfo, EnterGameServerInfo and Buy for the user_id field.
     */
    private static ZKChannelUserInfo muserInfo = new ZKChannelUserInfo();

    /**
     * Replaces the shared object as a whole, so every later report uses this object's user id; a
     * null argument makes the next report throw at getUserId.
     */
    static void setMuserInfo(ZKChannelUserInfo userInfo) {
        muserInfo = userInfo;
    }

    /**
     * Activation report; neither a network failure nor the server's reply reaches the caller,
     * and the reply is closed unread.
     */
    static void Init(String game_id, String package_id, String channel_id) {

        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put("time", TimeUtil.unixTimeString());
        params.put(Client_Info,new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(ACTIVATE_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

    }

    /**
     * chl_info carries the channel's login data. On HTTP 200 with state 1 the callback gets code 0
     * and data.chl_info from the reply, extended with cp_userID and cp_sessionID; on any other
     * state it gets -1 and the whole reply. A transport failure, a non-200 status or unparsable
     * JSON gives -1 with no data.
     */
    static void Login(String game_id, String package_id, String channel_id, Map<String, Object> chl_info, final IDispatcherCb cb){
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        // Gson turns the map into a JSON string, which travels as a single form field.
        params.put(Channel_Info,new Gson().toJson(chl_info));
        params.put("time", TimeUtil.unixTimeString());
        params.put(Client_Info,new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(Authorize_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFinished(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp lets a response body be read only once, so the text is captured here
                // before the status is checked.
                String result = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when "state" is missing or not numeric, so such replies
                        // take the -1 branch.
                        int state = jsonObject.optInt("state");
                        if (state == 1) {
                            // This object from the reply is changed in place below and passed to
                            // the callback itself.
                            JSONObject retchl_info = jsonObject.optJSONObject("data").optJSONObject("chl_info");

                            JSONObject object = jsonObject.optJSONObject("data");
                            muserInfo.setUserId(object.optString(Channel_U_ID));
                            int isNew = object.optInt("is_new_user");
                            // Any nonzero is_new_user counts as a new user; a missing field reads
                            // as 0, so the user is treated as returning.
                            muserInfo.setNewUser(isNew != 0);
                            Log.d("ZKFX","是否新用户登录:"+isNew);
                            // optString gives an empty string for a missing key, so the callback
                            // still gets both keys when the server omits them.
                            retchl_info.put("cp_userID", object.optString("user_id"));
                            retchl_info.put("cp_sessionID", object.optString("session_id"));
                            cb.onFinished(0, retchl_info);
                        } else {
                            cb.onFinished(-1, jsonObject);
                        }
                    } catch (JSONException e) {
                        cb.onFinished(-1, null);
                        e.printStackTrace();
                    }
                } else {
                    cb.onFinished(-1, null);
                }

            }

        });

    }

    /**
     * Same exchange as Login, for channels that send no authorization code: chl_info is sent
     * through toString, and on success the callback gets a new object holding only cp_userID and
     * cp_sessionID rather than the reply's chl_info.
     */
    static void loginWithoutCode(String game_id, String package_id, String channel_id, JSONObject chl_info, final IDispatcherCb cb){
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(Channel_Info,chl_info.toString());
        params.put("time", TimeUtil.unixTimeString());
        params.put(Client_Info,new Gson().toJson(MapUtil.sortMapByKey(DeviceInfo.getInstance().getExtraData())));
        HttpUtil.getInstance().postByForm(Authorize_WithoutCode_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFinished(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int state = jsonObject.optInt("state");
                        if (state == 1) {
                            JSONObject retChannelInfo=new JSONObject();
                            JSONObject object = jsonObject.optJSONObject("data");
                            muserInfo.setUserId(object.optString(Channel_U_ID));
                            int isNew = object.optInt("is_new_user");
                            muserInfo.setNewUser(isNew != 0);
                            Log.d("ZKFX","是否新用户登录:"+isNew);
                            retChannelInfo.put("cp_userID", object.optString("user_id"));
                            retChannelInfo.put("cp_sessionID", object.optString("session_id"));
                            cb.onFinished(0, retChannelInfo);
                        } else {
                            cb.onFinished(-1, jsonObject);
                        }
                    } catch (JSONException e) {
                        cb.onFinished(-1, null);
                        e.printStackTrace();
                    }
                } else {
                    cb.onFinished(-1, null);
                }

            }

        });

    }

    /**
     * Role create or change report; action_type tells the server which of the two happened. No
     * device info is attached and the reply is ignored.
     */
    static void UploadRoleInfo(String game_id, String package_id, String channel_id, JSONObject role_info, String action_type, String server_id){
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(AGENT_GAME_Server_ID, server_id);
        params.put(AGENT_GAME_Role_Action_Type,action_type);
        params.put(Channel_U_ID, muserInfo.getUserId());
        params.put(AGENT_GAME_Role_Info, role_info.toString());
        params.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Role_Update_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }

        });

    }

    /**
     * Server-entry report; isFirst and hasRole are optional flags forwarded as given.
     */
    static void EnterGameInfo(String gameID, String packageID, String channelID,String isFirst,String hasRole,String server_id){
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, gameID);
        params.put(AGENT_PACKAGE_ID, packageID);
        params.put(Channel_ID, channelID);
        params.put(AGENT_GAME_Server_ID, server_id);
        params.put(Channel_U_ID, muserInfo.getUserId());

        // TextUtils.isEmpty is also true for null, so a null or empty flag leaves its field out;
        // for example isFirst "" and hasRole "1" send has_role but no is_first_access.
        if (!TextUtils.isEmpty(isFirst)){
            params.put(AGENT_GAME_IS_First, isFirst);
        }

        if (!TextUtils.isEmpty(hasRole)){
            params.put(AGENT_GAME_IS_HasRole, hasRole);
        }
        params.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Enter_Game_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

    }

    /**
     * Game-entry report carrying the role as a JSON string; the reply is ignored.
     */
    static void EnterGameServerInfo(String gameID, String packageID, String channelID,String server_id, JSONObject roleInfo){
        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, gameID);
        params.put(AGENT_PACKAGE_ID, packageID);
        params.put(Channel_ID, channelID);
        params.put(AGENT_GAME_Server_ID, server_id);
        params.put(Channel_U_ID, muserInfo.getUserId());
        params.put(AGENT_GAME_Role_Info, roleInfo.toString());
        params.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Enter_GameServer_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

    }

    /**
     * Order request. The whole ZKAgentPayInfo goes as Gson JSON in order_info, and its server id
     * is also sent as a separate field. On HTTP 200 with state 1 the callback gets 0 and the
     * reply's data object; any other state gives -1 and the whole reply, and a transport failure,
     * a non-200 status or unparsable JSON gives -1 with no data.
     */
    static void Buy(String game_id, String package_id, String channel_id,
                           ZKAgentPayInfo agentPayReq,  final IDispatcherCb cb) {

        Map<String, Object> params = new HashMap<>();
        params.put(AGENT_GAME_ID, game_id);
        params.put(AGENT_PACKAGE_ID, package_id);
        params.put(Channel_ID, channel_id);
        params.put(AGENT_GAME_Server_ID, agentPayReq.getServer_id());
        params.put(Channel_U_ID, muserInfo.getUserId());
        params.put(AGENT_GAME_Order_Info, new Gson().toJson(agentPayReq));
        params.put("time", TimeUtil.unixTimeString());
        HttpUtil.getInstance().postByForm(Order_Game_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFinished(-1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int state = jsonObject.optInt("state");
                        if (state == 1) {
                            cb.onFinished(0, jsonObject.optJSONObject("data"));
                        } else {
                            cb.onFinished(-1, jsonObject);
                        }
                    } catch (JSONException e) {
                        cb.onFinished(-1, null);
                        e.printStackTrace();
                    }
                } else {
                    cb.onFinished(-1, null);
                }
            }

        });

    }

    /**
     * These are constant variables (static final with literal values), so the methods above may
     * use them even though they are declared later in the class.
     */
    private  static final String AGENT_GAME_IS_HasRole = "has_role";
    private  static final String AGENT_GAME_IS_First = "is_first_access";

    private  static final String AGENT_GAME_Role_Info = "role_info";
    private  static final String AGENT_GAME_Role_Action_Type = "action_type";

    private  static final String AGENT_GAME_Order_Info = "order_info";

    private  static final String AGENT_GAME_Server_ID = "server_id";


}
