/*
 * Sends blocking HTTP requests with HttpURLConnection and never throws an IOException to the
 * caller. get, post and postJson all go through request, which records the status, the headers,
 * the body and any IOException message in a LogResp. request then returns that LogResp as JSON
 * text, so the caller parses the string and checks error and httpStatus.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.http.response.LogResp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP calls. Each returns the outcome as a LogResp written as JSON text: the status, the
 * headers, the body as result, and the failure's message as error.
 */
public class HttpUtils {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * In milliseconds. The connect timeout and the read timeout each get the full 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    public static String get(String url) {
        return request(METHOD_GET, url, null, null);
    }

    /**
     * Posts params form-encoded in UTF-8; a null value is sent empty.
     */
    public static String post(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            // Pairs follow the map's iteration order. For example, a with "x y" and b with null
            // give "a=x+y&b=".
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                body.append(URLEncoder.encode(param.getKey(), "utf-8")).append('=').append(URLEncoder.encode(value, "utf-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return request(METHOD_POST, url, "application/x-www-form-urlencoded", body.toString());
    }

    public static String postJson(String url, String body) {
        return request(METHOD_POST, url, "application/json", body);
    }

    private static String request(String method, String url, String contentType, String body) {
        LogResp log = new LogResp();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // GET passes a null body and sends nothing. A post with an empty map still sends an
            // empty body with its content type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // This call sends the request. A connect failure or timeout jumps to the catch, and
            // httpStatus keeps its default.
            log.httpStatus = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, so it is skipped.
                if (header.getKey() != null) {
                    log.headers.put(header.getKey(), TextUtils.join(",", header.getValue()));
                }
            }
            // For 4xx and 5xx responses getInputStream throws, so their body is read from the
            // error stream. That stream can be null, and then result stays null.
            InputStream in = log.httpStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
            log.result = in == null ? null : read(in);
        } catch (IOException e) {
            // Status and headers already recorded are kept, so a read that times out can give a
            // LogResp with both httpStatus and error set.
            log.error = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return JSON.toJSONString(log);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads 4 KB chunks until the end of the stream and decodes only once at the end, so a
        // multi-byte UTF-8 character split across chunks stays whole.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
