/*
 * Reads the distribution channel name from the application's manifest meta-data under the key
 * CHANNEL, and falls back to the caller's default when it is absent.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /**
     * The application's meta-data "CHANNEL", else defaultChannel.
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values are Objects, so a number such as 5 comes back as the text "5".
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only printed, and the default is returned.
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
