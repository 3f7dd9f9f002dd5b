/*
 * CompanyServer: a stand-in replacement for the company server behind service/TS.kt and
 * service/TsekService.kt, for tests and local runs. It is written from the app's own calls: it
 * answers the endpoints the app uses, in the shapes the app parses, keeps its state in memory
 * and is seeded from stubs/companyserver/seed.json (system property companyserver.seed
 * overrides the path). It listens on loopback (127.0.0.1) only.
 *
 * Run alone, from the project root (Java 11+ runs the source file directly; port defaults to 8077):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar stubs/companyserver/CompanyServer.java 8077
 * In tests: CompanyServer.start(0), point the app's base URL at url(), stop() at the end.
 */
package companyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CompanyServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;

    private String company;
    private JsonObject versions;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final Map<Long, JsonObject> calls = new LinkedHashMap<>();
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    private final Map<String, JsonObject> registrations = new LinkedHashMap<>();
    private final List<JsonObject> checkins = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> inventories = new ArrayList<>();
    private final List<JsonObject> posts = new ArrayList<>();
    private final List<JsonObject> accessRequests = new ArrayList<>();
    private final Map<String, Long> counters = new HashMap<>();
    private long lastStamp;
    private int versionChecks;

    /** An answer other than 200: HTTP code plus {errorCode, errorMsg}. */
    private static final class Fail extends RuntimeException {
        final int code;
        final String errorCode;

        Fail(int code, String errorCode, String message) {
            super(message);
            this.code = code;
            this.errorCode = errorCode;
        }
    }

    private CompanyServer(int port) throws IOException {
        load(System.getProperty("companyserver.seed", "stubs/companyserver/seed.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "companyserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static CompanyServer start(int port) {
        try {
            CompanyServer server = new CompanyServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("company server could not start: " + e, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        CompanyServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8077);
        System.out.println("Company server replacement listening on " + server.url());
        Thread.currentThread().join();
    }

    // ---- state readers for tests (copies) ----

    public synchronized List<JsonObject> orders() { return copies(orders); }

    public synchronized List<JsonObject> inventories() { return copies(inventories); }

    public synchronized List<JsonObject> posts() { return copies(posts); }

    /** Check-ins of every type: BEGIN_DAY, END_DAY, ..., and CALL_START / CALL_END from call start and end. */
    public synchronized List<JsonObject> checkins() { return copies(checkins); }

    /** Push registrations from msg.register, one per device id. */
    public synchronized List<JsonObject> registrations() { return copies(registrations.values()); }

    public synchronized List<JsonObject> accessRequests() { return copies(accessRequests); }

    /** How many version checks (GET android.v) were answered since the last reset. */
    public synchronized int versionChecks() { return versionChecks; }

    /** Sets one entry GET android.v answers (current_version, minimum_version); returns the old value. */
    public synchronized String version(String key, String value) {
        String old = versions.has(key) ? versions.get(key).getAsString() : null;
        versions.addProperty(key, value);
        return old;
    }

    public synchronized JsonObject call(long id) { return calls.containsKey(id) ? calls.get(id).deepCopy() : null; }

    public synchronized JsonObject customer(String code) {
        return customers.containsKey(code) ? customers.get(code).deepCopy() : null;
    }

    /** Opens a session as a successful login would, for tests that start past the sign-in screen; returns the token. */
    public synchronized String openSession(String username, String deviceId) {
        JsonObject user = users.get(username);
        if (user == null) throw new IllegalArgumentException("no user " + username);
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("user", username);
        session.addProperty("device", deviceId);
        session.addProperty("started", now());
        sessions.put(token, session);
        return token;
    }

    private static List<JsonObject> copies(Iterable<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) out.add(o.deepCopy());
        return out;
    }

    // ---- seed ----

    /** Back to the data file: what earlier runs stored, sessions included, is dropped. */
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(users, customers, items, calls, sessions, registrations, counters)) m.clear();
        for (List<?> l : List.of(checkins, orders, inventories, posts, accessRequests)) l.clear();
        versionChecks = 0;
        try {
            load(System.getProperty("companyserver.seed", "stubs/companyserver/seed.json"));
        } catch (IOException e) {
            throw new IllegalStateException("company server could not reload its data: " + e, e);
        }
    }

    private void load(String path) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        company = seed.get("company").getAsString();
        versions = seed.getAsJsonObject("versions");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject status = new JsonObject();
            for (Map.Entry<String, JsonElement> s : u.getAsJsonObject("status").entrySet())
                status.addProperty(s.getKey(), LocalDate.now().plusDays(s.getValue().getAsLong()).toString());
            u.add("status", status);
            users.put(u.get("username").getAsString(), u);
        }
        for (JsonElement e : seed.getAsJsonArray("customers")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("_updated", tick());
            customers.put(c.get("code").getAsString(), c);
        }
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            i.addProperty("_updated", tick());
            items.put(i.get("code").getAsString(), i);
        }
        long maxCall = 0;
        for (JsonElement e : seed.getAsJsonArray("calls")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject c = newCall(s.get("call_id").getAsLong(), s.get("user").getAsString(),
                    LocalDate.now().plusDays(s.get("day").getAsLong()).toString(), s.get("sequence").getAsInt(),
                    s.get("customer_code").getAsString(), s.get("target").getAsBigDecimal(),
                    s.get("lines").getAsBigDecimal(), s.get("objectives").getAsString(), true);
            maxCall = Math.max(maxCall, c.get("call_id").getAsLong());
        }
        counters.put("call", maxCall);
    }

    private JsonObject newCall(long id, String user, String date, int sequence, String customer, BigDecimal target,
                               BigDecimal lines, String objectives, boolean planned) {
        JsonObject c = new JsonObject();
        c.addProperty("call_id", id);
        c.addProperty("date", date);
        c.addProperty("sequence", sequence);
        c.addProperty("customer_code", customer);
        c.addProperty("target", target);
        c.addProperty("lines", lines);
        c.addProperty("objectives", objectives);
        c.addProperty("status", 0);
        c.addProperty("start", "");
        c.addProperty("end", "");
        c.addProperty("planned", planned);
        c.addProperty("_user", user);
        c.addProperty("_updated", tick());
        calls.put(id, c);
        return c;
    }

    /** A strictly increasing millisecond stamp, so "changed since t" never misses a change made in t's millisecond. */
    private long tick() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private long next(String kind) {
        long n = counters.getOrDefault(kind, 0L) + 1;
        counters.put(kind, n);
        return n;
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    /** The object without the server's own "_" fields. */
    private static JsonObject pub(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!e.getKey().startsWith("_")) out.add(e.getKey(), e.getValue().deepCopy());
        return out;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded"))
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            synchronized (this) {
                reply = route(ex, ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), params, type, body);
            }
        } catch (Fail f) {
            code = f.code;
            reply = error(f.errorCode, f.getMessage());
        } catch (NumberFormatException | JsonParseException | IllegalStateException | NullPointerException e) {
            code = 400;
            reply = error("BAD_REQUEST", String.valueOf(e));
        } catch (RuntimeException e) {
            code = 500;
            reply = error("SERVER_ERROR", String.valueOf(e));
        }
        if (reply == null) {
            ex.sendResponseHeaders(204, -1);
            ex.close();
            return;
        }
        byte[] out = gson.toJson(reply instanceof JsonElement ? (JsonElement) reply : gson.toJsonTree(reply))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMsg", message);
        return o;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> out = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return out;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Captures the {} segments of pattern (e.g. "POST /call/{}/start") in request, or null when it does not match. */
    private static String[] match(String request, String pattern) {
        String[] r = request.replaceAll("/+$", "").split("/", -1);
        String[] p = pattern.split("/", -1);
        if (r.length != p.length) return null;
        List<String> captured = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("{}")) captured.add(r[i]);
            else if (!p[i].equals(r[i])) return null;
        }
        return captured.toArray(new String[0]);
    }

    private Object route(HttpExchange ex, String request, Map<String, String> f, String type, byte[] body) {
        String[] m;
        if (match(request, "POST /login") != null) return login(ex, f);
        if (match(request, "POST /login.request") != null) return requestAccess(ex, f);
        if (match(request, "GET /validate") != null) return validate(f);
        if (match(request, "GET /android.v") != null) return versions();
        if (match(request, "GET /logout") != null) return logout(ex);
        if (match(request, "POST /msg.register") != null) return register(f);
        JsonObject me = me(ex);
        if (match(request, "GET /sync.d") != null) return sync(me, Long.parseLong(f.getOrDefault("t", "0")));
        if (match(request, "POST /checkin") != null)
            return String.valueOf(checkin(me, f.getOrDefault("type", ""), Long.parseLong(f.getOrDefault("call_id", "0")), f));
        if ((m = match(request, "POST /call/{}/start")) != null) return startEnd(me, Long.parseLong(m[0]), "start", f);
        if ((m = match(request, "POST /call/{}/end")) != null) return startEnd(me, Long.parseLong(m[0]), "end", f);
        if (match(request, "POST /call.request_new") != null) return requestCall(me, f);
        if ((m = match(request, "POST /customer/{}/location")) != null) return moveCustomer(m[0], f);
        if ((m = match(request, "POST /customer/{}/inventory")) != null) return inventory(me, m[0], f);
        if (match(request, "POST /order/u") != null) return order(me, f);
        if (match(request, "GET /orders.customer") != null) return customerOrders(f.getOrDefault("customer", ""));
        if ((m = match(request, "GET /order/v/{}")) != null) return orderDetail(m[0]);
        if (match(request, "GET /salesman") != null) return report(me);
        if (match(request, "GET /q") != null) return search(f.getOrDefault("q", ""));
        if (match(request, "POST /posts") != null) return post(me, f, type, body);
        throw new Fail(404, "NOT_FOUND", "No endpoint " + request);
    }

    private JsonObject me(HttpExchange ex) {
        JsonObject session = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        if (session == null) throw new Fail(401, "UNAUTHENTICATED", "No valid session; sign in again.");
        return users.get(session.get("user").getAsString());
    }

    private static String name(JsonObject user) {
        return user.get("first_name").getAsString() + " " + user.get("last_name").getAsString();
    }

    private JsonObject customerOr404(String code) {
        JsonObject c = customers.get(code);
        if (c == null) throw new Fail(404, "NOT_FOUND", "No customer " + code);
        return c;
    }

    // ---- session ----

    private JsonObject login(HttpExchange ex, Map<String, String> f) {
        JsonObject user = users.get(f.getOrDefault("username", ""));
        if (user == null || !user.get("password").getAsString().equals(f.get("password")))
            throw new Fail(401, "INVALID_CREDENTIALS", "Invalid Credentials.");
        String device = ex.getRequestHeaders().getFirst("device-id");
        JsonArray devices = user.getAsJsonArray("devices");
        if (!devices.contains(new JsonPrimitive("*")) && (device == null || !devices.contains(new JsonPrimitive(device))))
            return error("UNAUTHORIZED", "This device is not authorized for " + user.get("username").getAsString() + ".");
        String username = user.get("username").getAsString();
        String token = openSession(username, device);
        JsonObject status = user.getAsJsonObject("status").deepCopy();
        String today = LocalDate.now().toString();
        for (JsonObject c : checkins)
            if (c.get("user").getAsString().equals(username) && c.get("date").getAsString().equals(today)
                    && !c.get("type").getAsString().isEmpty() && !c.get("type").getAsString().startsWith("CALL_"))
                status.addProperty(c.get("type").getAsString(), today);
        JsonObject content = new JsonObject();
        content.add("id", user.get("id"));
        content.addProperty("token", token);
        content.add("first_name", user.get("first_name"));
        content.add("last_name", user.get("last_name"));
        content.addProperty("company", company);
        content.add("settings", user.getAsJsonObject("settings").deepCopy());
        content.add("status", status);
        JsonObject reply = new JsonObject();
        reply.add("content", content);
        return reply;
    }

    private String requestAccess(HttpExchange ex, Map<String, String> f) {
        JsonObject r = new JsonObject();
        r.addProperty("id", next("access"));
        for (String k : new String[]{"username", "manufacturer", "model", "product"}) r.addProperty(k, f.get(k));
        r.addProperty("device", ex.getRequestHeaders().getFirst("device-id"));
        r.addProperty("time", now());
        accessRequests.add(r);
        return String.valueOf(r.get("id").getAsLong());
    }

    private boolean validate(Map<String, String> f) {
        JsonObject session = sessions.get(f.getOrDefault("token", ""));
        return session != null
                && users.get(session.get("user").getAsString()).get("id").getAsString().equals(f.get("user"));
    }

    private JsonArray versions() {
        versionChecks++;
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : versions.entrySet()) {
            JsonObject kv = new JsonObject();
            kv.addProperty("key", e.getKey());
            kv.add("value", e.getValue());
            out.add(kv);
        }
        return out;
    }

    private String logout(HttpExchange ex) {
        return sessions.remove(String.valueOf(ex.getRequestHeaders().getFirst("Authorization"))) != null
                ? "ok" : "no session";
    }

    private Object register(Map<String, String> f) {
        String device = f.getOrDefault("_device_id", "");
        JsonObject r = new JsonObject();
        r.addProperty("token", f.get("msg_token"));
        r.addProperty("device", f.get("_device"));
        r.addProperty("device_id", device);
        r.addProperty("type", f.get("_type"));
        r.addProperty("os_version", f.get("_os_version"));
        String user = null;
        for (JsonObject s : sessions.values())
            if (!s.get("device").isJsonNull() && s.get("device").getAsString().equals(device)) user = s.get("user").getAsString();
        r.addProperty("user", user);
        r.addProperty("time", now());
        registrations.put(device, r);
        return null;
    }

    // ---- sync, check-ins, calls ----

    private JsonObject sync(JsonObject me, long since) {
        JsonArray outItems = new JsonArray();
        for (JsonObject i : items.values())
            if (since <= 0 || i.get("_updated").getAsLong() > since) outItems.add(pub(i));
        JsonArray outCalls = new JsonArray();
        for (JsonObject c : calls.values()) {
            if (!c.get("_user").getAsString().equals(me.get("username").getAsString())) continue;
            JsonObject customer = customers.get(c.get("customer_code").getAsString());
            if (since > 0 && c.get("_updated").getAsLong() <= since && customer.get("_updated").getAsLong() <= since) continue;
            JsonObject out = pub(c);
            out.add("customer_info", pub(customer));
            outCalls.add(out);
        }
        JsonObject content = new JsonObject();
        content.add("items", outItems);
        content.add("calls", outCalls);
        JsonObject reply = new JsonObject();
        reply.addProperty("timestamp", tick());
        reply.add("content", content);
        return reply;
    }

    private long checkin(JsonObject me, String type, long callId, Map<String, String> f) {
        JsonObject c = new JsonObject();
        c.addProperty("id", next("checkin"));
        c.add("user", me.get("username"));
        c.addProperty("type", type);
        c.addProperty("call_id", callId);
        for (String k : new String[]{"latitude", "longitude", "accuracy", "battery"})
            c.addProperty(k, Double.parseDouble(f.getOrDefault(k, "0")));
        c.addProperty("provider", f.get("provider"));
        c.addProperty("date", LocalDate.now().toString());
        c.addProperty("time", now());
        checkins.add(c);
        return c.get("id").getAsLong();
    }

    /** Starts or ends a call with a check-in; answers the check-in id, 0 when ending a call not yet started. */
    private long startEnd(JsonObject me, long id, String what, Map<String, String> f) {
        JsonObject call = calls.get(id);
        if (call == null || !call.get("_user").getAsString().equals(me.get("username").getAsString()))
            throw new Fail(404, "NOT_FOUND", "No call " + id);
        if (!call.get(what).getAsString().isEmpty()) return Long.parseLong(call.get(what).getAsString());
        if (what.equals("end") && call.get("start").getAsString().isEmpty()) return 0;
        long checkin = checkin(me, what.equals("start") ? "CALL_START" : "CALL_END", id, f);
        call.addProperty(what, String.valueOf(checkin));
        call.addProperty("status", what.equals("start") ? 1 : 2);
        call.addProperty("_updated", tick());
        return checkin;
    }

    private long requestCall(JsonObject me, Map<String, String> f) {
        String customer = customerOr404(f.getOrDefault("customer", "")).get("code").getAsString();
        String today = LocalDate.now().toString();
        int sequence = 0;
        for (JsonObject c : calls.values())
            if (c.get("_user").getAsString().equals(me.get("username").getAsString()) && c.get("date").getAsString().equals(today))
                sequence = Math.max(sequence, c.get("sequence").getAsInt());
        return newCall(next("call"), me.get("username").getAsString(), today, sequence + 1, customer,
                new BigDecimal(f.getOrDefault("volume", "0")), new BigDecimal(f.getOrDefault("lines", "0")),
                f.getOrDefault("objectives", ""), Boolean.parseBoolean(f.get("planned"))).get("call_id").getAsLong();
    }

    private String moveCustomer(String code, Map<String, String> f) {
        JsonObject c = customerOr404(code);
        c.addProperty("latitude", Double.parseDouble(f.get("latitude")));
        c.addProperty("longitude", Double.parseDouble(f.get("longitude")));
        c.addProperty("_accuracy", Double.parseDouble(f.getOrDefault("accuracy", "0")));
        c.addProperty("_heading", Double.parseDouble(f.getOrDefault("heading", "0")));
        c.addProperty("_updated", tick());
        return c.get("latitude").getAsString() + "," + c.get("longitude").getAsString();
    }

    // ---- orders, inventory, report ----

    private JsonObject unit(String item, String unit) {
        JsonObject i = items.get(item);
        if (i != null)
            for (JsonElement u : i.getAsJsonArray("um"))
                if (u.getAsJsonObject().get("unit").getAsString().equals(unit)) return u.getAsJsonObject();
        throw new Fail(400, "BAD_REQUEST", "No unit " + unit + " of item " + item);
    }

    private JsonObject order(JsonObject me, Map<String, String> f) {
        JsonObject customer = customerOr404(f.getOrDefault("customer_id", ""));
        if (customer.has("hold_code") && !customer.get("hold_code").isJsonNull()
                && !customer.get("hold_code").getAsString().isEmpty())
            throw new Fail(409, "CUSTOMER_ON_HOLD", "Customer is on hold: " + customer.get("hold_code").getAsString());
        if (f.containsKey("call_id") && !calls.containsKey(Long.parseLong(f.get("call_id"))))
            throw new Fail(404, "NOT_FOUND", "No call " + f.get("call_id"));
        JsonArray lines = JsonParser.parseString(f.getOrDefault("items", "[]")).getAsJsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            BigDecimal price = unit(line.get("c").getAsString(), line.get("u").getAsString()).get("price").getAsBigDecimal();
            total = total.add(line.get("q").getAsBigDecimal().multiply(price));
        }
        long id = next("order");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_number", String.format("SO%s%06d", LocalDate.now().toString().replace("-", ""), id));
        o.add("customer_id", customer.get("code"));
        o.add("call_id", f.containsKey("call_id") ? new JsonPrimitive(Long.parseLong(f.get("call_id"))) : JsonNull.INSTANCE);
        o.add("salesman", me.get("username"));
        o.addProperty("salesman_name", name(me));
        o.addProperty("remarks", f.getOrDefault("remarks", ""));
        o.add("items", lines);
        o.addProperty("order_start", Long.parseLong(f.getOrDefault("order_start", "0")));
        o.addProperty("order_end", Long.parseLong(f.getOrDefault("order_end", "0")));
        o.addProperty("latitude", Double.parseDouble(f.getOrDefault("latitude", "0")));
        o.addProperty("longitude", Double.parseDouble(f.getOrDefault("longitude", "0")));
        o.addProperty("order_date", now());
        o.addProperty("total", total.setScale(2, RoundingMode.HALF_UP));
        orders.add(o);
        JsonObject reply = new JsonObject();
        reply.add("order_number", o.get("order_number"));
        reply.addProperty("items", lines.size());
        reply.add("total", o.get("total"));
        return reply;
    }

    private JsonArray customerOrders(String code) {
        customerOr404(code);
        JsonArray out = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--)
            if (orders.get(i).get("customer_id").getAsString().equals(code)) out.add(orders.get(i).deepCopy());
        return out;
    }

    private JsonObject orderDetail(String number) {
        for (JsonObject o : orders) {
            if (!o.get("order_number").getAsString().equals(number) && !o.get("id").getAsString().equals(number)) continue;
            JsonObject out = o.deepCopy();
            JsonArray lines = new JsonArray();
            for (JsonElement l : o.getAsJsonArray("items")) {
                JsonObject line = l.getAsJsonObject();
                JsonObject unit = unit(line.get("c").getAsString(), line.get("u").getAsString());
                JsonObject d = new JsonObject();
                d.add("code", line.get("c"));
                d.add("name", items.get(line.get("c").getAsString()).get("name"));
                d.add("unit", line.get("u"));
                d.add("quantity", line.get("q"));
                d.add("price", unit.get("price"));
                d.add("conversion", unit.get("conversion"));
                d.addProperty("amount", line.get("q").getAsBigDecimal().multiply(unit.get("price").getAsBigDecimal()));
                lines.add(d);
            }
            out.add("items", lines);
            out.add("customer_name", customers.get(o.get("customer_id").getAsString()).get("name"));
            return out;
        }
        throw new Fail(404, "NOT_FOUND", "No order " + number);
    }

    private JsonObject inventory(JsonObject me, String code, Map<String, String> f) {
        customerOr404(code);
        JsonArray lines = JsonParser.parseString(f.getOrDefault("items", "[]")).getAsJsonArray();
        for (JsonElement l : lines) unit(l.getAsJsonObject().get("c").getAsString(), l.getAsJsonObject().get("u").getAsString());
        JsonObject inv = new JsonObject();
        inv.addProperty("id", next("inventory"));
        inv.addProperty("customer", code);
        inv.add("call_id", f.containsKey("call_id") ? new JsonPrimitive(Long.parseLong(f.get("call_id"))) : JsonNull.INSTANCE);
        inv.add("user", me.get("username"));
        inv.add("items", lines);
        inv.addProperty("time", now());
        inventories.add(inv);
        JsonObject reply = new JsonObject();
        reply.add("id", inv.get("id"));
        reply.addProperty("customer", code);
        reply.addProperty("items", lines.size());
        return reply;
    }

    /** The salesman's figures from his stored orders and calls: {data:[{index, key, value, value_2}]}. */
    private JsonObject report(JsonObject me) {
        String user = me.get("username").getAsString();
        String today = LocalDate.now().toString();
        String month = today.substring(0, 7);
        int todayOrders = 0, monthOrders = 0, todayLines = 0;
        BigDecimal todayTotal = BigDecimal.ZERO, monthTotal = BigDecimal.ZERO;
        Map<String, BigDecimal> byItem = new HashMap<>();
        Map<String, Integer> itemOrders = new HashMap<>();
        for (JsonObject o : orders) {
            String date = o.get("order_date").getAsString();
            if (!o.get("salesman").getAsString().equals(user) || !date.startsWith(month)) continue;
            monthOrders++;
            monthTotal = monthTotal.add(o.get("total").getAsBigDecimal());
            if (date.startsWith(today)) {
                todayOrders++;
                todayTotal = todayTotal.add(o.get("total").getAsBigDecimal());
                todayLines += o.getAsJsonArray("items").size();
            }
            for (JsonElement l : o.getAsJsonArray("items")) {
                JsonObject line = l.getAsJsonObject();
                String code = line.get("c").getAsString();
                BigDecimal amount = line.get("q").getAsBigDecimal()
                        .multiply(unit(code, line.get("u").getAsString()).get("price").getAsBigDecimal());
                byItem.merge(code, amount, BigDecimal::add);
                itemOrders.merge(code, 1, Integer::sum);
            }
        }
        int planned = 0, started = 0, ended = 0;
        for (JsonObject c : calls.values()) {
            if (!c.get("_user").getAsString().equals(user) || !c.get("date").getAsString().equals(today)) continue;
            planned++;
            if (!c.get("start").getAsString().isEmpty()) started++;
            if (!c.get("end").getAsString().isEmpty()) ended++;
        }
        JsonArray data = new JsonArray();
        data.add(figure(0, "Sales Today", money(todayTotal), todayOrders + " orders, " + todayLines + " lines"));
        data.add(figure(1, "Sales This Month", money(monthTotal), monthOrders + " orders"));
        data.add(figure(2, "Calls Today", ended + " of " + planned + " done", started + " started"));
        JsonArray top = new JsonArray();
        List<String> codes = new ArrayList<>(byItem.keySet());
        codes.sort(Comparator.comparing(byItem::get, Comparator.reverseOrder()));
        for (String code : codes.subList(0, Math.min(4, codes.size())))
            top.add(figure(top.size(), items.get(code).get("name").getAsString(), money(byItem.get(code)),
                    itemOrders.get(code) + " orders"));
        JsonObject topItems = new JsonObject();
        topItems.addProperty("index", 3);
        topItems.addProperty("key", "Top Items This Month");
        topItems.add("value", top);
        data.add(topItems);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    private static JsonObject figure(int index, String key, String value, String value2) {
        JsonObject o = new JsonObject();
        o.addProperty("index", index);
        o.addProperty("key", key);
        o.addProperty("value", value);
        o.addProperty("value_2", value2);
        return o;
    }

    private static String money(BigDecimal amount) { return String.format("%,.2f", amount); }

    // ---- search, posts ----

    private JsonObject search(String q) {
        String needle = q.trim().toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject c : customers.values()) {
            for (String k : new String[]{"code", "name", "street_address", "barangay", "town", "province"}) {
                if (c.has(k) && !c.get(k).isJsonNull() && c.get(k).getAsString().toLowerCase().contains(needle)) {
                    found.add(pub(c));
                    break;
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("customers", found);
        return reply;
    }

    private JsonObject post(JsonObject me, Map<String, String> f, String type, byte[] body) {
        JsonArray images = new JsonArray();
        Map<String, String> fields = new HashMap<>(f);
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.startsWith("multipart/") && b.find()) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + b.group(1);
            int pos = all.indexOf(delimiter);
            while (pos >= 0 && !all.startsWith("--", pos + delimiter.length())) {
                int start = all.indexOf("\r\n", pos) + 2;
                int end = all.indexOf("\r\n" + delimiter, start);
                if (end < 0) break;
                int split = all.indexOf("\r\n\r\n", start);
                String headers = all.substring(start, split);
                byte[] data = all.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
                String name = header(headers, "(?:^|[;\\s])name=\"([^\"]*)\"");
                String file = header(headers, "filename=\"([^\"]*)\"");
                String partType = header(headers, "(?i)Content-Type:\\s*([^\\r\\n]+)");
                if (file != null) {
                    JsonObject img = new JsonObject();
                    img.addProperty("part", name);
                    img.addProperty("filename", file);
                    img.addProperty("content_type", partType);
                    img.addProperty("size", data.length);
                    images.add(img);
                } else {
                    String text = new String(data, StandardCharsets.UTF_8);
                    // A @Part String through Gson arrives JSON-quoted with type application/json.
                    if (partType != null && partType.startsWith("application/json")) {
                        try {
                            JsonElement e = JsonParser.parseString(text);
                            if (e.isJsonPrimitive()) text = e.getAsString();
                        } catch (JsonParseException notJson) {
                            // plain text sent under a JSON type: kept as it came
                        }
                    }
                    fields.put(name, text);
                }
                pos = end + 2;
            }
        }
        String message = fields.getOrDefault("message", "");
        if (message.trim().isEmpty() && images.size() == 0) throw new Fail(400, "BAD_REQUEST", "Empty post");
        String kind = fields.getOrDefault("message_type", "");
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(next("post")));
        p.addProperty("channel", company);
        p.addProperty("sender", name(me));
        p.addProperty("message", message);
        p.addProperty("timestamp", now());
        p.addProperty("message_type", !kind.isEmpty() ? kind : images.size() > 0 ? "image" : "text");
        p.addProperty("tags", fields.getOrDefault("tags", ""));
        p.add("images", images);
        p.add("user", me.get("username"));
        posts.add(p);
        return p.deepCopy();
    }

    private static String header(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1).trim() : null;
    }
}
