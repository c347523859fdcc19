/*
 * Stand-in for the remote services this build can't reach (the app's own server first; a route set
 * per service): a small HTTP server on 127.0.0.1, started by the tests that need it. The app finds
 * it through the system property gj_diary.serverUrl (read by AppConstants.getServerUrl()); the
 * build sets that property to a free port for the tests, and start() binds that port (or any free
 * one, then sets the property, when it is not set).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The property that carries the app server's address, e.g. http://127.0.0.1:PORT/gjdiary. */
    public static final String PROPERTY = "gj_diary.serverUrl";

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    /** One request: method, path, query and form parameters, headers and the raw body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Call(HttpExchange exchange, byte[] body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = parse(exchange.getRequestURI().getRawQuery());
            this.body = body;
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            String type = header("content-type");
            this.form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** A form parameter, else a query parameter, else null. */
        public String param(String name) {
            String value = form.get(name);
            return value != null ? value : query.get(name);
        }
    }

    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object value) {
            return json(200, value);
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** The reply with one more response header. */
        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StandInServer running;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final String baseUrl;

    private StandInServer(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Starts the server once per class loader and returns it. When the port is already served in
     * this JVM (a test sandbox with another class loader started it), that server is used.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running != null) {
            return running;
        }
        String url = System.getProperty(PROPERTY);
        URI uri = URI.create(url != null ? url : "http://127.0.0.1:0/gjdiary");
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        } catch (BindException e) {
            running = new StandInServer("http://127.0.0.1:" + uri.getPort());
            return running;
        }
        StandInServer server = new StandInServer("http://127.0.0.1:" + http.getAddress().getPort());
        // The route sets, one per service.
        AppServer.install(server, uri.getPath());
        CloudServers.install(server);

        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", server::serve);
        http.start();
        if (url == null) {
            System.setProperty(PROPERTY, server.baseUrl + uri.getPath());
        }
        running = server;
        return server;
    }

    /** http://127.0.0.1:PORT */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Answers METHOD PATH (method "*" for any) with the route; a later route replaces an earlier. A
     * path ending in "/*" answers every path under it (the longest such prefix wins).
     */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = readAll(in);
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            }
            Call call = new Call(exchange, body);
            Route route = routes.get(call.method + " " + call.path);
            if (route == null) {
                route = routes.get("* " + call.path);
            }
            for (String prefix = call.path; route == null && prefix.lastIndexOf('/') > 0; ) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                route = routes.get(call.method + " " + prefix + "/*");
            }
            reply = route != null ? route.handle(call) : Reply.text(404, "No route for " + call.method + " " + call.path);
        } catch (Exception e) {
            reply = Reply.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            exchange.getResponseBody().write(reply.body);
        }
        exchange.close();
    }

    /** GET on this server; the answer's text (for tests reading what the server kept). */
    public String get(String pathAndQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + pathAndQuery).openConnection();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** The last code the app server mailed to the address (no mail goes out), or "". */
    public String lastMailedCode(String email) throws IOException {
        return get(AppServer.LAST_CODE_PATH + "?email=" + java.net.URLEncoder.encode(email, "UTF-8"));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
