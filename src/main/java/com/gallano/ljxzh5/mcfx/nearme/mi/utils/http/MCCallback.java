/*
 * Receives a post outcome: data on ret 0, the ret code otherwise, or error text.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils.http;

public interface MCCallback {

    void onSuccess(String data, String msg);

    void onError(int code, String msg);

    void onNetError(String netError);
}
