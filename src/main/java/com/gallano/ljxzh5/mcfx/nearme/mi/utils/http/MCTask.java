/*
 * Runs one HTTP request through HttpUtils on the MCAsyncTask hooks. onPreExecute shows the loading
 * dialog. doInBackground picks GET, JSON POST or form POST from the fields, and onPostExecute
 * hides the dialog and hands the response string to the Callback. onCancelled only hides the
 * dialog and never calls the Callback.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils.http;

import android.app.Dialog;

import com.gallano.ljxzh5.mcfx.nearme.mi.utils.HttpUtils;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.Logger;

import java.util.HashMap;

public class MCTask extends MCAsyncTask {
    private HashMap<String, String> params;
    private Callback callback;
    private Dialog dialog;
    private String url;
    private String postBody;
    private String method;

    /**
     * params stays null here, so any method other than GET takes the postJson branch.
     */
    public MCTask(String method, String url, String postBody, Callback mcCallback, Dialog dialog) {
        this.url = url;
        this.postBody = postBody;
        this.dialog = dialog;
        this.callback = mcCallback;
        this.method = method;

    }

    public MCTask(String method, String url, HashMap<String, String> params, Callback callback, Dialog dialog) {
        this.url = url;
        this.params = params;
        this.dialog = dialog;
        this.callback = callback;
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Dismissing first and then showing keeps a single visible dialog when several tasks share
        // it. show can throw if its window is gone, and that is only printed without stopping the
        // request.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(String resp) {
        super.onPostExecute(resp);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Only this task's reference is cleared, so HttpTask's copy stays usable for later
            // requests.
            dialog = null;
        }


        Logger.d("post方式请求，resp ---> " + resp);
        callback.callback(resp);
    }

    @Override
    protected String doInBackground(String... urls) {
        // GET ignores params and postBody, and the urls argument is never read because the URL
        // comes from the field.
        if (HttpUtils.METHOD_GET.equals(method)) {
            return HttpUtils.get(url);
        } else if (postBody != null) {
            return HttpUtils.postJson(url, postBody);
        } else {
            return HttpUtils.post(url, params);
        }
    }
}
