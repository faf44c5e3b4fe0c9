/*
 * Exercises the union channel directly, with its own account and SDK log tag. setPaid sets a
 * private static flag in UnionSDK by reflection to decide whether a purchase succeeds. tearDown
 * resets that flag so no test inherits a paid state, and ZKChannelProxyTest relies on the same
 * helper. loggedOut records whether the account listener given at login fired.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.zhangkun.core.UnionSDK;
import com.zk.chameleon.channel.channel.ZhangKunOPChannelAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UnionChannelTest {
    private static final String SDK = "UnionStub";
    private Activity activity;
    private ZhangKunOPChannelAPI channel;
    private final boolean[] loggedOut = {false};

    @Before
    public void setUp() throws Exception {
        System.setProperty("stubs.account", "bob");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new ZhangKunOPChannelAPI();
        Answer init = new Answer();
        channel.init(activity, init);
        assertEquals(0, init.await().code);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("stubs.account");
        setPaid(false);
    }

    /** Switches the billing stand-in to paid; only tests do this. */
    static void setPaid(boolean paid) throws Exception {
        Field field = UnionSDK.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }

    /**
     * Registers the listener that sets loggedOut.
     */
    private Answer login() throws Exception {
        Answer login = new Answer();
        channel.login(activity, login, () -> loggedOut[0] = true);
        return login.await();
    }

    @Test
    public void initFailureAnswers1008() throws Exception {
        Answer init = new Answer();
        // A null activity makes init answer 1008.
        new ZhangKunOPChannelAPI().init(null, init);
        assertEquals(1008, init.await().code);
    }

    @Test
    public void loginAnswersAuthorizeCodeOr4() throws Exception {
        // The answer's code is "auth-" plus the account; without an account login answers 4.
        Answer login = login();
        assertEquals(0, login.code);
        assertEquals("auth-bob", login.data.getString("code"));
        System.clearProperty("stubs.account");
        assertEquals(4, login().code);
    }

    @Test
    public void loginRspAndBuyCarryTokenAndRate() throws Exception {
        login();
        ZKChannelUserInfo user = new ZKChannelUserInfo();
        user.setUserId("u1");
        user.setAccesstoken("tok1");
        // After onLoginRsp the SDK logs the token and user id, and each later buy carries that
        // token.
        channel.onLoginRsp(user);
        assertTrue(Answer.logged(SDK, "\"access_token\":\"tok1\",\"union_user_id\":\"u1\""));
        Answer unpaid = new Answer();
        // Unpaid, buy answers 11. The logged rate matches product amount per yuan: 60 units for
        // 600 fen gives 10, and 600 units gives 100 below.
        channel.buy(activity, "T1", 600, "", "p1", "Gems", 60, "", "r1", "Hero", "S1", "1", "", unpaid);
        assertEquals(11, unpaid.await().code);
        assertTrue(Answer.logged(SDK, "\"access_token\":\"tok1\""));
        assertTrue(Answer.logged(SDK, "\"rate\":10,"));
        setPaid(true);
        Answer paid = new Answer();
        // Long form with the flag set answers 0.
        channel.buy(activity, "T2", 600, "", "p1", "Gems", 600, "", "r1", "Hero", "S1", 0, "1", "", "", "", "", paid);
        assertEquals(0, paid.await().code);
        assertTrue(Answer.logged(SDK, "\"rate\":100,"));
    }

    @Test
    public void exitAnswersContinueOrExit() throws Exception {
        Answer stay = new Answer();
        // Negative button answers 1 and positive answers 0; idling the main looper lets each click
        // reach the callback.
        channel.exit(activity, stay);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stay.await().code);
        Answer leave = new Answer();
        channel.exit(activity, leave);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, leave.await().code);
    }

    @Test
    public void logoutReachesAccountListener() throws Exception {
        login();
        channel.logout(activity, new Answer());
        assertTrue(loggedOut[0]);
    }

    @Test
    public void lifecycleHooksReachSdk() {
        // Each hook must leave its own log line; onActivityResult also logs the request and result
        // codes.
        channel.onCreate(activity, null);
        channel.onResume(activity);
        channel.onPause(activity);
        channel.onStop(activity);
        channel.onRestart(activity);
        channel.onDestroy(activity);
        channel.onActivityResult(activity, 7, 1, null);
        for (String hook : new String[]{"onCreate", "onResume", "onPause", "onStop", "onRestart", "onDestroy", "onActivityResult 7 1"}) {
            assertTrue(hook, Answer.logged(SDK, hook));
        }
    }
}
