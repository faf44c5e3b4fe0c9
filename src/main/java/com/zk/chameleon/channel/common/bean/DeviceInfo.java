/*
 * Collects device and app identifiers on Android and gathers them into a map meant to extend a
 * JSON payload. A lazily created singleton holds an application Context that most lookups read, so
 * callers first use getInstance() and then init(context). init only stores the context when the
 * instance already exists, and otherwise returns null. getExtraData() drives the other getters: it
 * gates the client id, IMSI and IMEI on the app's declared target SDK through defeatTarget(), and
 * adds the SDK version and package name from SdkInfo plus an oaid read from preferences.
 */
package com.zk.chameleon.channel.common.bean;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.PreferenceUtil;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 设备相关信息类
 **/

public class DeviceInfo {
    /**
     * getMAC, getDeviceName, getSystemVersion and capitalize do not touch this, but every other
     * lookup dereferences it, so init must run before them.
     */
    private Context mContext;
    private static DeviceInfo sInstance;

    /**
     * Keeps the application context rather than the passed one. Returns the shared instance, or
     * returns null without storing anything when getInstance() has not created it yet.
     */
    public DeviceInfo init(Context context) {
        if (sInstance != null) {
            mContext = context.getApplicationContext();
            return sInstance;
        }
        return null;
    }

    /**
     * Creates the shared instance on the first call and hands back that same object afterwards.
     */
    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    /**
     * 获取设备型号：品牌和型号的拼接或者直接是型号
     * 1.品牌和型号拼接获取设备型号
     * 2.单独获取设备型号
     **/
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive: manufacturer "Google" with model "Google Pixel"
        // gives "Google Pixel", while "samsung" with "SM-G960F" gives "Samsung SM-G960F".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * 获取wifi的ssid
     */
    private String getSSID() {
        // Reads the SSID of the current Wi-Fi connection and returns it exactly as the platform
        // reports it.
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getSSID();
    }


    /**
     * 获取wlan0的mac地址
     */
    public String getMAC() {

        try {
            // Walks the network interfaces and acts only on the first one named wlan0, in any
            // letter case. It returns "" when that interface has no hardware address, and the
            // fixed fallback at the end when no such interface exists or the scan throws.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac_bytes = intf.getHardwareAddress();
                if (mac_bytes == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                // printed unsigned. For example, bytes 0x0A and 0xFF build "0A:FF:", and trimming
                // the trailing colon gives "0A:FF".
                for (byte mac_byte : mac_bytes) {
                    buf.append(String.format("%02X:", mac_byte));
                }

                // Covers an empty address array, where there is no colon to trim and the result is
                // "".
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

       return "02:00:00:00:00:00";
    }

    /**
     * 获取设备ID（android_id+mac）
     */
    public String getDeviceUUID() {
        String uuid = getMAC();
        // Prefixing "" turns a null ANDROID_ID into the text "null", so hashCode() below cannot
        // throw.
        String uniqueID = "" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The high 64 bits are the ANDROID_ID string's hashCode sign-extended to a long. The low
        // 64 bits are the MAC string's hashCode moved into their upper half, which leaves the
        // bottom 32 bits zero. The id stays stable only while both inputs stay the same.
        UUID deviceUuid = new UUID(uniqueID.hashCode(), ((long) uuid.hashCode() << 32));
        return deviceUuid.toString();
    }


    /**
     * 获取设备的IMEI值
     */
    public String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // There are two fallbacks: "UNKNOWN" when READ_PHONE_STATE is not granted, and "unknown"
        // when it is granted but the system returns null or an empty id.
        String deviceID = "UNKNOWN";
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMEI READ_PHONE_STATE Denied");
        } else {
            LogUtil.d("getIMEI READ_PHONE_STATE Granted");
            deviceID = telephonyManager.getDeviceId();
        }
        if (deviceID == null || deviceID.isEmpty()) {
            deviceID = "unknown";
        }
        return deviceID;
    }

    /**
     * 获取IMSI
     */
    public String getIMSI() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Uses the same two fallbacks as getIMEI: "UNKNOWN" without the permission, and "unknown"
        // for a null or empty subscriber id.
        String IMSI = "UNKNOWN";
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.d("getIMSI READ_PHONE_STATE Denied");
        } else {
            LogUtil.d("getIMSI READ_PHONE_STATE Granted");
            IMSI = tm.getSubscriberId();
        }
        if (IMSI == null || IMSI.isEmpty()) {
            IMSI = "unknown";
        }
        return IMSI;
    }

    /**
     * 获取系统版本
     */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备分辨率
     **/
    public Point getDisplay() {
        // Width and height of the default display, taken in pixels from the Display getters.
        Point point = new Point();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        point.x = display.getWidth();
        point.y = display.getHeight();
        return point;
    }

    /**
     * 获取app的名字
     * 1.使用包管理
     */
    public String getAppName() {
        // Returns the app label loaded through the package manager, or null when the app's own
        // package lookup fails.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String name = null;
        try {
            packageManager = mContext.getPackageManager();
            applicationInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0).applicationInfo;
            name = applicationInfo.loadLabel(mContext.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Upper-cases only the first character: null or "" gives "", "xiaomi" gives "Xiaomi", and text
     * already starting with a capital is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * 获取应用版本号
     */
    public String getVersionCode() {
        // Returns the manifest versionCode as decimal text, so 12 becomes "12". If the app's own
        // package cannot be found, the result is "1".
        int verCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            verCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.w("getApkVersion exception, return 0.0.0. error= " + e.getMessage());
            return "1";
        }
        return String.valueOf(verCode);
    }

    /**
     * 获取额外初始化数据,用来扩展json格式
     */
    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> extraData = new HashMap<>();
        // Stored as width|height, for example "1080|2340". getDisplay() runs once for each
        // coordinate.
        extraData.put("screen_size", getDisplay().x + "|" + getDisplay().y);
        // When defeatTarget() gives "" (target SDK 28 or higher), the condition is false and the
        // key gets "". Below 28 it gives "unknow", so the real identifier is looked up instead.
        // The imsi and imei entries follow the same rule.
        extraData.put("client_id", !defeatTarget().equals("") ? getDeviceUUID() : defeatTarget());
        extraData.put("device_name", getDeviceName());
        extraData.put("imsi", !defeatTarget().equals("") ? getIMSI() : defeatTarget());
        extraData.put("imei", !defeatTarget().equals("") ? getIMEI() : defeatTarget());
        extraData.put("system_version", getSystemVersion());
        extraData.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        extraData.put("package_name", SdkInfo.getInstance().getPackageName());
        extraData.put("application_name", getAppName());
        extraData.put("application_version", getVersionCode());
        extraData.put("mac", getMAC());
        extraData.put("os", "0");
        //本地保存的oaid
        extraData.put("oaid", PreferenceUtil.getString(mContext, "zkOaid"));
        return extraData;
    }
    //设备兼容9.0判断
    private String defeatTarget() {
        // Checks the target SDK the app declares, not the Android version the device runs.
        // getExtraData compares the returned text against "".
        if (mContext.getApplicationInfo().targetSdkVersion >= 28) {
            return "";
        } else {
            return "unknow";
        }
    }
}
