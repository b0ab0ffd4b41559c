package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the remote servers the app talks to: a small HTTP server on a loopback port that
 * routes each request path to a handler. Each server of stubs/standin installs its own handlers;
 * the state they keep lives in memory, and every answer is computed from the request.
 */
public class StandInServer {

    /** A parsed request: method, path, query and form parameters, raw body and headers. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What a handler answers. */
    public static class Response {
        public int status = HttpURLConnection.HTTP_OK;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Response json(String text) {
            Response r = new Response();
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Response status(int status, String text) {
            Response r = json(text);
            r.status = status;
            return r;
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Routes a path (exact, or a prefix ending in '/') to a handler. */
    public StandInServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        String best = null;
        if (h == null) {
            for (String p : routes.keySet()) {
                if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            h = best == null ? null : routes.get(best);
        }
        return h;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Response response;
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                req.headers.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(ex.getRequestBody());
            String type = req.header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(req.bodyText(), req.params);
            }
            Handler h = find(req.path);
            response = h == null ? Response.status(HttpURLConnection.HTTP_NOT_FOUND, "{\"error\":\"no such path\"}") : h.handle(req);
        } catch (Exception e) {
            response = Response.status(HttpURLConnection.HTTP_INTERNAL_ERROR, "{\"error\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}");
        }
        ex.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> e : response.headers.entrySet()) {
            ex.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        ex.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
