package com.gallano.ljxzh5.mcfx.nearme.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.gallano.ljxzh5.mcfx.nearme.mi.view.MCWebView;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The parameter types of the page's pay method: amount, order id and role info.
     */
    private static final Class<?>[] PAY = {int.class, String.class, String.class};
    private MCWebView webView;

    @Before
    public void setUp() {
        Host.reset();
        // Every test starts signed in, with the game WebView loaded.
        webView = Host.webView(Host.signedIn("u1", "s1"));
    }

    @Test
    public void pageOrderGoesToBillingAndItsAnswerShows() throws Exception {
        // reset scripted the pay result -18003, so this first payment ends with the failure toast.
        Host.callPage(webView, "pay", PAY, 600, "order-1", "role-1");

        MiBuyInfo order = MiCommplatform.getInstance().getLastBuyInfo();
        assertEquals("order-1", order.getCpOrderId());
        assertEquals("role-1", order.getCpUserInfo());
        // The amount reaches the billing order unchanged; for example, 600 stays 600.
        assertEquals(600, order.getAmount());
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());

        MiCommplatform.getInstance().setPayResult(0);
        Host.callPage(webView, "pay", PAY, 600, "order-2", "role-1");
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherPayCodesShowTheirMessages() throws Exception {
        // Matched by index with toasts: cancelled, already in progress, and a general failure.
        int[] codes = {-18004, -18006, -1};
        String[] toasts = {"取消购买", "操作正在进行中", "购买失败了"};
        for (int i = 0; i < codes.length; i++) {
            MiCommplatform.getInstance().setPayResult(codes[i]);
            Host.callPage(webView, "pay", PAY, 6, "order", "role");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pagesOfAnotherOriginCannotPay() throws Exception {
        // Pages loaded from file URLs may not read other file URLs.
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        // Makes the current page a local file instead of the game page.
        shadowOf(webView).pushEntryToHistory("file:///sdcard/Download/page.html");
        Host.callPage(webView, "pay", PAY, 600, "order-3", "role-1");
        // No toast at all means the payment never reached billing.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
