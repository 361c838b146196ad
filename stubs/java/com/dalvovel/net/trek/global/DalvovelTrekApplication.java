/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): the user and device sent with every ad request, and the key
 * of the ads in the network's answer. init(Context) fills them in; until then TrekAd's request can't be built.
 */
package com.dalvovel.net.trek.global;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DalvovelTrekApplication {
    public static final String TAG_API_SUCCESS = "success";

    public static Object mUser;
    public static Object mDevice;

    public static void init(Context context) {
        User user = new User();
        user.userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        mUser = user;
        Device device = new Device();
        device.appId = context.getPackageName();
        device.osVersion = Build.VERSION.RELEASE;
        device.model = Build.MODEL;
        mDevice = device;
    }

    static class User {
        String userId;
    }

    static class Device {
        String os = "android";
        String osVersion;
        String model;
        String appId;
    }
}
