// Stand-in for the Xiaomi game SDK (a sign-in and billing service that cannot be had here).
// No account and no payment exist: sign-in answers what the start or a test hands it, failure
// (-102) when nothing was handed; pay answers unpaid (-18003) unless a test's own call sets a code.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static MiCommplatform instance = new MiCommplatform();
    private int loginCode = -102;
    private MiAccountInfo account;
    private int payCode = -18003;
    private MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /**
     * What the next sign-ins answer.
     */
    public void setLoginResult(int resultCode, MiAccountInfo account) {
        this.loginCode = resultCode;
        this.account = account;
    }

    /**
     * What the next payments answer; only tests call it.
     */
    public void setPayResult(int resultCode) {
        this.payCode = resultCode;
    }

    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory() {
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }
}
