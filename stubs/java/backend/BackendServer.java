// Stands in for the portal's REST API (web-portal-api-web): an HTTP server on 127.0.0.1 over the data file backend/data.json.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every operation is a POST of a JSON object to a path under {@code web-portal-api-web/rest/}
 * (with or without the leading {@code v2/}); the reply is a JSON object with {@code "success"}.
 * Operations under {@code members/} need a session: the logon and the driver's activation or
 * token refresh set the {@code JSESSIONID} cookie; a missing or expired session is answered with
 * HTTP 401. Refused requests are answered with {@code "success":"false"}, an {@code errorCode}
 * and an {@code errorMessage}. Changes stay in memory; each start loads the data file anew, or,
 * when the system property {@code storage} names a folder (the start command's phone storage),
 * the state kept there by the last start (see Data). The system property
 * {@code backend.accessTokenSeconds} sets the lifetime of the driver's access tokens in seconds
 * (else the data file's accessTokenMinutes).
 */
public class BackendServer {

    static final String REST = "web-portal-api-web/rest/";
    static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendServer current;

    final Data data;
    private final HttpServer http;
    private final Map<String, Op> ops = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /** One operation of the API. */
    interface Op {
        Map<String, Object> run(Call call);
    }

    /** A refusal: HTTP 200 with success "false", or another HTTP status. */
    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        Fail(String code, String message) {
            this(200, code, message);
        }
    }

    private BackendServer(int port, Data data) throws IOException {
        this.data = data;
        AccountOps.register(this);
        CardOps.register(this);
        StationOps.register(this);
        ReportOps.register(this);
        NotificationOps.register(this);
        PumpOps.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts a server on the given port (0: a free one) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        String storage = System.getProperty("storage");
        current = new BackendServer(port, Data.load(storage == null ? null : new java.io.File(storage)));
        current.log("listening on http://127.0.0.1:" + current.port() + "/");
        return current.port();
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            current = null;
        }
    }

    /** The running server, or null. */
    public static synchronized BackendServer current() {
        return current;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's log: one line per request, and the SMS messages it would send. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Lets the managers' sessions run out now, as time without requests would. */
    public void expireManagerSessions() {
        synchronized (data) {
            data.expireManagerSessions();
        }
    }

    /** Lets the driver's access tokens run out now, as time would. */
    public void expireAccessTokens() {
        synchronized (data) {
            data.expireAccessTokens();
        }
    }

    void log(String line) {
        String stamped = LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) + " [backend] " + line;
        log.add(stamped);
        System.out.println(stamped);
    }

    void register(String path, Op op) {
        ops.put(path, op);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend replacement: -Dapp.backend=http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf(REST);
        String op = at < 0 ? path : path.substring(at + REST.length());
        int status = 200;
        Map<String, Object> reply;
        String cookie = null;
        try {
            Op handler = ops.get(op);
            if (handler == null) {
                throw new Fail(404, "404", "Unknown operation " + op);
            }
            Map<String, Object> params = readParams(exchange.getRequestBody());
            synchronized (data) {
                Call call = new Call(this, op, params, data.session(sessionId(exchange)));
                reply = handler.run(call);
                cookie = call.newSessionId;
                data.save();
            }
            log(op + " " + describe(params) + " -> " + reply.get("success")
                    + (reply.containsKey("errorCode") ? " " + reply.get("errorCode") : ""));
        } catch (Fail f) {
            status = f.status;
            reply = new LinkedHashMap<>();
            reply.put("success", "false");
            reply.put("errorCode", f.code);
            reply.put("errorMessage", f.getMessage());
            log(op + " -> " + f.status + " " + f.code + " " + f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = new LinkedHashMap<>();
            reply.put("success", "false");
            reply.put("errorCode", "500");
            reply.put("errorMessage", String.valueOf(e));
            log(op + " -> 500 " + e);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        if (cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + cookie + "; Path=/; HttpOnly");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static String describe(Map<String, Object> params) {
        Map<String, Object> shown = new LinkedHashMap<>(params);
        shown.replaceAll((k, v) -> k.toLowerCase().contains("password") || k.toLowerCase().contains("token") ? "***" : v);
        String text = GSON.toJson(shown);
        return text.length() > 200 ? text.substring(0, 200) + "..." : text;
    }

    private static String sessionId(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                        return kv[1];
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, Object> readParams(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        String text = out.toString(StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new LinkedHashMap<>();
        }
        Object parsed;
        try {
            parsed = toJava(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            throw new Fail(400, "400", "The body is not JSON.");
        }
        if (!(parsed instanceof Map)) {
            throw new Fail(400, "400", "The body is not a JSON object.");
        }
        return (Map<String, Object>) parsed;
    }

    /** JSON to maps, lists, Double, Boolean and String. */
    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(en -> map.put(en.getKey(), toJava(en.getValue())));
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            e.getAsJsonArray().forEach(item -> list.add(toJava(item)));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.isNumber() ? (Object) p.getAsDouble() : p.getAsString();
    }

    /** A random code of the given number of digits. */
    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** A random token. */
    static String token() {
        byte[] bytes = new byte[18];
        RANDOM.nextBytes(bytes);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
