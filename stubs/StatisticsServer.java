// Stand-in for the statistics server that Analysis reports to (it cannot be had here): a small
// working replacement on 127.0.0.1. Run: java stubs/StatisticsServer.java PORT
// It prints each event it records, one line with its values, and answers {"ret":0,"data":N} where
// N counts the events of that name so far, or {"ret":1} when the event name is missing.
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StatisticsServer {

    public static void main(String[] args) throws Exception {
        Map<String, Integer> counts = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> values = new TreeMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String event = values.remove("event");
            String answer;
            synchronized (counts) {
                if (event == null || event.isEmpty()) {
                    answer = "{\"ret\":1}";
                } else {
                    int n = counts.merge(event, 1, Integer::sum);
                    System.out.println("event " + event + " " + values);
                    answer = "{\"ret\":0,\"data\":" + n + "}";
                }
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("statistics server on 127.0.0.1:" + args[0]);
    }
}
