/*
 * Signs in through Host, then drives the web view's chrome client file choosers to check that a
 * picked image, or a cancel, goes back to the page's callback. The onShowFileChooser path first
 * asks for storage read permission. Once that is granted, it starts an ACTION_PICK over external
 * images with RESULT_LOAD_IMAGE, and a RESULT_OK reply reaches the page as a one-element Uri
 * array. The single-Uri openFileChooser path is invoked by reflection, and a cancel hands null to
 * its callback.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.gallano.ljxzh5.mcfx.nearme.mi.Host;
import com.gallano.ljxzh5.mcfx.nearme.mi.MainActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {

    @Test
    public void pickedImageOrCancelGoesBackToThePage() throws Exception {
        Host.reset();
        MainActivity activity = Host.signedIn("u1", "s1");
        MCWebView webView = Host.webView(activity);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> received = new ArrayList<>();

        chrome.onShowFileChooser(webView, received::add, null);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The storage answer starts no new sign-in.
        MiCommplatform.getInstance().setLoginResult(-102, null);
        Host.answerPermission(activity, true);
        // No toast is expected after the grant.
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(MCWebView.RESULT_LOAD_IMAGE, pick.requestCode);
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The result is matched to the pick by its intent; the picked image travels as the reply
        // intent's data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, received.get(0));

        List<Uri> receivedOld = new ArrayList<>();
        ValueCallback<Uri> oldCallback = receivedOld::add;
        // The method is found by name and signature and called with a ValueCallback<Uri> and an
        // accept type.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class).invoke(chrome, oldCallback, "image/*");
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling with no data gives the old callback exactly one null.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, receivedOld.size());
        assertNull(receivedOld.get(0));
        // The first callback keeps its single entry, so the second chooser's cancel does not reach
        // it.
        assertEquals(1, received.size());
    }
}
