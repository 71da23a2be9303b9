// Stand-in for Mob's com.mob.tools.utils.DeviceHelper: device facts read from Android itself.
package com.mob.tools.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceHelper {
    private static DeviceHelper sInstance;
    private final Context mContext;

    private DeviceHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceHelper(context);
        }
        return sInstance;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
