/*
 * Login values that MainActivity fills after a Xiaomi login and sends as game URL query
 * parameters.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi;

import com.gallano.ljxzh5.mcfx.nearme.mi.bean.BaseParams;

public class LoadParams extends BaseParams {

    public String openId,openKey,refreshToken,expire,rspsig;
    public int login_type;
    public String avatar,nick;


}
