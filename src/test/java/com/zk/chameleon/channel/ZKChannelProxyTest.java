/*
 * Drives ZKChannelProxy against a local AnalyticsServer reached through HttpUtil's origin
 * property, checking both the answers the game gets and the forms the server receives on each
 * path. Posts run on OkHttp's threads, so awaitReceived polls the server until the wanted number
 * of forms arrives. start hands each test an initialized proxy, and tearDown stops the server,
 * clears both properties and resets the union paid flag so nothing carries over. The failure tests
 * point the origin at a server that answers badly or at one already stopped and expect -1.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welrilio.channel.mmychannel.ZhangKunMMYChannelAPI;
import com.zk.chameleon.analytics.AnalyticsServer;
import com.zk.chameleon.channel.channel.ZhangKunOPChannelAPI;
import com.zk.chameleon.channel.utils.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZKChannelProxyTest {
    private AnalyticsServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new AnalyticsServer();
        // Set before init, whose activation post is the first request.
        System.setProperty(HttpUtil.ORIGIN_PROPERTY, server.origin());
        System.setProperty("stubs.account", "carol");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(HttpUtil.ORIGIN_PROPERTY);
        System.clearProperty("stubs.account");
        UnionChannelTest.setPaid(false);
    }

    /**
     * Fails at once unless init answers 0, so every test begins after the analytics session
     * started.
     */
    private ZKChannelProxy start(ChannelAPI channel, String gameId) throws Exception {
        ZKChannelProxy proxy = new ZKChannelProxy(channel, gameId, "pkg1", "chl1");
        Answer init = new Answer();
        proxy.init(activity, init);
        assertEquals(0, init.await().code);
        return proxy;
    }

    private Answer login(ZKChannelProxy proxy) throws Exception {
        Answer login = new Answer();
        proxy.login(activity, login, null);
        return login.await();
    }

    /**
     * Polls every 50 ms for at most 100 rounds, about five seconds, then demands exactly count
     * forms and returns the last; extra forms fail too.
     */
    private Map<String, String> awaitReceived(String path, int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.received(path).size() < count; i++) {
            Thread.sleep(50);
        }
        List<Map<String, String>> forms = server.received(path);
        assertEquals(path, count, forms.size());
        return forms.get(count - 1);
    }

    @Test
    public void initSendsActivationWithClientInfo() throws Exception {
        start(new ZhangKunMMYChannelAPI(), "g1");
        // The activation carries the game id given to start and client info that includes
        // screen_size.
        Map<String, String> form = awaitReceived("/activate/init", 1);
        assertEquals("g1", form.get("game_id"));
        assertTrue(new JSONObject(form.get("client_info")).has("screen_size"));
    }

    @Test
    public void mmyLoginWithCodeStoresUser() throws Exception {
        ZKChannelProxy proxy = start(new ZhangKunMMYChannelAPI(), "g1");
        Answer login = login(proxy);
        assertEquals(0, login.code);
        // chl_info is the JSON of the copied loginExtra plus the channel's code.
        JSONObject chlInfo = new JSONObject(awaitReceived("/user/authorize", 1).get("chl_info"));
        assertEquals(String.valueOf("carol".hashCode() & 0x7fffffff), chlInfo.getString("user_id"));
        assertFalse(chlInfo.getString("code").isEmpty());
        // Reports after login carry the stored cp_userID as user_id.
        proxy.logReport(activity, InfomationType.ENTER_GAME, new JSONObject("{\"server_id\":\"s1\",\"role_level\":\"2\"}"));
        assertEquals(login.data.getString("cp_userID"), awaitReceived("/game/game_access", 1).get("user_id"));
    }

    @Test
    public void unionLoginHandsSessionToBuy() throws Exception {
        ZKChannelProxy proxy = start(new ZhangKunOPChannelAPI(), "g1");
        Answer login = login(proxy);
        assertEquals(0, login.code);
        // The union login code reaches the server unchanged inside chl_info.
        assertEquals("auth-carol", new JSONObject(awaitReceived("/user/authorize", 1).get("chl_info")).getString("code"));
        UnionChannelTest.setPaid(true);
        Answer buy = new Answer();
        // With the flag set, buy gets an order from the server and pays through the channel, whose
        // log shows the login session as access_token.
        proxy.buy(activity, new ZKAgentPayInfo(600, "", "p1", "Gems", 60, "", "r1", "Hero", "S1", "s1", ""), buy);
        assertEquals(0, buy.await().code);
        assertTrue(Answer.logged("UnionStub", "\"access_token\":\"" + login.data.getString("cp_sessionID") + "\""));
    }

    @Test
    public void emptyTokenLogsInWithoutCode() throws Exception {
        ZKChannelProxy proxy = start(new ZhangKunMMYChannelAPI(), "g1");
        // Cleared after init, so the channel's login answers -1; the later SDK success with an
        // empty token goes through loginWithoutCode, while the game's Answer keeps its first -1.
        System.clearProperty("stubs.account");
        Answer login = new Answer();
        proxy.login(activity, login, null);
        assertEquals(-1, login.await().code);
        MMYChannelTest.sdkLogin(activity, "{\"login_state\":\"success\",\"uname\":\"d\",\"uid\":\"42\",\"token\":\"\","
                + "\"session\":\"s\",\"isAuthenticated\":true,\"birthday\":\"\"}");
        assertEquals("42", new JSONObject(awaitReceived("/user/custom/login", 1).get("chl_info")).getString("user_id"));
    }

    @Test
    public void refusedLoginAnswersMinusOne() throws Exception {
        // Started with an empty game id, login must answer -1.
        ZKChannelProxy proxy = start(new ZhangKunOPChannelAPI(), "");
        assertEquals(-1, login(proxy).code);
    }

    @Test
    public void reportsCarryStoredUser() throws Exception {
        ZKChannelProxy proxy = start(new ZhangKunOPChannelAPI(), "g1");
        String userId = login(proxy).data.getString("cp_userID");
        JSONObject role = new JSONObject("{\"server_id\":\"s1\",\"role_name\":\"Hero\",\"has_role\":\"1\"}");
        // Both role events share /role/role_change and differ in action_type; has_role passes
        // through while the absent is_first_access is left out.
        proxy.logReport(activity, InfomationType.CREATE_ROLE, role);
        proxy.logReport(activity, InfomationType.CHANGE_ROLE, role);
        proxy.logReport(activity, InfomationType.ENTER_SERVER, role);
        // awaitReceived returns the second form, so the user and server checks hold for whichever
        // event arrived last.
        Map<String, String> change = awaitReceived("/role/role_change", 2);
        assertTrue(server.received("/role/role_change").stream().anyMatch(form -> "create".equals(form.get("action_type"))));
        assertTrue(server.received("/role/role_change").stream().anyMatch(form -> "change".equals(form.get("action_type"))));
        assertEquals(userId, change.get("user_id"));
        assertEquals("s1", change.get("server_id"));
        Map<String, String> entry = awaitReceived("/game/server_access", 1);
        assertEquals("1", entry.get("has_role"));
        assertFalse(entry.containsKey("is_first_access"));
    }

    @Test
    public void orderNumberReachesChannelBuy() throws Exception {
        ZKChannelProxy proxy = start(new ZhangKunMMYChannelAPI(), "g1");
        login(proxy);
        Answer buy = new Answer();
        proxy.buy(activity, new ZKAgentPayInfo(600, "", "p1", "Gems", 60, "", "r1", "Hero", "S1", "s1", ""), buy);
        awaitReceived("/order/", 1);
        // The payment is checked by polling the SDK log rather than awaiting the buy answer.
        for (int i = 0; i < 100 && !Answer.logged("MumayiStub", "pay Gems 6.0 pack-1,"); i++) {
            Thread.sleep(50);
        }
        assertTrue(Answer.logged("MumayiStub", "pay Gems 6.0 pack-1,"));
        Answer refused = new Answer();
        // A total of 0 must answer -1.
        proxy.buy(activity, new ZKAgentPayInfo(0, "", "p1", "Gems", 60, "", "r1", "Hero", "S1", "s1", ""), refused);
        assertEquals(-1, refused.await().code);
    }

    @Test
    public void brokenRepliesAnswerMinusOne() throws Exception {
        // Array, so the handler sees the status changed later: first 200 with a body that isn't
        // JSON, then 500.
        int[] status = {200};
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status[0], 4);
            exchange.getResponseBody().write("oops".getBytes());
            exchange.close();
        });
        broken.start();
        // Set before start, so init's activation also hits this server; start still gets 0,
        // because init answers with the channel's code.
        System.setProperty(HttpUtil.ORIGIN_PROPERTY, "http://127.0.0.1:" + broken.getAddress().getPort());
        ZKChannelProxy proxy = start(new ZhangKunMMYChannelAPI(), "g1");
        Answer buy = new Answer();
        proxy.buy(activity, new ZKAgentPayInfo(600, "", "p1", "Gems", 60, "", "r1", "Hero", "S1", "s1", ""), buy);
        assertEquals(-1, buy.await().code);
        // Login now fails at the server stage, as the MMY channel's own login succeeds with the
        // account set.
        status[0] = 500;
        assertEquals(-1, login(proxy).code);
        broken.stop(0);
    }

    @Test
    public void unreachableServerAnswersMinusOne() throws Exception {
        // Started first, so init reaches a live server; only then does the origin move to a server
        // already stopped.
        ZKChannelProxy proxy = start(new ZhangKunMMYChannelAPI(), "g1");
        AnalyticsServer down = new AnalyticsServer();
        System.setProperty(HttpUtil.ORIGIN_PROPERTY, down.origin());
        down.stop();
        List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
        // Two answers are expected, one per server stage: the account login with a code, then the
        // SDK success with an empty token through loginWithoutCode, both unable to connect.
        CountDownLatch logins = new CountDownLatch(2);
        proxy.login(activity, (code, data) -> {
            codes.add(code);
            logins.countDown();
        }, null);
        MMYChannelTest.sdkLogin(activity, "{\"login_state\":\"success\",\"uname\":\"d\",\"uid\":\"42\",\"token\":\"\","
                + "\"session\":\"s\",\"isAuthenticated\":true,\"birthday\":\"\"}");
        assertTrue(logins.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(-1, -1), codes);
        Answer buy = new Answer();
        proxy.buy(activity, new ZKAgentPayInfo(600, "", "p1", "Gems", 60, "", "r1", "Hero", "S1", "s1", ""), buy);
        assertEquals(-1, buy.await().code);
    }
}
