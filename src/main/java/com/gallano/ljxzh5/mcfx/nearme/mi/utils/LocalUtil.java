/*
 * Reads the device's ANDROID_ID setting and the application's display label.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils;

import android.content.Context;
import android.provider.Settings;

public class LocalUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 应用名称 (the application's label)
     */
    public static String getAppName(Context context) {
        // toString is needed because getApplicationLabel returns a CharSequence.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }
}
