/*
 * Serves the panel's API from fields held in memory. handle merges the query parameters and, for a
 * POST, the JSON body into one map, with body keys winning. route then picks an answer by path.
 * handle wraps that answer as JSON, or sends byte arrays as they are with a type chosen by path
 * suffix, or turns a Refusal into its code and message. Signing in adds a random token to sessions
 * and sets it as the cookie that requireSession looks for. An order is created from a plan and
 * cycle, with up to the user's balance taken off its price. It is then read, cancelled, checked
 * out or polled by its trade number.
 */
package com.ralvovio.panel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the subscription panel the app talks to (its HTTP+JSON API), in memory, on the JDK's
 * HTTP server. Not part of the app: tests start it in-process; by hand:
 * {@code java -cp target/test-classes:<gson jar> com.ralvovio.panel.PanelServer 8080}.
 * Answers are {"data": ...} or, on errors, {"message": ...} with a 4xx code; 401 when the session
 * cookie is missing or unknown. One seeded user signs in. Billing is a stand-in: checkout gives a
 * payment page on this server that never pays, so status stays unpaid (tests may set
 * {@code orders.get(no).status = Order.PAID}); only an order with nothing to pay finishes at once.
 */
public class PanelServer {
    public static final String EMAIL = "demo@example.com";
    public static final String PASSWORD = "demo1234";

    public static class User {
        public String email = EMAIL, password = PASSWORD, name = "Demo User";
        public long total = 100L << 30, used = 25L << 30, today = 512L << 20;
        public long balance = 500; // cents
        public long expiredAt = System.currentTimeMillis() / 1000 + 30 * 86400;
        public Integer planId = 1;
        public String checkinDay;
    }

    public static class Line {
        public long id; public String name; public int type; public String host; public int port;
        public Line(long id, String name, int type, String host, int port) {
            this.id = id; this.name = name; this.type = type; this.host = host; this.port = port;
        }
    }

    public static class Plan {
        public int id; public String name, content; public long price, resetPrice; // cents
        public Plan(int id, String name, String content, long price, long resetPrice) {
            this.id = id; this.name = name; this.content = content; this.price = price; this.resetPrice = resetPrice;
        }
    }

    public static class Order {
        public static final int UNPAID = 0, PAID = 1, CANCELLED = 2;
        public String tradeNo; public Plan plan; public boolean reset;
        public long discount, surplus, balance, total; // cents
        public volatile int status;
    }

    public final User user = new User();
    public final Set<String> sessions = ConcurrentHashMap.newKeySet();
    public final List<Line> lines = new CopyOnWriteArrayList<>(Arrays.asList(
        new Line(1, "Tokyo", 1, "jp1.example.com", 443),
        new Line(2, "Singapore", 1, "sg1.example.com", 443),
        new Line(3, "Los Angeles", 10, "us1.example.com", 8443)));
    public final List<Plan> plans = new CopyOnWriteArrayList<>(Arrays.asList(
        new Plan(1, "Basic", "<p>100 GB a month</p>", 3000, 1000),
        new Plan(2, "Pro", "<p>500 GB a month, <b>all lines</b></p>", 6000, 2000),
        new Plan(3, "Trial", "<p>10 GB, free</p>", 0, 0)));
    public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>(Arrays.asList(
        map("title", "Welcome", "content", "<p>Thanks for <b>joining</b>.</p>", "time", "2024-05-01 10:00"),
        map("title", "Maintenance", "content", "<p>Tokyo restarts at <i>02:00</i>.</p>", "time", "2024-05-20 18:30")));
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public volatile int versionCode = 2;
    public volatile String versionName = "1.1";
    public volatile boolean checkinEnabled = true;

    private static final byte[] AVATAR = Base64.getDecoder().decode(
        "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final byte[] ANIMATION = "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":100,\"h\":100,\"layers\":[]}"
        .getBytes(StandardCharsets.UTF_8);
    private final Gson gson = new Gson();
    private final HttpServer server;

    /** Starts on the port (0 for a free one) of the loopback interface. */
    public PanelServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PanelServer panel = new PanelServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("panel stand-in on " + panel.url() + ", sign in as " + EMAIL + " / " + PASSWORD);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private Map<String, Object> planJson(Plan p) {
        return map("id", p.id, "name", p.name, "content", p.content,
            "payCycle", map("cycle", "month_price", "name", "month", "price", yuan(p.price)),
            "resetPayCycle", map("cycle", "reset_price", "name", "traffic reset", "price", yuan(p.resetPrice)));
    }

    private Plan plan(Object id) {
        for (Plan p : plans) if (id != null && p.id == ((Number) id).intValue()) return p;
        return null;
    }

    /** Thrown by the handlers for a 4xx answer. */
    private static class Refusal extends RuntimeException {
        final int code;
        Refusal(int code, String message) { super(message); this.code = code; }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, Object> in = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            String[] p = kv.split("=", 2);
            in.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, Object> body = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() {}.getType());
            if (body != null) in.putAll(body);
        }
        Object data;
        try {
            data = route(ex, path, base, in);
        } catch (Refusal r) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, r.code, gson.toJson(map("message", r.getMessage())).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (data instanceof byte[]) {
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                : path.endsWith(".json") ? "application/json" : "text/html; charset=utf-8");
            send(ex, 200, (byte[]) data);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, gson.toJson(map("data", data)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /**
     * Where the payment page returns to the app: the app closes its pay page at any address on a
     * configured pay host, so this is a host name of its own (the payment page is on 127.0.0.1).
     */
    private String returnHost() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private static byte[] page(String title, String text) {
        return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
            + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private void requireSession(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) for (String c : cookies.split(";\\s*")) {
            if (c.startsWith("session=") && sessions.contains(c.substring(8))) return;
        }
        throw new Refusal(401, "Please sign in");
    }

    private Order order(Object tradeNo) {
        Order o = tradeNo == null ? null : orders.get(tradeNo.toString());
        if (o == null) throw new Refusal(404, "No such order");
        return o;
    }

    private Object route(HttpExchange ex, String path, String base, Map<String, Object> in) {
        switch (path) {
            case "/api/config":
                return map("email", "support@example.com", "telegramUrl", "https://t.me/example",
                    "checkinEnabled", checkinEnabled, "payUrls", List.of(returnHost()),
                    "animators", List.of(map("width", 1, "height", 1, "direction", 0, "ot", 0, "x", 0, "y", 0,
                        "minFlame", 0, "maxFlame", 0, "speed", 1.0, "url", base + "/static/animation.json"),
                        map("width", 60, "height", 60, "direction", 1, "ot", 1, "x", 25, "y", 10,
                        "minFlame", 0, "maxFlame", 0, "speed", 1.0, "url", base + "/static/animation.json")),
                    "version", map("code", versionCode, "name", versionName, "url", base + "/download/app.apk"));
            case "/api/login": {
                if (!user.email.equals(in.get("email")) || !user.password.equals(in.get("password"))) {
                    throw new Refusal(400, "Wrong e-mail or password");
                }
                String token = UUID.randomUUID().toString();
                sessions.add(token);
                ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/; HttpOnly");
                return true;
            }
            case "/api/user": {
                requireSession(ex);
                Plan p = plan(user.planId);
                return map("email", user.email, "name", user.name, "avatar", base + "/static/avatar.png",
                    "traffic", List.of(user.total, user.used, user.today), "balance", yuan(user.balance),
                    "expiredAt", user.expiredAt, "plan", p == null ? null : planJson(p));
            }
            case "/api/user/checkin": {
                requireSession(ex);
                String day = LocalDate.now().toString();
                if (day.equals(user.checkinDay)) throw new Refusal(400, "Already checked in today");
                user.checkinDay = day;
                user.total += 100L << 20;
                return map("msg", "Checked in: +100 MB");
            }
            case "/api/notices":
                return notices;
            case "/api/lines":
                return lines;
            case "/api/plans": {
                List<Object> list = new ArrayList<>();
                for (Plan p : plans) list.add(planJson(p));
                return list;
            }
            case "/api/pay/types":
                return List.of(map("id", 1, "name", "Alipay"), map("id", 2, "name", "Card"));
            case "/api/order/create": {
                requireSession(ex);
                boolean reset = "reset_price".equals(in.get("cycle"));
                if (!reset && !"month_price".equals(in.get("cycle"))) throw new Refusal(400, "Unknown cycle");
                Plan p = plan(in.get("planId") != null ? in.get("planId") : reset ? user.planId : null);
                if (p == null) throw new Refusal(400, "No such plan");
                Order o = new Order();
                o.tradeNo = String.valueOf(System.nanoTime());
                o.plan = p;
                o.reset = reset;
                long price = reset ? p.resetPrice : p.price;
                o.balance = Math.min(user.balance, price);
                o.total = price - o.balance;
                orders.put(o.tradeNo, o);
                return o.tradeNo;
            }
            case "/api/order/detail": {
                requireSession(ex);
                Order o = order(in.get("tradeNo"));
                return map("tradeNo", o.tradeNo, "plan", planJson(o.plan), "isReset", o.reset, "status", o.status,
                    "discountAmount", o.discount, "surplusAmount", o.surplus, "balanceAmount", o.balance,
                    "totalAmount", o.total);
            }
            case "/api/order/cancel": {
                requireSession(ex);
                Order o = order(in.get("tradeNo"));
                if (o.status == Order.PAID) throw new Refusal(400, "The order is paid");
                o.status = Order.CANCELLED;
                return true;
            }
            case "/api/order/checkout": {
                requireSession(ex);
                Order o = order(in.get("tradeNo"));
                if (o.status != Order.UNPAID) throw new Refusal(400, "The order is closed");
                if (o.total == 0) {
                    o.status = Order.PAID;
                    return map("finished", true);
                }
                return map("finished", false, "url", base + "/pay/" + o.tradeNo);
            }
            case "/api/order/status":
                requireSession(ex);
                return order(in.get("tradeNo")).status == Order.PAID;
            case "/static/avatar.png":
                return AVATAR;
            case "/static/animation.json":
                return ANIMATION;
            case "/pay/return":
                return page("Payment", "Back to the app");
            default:
                if (path.startsWith("/api/")) throw new Refusal(404, "Not found");
                if (path.startsWith("/pay/")) return page("Payment", "Waiting for payment of order " + path.substring(5)
                    + " <a href=\"" + returnHost() + "/pay/return\">Back to the app</a>");
                return page("Panel", path); // the panel's web pages (tickets, orders, invite, ...)
        }
    }
}
