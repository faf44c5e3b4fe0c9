/*
 * Runs the whole game flow against a local AnalyticsServer: HttpUtil's origin property sends every
 * post there, and stubs.account picks the account the channel logs in with. It calls the proxy in
 * the order it needs, init, login, one report of each type, then buy, and finally calls logout and
 * exit on the channel directly. Last it prints the forms the server received on each path.
 */
package com.zk.chameleon.channel;

import android.app.Activity;

import com.welrilio.channel.mmychannel.ZhangKunMMYChannelAPI;
import com.zk.chameleon.analytics.AnalyticsServer;
import com.zk.chameleon.channel.channel.ZhangKunOPChannelAPI;
import com.zk.chameleon.channel.utils.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, under Robolectric: run it with
 * mvn -B test -Dtest=GameExample -Dexample.args="mmy alice 600 Hero"
 * (channel mmy or union, account, amount in fen, role name).
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        // Arguments by position: channel, account, amount in fen, role name; anything but "union"
        // picks the MMY channel.
        String[] args = System.getProperty("example.args", "mmy alice 600 Hero").split(" ");
        AnalyticsServer server = new AnalyticsServer();
        // Must be set before the first post, because HttpUtil reads it on each call.
        System.setProperty(HttpUtil.ORIGIN_PROPERTY, server.origin());
        System.setProperty("stubs.account", args[1]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelAPI channel = args[0].equals("union") ? new ZhangKunOPChannelAPI() : new ZhangKunMMYChannelAPI();
        ZKChannelProxy proxy = new ZKChannelProxy(channel, "game1", "pkg1", "chl1");
        // wait blocks until the callback answers, for up to ten seconds, so login never starts
        // before init finished.
        print("init", wait(cb -> proxy.init(activity, cb)));
        print("login", wait(cb -> proxy.login(activity, cb, () -> System.out.println("account logged out"))));
        JSONObject role = new JSONObject().put("server_id", "s1").put("server_name", "S1")
                .put("role_id", "r1").put("role_name", args[3]).put("role_level", "1");
        for (InfomationType type : InfomationType.values()) {
            System.out.println(type + " -> " + proxy.logReport(activity, type, role));
        }
        // buy is not awaited; the fixed sleep gives the order post and the channel's payment time
        // to finish before logout.
        proxy.buy(activity, new ZKAgentPayInfo(Integer.parseInt(args[2]), "", "p1", "Gems",
                1, "", "r1", args[3], "S1", "s1", ""), (code, data) -> System.out.println("buy -> " + code + " " + data));
        Thread.sleep(1000);
        channel.logout(activity, (code, data) -> System.out.println("logout -> " + code));
        channel.exit(activity, (code, data) -> System.out.println("exit " + code));
        Thread.sleep(500);
        for (String path : new String[]{"/activate/init", "/user/authorize", "/user/custom/login", "/role/role_change",
                "/game/server_access", "/game/game_access", "/order/"}) {
            System.out.println("server received " + path + ": " + server.received(path));
        }
        server.stop();
    }

    private interface Call {
        void run(IDispatcherCb cb);
    }

    private static Answer wait(Call call) throws InterruptedException {
        Answer answer = new Answer();
        call.run(answer);
        return answer.await();
    }

    private static void print(String step, Answer answer) {
        System.out.println(step + " -> " + answer.code + " " + answer.data);
    }
}
