/*
 * Drives MainActivity under Robolectric, with Host standing in for the system and MiCommplatform's
 * scripted results standing in for sign-in. The tests cover the start screen, the phone-state
 * permission that sign-in waits for, the login button's error toasts, the page's logout and
 * showLoginPage calls, and the exit dialog on back.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.gallano.ljxzh5.mcfx.nearme.mi.view.MCWebView;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // MiCommplatform's results and Analysis.url are shared static state, so each test resets
        // them. That way one test's scripted results don't carry into the next.
        Host.reset();
    }

    @Test
    public void launchShowsLoginViewFullScreenWithGameHidden() {
        MainActivity activity = Host.launch();

        int flags = activity.getWindow().getAttributes().flags;
        // The window must be full screen and keep the screen on.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.VISIBLE, Host.loginView(activity).getVisibility());
        MCWebView webView = Host.webView(activity);
        assertSame(activity.findViewById(R.id.mc_layout_content), webView.getParent());
        assertEquals(View.GONE, webView.getVisibility());
        AppStaticData data = AppStaticData.getInstance();
        // These values are filled in during launch.
        assertEquals("xiaomiand", data.channel_id);
        assertEquals("ljxzh5", data.getGameName());
        assertTrue(MainActivity.url.endsWith("pfName=xiaomiand"));
    }

    @Test
    public void signInWaitsForThePhonePermissionThenLoadsTheGame() {
        // Scripted before launch so that sign-in succeeds once the permission is answered.
        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo("8812", "sess"));
        MainActivity activity = Host.launch();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // No game URL is loaded until the permission request is answered.
        assertNull(shadowOf(Host.webView(activity)).getLastLoadedUrl());

        Host.answerPermission(activity, true);
        String url = shadowOf(Host.webView(activity)).getLastLoadedUrl();
        // The sign-in values are appended to MainActivity.url with "&", since that URL already has
        // a query.
        assertTrue(url.startsWith(MainActivity.url + "&"));
        // openId and nick both come from the uid 8812; openKey and refreshToken both come from the
        // session.
        for (String pair : new String[]{"openId=8812", "nick=8812", "openKey=sess", "refreshToken=sess", "login_type=2"}) {
            assertTrue(url, url.contains(pair));
        }
        assertEquals(View.GONE, Host.loginView(activity).getVisibility());
        assertEquals(View.VISIBLE, Host.webView(activity).getVisibility());
    }

    @Test
    public void permanentlyDeniedPermissionShowsSettingsDialogThenSignsIn() {
        MainActivity activity = Host.launch();
        // After a denied answer the activity starts a settings dialog holder activity.
        Host.answerPermission(activity, false);

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        // Robolectric only records started activities, so the dialog holder activity is built here
        // by hand to show its dialog.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // reset scripted the sign-in result -102, so this toast is the failed sign-in message.
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginButtonSignsInAgainAndFailureCodesToast() {
        MainActivity activity = Host.launch();
        Host.answerPermission(activity, true);
        // Matched by index with toasts. -102 and -7 both say sign-in failed, -18006 says sign-in
        // is already in progress, and -12 shows no toast.
        int[] codes = {-102, -7, -18006, -12};
        String[] toasts = {"登录失败", "登录失败", "登录操作正在进行中", null};
        for (int i = 0; i < codes.length; i++) {
            ShadowToast.reset();
            MiCommplatform.getInstance().setLoginResult(codes[i], null);
            // After each failure the login view must stay visible.
            Host.loginView(activity).loginBtnView.performClick();
            assertEquals("code " + codes[i], toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, Host.loginView(activity).getVisibility());
        }
    }

    @Test
    public void pageLogoutAndShowLoginPageBringLoginBackAndSignIn() throws Exception {
        MainActivity activity = Host.signedIn("u1", "s1");
        MCWebView webView = Host.webView(activity);

        // Scripted as "in progress" so that the toast proves logout started sign-in again.
        MiCommplatform.getInstance().setLoginResult(-18006, null);
        Host.callPage(webView, "logout", new Class<?>[]{int.class}, 1);
        assertLoginShownAndSignInStarted(activity);

        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo("u2", "s2"));
        Host.loginView(activity).loginBtnView.performClick();
        // A successful sign-in from the login button brings the game WebView back.
        assertEquals(View.VISIBLE, webView.getVisibility());
        MiCommplatform.getInstance().setLoginResult(-18006, null);
        Host.callPage(webView, "showLoginPage", new Class<?>[0]);
        assertLoginShownAndSignInStarted(activity);
    }

    private static void assertLoginShownAndSignInStarted(MainActivity activity) {
        assertEquals(View.VISIBLE, Host.loginView(activity).getVisibility());
        assertEquals(View.GONE, Host.webView(activity).getVisibility());
        // The "in progress" toast scripted before each page call.
        assertEquals("登录操作正在进行中", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next check cannot see a stale toast.
        ShadowToast.reset();
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = Host.launch();

        pressBack(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你确定退出游戏吗？", shadowOf(dialog).getMessage());
        // The negative button only closes the dialog, and the activity keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        // The positive button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(MainActivity activity) {
        // Both the key-down and the key-up event are sent, as a real back press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
