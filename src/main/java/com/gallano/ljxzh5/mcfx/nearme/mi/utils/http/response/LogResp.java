/*
 * Holds an HTTP status, headers, body (result) and error text; isSucc accepts only status 200.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils.http.response;

import java.util.HashMap;
import java.util.Map;

public class LogResp {
    public int httpStatus;
    public Map<String, String> headers = new HashMap<String, String>();
    public String result;
    public String error;

    /**
     * Any other status, such as 204, returns false.
     */
    public Boolean isSucc() {
        return httpStatus == 200;
    }
}
