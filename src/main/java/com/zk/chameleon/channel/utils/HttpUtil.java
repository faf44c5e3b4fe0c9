package com.zk.chameleon.channel.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    /**
     * When set (for instance to http://127.0.0.1:8080), this origin replaces the scheme, host and
     * port of every URL posted to.
     */
    public static final String ORIGIN_PROPERTY = "channel.http.origin";

    private static HttpUtil sInstance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized HttpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new HttpUtil();
        }
        return sInstance;
    }

    /**
     * Sends the map as a form POST; the callback gets the answer on OkHttp's thread.
     */
    public void postByForm(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            body.add(param.getKey(), String.valueOf(param.getValue()));
        }
        String origin = System.getProperty(ORIGIN_PROPERTY);
        if (origin != null) {
            url = url.replaceFirst("^[a-z]+://[^/]+", origin);
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }
}
