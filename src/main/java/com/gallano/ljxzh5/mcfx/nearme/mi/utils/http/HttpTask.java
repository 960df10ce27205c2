/*
 * Wraps MCTask with a shared loading dialog and turns replies into MCCallback results. post sends
 * form parameters and decodes the reply in two layers: first a LogResp carrying the HTTP status
 * and body, then the ret and data fields inside that body. postJson sends a JSON body and passes
 * the raw reply through unchanged. Each call starts a new MCTask that shares this instance's
 * dialog.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils.http;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallano.ljxzh5.mcfx.nearme.mi.bean.NormalResp;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.HttpUtils;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.LoadingBuilder;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.http.response.LogResp;

import java.util.HashMap;

public class HttpTask<T> {
    private Context context;
    /**
     * Null when hide is false, so requests then run without any dialog.
     */
    private Dialog dialog;


    public HttpTask(Context context, boolean hide, boolean touchHideDialog) {
        // The dialog below uses the context passed in rather than this application context,
        // because a dialog needs an Activity window.
        this.context = context.getApplicationContext();
        if (hide && context != null) {
            dialog = LoadingBuilder.createDialog(context, "Loading...");
            dialog.setCancelable(touchHideDialog);
        }
    }

    public HttpTask(Context context, boolean touchHideDialog) {
        this(context, true, touchHideDialog);
    }

    public HttpTask(Context context) {
        this(context, true, false);
    }

    public void post(String url, HashMap<String, String> params, final MCCallback callback) {
        request(HttpUtils.METHOD_POST, url, params, callback);
    }


    public void postJson(String url, String postBody, final Callback mcCallback) {
        requestJson(HttpUtils.METHOD_POST, url, postBody, mcCallback);
    }

    private void requestJson(String method, String url, String postBody, final Callback mcCallback) {
        new MCTask(method, url, postBody, mcCallback, dialog).asyncExecute();
    }

    /**
     * Example: status 200 with result {"ret":0,"data":{"a":1}} calls onSuccess with the text
     * {"a":1}, while ret 3 calls onError(3, "").
     */
    private void request(String method, String url, HashMap<String, String> params, final MCCallback callback) {
        new MCTask(method, url, params, new Callback() {
            @Override
            public void callback(String resp) {
                LogResp log = JSON.parseObject(resp, LogResp.class);
                if (log.isSucc()) {
                    try {
                        NormalResp normalResp = JSON.parseObject(log.result, NormalResp.class);
                        if (normalResp.getRet() == 0) {
                            String data = JSONObject.parseObject(log.result).getString("data");
                            callback.onSuccess(data, "");
                        } else {
                            callback.onError(normalResp.getRet(), "");
                        }
                    } catch (Exception e) {
                        // A result that is not valid JSON ends up here and is reported through
                        // onNetError with log.error.
                        e.printStackTrace();
                        callback.onNetError(log.error);
                    }
                } else {
                    // Example: status 500 with error timeout gives "http status:500,
                    // error:timeout".
                    callback.onNetError("http status:" + log.httpStatus + ", error:" + log.error);
                }
            }
        }, dialog).asyncExecute();

    }
}
