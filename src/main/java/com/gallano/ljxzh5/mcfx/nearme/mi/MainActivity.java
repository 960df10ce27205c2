/*
 * Hosts a login screen and a game web view and drives the flow between them. onCreate sets up the
 * window, the Xiaomi SDK, the shared static data and analytics, then starts login. onLogin first
 * asks for the phone-state permission if it is missing; login then runs directly, or after the
 * permission result arrives. A successful Xiaomi login turns LoadParams into query parameters on
 * the server-list URL and shows the game page. The page calls back through JsUIListener for logout
 * and pay, with payment results arriving in finishPayProcess and picked images in
 * onActivityResult.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gallano.ljxzh5.mcfx.nearme.mi.analysis.Analysis;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.ChannelUtil;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.Logger;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.RequestBuilder;
import com.gallano.ljxzh5.mcfx.nearme.mi.view.MCLoginView;
import com.gallano.ljxzh5.mcfx.nearme.mi.view.MCWebView;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends Activity implements MCWebView.JsUIListener, OnPayProcessListener, EasyPermissions.PermissionCallbacks {

    /**
     * Template with one %s. onCreate overwrites this static field with the formatted result. A
     * second onCreate in the same process therefore formats a string with no placeholder and keeps
     * the first channel.
     */
    static String url = "https://web.game-host.example/server_list/Ljxz.php?agentName=mcyy&pfName=%s";
    private LinearLayout contentView;
    private MCLoginView loginView;
    private MCWebView gameWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        //启动小米SDK
        MiCommplatform.getInstance().onMainActivityCreate(this);
        setContentView(R.layout.activity_main);
        //初始化
         AppStaticData.getInstance().init(this, "", "");
        //开启统计
        Analysis.getInstance().setup();


        // Replaces the channel_id that init read using "qq", so later readers of AppStaticData see
        // this channel.
        String channel = ChannelUtil.getChannel(this,"xiaomiand");
        url = String.format(url,channel);
        AppStaticData.getInstance().channel_id = channel;

        Logger.e("URL:" + url);
        Analysis.getInstance().initSDK();


        contentView = findViewById(R.id.mc_layout_content);
        loginView = new MCLoginView(this);

        // The login view fills the content area first. The game web view is only attached later,
        // in onResume.
        contentView.addView(loginView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loginView.loginBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLogin();
            }
        });
        
        // Starts hidden and unattached; onResume adds it to contentView once it has no parent.
        gameWebView = new MCWebView(this);
        gameWebView.setVisibility(View.GONE);
        // Login starts as soon as the activity is created. The button lets the user try again
        // after a failure or a cancel.
        onLogin();


    }

    private void onLogin(){
        // A non-empty array means the permission is still missing. The request result reaches
        // onRequestPermissionsResult, which then calls login.
        if (getPermission().length != 0) {
            EasyPermissions.requestPermissions(this, "请打开相关权限",
                    RC_PERMISSION, getPermission());
        } else {
            login();
        }
    }

    public static final int RC_PERMISSION = 100;

    /**
     * 获取未授权的权限
     */
    public String[] getPermission() {
        // Only READ_PHONE_STATE is checked, so the array holds zero or one entry.
        List<String> permissions = new ArrayList<>();
        if (!EasyPermissions.hasPermissions(this,
                Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        return permissions.toArray(new String[permissions.size()]);
    }
    private void login() {
        Analysis.getInstance().startSDKLogin();
            MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(final int resultCode, final MiAccountInfo userData) {
                    // Result handling is posted to the UI thread because it changes views and
                    // shows toasts.
                    runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only success and the failure branches report to Analysis. A
                                // cancel (-12) shows nothing, and the in-progress case shows only
                                // a toast.
                                switch (resultCode) {
                                    case 0:
                                        String openId = userData.getUid();
                                        Analysis.getInstance().SDKLoginSucc(openId);
                                        LoadParams params = new LoadParams();
                                        // The UID serves as openId and nick, and the session ID
                                        // fills both openKey and refreshToken. Fields with no
                                        // value from the account are sent as empty strings.
                                        params.login_type = 2;
                                        params.avatar = "";
                                        params.nick = userData.getUid();
                                        params.openId = userData.getUid();
                                        params.openKey = userData.getSessionId();
                                        params.refreshToken = userData.getSessionId();
                                        params.expire = "";
                                        params.rspsig = "";
                                        HashMap<String, String> map = RequestBuilder.buildParams(params, params.getClass());
                                        // For example, with entries openId=42 and login_type=2,
                                        // this appends "&openId=42&login_type=2" in map iteration
                                        // order. The separator is "&" because url already contains
                                        // "?".
                                        String loadUrl = loadWebRequest(url, map);
                                        loadGame(params.openId, loadUrl);
                                        break;//登陆成功
                                    case -102:
                                        Analysis.getInstance().SDKLoginFailure();
                                        Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                                        break;//登陆失败
                                    case -12:
                                        break;//取消登陆
                                    case -18006:
                                        Toast.makeText(MainActivity.this, "登录操作正在进行中", Toast.LENGTH_LONG).show();
                                        break;//登陆操作正在进行中
                                    default:
                                        Toast.makeText(MainActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                                        Analysis.getInstance().SDKLoginFailure();
                                        break;//登陆失败

                                }
                            }
                        });
                }
            });

    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A settings dialog opens only after a permanent denial. Login still goes ahead from
        // onRequestPermissionsResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("权限申请").build().show();
        }
    }


    private void loadGame(String id, String url) {
        Logger.e("Game URL :" + url);
        gameWebView.loadUrl(url);
        // Swaps the views so the game page takes the place of the login screen.
        loginView.setVisibility(View.GONE);
        gameWebView.setVisibility(View.VISIBLE);
        gameWebView.loadUrl(url);
        Analysis.getInstance().loadGameURL(id);

    }

    /**
     * Joins the entries as key=value pairs separated by "&". Each value is URL-encoded as UTF-8,
     * while keys are left as they are. If encoding throws, for example on a null value, the pairs
     * built so far are kept. An empty map still appends a bare "?" or "&".
     */
    private static String loadWebRequest(String url, HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        try {
            int i = 0;
            for (String key : map.keySet()) {
                if (i > 0) {
                    builder.append("&");
                }
                builder.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key), "utf-8")));
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String paramStr = builder.toString();
        if (url.contains("?")) {
            url += ("&" + paramStr);
        } else {
            url += ("?" + paramStr);
        }
        return url;
    }

    /**
     * Both logout callbacks do the same thing: bring back the login screen, hide the game page and
     * start a new Xiaomi login.
     */
    @Override
    public void logout(int type) {
        loginView.setVisibility(View.VISIBLE);
        gameWebView.setVisibility(View.GONE);
        login();
    }

    @Override
    public void logoutWithoutReq() {
        loginView.setVisibility(View.VISIBLE);
        gameWebView.setVisibility(View.GONE);
        login();
    }

    @Override
    public void pay(int amount, String cpOrderID, String cpUserInfo) {//MiGameSDK
        Logger.e("MiGameSDK CpOrderId:" + cpOrderID);
        Logger.e("MiGameSDK amount:" + amount);
        // The amount is passed to MiBuyInfo unchanged. This activity is the pay listener, so the
        // outcome comes back to finishPayProcess.
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        //接入计费代码位添加{
        miBuyInfo.setCpOrderId(cpOrderID);
        miBuyInfo.setCpUserInfo(cpUserInfo);
        //接入计费代码位添加}
        miBuyInfo.setAmount(amount);
        MiCommplatform.getInstance().miUniPay(this, miBuyInfo, this);
    }

    @Override
    public void report(String uid, String roleID, String roleName) {
    }

    @Override
    public void finishPayProcess(final int resultCode) {
        Logger.e("finishPayProcess:" + resultCode);
        // Posted to the UI thread because a toast is shown. Only the message depends on the code,
        // for example -18004 shows the cancel text and an unlisted code shows the default failure
        // text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (resultCode) {
                    case 0://购买成功
                        Toast.makeText(MainActivity.this, "购买成功", Toast.LENGTH_LONG).show();
                        break;
                    case -18004://取消购买
                        Toast.makeText(MainActivity.this, "取消购买", Toast.LENGTH_LONG).show();
                        break;
                    case -18003://购买失败
                        Toast.makeText(MainActivity.this, "购买失败", Toast.LENGTH_LONG).show();
                        break;
                    case -18006://购买操作正在进行中,请耐心等待当前购买流程完成
                        Toast.makeText(MainActivity.this, "操作正在进行中", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(MainActivity.this, "购买失败了", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the game directly; the activity finishes only if the user confirms in
        // this dialog.
        new AlertDialog.Builder(this).setMessage("你确定退出游戏吗？")
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .create()
                .show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
                grantResults, this);
        // Login runs whether the phone permission was granted or denied.
        if (requestCode == RC_PERMISSION) {
            login();
        }
    }

    /**
     * Hands the image picked for the page's file input (null when cancelled) to the waiting
     * callback of MCWebView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != MCWebView.RESULT_LOAD_IMAGE) {
            return;
        }
        // A cancel or a missing Intent gives null, so the page's chooser still receives an empty
        // result and does not wait forever.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // Each pending callback is handed its value once and then cleared, so a later result
        // cannot reach a stale chooser. The array form gets the single URI wrapped in a
        // one-element array.
        if (MCWebView.valueCallbackV5 != null) {
            MCWebView.valueCallbackV5.onReceiveValue(uri == null ? null : new Uri[]{uri});
            MCWebView.valueCallbackV5 = null;
        }
        if (MCWebView.valueCallback != null) {
            MCWebView.valueCallback.onReceiveValue(uri);
            MCWebView.valueCallback = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the activity. The parent check stops the web view from
        // being added a second time, which addView would reject with an exception.
        if (gameWebView.getParent() == null) {
            contentView.addView(gameWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MiCommplatform.getInstance().onMainActivityDestory();
        // After telling the Xiaomi SDK, the whole process ends rather than just the activity.
        // Static state such as url and the AppStaticData instance then starts fresh on the next
        // launch.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
