/*
 * Runs a local HTTP server in place of the statistics server, then signs in through Host. The test
 * checks that the launch and sign-in produce five events, in order, and that each carries the
 * device values, the game name and, where expected, the open id.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.gallano.ljxzh5.mcfx.nearme.mi.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    @Test
    public void launchAndSignInReportTheirEventsWithDeviceValues() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, and Analysis.url is then pointed at it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            // The decoded body is wrapped in "&" so that a check for "&key=value&" matches a whole
            // pair, including the first and the last.
            bodies.add("&" + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8) + "&");
            // Answers every report with a success body, so the callbacks log a successful send.
            byte[] answer = "{\"ret\":0,\"data\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        Host.reset();
        Analysis.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";

        Host.signedIn("u7", "s7");
        // Waits for the queued posts to finish before the server stops; otherwise later events
        // would fail.
        Host.finishRequests();
        server.stop(0);

        // The order is checked because the HTTP tasks run on a serial executor.
        String[] events = {"start", "initSDK", "startSDKLogin", "SDKLoginSucc", "loadGameURL"};
        assertEquals(events.length, bodies.size());
        for (int i = 0; i < events.length; i++) {
            String body = bodies.get(i);
            assertTrue(body, body.contains("&event=" + events[i] + "&"));
            assertTrue(body, body.contains("&device_type=" + Build.MODEL + "&") && body.contains("&os_version=" + Build.VERSION.RELEASE + "&"));
            assertTrue(body, body.contains("&game_name=ljxzh5&") && body.contains("&net_type="));
            // The channel is not required in the first body, the "start" event.
            assertTrue(body, i == 0 || body.contains("&channel_id=xiaomiand&"));
            // open_id must appear only from the fourth event on, in SDKLoginSucc and loadGameURL,
            // both carrying the signed-in uid u7.
            assertEquals(body, i >= 3, body.contains("&open_id=u7&"));
        }
    }
}
