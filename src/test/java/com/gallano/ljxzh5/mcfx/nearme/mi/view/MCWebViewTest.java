/*
 * Checks that each page call on MCWebView loads its matching javascript: URL once the main looper
 * has run. It also checks that a finished page load reaches the listener set with
 * setOnFinishListener.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallano.ljxzh5.mcfx.nearme.mi.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCWebViewTest {

    @Test
    public void pageCallsLoadTheirScriptAndFinishIsHeard() {
        Host.reset();
        MCWebView webView = Host.webView(Host.launch());
        // Calls and expected scripts are paired by index.
        Runnable[] calls = {webView::paySuccess, webView::payError, webView::payClose, webView::shareSucc,
                webView::shareFail, webView::refreshTokenFail, () -> webView.refreshTokenSucc("a'b\\c", 42L)};
        // refreshTokenSucc escapes the quote and backslash, so a'b\c becomes 'a\'b\\c', and it
        // writes 42 unquoted.
        String[] scripts = {"javascript:__paySuccess()", "javascript:__payError()", "javascript:__payClose()",
                "javascript:shareSucc()", "javascript:shareFail()", "javascript:refreshFail()",
                "javascript:refreshSucc('a\\'b\\\\c',42)"};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            // The load shows up only after the looper runs the posted task.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(scripts[i], shadowOf(webView).getLastLoadedUrl());
        }

        boolean[] finished = {false};
        webView.setOnFinishListener(() -> finished[0] = true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://game.example/");
        assertTrue(finished[0]);
    }
}
