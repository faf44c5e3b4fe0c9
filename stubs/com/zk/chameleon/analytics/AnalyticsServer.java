/*
 * Stand-in for the analytics sign-in and order server, which cannot be had here: not a rebuild.
 * It listens on a free loopback port, records the form fields of every request and answers from
 * them. Point HttpUtil at it with the system property channel.http.origin = origin().
 */
package com.zk.chameleon.analytics;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AnalyticsServer {
    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Set<String> seenUsers = new HashSet<>();

    public AnalyticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The forms received on a path such as /user/authorize, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        JsonObject reply = answer(path, form);
        synchronized (this) {
            received.computeIfAbsent(path, p -> new ArrayList<>()).add(form);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> form) {
        JsonObject reply = new JsonObject();
        JsonObject data = new JsonObject();
        if (path.startsWith("/user/")) {
            String chlInfo = form.get("chl_info");
            if (isEmpty(form.get("game_id")) || isEmpty(chlInfo)) {
                return state(reply, 0, "game_id and chl_info are required");
            }
            JsonObject info = JsonParser.parseString(chlInfo).getAsJsonObject();
            String key = info.has("user_id") ? info.get("user_id").getAsString() : chlInfo;
            String userId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
            data.addProperty("user_id", userId);
            data.addProperty("is_new_user", seenUsers.add(userId) ? 1 : 0);
            data.addProperty("session_id", UUID.randomUUID().toString());
            data.add("chl_info", info);
        } else if (path.startsWith("/order/")) {
            JsonObject order = JsonParser.parseString(form.getOrDefault("order_info", "{}")).getAsJsonObject();
            if (!order.has("total_charge") || order.get("total_charge").getAsInt() <= 0) {
                return state(reply, 0, "no positive total_charge");
            }
            data.addProperty("out_trade_no", UUID.randomUUID().toString().replace("-", ""));
        }
        reply.add("data", data);
        return state(reply, 1, "ok");
    }

    private static JsonObject state(JsonObject reply, int state, String msg) {
        reply.addProperty("state", state);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
