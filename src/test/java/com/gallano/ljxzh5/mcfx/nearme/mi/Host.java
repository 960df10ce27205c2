package com.gallano.ljxzh5.mcfx.nearme.mi;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;

import com.gallano.ljxzh5.mcfx.nearme.mi.analysis.Analysis;
import com.gallano.ljxzh5.mcfx.nearme.mi.view.MCLoginView;
import com.gallano.ljxzh5.mcfx.nearme.mi.view.MCWebView;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part for the tests and the start: launches MainActivity, answers its permission
 * request, reaches its views and the page's "mch" object, waits for HTTP requests.
 */
public final class Host {

    /**
     * Sign-in fails, pay is unpaid, statistics go to a closed local port.
     */
    public static void reset() {
        MiCommplatform.getInstance().setLoginResult(-102, null);
        MiCommplatform.getInstance().setPayResult(-18003);
        Analysis.url = "http://127.0.0.1:9/report";
    }

    public static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void answerPermission(MainActivity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int result = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainActivity signedIn(String uid, String session) {
        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo(uid, session));
        MainActivity activity = launch();
        answerPermission(activity, true);
        return activity;
    }

    public static MCLoginView loginView(MainActivity activity) {
        return (MCLoginView) ((ViewGroup) activity.findViewById(R.id.mc_layout_content)).getChildAt(0);
    }

    public static MCWebView webView(MainActivity activity) {
        return (MCWebView) ((ViewGroup) activity.findViewById(R.id.mc_layout_content)).getChildAt(1);
    }

    /**
     * Calls a method of the page's JavaScript object "mch", as the page does.
     */
    public static void callPage(MCWebView webView, String name, Class<?>[] types, Object... args) throws Exception {
        Object mch = shadowOf(webView).getJavascriptInterface("mch");
        Method method = mch.getClass().getMethod(name, types);
        method.setAccessible(true);
        method.invoke(mch, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for every HTTP task queued so far, then delivers their results.
     */
    public static void finishRequests() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(30, TimeUnit.SECONDS)) {
            throw new AssertionError("HTTP requests still running");
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
