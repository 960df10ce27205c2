/*
 * Sends usage events to a statistics server, one form post per event. Each public event method
 * goes through report, which drops the event unless setup has set enabled and init has copied the
 * context from AppStaticData. report then builds a parameter map from AppStaticData's current
 * values and posts it with an HttpTask. Results are only logged, so a failed event is lost.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.analysis;

import android.content.Context;

import com.gallano.ljxzh5.mcfx.nearme.mi.AppStaticData;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.Logger;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.http.HttpTask;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.http.MCCallback;

import java.util.HashMap;

/**
 * Usage statistics: each event is posted to url with the device and app values of AppStaticData.
 * Nothing is sent before init and setup.
 */
public class Analysis {

    /**
     * The statistics server.
     */
    public static String url = "https://web.game-host.example/analysis/report.php";
    /**
     * Created when the class loads, so getInstance never returns null, and the private constructor
     * keeps this the only instance.
     */
    private static Analysis ourInstance = new Analysis();
    private Context context;
    /**
     * Stays false until setup. report checks it, so events fired before setup are dropped, not
     * queued.
     */
    private boolean enabled;

    public static Analysis getInstance() {
        return ourInstance;
    }

    private Analysis() {
    }

    /**
     * Readies reporting; AppStaticData calls it once its values are set.
     */
    public void init() {
        // report also needs this context. If setup runs before init, the "start" event it sends is
        // dropped.
        context = AppStaticData.getInstance().context;
    }

    /**
     * Turns reporting on and reports the app's start.
     */
    public void setup() {
        enabled = true;
        // Goes through the same guards as every other event, so it is sent only if init has
        // already run.
        report("start", null);
    }

    public void initSDK() {
        report("initSDK", null);
    }

    public void startSDKLogin() {
        report("startSDKLogin", null);
    }

    public void SDKLoginSucc(String openId) {
        report("SDKLoginSucc", openId);
    }

    public void SDKLoginFailure() {
        report("SDKLoginFailure", null);
    }

    public void loadGameURL(String id) {
        report("loadGameURL", id);
    }

    private void report(final String event, String openId) {
        // A dropped event is not stored for later.
        if (!enabled || context == null) {
            return;
        }
        AppStaticData data = AppStaticData.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        // Only SDKLoginSucc and loadGameURL pass a value; loadGameURL's id goes out under open_id.
        // When the value is null, the key is left out rather than sent empty.
        if (openId != null) {
            params.put("open_id", openId);
        }
        // These values are read at each report, so later changes to AppStaticData show up in later
        // events.
        params.put("device_id", data.device_id);
        params.put("channel_id", data.channel_id);
        params.put("device_type", data.device_type);
        params.put("ip", data.ip);
        params.put("os_version", data.os_version);
        params.put("net_type", data.getNetworkType());
        params.put("game_name", data.getGameName());
        // No callback retries, so an event that fails is lost after it is logged.
        new HttpTask(context, false, false).post(url, params, new MCCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                Logger.d("Analysis " + event + " sent: " + data);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e("Analysis " + event + " refused: " + code);
            }

            @Override
            public void onNetError(String netError) {
                Logger.e("Analysis " + event + " failed: " + netError);
            }
        });
    }
}
