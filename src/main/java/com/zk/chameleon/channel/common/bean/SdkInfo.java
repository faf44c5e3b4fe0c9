/*
 * Lazy singleton giving the SDK version from the build config and the app's package name, which
 * stays null until init runs; ZKChannelProxy.init calls init before the channel starts.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;

import com.welrilio.channel.Proxy.BuildConfig;

public class SdkInfo {
    private static SdkInfo sInstance;
    private String packageName;

    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
    }

    public String getSdkVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public String getPackageName() {
        return packageName;
    }
}
