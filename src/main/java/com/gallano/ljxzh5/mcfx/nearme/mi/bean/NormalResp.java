package com.gallano.ljxzh5.mcfx.nearme.mi.bean;

/**
 * The common part of a response body: ret is 0 on success.
 */
public class NormalResp {
    public int ret;

    public int getRet() {
        return ret;
    }
}
