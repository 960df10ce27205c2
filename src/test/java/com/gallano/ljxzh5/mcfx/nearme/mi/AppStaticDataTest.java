/*
 * Checks AppStaticData's network type names under Robolectric. The test replaces the active
 * network through the shadow connectivity manager and checks the name AppStaticData gives for it:
 * no network, Wi-Fi, and one mobile subtype for each of 2G, 3G and 4G.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppStaticDataTest {

    @Test
    public void networkTypeNamesTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        AppStaticData data = AppStaticData.getInstance();
        // Set by hand because no activity is launched here to fill the context.
        data.context = context;
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network the name must be "UNKNOWN".
        connectivity.setActiveNetworkInfo(null);
        assertEquals("UNKNOWN", data.getNetworkType());

        // Each row is a network type and a subtype, matched by index with names. EDGE, HSPA and
        // LTE each stand for one generation, and the Wi-Fi row's subtype is 0.
        int[][] networks = {{ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA}, {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE}};
        String[] names = {"WIFI", "2G", "3G", "4G"};
        for (int i = 0; i < names.length; i++) {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    networks[i][0], networks[i][1], true, NetworkInfo.State.CONNECTED));
            assertEquals(names[i], data.getNetworkType());
        }
    }
}
