/*
 * Asks the user at run time for permission to read external storage, only on Android 6.0 and later
 * and only when it is not already granted.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class BitmapUtils {
    /**
     * The activity's onRequestPermissionsResult receives the user's answer under this request
     * code.
     */
    private static final int RC_READ_EXTERNAL_STORAGE = 101;

    /**
     * On API 23 and up, asks for READ_EXTERNAL_STORAGE when it is not granted.
     */
    public static void checkAndRequestPermissionAbove23(Activity activity) {
        // The version test short-circuits, so checkSelfPermission is never called below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RC_READ_EXTERNAL_STORAGE);
        }
    }
}
