package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the two servers the app talks to, the book API server (ApiHost.CBOOK_HOST) and the
 * auth server (ApiHost.FUSER_HOST), neither of which can be had here. One JDK HttpServer on
 * 127.0.0.1, on a port chosen at start, answers both: their paths do not overlap. Every answer is
 * computed from the request and the in-memory state (StubState) over the made-up books of
 * books.json, in the app's envelope {"success", "code", "message", "value"}. Each area's endpoints
 * live in their own class (AuthEndpoints, BookEndpoints, ...), registered in the constructor.
 */
public class StubServer {

    /**
     * Answers one request with the envelope's value, or throws StubError.
     */
    public interface Handler {
        Object handle(Call call) throws StubError;
    }

    /**
     * A refused request: code 401 is sent as HTTP 401 (the access token is not valid), any other
     * code as an unsuccessful envelope.
     */
    public static class StubError extends Exception {
        final int code;

        public StubError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static StubServer shared;

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final StubState state;
    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();

    /**
     * The server of this test run, started on first use.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return shared;
    }

    private StubServer() throws IOException {
        state = new StubState(StubData.load());
        new AuthEndpoints(this, state);
        new BookEndpoints(this, state);
        new ShelfEndpoints(this, state);
        new UserEndpoints(this, state);
        new ReaderEndpoints(this, state);
        new AppEndpoints(this, state);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        server.start();
        log("listening on " + url());
    }

    /**
     * The base URL for both ApiHost settings, e.g. http://127.0.0.1:39121/
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public StubState state() {
        return state;
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    static void log(String message) {
        System.out.println("[stub server] " + message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            String path = call.path.startsWith("/") ? call.path : "/" + call.path;
            if (path.startsWith("/covers/")) {
                send(exchange, 200, "image/png", Covers.png(path));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            int status = 200;
            try {
                Object value = handler.handle(call);
                envelope.put("success", true);
                envelope.put("code", 0);
                envelope.put("message", "ok");
                envelope.put("value", value);
            } catch (StubError e) {
                status = e.code == 401 ? 401 : 200;
                envelope.put("success", false);
                envelope.put("code", e.code);
                envelope.put("message", e.getMessage());
                envelope.put("value", null);
            }
            send(exchange, status, "application/json; charset=utf-8",
                    gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error on " + exchange.getRequestURI() + ": " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One request: its path, query and form parameters (form fields win), headers and body.
     */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name, long fallback) {
            try {
                return Long.parseLong(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public String contentType() {
            return exchange.getRequestHeaders().getFirst("Content-Type");
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
