/*
 * Runs a local HTTP server on a loopback port before each test, then sends requests to it through
 * HttpTask.post and HttpTask.postJson. Each callback result is recorded as one line in the shared
 * heard list, in the order the callbacks arrive. The post test checks that the loading dialog is
 * showing during a request and gone after Host.finishRequests. It then checks that ret 0, a
 * nonzero ret, a 404 and a refused connection reach onSuccess, onError and onNetError. The
 * postJson test reads the raw answer as a LogResp.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSON;
import com.gallano.ljxzh5.mcfx.nearme.mi.Host;
import com.gallano.ljxzh5.mcfx.nearme.mi.utils.http.response.LogResp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    /**
     * A thread-safe list, so callback lines reach the test thread whatever thread adds them; the
     * assertions index it by call order.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private Activity activity;

    /**
     * /ok answers ret 0 with data, /refused ret 5, /missing 404, any other path echoes its request.
     */
    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port the server
        // actually got.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Any path other than /ok and /refused, including /missing, gets the echo:
            // Content-Type, a space, then the body, e.g. "application/json; charset=utf-8
            // {"k":1}".
            String answer = path.equals("/ok") ? "{\"ret\":0,\"data\":{\"n\":3}}" : path.equals("/refused") ? "{\"ret\":5}"
                    : exchange.getRequestHeaders().getFirst("Content-Type") + " " + body;
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postGivesDataOrRetOrNetErrorWithLoadingDialog() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "b");
        new HttpTask(activity).post(base + "/ok", params, recorder());
        // Only the one-argument HttpTask is expected to show a loading dialog, which must still be
        // up before the request is finished.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Host.finishRequests();
        assertFalse(loading.isShowing());

        int closedPort;
        // The socket is closed when the try block ends, so nothing listens on closedPort and the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The URL order fixes heard entries 1 to 3, since all three requests finish together and
        // the assertions expect their callbacks in issue order.
        for (String url : new String[]{base + "/refused", base + "/missing", "http://127.0.0.1:" + closedPort + "/"}) {
            new HttpTask(activity, false, false).post(url, params, recorder());
        }
        Host.finishRequests();

        assertEquals("success {\"n\":3}", heard.get(0));
        assertEquals("error 5", heard.get(1));
        // An HTTP 404 and a refused connection both go to onNetError, the latter with status 0;
        // only the prefix is checked.
        assertTrue(heard.get(2), heard.get(2).startsWith("net http status:404"));
        assertTrue(heard.get(3), heard.get(3).startsWith("net http status:0"));
    }

    @Test
    public void postJsonGivesTheRawResponse() throws Exception {
        new HttpTask(activity, false, false).postJson(base + "/json", "{\"k\":1}", heard::add);
        Host.finishRequests();

        // postJson hands back the raw answer, a JSON object whose httpStatus and result fields are
        // read here.
        LogResp resp = JSON.parseObject(heard.get(0), LogResp.class);
        assertEquals(200, resp.httpStatus);
        assertEquals("application/json; charset=utf-8 {\"k\":1}", resp.result);
    }

    /**
     * Turns each callback into one prefixed line: "success" plus data, "error" plus code, "net"
     * plus the message.
     */
    private MCCallback recorder() {
        return new MCCallback() {
            @Override
            public void onSuccess(String data, String msg) {
                heard.add("success " + data);
            }

            @Override
            public void onError(int code, String msg) {
                heard.add("error " + code);
            }

            @Override
            public void onNetError(String netError) {
                heard.add("net " + netError);
            }
        };
    }
}
