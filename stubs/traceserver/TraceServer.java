// Plain stand-in for the trace (attribution) server, not rebuilt: serves over HTTP on this machine the install
// traces it is given when started. GET /trace?appKey=KEY answers {"paramsData","channel"}, or 404 {"code","msg"}.
// Run: java stubs/traceserver/TraceServer.java PORT APP_KEY PARAMS_DATA CHANNEL [APP_KEY PARAMS_DATA CHANNEL ...]
package traceserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TraceServer {

    public static HttpServer start(int port, String... traces) throws Exception {
        Map<String, String> bodies = new HashMap<>();
        for (int i = 0; i + 2 < traces.length; i += 3) {
            bodies.put(traces[i], "{\"paramsData\":" + quote(traces[i + 1]) + ",\"channel\":" + quote(traces[i + 2]) + "}");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/trace", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String key = query != null && query.startsWith("appKey=")
                    ? URLDecoder.decode(query.substring(7), StandardCharsets.UTF_8) : null;
            String body = bodies.get(key);
            int status = body == null ? 404 : 200;
            if (body == null) {
                body = "{\"code\":404,\"msg\":\"No install trace for this app key.\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), java.util.Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Trace server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
