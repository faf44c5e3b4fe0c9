package com.zk.chameleon.channel;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    /**
     * The channel's login answer: the code or token the server exchanges for a user.
     */
    public static JSONObject makeLoginResponse(String code) {
        JSONObject response = new JSONObject();
        try {
            response.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
