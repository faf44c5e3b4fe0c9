/*
 * Robolectric tests of the map DeviceInfo.getExtraData returns: app, screen and SDK fields with an
 * oaid seeded in preferences, and, at target SDK 27, an imei that changes once READ_PHONE_STATE is
 * granted and a device id is set.
 */
package com.zk.chameleon.channel.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void extraDataDescribesDeviceAndApp() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the oaid is stored before DeviceInfo reads it for the
        // oaid entry.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("zkOaid", "oaid-1").commit();
        SdkInfo.getInstance().init(app);
        HashMap<String, Object> data = DeviceInfo.getInstance().init(app).getExtraData();
        assertEquals("320|470", data.get("screen_size"));
        assertEquals("Channel Proxy", data.get("application_name"));
        assertEquals("1", data.get("application_version"));
        assertEquals("com.welrilio.channel.Proxy", data.get("package_name"));
        assertEquals("1.0", data.get("sdk_version"));
        assertEquals("oaid-1", data.get("oaid"));
        // Under the default target SDK, client_id and imei come out empty, unlike in the second
        // test.
        assertEquals("", data.get("client_id"));
        assertEquals("", data.get("imei"));
    }

    @Test
    public void oldTargetSdkSendsDeviceIds() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().targetSdkVersion = 27;
        // Reusing this one instance shows that getExtraData reads telephony state on each call,
        // since imei changes without a new init.
        DeviceInfo info = DeviceInfo.getInstance().init(app);
        assertEquals("UNKNOWN", info.getExtraData().get("imei"));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("imei-1");
        HashMap<String, Object> data = info.getExtraData();
        assertEquals("imei-1", data.get("imei"));
        // No subscriber id is set on the shadow, and imsi is expected as lowercase unknown,
        // spelled differently from the imei placeholder.
        assertEquals("unknown", data.get("imsi"));
        assertNotEquals("", data.get("client_id"));
    }
}
