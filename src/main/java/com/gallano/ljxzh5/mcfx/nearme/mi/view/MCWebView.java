/*
 * Hosts an H5 game page and links it with the app in both directions. Page scripts call logout,
 * showLoginPage, pay and report on the mch bridge. Each call hops to the UI thread and reaches the
 * host Activity through JsUIListener only when the current page shares the origin recorded by the
 * last non-javascript loadUrl. The app answers by posting javascript: URLs that run page functions
 * such as __paySuccess or refreshSucc. File chooser requests are parked in static callbacks while
 * the gallery picker runs under RESULT_LOAD_IMAGE, and finishListener is told when a page load
 * finishes.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallano.ljxzh5.mcfx.nearme.mi.utils.BitmapUtils;

public class MCWebView extends WebView {
    private OnFinishListener finishListener;
    /**
     * Static, so one pending chooser callback is shared by every MCWebView and a new request
     * replaces the previous one. valueCallback holds a single-Uri callback from openFileChooser,
     * and valueCallbackV5 holds the Uri-array callback from onShowFileChooser.
     */
    public static ValueCallback valueCallback = null;
    public static ValueCallback valueCallbackV5 = null;
    /**
     * Request code given to startActivityForResult for the gallery pick.
     */
    public static final int RESULT_LOAD_IMAGE = 100;
    private Activity activity = null;
    /**
     * Stays null until a non-javascript URL is loaded, and while it is null fromGame returns false
     * for every page.
     */
    private String gameOrigin;


    public static interface OnFinishListener {
        public void finish();
    }


    public MCWebView(Context context) {
        super(context);
        // The cast means each constructor needs an Activity context; any other context throws
        // ClassCastException.
        activity = (Activity) context;
        initView();
    }

    public MCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }

    public MCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        initView();
    }


    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }


    private void initView() {
        setWebChromeClient(new MCWebChromeClient());
        setWebViewClient(new MCWebViewClient());
        WebSettings ws = this.getSettings();
        ws.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // This setting exists only from API level 11 (HONEYCOMB), hence the guard.
            ws.setAllowContentAccess(true);
        }
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true);
        // Together with overview mode, the page is laid out at its viewport width and then zoomed
        // out to fit the screen.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        // File pages still load, but their scripts cannot read other file URLs.
        ws.setAllowFileAccessFromFileURLs(false);
        setFadingEdgeLength(0);
        setBackgroundColor(Color.BLACK);
        //js, answered only for pages from the origin of the page that the app loaded
        addJavascriptInterface(new JSBridge(activity), "mch");
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs, such as the notifiers below, are skipped, so calling into the page
        // never changes the recorded origin.
        if (!url.startsWith("javascript:")) {
            gameOrigin = origin(url);
        }
        super.loadUrl(url);
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private class MCWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            valueCallbackV5 = filePathCallback;
            chooseImage();
            // Returning true tells the WebView that this client will deliver the result through
            // filePathCallback.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            valueCallback = filePathCallback;
            chooseImage();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            valueCallback = filePathCallback;
            chooseImage();
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            valueCallback = filePathCallback;
            chooseImage();
        }

        private void chooseImage() {
            // The picker starts right after this call returns, and the chosen image comes back to
            // the Activity's onActivityResult under RESULT_LOAD_IMAGE.
            BitmapUtils.checkAndRequestPermissionAbove23(activity);
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, RESULT_LOAD_IMAGE);
        }
    }

    private class MCWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        /**
         * Runs after every page that finishes loading, not only the first, so the listener may
         * fire more than once.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (finishListener != null) {
                finishListener.finish();
            }
        }

    }

    private class JSBridge {
        private Activity activity;

        public JSBridge(Activity a) {
            activity = a;
        }

        /**
         * Compares the origin of the current page with gameOrigin. getUrl must run on the UI
         * thread, which is why each bridge method does this check inside its posted Runnable.
         */
        private boolean fromGame() {
            String page = getUrl();
            return page != null && origin(page).equals(gameOrigin);
        }

        /**
         * Bridge methods are called on a WebView background thread, so each posts to the UI thread
         * and then casts the Activity to JsUIListener; a host that does not implement it throws
         * ClassCastException.
         */
        @JavascriptInterface
        public void logout(final int canAutoLogin) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fromGame()) {
                        ((JsUIListener) activity).logout(canAutoLogin);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showLoginPage() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fromGame()) {
                        ((JsUIListener) activity).logoutWithoutReq();
                    }
                }
            });
        }

        /**
         * Same hop and origin check as logout; calls from other origins are dropped with no reply
         * to the page.
         */
        @JavascriptInterface
        public void pay(final int amount, final String orderId, final String roleInfo) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fromGame()) {
                        ((JsUIListener) activity).pay(amount, orderId, roleInfo);
                    }
                }
            });
        }

        @JavascriptInterface
        public void report(final String roleName, final String level, final String serverName) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fromGame()) {
                        ((JsUIListener) activity).report(roleName, level, serverName);
                    }
                }
            });
        }
    }

    /**
     * Contract the host Activity fulfils for bridge calls; report passes the page's serverName in
     * as serverId.
     */
    public static interface JsUIListener {
        public void logout(int canAutoLogin);
        public void logoutWithoutReq();
        public void pay(int amount, String orderId, String roleInfo);
        public void report(String roleName, String level, String serverId);
    }

    /**
     * post queues work on the view's UI thread, so these notifiers can be called from any thread.
     * Each one runs a page function by loading a javascript: URL, which leaves gameOrigin
     * unchanged.
     */
    public void paySuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:__paySuccess()");
            }
        });
    }

    public void payError() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:__payError()");
            }
        });
    }

    public void payClose() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:__payClose()");
            }
        });
    }

    public void shareSucc() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:shareSucc()");
            }
        });
    }

    public void shareFail() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:shareFail()");
            }
        });
    }

    /**
     * time is written into the script as a bare number, for example 3600.
     */
    public void refreshTokenSucc(final String token, final long time) {
        post(new Runnable() {
            @Override
            public void run() {
                // escape the token so it stays inside the JS string literal
                String safeToken = token == null ? null : token.replace("\\", "\\\\").replace("'", "\\'");
                // Backslashes are doubled before quotes are escaped; in the other order, the
                // backslash added before a quote would be doubled too and end the string early.
                // Example: a'b\c becomes a\'b\\c, and a null token arrives in the page as the
                // string 'null'.
                loadUrl("javascript:refreshSucc('" + safeToken + "'," + time + ")");
            }
        });
    }

    public void refreshTokenFail() {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:refreshFail()");
            }
        });
    }
}
