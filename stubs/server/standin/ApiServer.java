// Stand-in for the app's REST server (which can't be had here): a small HTTP server on localhost that keeps
// its users and their state in memory and answers the app's calls with the JSON its models read.
// Start it with `java standin.ApiServer` (port from the setting server.port, 8080 by default) or from a test.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    public final Store store;
    /** While set, every call is answered 503, as a server that is down would be. */
    public volatile boolean unavailable;

    interface Route {
        Object handle(Request request);
    }

    /** A refusal, answered with its HTTP status and the message the app shows. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Request {
        final Map<String, String> query = new HashMap<>();
        /** The path's segments that the route's "*" stood for, in order. */
        final List<String> path = new ArrayList<>();
        JsonObject body = new JsonObject();
        final Map<String, String> headers = new HashMap<>();
        String token;
        Store.User user;

        String param(String name) {
            if (body.has(name) && !body.get(name).isJsonNull()) return body.get(name).getAsString();
            return query.get(name);
        }

        String param(String name, String fallback) {
            String value = param(name);
            return value == null ? fallback : value;
        }
    }

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        store = new Store(url());
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        VideoCallRoutes.register(this);
        WalletRoutes.register(this);
        CommunityRoutes.register(this);
        FacebookRoutes.register(this);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(System.getProperty("server.port", "8080")));
        server.start();
        System.out.println("Stand-in server listening on " + server.url());
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** Like route, for calls that need a signed-in user (the token in the Authorization header). */
    void authed(String method, String path, Route route) {
        route(method, path, request -> {
            request.user = store.userByToken(request.token);
            if (request.user == null) throw new Fail(401, "Please log in again.");
            return route.handle(request);
        });
    }

    static Map<String, Object> ok(int statusCode, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status_code", statusCode);
        body.put("error", false);
        body.put("message", "");
        body.put("data", data);
        return body;
    }

    /** The request's page ("page", "per_page", 10 by default) of the list, with its paging under the given key. */
    static Map<String, Object> page(List<?> found, Request r, String paginateKey) {
        int perPage = Integer.parseInt(r.param("per_page", "10"));
        int page = Integer.parseInt(r.param("page", "1"));
        Map<String, Object> paginate = new LinkedHashMap<>();
        int lastPage = Math.max(1, (found.size() + perPage - 1) / perPage);
        // In the "paginate" form total counts the pages, as the app's reader of it takes it
        // (AskActivity); in "paginate_data" it counts the items.
        paginate.put("total", paginateKey.equals("paginate") ? lastPage : found.size());
        paginate.put("per_page", perPage);
        paginate.put("current_page", page);
        paginate.put("last_page", lastPage);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", found.subList(Math.min((page - 1) * perPage, found.size()), Math.min(page * perPage, found.size())));
        data.put(paginateKey, paginate);
        return data;
    }

    static Map<String, Object> ok(Object data) {
        return ok(200, data);
    }

    /** An answer the app reads as a refusal inside a successful response (error flag and messages). */
    static Map<String, Object> refused(int statusCode, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status_code", statusCode);
        body.put("error", true);
        body.put("message", message);
        body.put("error_messages", new String[]{message});
        body.put("data", null);
        return body;
    }

    private Route match(String key, List<String> captured) {
        if (routes.containsKey(key)) return routes.get(key);
        String[] parts = key.split("/");
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            String[] pattern = route.getKey().split("/");
            if (pattern.length != parts.length || !route.getKey().contains("*")) continue;
            List<String> values = new ArrayList<>();
            boolean same = true;
            for (int i = 0; i < parts.length && same; i++) {
                if (pattern[i].equals("*")) values.add(parts[i]);
                else same = pattern[i].equals(parts[i]);
            }
            if (same) {
                captured.addAll(values);
                return route.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request request = new Request();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            for (String name : exchange.getRequestHeaders().keySet()) {
                request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            request.token = request.headers.get("authorization");
            if ("POST".equals(exchange.getRequestMethod())) {
                JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                if (body.isJsonObject()) request.body = body.getAsJsonObject();
            }
            if (unavailable) throw new Fail(503, "The service is unavailable, please try again later.");
            Route route = match(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), request.path);
            if (route == null) throw new Fail(404, "Not found");
            synchronized (store) {
                answer = route.handle(request);
            }
        } catch (Fail fail) {
            status = fail.status;
            answer = refused(fail.status, fail.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = refused(500, "Server error: " + e);
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
