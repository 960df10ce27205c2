package com.gallano.ljxzh5.mcfx.nearme.mi.utils.http;

import android.os.AsyncTask;

/**
 * Base of the HTTP tasks: the request runs in doInBackground, its response text comes back to
 * onPostExecute on the main thread.
 */
public abstract class MCAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Runs the task on AsyncTask's serial background executor, so requests go out in order.
     */
    public void asyncExecute() {
        executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
