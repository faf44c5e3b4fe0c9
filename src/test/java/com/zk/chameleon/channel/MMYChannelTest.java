/*
 * Exercises the MMY channel directly, with no proxy or server. Each test gets a fresh activity and
 * a channel whose init answered 0 with the account property set. Results are checked through
 * Answer callbacks and through log lines that Answer.logged searches. sdkLogin reaches the SDK's
 * private login callback by reflection, so a test can feed it any login JSON.
 */
package com.zk.chameleon.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.mumayi.paymentmain.business.ILoginCallback;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.welrilio.channel.mmychannel.ZhangKunMMYChannelAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MMYChannelTest {
    /**
     * Log tag the SDK writes under; most assertions search it.
     */
    private static final String SDK = "MumayiStub";
    private Activity activity;
    private ZhangKunMMYChannelAPI channel;

    @Before
    public void setUp() throws Exception {
        // The account login uses; tearDown clears it so no later test inherits it.
        System.setProperty("stubs.account", "alice");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new ZhangKunMMYChannelAPI();
        Answer init = new Answer();
        channel.init(activity, init);
        assertEquals(0, init.await().code);
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.account");
    }

    /** Calls the login callback that the channel registered with the SDK. */
    static void sdkLogin(Activity activity, String json) throws Exception {
        // Reflection on a private field name, so renaming that field breaks these tests.
        Field field = PaymentCenterInstance.class.getDeclaredField("loginCallback");
        field.setAccessible(true);
        ((ILoginCallback) field.get(PaymentCenterInstance.getInstance(activity))).onLoginSuccess(json);
    }

    @Test
    public void initHandsAppKeyAndLabelToSdk() {
        assertTrue(Answer.logged(SDK, "initial mmy-demo-appkey Channel Proxy"));
    }

    @Test
    public void loginAnswersTokenAndUid() throws Exception {
        Answer login = new Answer();
        channel.login(activity, login, null);
        assertEquals(0, login.await().code);
        assertFalse(login.data.getString("code").isEmpty());
        // The user id is the account's hashCode with the sign bit masked off, so it is never
        // negative, and it waits in loginExtra for the proxy.
        assertEquals(String.valueOf("alice".hashCode() & 0x7fffffff), channel.loginExtra.get("user_id"));
    }

    @Test
    public void loginFailuresAnswerMinusOneAndIdentityStaysOutOfLog() throws Exception {
        // With no account, login answers -1 at once; success JSON lacking token and session then
        // gives a second -1.
        System.clearProperty("stubs.account");
        List<Integer> codes = new ArrayList<>();
        channel.login(activity, (code, data) -> codes.add(code), null);
        sdkLogin(activity, "{\"login_state\":\"success\",\"uid\":\"1\"}");
        assertEquals(Arrays.asList(-1, -1), codes);
        // A complete success answers 0, and its real name and ID number must not appear under the
        // channel's log tag.
        sdkLogin(activity, "{\"login_state\":\"success\",\"uname\":\"d\",\"uid\":\"42\",\"token\":\"t\",\"session\":\"s\","
                + "\"isAuthenticated\":true,\"birthday\":\"\",\"real_name\":\"Li Lei\",\"id_card\":\"110101199001011234\"}");
        assertEquals(Arrays.asList(-1, -1, 0), codes);
        assertFalse(Answer.logged("ZKMMY", "Li Lei"));
        assertFalse(Answer.logged("ZKMMY", "110101199001011234"));
    }

    @Test
    public void logoutTellsAccountListener() throws Exception {
        boolean[] told = {false};
        Answer login = new Answer();
        channel.login(activity, login, () -> told[0] = true);
        login.await();
        channel.logout(activity, new Answer());
        assertTrue(told[0]);
    }

    @Test
    public void bothBuyFormsPayInYuanWithPassthrough() throws Exception {
        channel.login(activity, new Answer(), null);
        // Short form: 600 fen shows as 6.0, and the pass-through is "pack-" with server id 1, a
        // comma and order T1.
        channel.buy(activity, "T1", 600, "", "p1", "Gems", 60, "", "r1", "Hero", "S1", "1", "", new Answer());
        assertTrue(Answer.logged(SDK, "pay Gems 6.0 pack-1,T1"));
        // Long form: 199 fen gives 1.99, and the extra role fields leave the pass-through
        // unchanged.
        channel.buy(activity, "T2", 199, "", "p1", "Gems", 60, "", "r1", "Hero", "3", 0, "", "", "S1", "1", "", new Answer());
        assertTrue(Answer.logged(SDK, "pay Gems 1.99 pack-1,T2"));
    }

    @Test
    public void exitCancelKeepsGameRunning() {
        channel.exit(activity, new Answer());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logReportHandsRoleToSdk() throws Exception {
        JSONObject role = new JSONObject("{\"server_name\":\"S1\",\"role_name\":\"Hero\",\"role_level\":\"35\"}");
        // logReport answers false, yet area, name and level still reach the SDK; a report with
        // only a server name still logs its area.
        assertFalse(channel.logReport(activity, InfomationType.ENTER_GAME, role));
        assertTrue(Answer.logged(SDK, "area S1"));
        assertTrue(Answer.logged(SDK, "name Hero"));
        assertTrue(Answer.logged(SDK, "level 35"));
        assertFalse(channel.logReport(activity, InfomationType.ENTER_GAME, new JSONObject("{\"server_name\":\"S2\"}")));
        assertTrue(Answer.logged(SDK, "area S2"));
    }

    @Test
    public void floatShownOnResumeAfterLoginAndHiddenOnStop() throws Exception {
        // Login comes first; the float is expected shown on resume after it and hidden on stop.
        channel.login(activity, new Answer(), null);
        channel.onResume(activity);
        assertTrue(Answer.logged(SDK, "float shown true"));
        channel.onStop(activity);
        assertTrue(Answer.logged(SDK, "float shown false"));
    }
}
