package com.gallano.ljxzh5.mcfx.nearme.mi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.gallano.ljxzh5.mcfx.nearme.mi.analysis.Analysis;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start (README): runs MainActivity under Robolectric as the host does. The sign-in stand-in
 * gets the account of -Dmi.uid and -Dmi.session; -Danalysis.url points the statistics at a server.
 * Kept out of the plain test run; it never destroys the activity (onDestroy ends the process).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String uid = System.getProperty("mi.uid");
        if (uid != null) {
            MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo(uid, System.getProperty("mi.session", "")));
        }
        Analysis.url = System.getProperty("analysis.url", Analysis.url);
        MainActivity activity = Host.launch();
        Host.answerPermission(activity, true);
        Host.finishRequests();

        boolean loginShown = Host.loginView(activity).getVisibility() == View.VISIBLE;
        System.out.println("shown: " + (loginShown ? "login view" : "game WebView"));
        System.out.println("game URL: " + shadowOf(Host.webView(activity)).getLastLoadedUrl());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window: target/start.png");
    }
}
