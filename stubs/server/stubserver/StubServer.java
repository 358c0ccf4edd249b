/*
 * Server stand-in: the app's back end can't be had, so this small HTTP server (JDK HttpServer)
 * serves the endpoints the app calls from in-memory data seeded from seed.json beside it.
 * Tests start it on a free local port and point Urls.BASEURL at it; the start command does too.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    private static final Gson GSON = new Gson();
    final HttpServer server;
    /** The in-memory data, seeded from seed.json. */
    final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> users = new HashMap<>();
    /** The document socket; its url() is for Urls.SOCKETURL. */
    public DocumentRoutes.Socket socket;

    /** One endpoint: the request body (JSON, or form fields as strings) and the caller's token ("" when signed out). */
    public interface Route {
        Object answer(JsonObject body, String token);
    }

    public StubServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // Chat streams stay open while other requests (a stop) arrive
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        data.add("collects", new JsonArray());
        CollectRoutes.register(this);
        ConferenceRoutes.register(this);
        CollegeRoutes.register(this);
        ChatRoutes.register(this);
        WorkflowRoutes.register(this);
        CollectionRoutes.register(this);
        RestRoutes.register(this);
        socket = DocumentRoutes.register(this);
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    /** The base URL, ending in "/", for Urls.BASEURL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        try {
            socket.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", 0);
        answer.put("msg", "success");
        answer.put("data", data);
        return answer;
    }

    static final Map<String, Object> NOT_SIGNED_IN = fail(401, "请先登录");

    /** The user id of a token that signed in; null for none. */
    Integer signedIn(String token) {
        return users.get(token);
    }

    /** The user id of a token, given on first sign-in. */
    synchronized int userId(String token) {
        return users.computeIfAbsent(token, t -> 1000 + users.size());
    }

    /** A field as text (numbers as integers), null when missing or blank. */
    static String text(JsonObject body, String field) {
        JsonElement e = body.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String value = e.getAsJsonPrimitive().isNumber() ? String.valueOf(e.getAsLong()) : e.getAsString().trim();
        return value.isEmpty() ? null : value;
    }

    /** The rows of page pageNum (from 1) of size pageSize. */
    static JsonArray page(JsonArray rows, JsonObject body) {
        int size = body.get("pageSize").getAsInt();
        int from = (body.get("pageNum").getAsInt() - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    static JsonObject byId(JsonArray rows, int id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Route route = routes.get(path);
        String token = exchange.getRequestHeaders().getFirst("token");
        byte[] answer;
        int status = 200;
        if (route == null) {
            status = 404;
            answer = GSON.toJson(fail(404, "no such path: " + path)).getBytes(StandardCharsets.UTF_8);
        } else {
            answer = GSON.toJson(route.answer(readBody(exchange), token == null ? "" : token)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A JSON body as it is; a form body (or the query) as an object of strings. */
    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !text.isEmpty()) {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
        if (text.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
            text = exchange.getRequestURI().getRawQuery();
        }
        JsonObject form = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
