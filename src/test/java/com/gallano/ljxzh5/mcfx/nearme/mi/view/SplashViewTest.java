/*
 * Builds a SplashView and runs the main looper one task at a time, watching its logo fade from
 * fully transparent to opaque.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.gallano.ljxzh5.mcfx.nearme.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    @Test
    public void logoFadesInOverASecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long start = SystemClock.uptimeMillis();
        View logo = new SplashView(activity).findViewById(R.id.img_splash_logo);
        assertEquals(0f, logo.getAlpha(), 0f);

        float halfway = -1f;
        // The loop stops at full opacity, or after 2000 ms of clock time, so a stalled fade fails
        // instead of looping forever.
        while (logo.getAlpha() < 1f && SystemClock.uptimeMillis() - start < 2000) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // The alpha is sampled once, at the first step past 500 ms; it must then lie strictly
            // between 0 and 1.
            if (halfway < 0f && SystemClock.uptimeMillis() - start >= 500) {
                halfway = logo.getAlpha();
            }
        }
        assertTrue(String.valueOf(halfway), halfway > 0f && halfway < 1f);
        assertEquals(1f, logo.getAlpha(), 0f);
        // Reaching full opacity no sooner than 1000 ms shows the fade lasts at least a second.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
    }
}
