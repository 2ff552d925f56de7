/*
 * Stand-in for the app's backend (FoodManagerAdmin web_service_user), for tests and the start run.
 * Plain JDK HttpServer + Gson, in-process on 127.0.0.1, fresh state from seed.json at each start.
 * Serves every endpoint of api/ApiService with the JsonArrayResponse envelope, on state it keeps.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {

    public static final String PATH = "/FoodManagerAdmin/index.php/web_service_user/";
    public static final int PAGE = 10;
    static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy"), YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            HM = DateTimeFormatter.ofPattern("HH:mm"), TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] IT_DAYS = {"Lunedì", "Martedì", "Mercoledì", "Giovedì", "Venerdì", "Sabato", "Domenica"};

    interface H { JsonObject run(Map<String, String> p) throws Exception; }

    private final HttpServer http;
    private final String base;
    private final Map<String, H> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> pw = new HashMap<>();
    /** Each user's device token, as the last login or token update sent it. */
    public final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> stores = new LinkedHashMap<>(), products = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    private final Map<String, JsonArray> carts = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>(), favs = new ArrayList<>(), notifications = new ArrayList<>(), prizes = new ArrayList<>(),
            wallet = new ArrayList<>(), bookings = new ArrayList<>(), contacts = new ArrayList<>(), history = new ArrayList<>(),
            plays = new ArrayList<>(), redeemed = new ArrayList<>();
    private JsonObject seed;
    private int seq = 5000;
    /** "2" makes every answer report maintenance. */
    public volatile String systemUpdate = "0";
    /** Time source for opening hours and slots; tests may fix it. */
    public volatile Clock clock = Clock.systemDefaultZone();
    /** An endpoint named here answers this HTTP status with no JSON body, or for 0 drops the connection unanswered. */
    public final Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();

    private StandInServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
        load();
        routes();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
        http.start();
    }

    public static StandInServer start() {
        try { return new StandInServer(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    // region seed

    private void load() throws Exception {
        try (InputStreamReader r = new InputStreamReader(StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = imgs(JsonParser.parseReader(r)).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.put(str(e, "manager_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonArray a = e.getAsJsonArray();
            JsonObject p = obj("product_id", a.get(0), "category_id", a.get(1), "sub_category_id", a.get(2), "name", a.get(3), "description", a.get(4),
                    "price", a.get(5), "t_p", a.get(6), "allergens", a.get(7), "image", base + "image/product_" + a.get(0).getAsString() + ".png");
            p.addProperty("opt", a.get(8).getAsString());
            p.addProperty("defaults", a.get(9).getAsString());
            p.addProperty("groups", a.get(10).getAsString());
            products.put(a.get(0).getAsString(), p);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            String id = str(u, "user_id");
            pw.put(id, str(u.remove("password")));
            for (JsonElement w : u.remove("wallet").getAsJsonArray())
                wallet.add(obj("user_id", id, "status", w.getAsJsonArray().get(0), "value", w.getAsJsonArray().get(1), "created_at", w.getAsJsonArray().get(2)));
            u.addProperty("manager_id", "");
            u.addProperty("profile_image", "");
            users.put(id, u);
        }
    }

    /** Seed strings "img/x" become image URLs on this server. */
    private JsonElement imgs(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/"))
            return new JsonPrimitive(base + "image/" + e.getAsString().substring(4) + ".png");
        if (e.isJsonArray()) { JsonArray a = new JsonArray(); for (JsonElement x : e.getAsJsonArray()) a.add(imgs(x)); return a; }
        if (e.isJsonObject()) { JsonObject o = new JsonObject(); for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), imgs(x.getValue())); return o; }
        return e;
    }

    // endregion

    // region small helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v == null ? "" : v.toString()));
        }
        return o;
    }

    static String str(JsonElement e, String k) {
        return str(e.getAsJsonObject().get(k));
    }

    static String str(JsonElement v) { return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString(); }

    static String money(double d) { return String.format(Locale.ENGLISH, "%.2f", d + 1e-9); }

    static double num(String s) { try { return Double.parseDouble(s.trim()); } catch (Exception e) { return 0; } }

    static JsonArray arr(List<? extends JsonElement> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }

    private String id() { return String.valueOf(++seq); }

    private String now() { return LocalDateTime.now(clock).format(TS); }

    static JsonObject yes(JsonArray data) { return obj("RESULT", "YES", "Message", "", "Data", data == null ? new JsonArray() : data); }

    static JsonObject yes(JsonObject one) { JsonArray a = new JsonArray(); a.add(one); return yes(a); }

    static JsonObject no(String code) { return obj("RESULT", "NO", "Message", code, "Data", new JsonArray()); }

    static JsonObject with(JsonObject o, Object... kv) { obj(kv).entrySet().forEach(x -> o.add(x.getKey(), x.getValue())); return o; }

    /** One page of PAGE items from offset start_limit; NO + no_record_found for an empty or finished page. */
    static JsonObject page(List<JsonObject> all, Map<String, String> p) {
        int from = Math.max(0, (int) num(p.getOrDefault("start_limit", "0")));
        if (from >= all.size()) return no("no_record_found");
        return yes(arr(all.subList(from, Math.min(all.size(), from + PAGE))));
    }

    static <T> List<T> where(List<T> l, Predicate<T> f) { List<T> r = new ArrayList<>(); for (T t : l) if (f.test(t)) r.add(t); return r; }

    static <T> List<T> newest(List<T> l) { List<T> r = new ArrayList<>(l); java.util.Collections.reverse(r); return r; }

    static double km(double la1, double lo1, double la2, double lo2) {
        double dl = Math.toRadians(la2 - la1), dn = Math.toRadians(lo2 - lo1);
        double a = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(dn / 2) * Math.sin(dn / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // endregion

    // region http

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith(PATH) ? path.substring(PATH.length()) : "";
            if (name.startsWith("image/")) { image(ex, name.substring(6)); return; }
            Integer fail = failing.get(name);
            if (fail != null) {
                if (fail == 0) ex.close();
                else send(ex, fail, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p);
            else form(new String(body, StandardCharsets.UTF_8), p);
            switch (name) {
                case "paypalPayment": redirect(ex, base + "paypalPaymentFailed?order_id=" + p.getOrDefault("order_id", "")); return;
                case "loadstispayment": redirect(ex, base + "satisfail?order_id=" + p.getOrDefault("order_id", "")); return;
                case "paypalPaymentFailed": case "satisfail": case "paypalPaymentSuccess": case "satissuccess":
                    synchronized (this) { paymentFailed(p.getOrDefault("order_id", "")); }
                    send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>Pagamento non completato</h3><p>Ordine " + p.getOrDefault("order_id", "") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                    return;
            }
            H h = routes.get(name);
            JsonObject out;
            int code = 200;
            if (h == null) { out = no("unknown_endpoint"); code = 404; }
            else synchronized (this) { out = h.run(p); }
            out.addProperty("System_Update", systemUpdate);
            send(ex, code, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (var o = ex.getResponseBody()) { o.write(b); }
    }

    private static void redirect(HttpExchange ex, String to) throws Exception {
        ex.getResponseHeaders().set("Location", to);
        send(ex, 302, "text/html", ("<a href=\"" + to + "\">" + to + "</a>").getBytes(StandardCharsets.UTF_8));
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Multipart fields go into p; a file part is kept as an upload and p gets "file:<name>" = its id. */
    private void multipart(byte[] b, String boundary, Map<String, String> p) {
        String s = new String(b, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
        for (String part : s.split(java.util.regex.Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            if (head.contains("filename=")) {
                String id = "upload_" + id();
                uploads.put(id, val.getBytes(StandardCharsets.ISO_8859_1));
                p.put("file:" + m.group(1), id);
            } else p.put(m.group(1), new String(val.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private void image(HttpExchange ex, String name) throws Exception {
        byte[] up = uploads.get(name);
        if (up != null) {
            boolean png = up.length > 3 && up[1] == 'P' && up[2] == 'N';
            send(ex, 200, png ? "image/png" : "image/jpeg", up);
        } else send(ex, 200, "image/png", png(name.hashCode()));
    }

    /** A 32x32 PNG of one colour, written by hand (no AWT). */
    static byte[] png(int seedColour) throws Exception {
        int w = 32, rgb = 0x404040 | (seedColour & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) { raw.write(0); for (int x = 0; x < w; x++) { raw.write(rgb >> 16 & 255); raw.write(rgb >> 8 & 255); raw.write(rgb & 255); } }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        CRC32 c = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        c.update(t);
        c.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) c.getValue()).array());
    }

    // endregion

    // region stores, hours, menus

    private JsonObject store(String id) { return stores.get(id); }

    /** [open, close] of a store's morning (0) or evening (1) shift on a day, or null when closed. */
    private LocalTime[] shift(JsonObject s, DayOfWeek d, int i) {
        String h = str(s.getAsJsonObject("hours").getAsJsonArray(d.getDisplayName(TextStyle.FULL, Locale.ENGLISH)).get(i));
        if (h.isEmpty()) return null;
        String[] x = h.split("-");
        return new LocalTime[]{LocalTime.parse(x[0]), LocalTime.parse(x[1])};
    }

    private boolean isOpen(JsonObject s, LocalDateTime t) {
        for (int i = 0; i < 2; i++) {
            LocalTime[] sh = shift(s, t.getDayOfWeek(), i);
            if (sh != null && !t.toLocalTime().isBefore(sh[0]) && t.toLocalTime().isBefore(sh[1])) return true;
        }
        return false;
    }

    /** The next opening time as text, e.g. "18:00" or "lunedì 11:00". */
    private String nextOpening(JsonObject s) {
        LocalDateTime n = LocalDateTime.now(clock);
        for (int d = 0; d < 8; d++)
            for (int i = 0; i < 2; i++) {
                LocalTime[] sh = shift(s, n.toLocalDate().plusDays(d).getDayOfWeek(), i);
                if (sh != null && (d > 0 || sh[0].isAfter(n.toLocalTime())))
                    return (d == 0 ? "" : IT_DAYS[n.plusDays(d).getDayOfWeek().ordinal()].toLowerCase() + " ") + sh[0].format(HM);
            }
        return "";
    }

    private JsonObject managerDetail(JsonObject s) {
        JsonArray pay = new JsonArray(), imgs = new JsonArray(), work = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("payments")) pay.add(obj("payment_type", e));
        for (JsonElement e : s.getAsJsonArray("images")) imgs.add(obj("image", e));
        for (DayOfWeek d : DayOfWeek.values()) {
            List<String> t = new ArrayList<>();
            for (int i = 0; i < 2; i++) { LocalTime[] sh = shift(s, d, i); if (sh != null) t.add(sh[0].format(HM) + " - " + sh[1].format(HM)); }
            work.add(obj("day", d.getDisplayName(TextStyle.FULL, Locale.ENGLISH), "day_italy", IT_DAYS[d.ordinal()], "time", t.isEmpty() ? "Chiuso" : String.join(" / ", t)));
        }
        JsonObject o = obj("manager_id", s.get("manager_id"), "store_name", s.get("store_name"), "store_description", s.get("store_short_description"),
                "address", s.get("address"), "phone", s.get("phone"), "email", s.get("email"), "latitude", String.valueOf(s.get("lat")), "longitude", String.valueOf(s.get("lng")),
                "opening_hour", nextOpening(s), "is_show_preorder_text", isOpen(s, LocalDateTime.now(clock)) ? "0" : "1",
                "is_checkout_store", "1", "image_array", imgs, "whole_working_detail", work, "payment_detail", pay,
                "store_image", s.get("store_image"), "profile_image", s.get("profile_image"), "delivery_fee", s.get("delivery_fee"));
        for (String k : new String[]{"website_url", "facebook_url", "instagram_url", "youtube_url", "privacy_path"}) o.add(k, seed.getAsJsonObject("parent").get(k));
        for (String k : new String[]{"minimum_order", "number_of_items", "price_over_delivery_free", "delivery_free_time", "loyalty_number_of_point",
                "loyalty_reward_name", "password_string_title", "sub_category_enable", "invite_discount_amount", "invite_earn_amount"}) o.add(k, s.get(k));
        return o;
    }

    private JsonObject parentDetail() {
        JsonObject pa = seed.getAsJsonObject("parent").deepCopy();
        pa.remove("content");
        return with(pa, "image_array", new JsonArray(), "whole_working_detail", new JsonArray(), "payment_detail", new JsonArray(),
                "opening_hour", "", "is_show_preorder_text", "0", "sub_category_enable", 1, "store_image", base + "image/parent_cover.png", "profile_image", base + "image/parent_logo.png");
    }

    private JsonObject storeModel(JsonObject s, double dist) {
        return obj("manager_id", s.get("manager_id"), "name", s.get("name"), "email", s.get("email"), "minimum_order", s.get("minimum_order"),
                "store_image", s.get("store_image"), "profile_image", s.get("profile_image"), "store_name", s.get("store_name"),
                "price_over_delivery_free", s.get("price_over_delivery_free"), "free_shipping_after_price_and_time", "1", "delivery_fee", s.get("delivery_fee"),
                "store_discount_per", s.get("store_discount_per"), "store_short_description", s.get("store_short_description"),
                "is_show_preorder_text", isOpen(s, LocalDateTime.now(clock)) ? "0" : "1", "opening_hour", nextOpening(s), "address", s.get("address"),
                "latitude", String.valueOf(s.get("lat")), "longitude", String.valueOf(s.get("lng")), "distance", money(dist));
    }

    private List<JsonObject> categories(String storeId) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            boolean in = false;
            for (JsonElement x : c.getAsJsonArray("stores")) in |= x.getAsString().equals(storeId);
            if (!in) continue;
            int subs = 0;
            for (JsonElement x : seed.getAsJsonArray("sub_categories")) if (str(x, "category_id").equals(str(c, "category_id"))) subs++;
            if (store(storeId).get("sub_category_enable").getAsInt() == 0) subs = 0;
            r.add(obj("manager_id", storeId, "category_id", c.get("category_id"), "name", c.get("name"), "category_image", c.get("category_image"),
                    "category_color", c.get("category_color"), "is_show_in_menu", c.get("is_show_in_menu"), "subcategory_count", subs));
        }
        return r;
    }

    /** Delivery fee for a point, or "" when it lies outside the store's delivery radius (or is unknown). */
    private String deliveryPrice(JsonObject s, String lat, String lng) {
        if (s == null || lat.trim().isEmpty() || lng.trim().isEmpty()) return "";
        double d = km(s.get("lat").getAsDouble(), s.get("lng").getAsDouble(), num(lat), num(lng));
        return d <= s.get("radius_km").getAsDouble() ? str(s, "delivery_fee") : "";
    }

    /** Dates (today and the next two days) with their delivery slots from the opening hours. */
    private JsonArray dates(JsonObject s) {
        JsonArray out = new JsonArray();
        LocalDateTime n = LocalDateTime.now(clock);
        for (int d = 0; d < 3; d++) {
            LocalDate day = n.toLocalDate().plusDays(d);
            JsonArray times = new JsonArray();
            String[] hrs = new String[4];
            for (int i = 0; i < 2; i++) {
                LocalTime[] sh = shift(s, day.getDayOfWeek(), i);
                hrs[i * 2] = sh == null ? "" : sh[0].format(HM);
                hrs[i * 2 + 1] = sh == null ? "" : sh[1].format(HM);
                if (sh == null) continue;
                for (LocalTime t = sh[0].plusMinutes(30); !t.isAfter(sh[1]) && !t.isBefore(sh[0]); t = t.plusMinutes(15)) {
                    if (d == 0 && t.isBefore(n.toLocalTime().plusMinutes(30))) continue;
                    times.add(obj("book_time", t.minusMinutes(15).format(HM), "delivery_time", t.format(HM)));
                }
            }
            out.add(obj("date", day.format(DMY), "time_list", times, "morning_opening_hour", hrs[0], "morning_closing_hour", hrs[1],
                    "evening_opening_hour", hrs[2], "evening_closing_hour", hrs[3],
                    "can_delivery_in_morning", hrs[0].isEmpty() ? "0" : "1", "can_delivery_in_evening", hrs[2].isEmpty() ? "0" : "1"));
        }
        return out;
    }

    // endregion

    // region users

    /** Error code for a missing user: login_required when no user_id was sent. */
    static String who(Map<String, String> p) { return p.getOrDefault("user_id", "").isEmpty() ? "login_required" : "user_not_found"; }

    private JsonObject user(String id) { return id == null ? null : users.get(id); }

    private JsonObject userOut(JsonObject u, String managerId) {
        JsonObject o = u.deepCopy();
        if (managerId != null && !managerId.isEmpty()) o.addProperty("manager_id", managerId);
        o.addProperty("wallet_balance", balance(str(u, "user_id")));
        o.addProperty("name", str(u, "first_name"));
        o.addProperty("address", str(u, "location"));
        return o;
    }

    private String balance(String uid) {
        double b = 0;
        for (JsonObject w : wallet) if (str(w, "user_id").equals(uid)) b += (str(w, "status").matches("(?i)ADDED|MANUAL") ? 1 : -1) * num(str(w, "value"));
        return money(b);
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : users.values()) if (str(u, "email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private JsonObject newUser(Map<String, String> p, String first, String last) {
        String id = id();
        JsonObject u = obj("user_id", id, "manager_id", p.getOrDefault("manager_id", ""), "first_name", first, "last_name", last,
                "email", p.getOrDefault("email", "").trim(), "phone", p.getOrDefault("phone", ""), "location", p.getOrDefault("location", ""),
                "latitute", p.getOrDefault("latitute", ""), "longitute", p.getOrDefault("longitute", ""), "profile_image", "",
                "refer_code", (first.replaceAll("[^A-Za-z]", "") + "X").substring(0, 1).toUpperCase() + "OE" + id, "loyalty_point", "0", "loyalty_reward_price", "0.00");
        users.put(id, u);
        notify(id, p.getOrDefault("manager_id", ""), "Benvenuto", "Grazie per esserti registrato, " + first + "!");
        return u;
    }

    /** Logs a device in: keeps the token and moves the device's carts to the user. */
    private void attach(JsonObject u, Map<String, String> p) {
        String uid = str(u, "user_id"), dev = p.getOrDefault("device_id", "");
        if (!p.getOrDefault("device_token", "").isEmpty()) tokens.put(uid, p.get("device_token"));
        if (!p.getOrDefault("manager_id", "").isEmpty()) u.addProperty("manager_id", p.get("manager_id"));
        if (dev.isEmpty()) return;
        for (String k : new ArrayList<>(carts.keySet()))
            if (k.endsWith("|d" + dev)) {
                JsonArray from = carts.remove(k);
                cart(k.substring(0, k.indexOf('|')), uid, "").addAll(from);
            }
    }

    private void notify(String uid, String storeId, String title, String msg) {
        notifications.add(obj("notification_id", id(), "user_id", uid, "manager_id", storeId, "title", title, "message", msg, "image", "", "url", "",
                "is_read", "0", "created_at", now()));
    }

    private String unread(String uid) { return String.valueOf(where(notifications, n -> str(n, "user_id").equals(uid) && str(n, "is_read").equals("0")).size()); }

    // endregion

    // region products and carts

    private JsonArray opts(String key, String selected) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            String f = selected.equals(str(o, "id")) ? "1" : "0";
            a.add(with(o, "is_assign", f, "is_set", f));
        }
        return a;
    }

    private JsonArray defaults(JsonObject p) {
        JsonArray a = new JsonArray();
        for (String id : str(p, "defaults").split(","))
            if (!id.isEmpty()) a.add(obj("ingredient_id", id, "name", seed.getAsJsonObject("defaults").get(id)));
        return a;
    }

    private JsonObject detail(JsonObject p, String uid) {
        boolean opt = str(p, "opt").equals("opt");
        JsonArray groups = new JsonArray();
        for (String g : str(p, "groups").split(","))
            for (JsonElement e : seed.getAsJsonArray("groups"))
                if (str(e, "ingredient_group_id").equals(g)) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    for (JsonElement i : o.getAsJsonArray("ingredients_list")) with(i.getAsJsonObject(), "qty", 1, "is_assign", "0", "is_set", "0");
                    groups.add(o);
                }
        JsonObject fav = fav(uid, str(p, "product_id"));
        JsonArray formats = opt ? opts("formats", "1") : new JsonArray();
        for (JsonElement f : formats) f.getAsJsonObject().addProperty("price", money(formatPrice(p, f.getAsJsonObject())));
        return with(listItem(p), "allergeni", p.get("allergens"), "allergeni_note", "", "is_favourite", fav == null ? "0" : "1", "favourite_id", fav == null ? "" : str(fav, "favourite_id"),
                "product_crust_list", opt ? opts("crusts", "1") : new JsonArray(), "product_format_list", formats,
                "product_ingredient_list", opt ? opts("extras", "") : new JsonArray(), "product_group_ingredient_list", groups, "default_ingredients", defaults(p));
    }

    private JsonObject listItem(JsonObject p) {
        return obj("product_id", p.get("product_id"), "category_id", p.get("category_id"), "sub_category_id", p.get("sub_category_id"), "name", p.get("name"),
                "description", p.get("description"), "image", p.get("image"), "price", p.get("price"), "t_p", p.get("t_p"));
    }

    /** A format's price is the price of that size: 0 for the normal size, else product price + the format's surcharge. */
    private static double formatPrice(JsonObject p, JsonObject f) { return num(str(f, "price")) == 0 ? 0 : num(str(p, "price")) + num(str(f, "price")); }

    private boolean sells(String storeId, JsonObject p) {
        for (JsonObject c : categories(storeId)) if (str(c, "category_id").equals(str(p, "category_id"))) return true;
        return false;
    }

    private JsonObject find(String key, String id) {
        for (JsonElement e : seed.getAsJsonArray(key)) if (str(e, "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject ingredient(String id) {
        for (JsonElement g : seed.getAsJsonArray("groups"))
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray("ingredients_list")) if (str(i, "ingredient_id").equals(id)) return i.getAsJsonObject();
        return null;
    }

    private JsonArray cart(String storeId, String uid, String dev) {
        return carts.computeIfAbsent(storeId + "|" + (uid != null && !uid.isEmpty() ? "u" + uid : "d" + dev), k -> new JsonArray());
    }

    private JsonArray cart(Map<String, String> p) { return cart(p.getOrDefault("manager_id", ""), p.get("user_id"), p.getOrDefault("device_id", "")); }

    /**
     * Builds a cart line with its price: unit = product + crust + format + extras + group ingredients x their qty;
     * total = unit x quantity. Returns null for an unknown product or option.
     */
    private JsonObject line(String cartId, String productId, String crust, String format, String extras, String qty, String text,
                            String groupJson, String remove, String add) {
        JsonObject p = products.get(productId);
        if (p == null) return null;
        double unit = num(str(p, "price"));
        JsonArray ca = new JsonArray(), fa = new JsonArray(), ia = new JsonArray(), rem = new JsonArray(), ad = new JsonArray(), ga = new JsonArray();
        boolean opt = str(p, "opt").equals("opt");
        JsonObject c = opt ? find("crusts", crust) : null, f = opt ? find("formats", format) : null;
        if (c != null) { ca.add(obj("id", c.get("id"), "name", c.get("name"), "price", c.get("price"))); unit += num(str(c, "price")); }
        if (f != null) { double fp = formatPrice(p, f); fa.add(obj("id", f.get("id"), "name", f.get("name"), "price", money(fp))); if (fp > 0) unit += fp - num(str(p, "price")); }
        for (String id : extras.split(",")) {
            JsonObject x = opt ? find("extras", id.trim()) : null;
            if (x != null) { ia.add(obj("id", x.get("id"), "name", x.get("name"), "price", x.get("price"))); unit += num(str(x, "price")); }
        }
        JsonObject dn = seed.getAsJsonObject("defaults");
        for (String id : remove.split(",")) if (dn.has(id.trim())) rem.add(obj("ingredient_id", id.trim(), "name", dn.get(id.trim())));
        for (String id : add.split(",")) if (dn.has(id.trim())) ad.add(obj("ingredient_id", id.trim(), "name", dn.get(id.trim())));
        // ingredient groups: the posted list, keeping only chosen ingredients (is_set, or is_assign when is_set is absent)
        if (!groupJson.trim().isEmpty() && groupJson.trim().startsWith("[")) {
            for (JsonElement g : JsonParser.parseString(groupJson).getAsJsonArray()) {
                JsonObject go = g.getAsJsonObject(), out = obj("ingredient_group_id", go.get("ingredient_group_id"), "group_name", go.get("group_name"));
                JsonArray chosen = new JsonArray();
                JsonElement list = go.get("ingredients_list");
                if (list != null && list.isJsonArray()) for (JsonElement i : list.getAsJsonArray()) {
                    JsonObject io = i.getAsJsonObject();
                    boolean on = str(io, "is_set").equals("1") || str(io, "is_assign").equals("1") || !io.has("is_set") && !io.has("is_assign");
                    JsonObject known = ingredient(io.has("ingredient_id") ? str(io, "ingredient_id") : str(io, "id"));
                    if (!on || known == null) continue;
                    int q = Math.max(1, (int) num(str(io, "qty")));
                    chosen.add(with(known.deepCopy(), "qty", q, "is_assign", "1", "is_set", "1"));
                    unit += q * num(str(known, "price"));
                }
                if (chosen.size() > 0) ga.add(with(out, "ingredients_list", chosen));
            }
        }
        int q = Math.max(1, (int) num(qty));
        return obj("cart_id", cartId, "category_id", p.get("category_id"), "product_id", productId, "product_name", p.get("name"), "image", p.get("image"),
                "product_price", money(unit), "total_price", money(unit * q), "quantity", String.valueOf(q), "crust_id", crust, "format_id", format,
                "product_format_id", format, "ingredient_id", extras, "text_ingredient", text, "ingredient_array", ia, "crust_array", ca, "format_array", fa,
                "default_ingredients_to_remove", rem, "default_ingredients_to_add", ad, "ingredient_group", ga.toString(), "ingredient_group_array", ga);
    }

    private JsonObject reprice(JsonObject l, int qty, String groups) {
        return line(str(l, "cart_id"), str(l, "product_id"), str(l, "crust_id"), str(l, "format_id"), str(l, "ingredient_id"), String.valueOf(qty),
                str(l, "text_ingredient"), groups == null ? str(l, "ingredient_group") : groups, ids(l, "default_ingredients_to_remove"), ids(l, "default_ingredients_to_add"));
    }

    private static String ids(JsonObject l, String k) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : l.getAsJsonArray(k)) r.add(str(e, "ingredient_id"));
        return String.join(",", r);
    }

    private static double total(JsonArray cart) { double t = 0; for (JsonElement e : cart) t += num(str(e, "total_price")); return t; }

    private JsonObject cartAnswer(JsonArray cart, Map<String, String> p, boolean emptyIsNo) {
        JsonObject u = user(p.get("user_id"));
        JsonObject o = cart.size() == 0 && emptyIsNo ? no("no_record_found") : yes(cart.deepCopy());
        return with(o, "Location_Detail", arr(List.of(obj("location", u == null ? "" : u.get("location"), "latitute", u == null ? "" : u.get("latitute"),
                "longitute", u == null ? "" : u.get("longitute")))), "wallet_balance", u == null ? "0.00" : balance(str(u, "user_id")),
                "Cart_detail", cart.deepCopy());
    }

    private JsonObject fav(String uid, String productId) {
        for (JsonObject f : favs) if (str(f, "user_id").equals(uid) && str(f, "product_id").equals(productId)) return f;
        return null;
    }

    // endregion

    // region orders

    private JsonObject order(String id) {
        for (JsonObject o : orders) if (str(o, "order_id").equals(id)) return o;
        return null;
    }

    private JsonObject orderOut(JsonObject o) {
        JsonObject r = o.deepCopy();
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            List<String> ex = new ArrayList<>();
            for (JsonElement i : l.getAsJsonArray("ingredient_array")) ex.add(str(i, "name"));
            for (JsonElement g : l.getAsJsonArray("ingredient_group_array"))
                for (JsonElement i : g.getAsJsonObject().getAsJsonArray("ingredients_list")) ex.add(str(i, "name") + (str(i, "qty").equals("1") ? "" : " x" + str(i, "qty")));
            JsonArray c = l.getAsJsonArray("crust_array"), f = l.getAsJsonArray("format_array");
            items.add(obj("product_id", l.get("product_id"), "product_name", l.get("product_name"), "quantity", l.get("quantity"), "product_price", l.get("product_price"),
                    "sub_total", l.get("total_price"), "crust_name", c.size() > 0 ? str(c.get(0), "name") : "", "product_format_name", f.size() > 0 ? str(f.get(0), "name") : "",
                    "ingredient_name", String.join(", ", ex), "text_ingredient", l.get("text_ingredient")));
        }
        r.remove("lines");
        r.remove("settled");
        r.add("item_detail", items);
        return r;
    }

    /** A payment page reported failure: the order stays unpaid ("5" = payment not completed). */
    private void paymentFailed(String orderId) {
        JsonObject o = order(orderId);
        if (o != null && str(o, "order_status").equals("4")) with(o, "order_status", "5", "payment_status", "unpaid");
    }

    private JsonObject activeHistory(String hid, String uid) {
        for (JsonObject h : history) if (str(h, "discount_history_id").equals(hid) && str(h, "user_id").equals(uid) && str(h, "status").equals("applied")) return h;
        return null;
    }

    /** Settles a placed order: uses the discount, deducts loyalty and wallet, earns points, pays the referrer. */
    private void settle(JsonObject o) {
        String uid = str(o, "user_id"), sid = str(o, "manager_id");
        JsonObject u = user(uid), s = store(sid), h = activeHistory(str(o, "discount_history_id"), uid);
        if (h != null) {
            h.addProperty("status", "used");
            h.addProperty("order_id", str(o, "order_id"));
            if (!str(h, "referrer_id").isEmpty()) {
                wallet.add(obj("user_id", str(h, "referrer_id"), "status", "ADDED", "value", s.get("invite_earn_amount"), "created_at", now(), "order_id", o.get("order_id")));
                notify(str(h, "referrer_id"), sid, "Credito ricevuto", "Un amico ha usato il tuo codice invito: " + str(s, "invite_earn_amount") + " EUR nel portafoglio");
            }
        }
        if (num(str(o, "wallet_amount")) > 0)
            wallet.add(obj("user_id", uid, "status", "DEDUCTED", "value", o.get("wallet_amount"), "created_at", now(), "order_id", o.get("order_id")));
        double reward = num(str(u, "loyalty_reward_price")) - num(str(o, "loyalty_price"));
        int pts = (int) num(str(u, "loyalty_point")) + (int) Math.floor(num(str(o, "sub_total")));
        int target = Math.max(1, (int) num(str(s, "loyalty_number_of_point")));
        while (pts >= target) { pts -= target; reward += num(str(s, "loyalty_reward_name")); }
        u.addProperty("loyalty_point", String.valueOf(pts));
        u.addProperty("loyalty_reward_price", money(Math.max(0, reward)));
        o.addProperty("settled", "1");
        notify(uid, sid, "Ordine ricevuto", "Il tuo ordine n. " + str(o, "order_id") + " e' stato ricevuto da " + str(s, "store_name"));
    }

    private JsonObject postOrder(Map<String, String> p) {
        JsonObject u = user(p.get("user_id")), s = store(p.getOrDefault("manager_id", ""));
        if (u == null) return no(who(p));
        if (s == null) return no("store_not_found");
        String uid = str(u, "user_id");
        JsonArray cart = cart(str(s, "manager_id"), uid, "");
        if (cart.size() == 0) cart = cart(str(s, "manager_id"), "", p.getOrDefault("device_id", ""));
        if (cart.size() == 0 && p.getOrDefault("order_array", "").trim().startsWith("[")) {
            cart = new JsonArray(); // the order's own lines, kept out of the stored carts
            for (JsonElement e : JsonParser.parseString(p.get("order_array")).getAsJsonArray()) {
                JsonObject x = e.getAsJsonObject();
                JsonObject l = line(id(), str(x, "product_id"), str(x, "crust_id"), str(x, "product_format_id"), str(x, "ingredient_id"), str(x, "quantity"),
                        str(x, "text_ingredient"), str(x, "ingredient_group"), str(x, "default_ingredients_to_remove"), str(x, "default_ingredients_to_add"));
                if (l != null) cart.add(l);
            }
        }
        if (cart.size() == 0) return no("cart_empty");
        double sub = total(cart);
        if (sub < num(str(s, "minimum_order"))) return no("minimum_order_not_reached");
        if (!str(s, "payments").contains("\"" + p.getOrDefault("payment_type", "") + "\"")) return no("invalid_request");
        boolean slot = false;
        for (JsonElement d : dates(s))
            if (str(d, "date").equals(p.getOrDefault("book_date", "")))
                for (JsonElement t : d.getAsJsonObject().getAsJsonArray("time_list"))
                    slot |= str(t, "delivery_time").equals(p.getOrDefault("delivery_time", "")) || str(t, "book_time").equals(p.getOrDefault("book_time", "")) && p.getOrDefault("delivery_time", "").isEmpty();
        if (!slot) return no("invalid_delivery_time");
        boolean home = !p.getOrDefault("order_type", "").equalsIgnoreCase("Withdrawal");
        double delivery = 0;
        if (home) {
            String dp = deliveryPrice(s, p.getOrDefault("latitute", ""), p.getOrDefault("longitute", ""));
            if (dp.isEmpty()) return no("out_of_delivery_area");
            delivery = num(dp);
            double over = num(str(s, "price_over_delivery_free"));
            String ft = str(s, "delivery_free_time");
            if (over > 0 && sub >= over || !ft.equals("00:00:00") && !ft.isEmpty() && p.getOrDefault("delivery_time", "").compareTo(ft.substring(0, 5)) > 0) delivery = 0;
        }
        double discount = 0;
        String hid = p.getOrDefault("discount_history_id", ""), dtype = "";
        if (!hid.isEmpty()) {
            JsonObject h = activeHistory(hid, uid);
            if (h == null) return no("invalid_discount_code");
            dtype = str(h, "value_type");
            if (dtype.equals("free")) delivery = 0;
            else discount = dtype.equals("percentage") ? sub * num(str(h, "value")) / 100 : num(str(h, "value"));
        }
        discount = Math.min(discount, sub + delivery);
        double left = sub + delivery - discount;
        double loyalty = Math.min(Math.min(num(p.getOrDefault("loyalty_reward_price", "0")), num(str(u, "loyalty_reward_price"))), left);
        left -= loyalty;
        double want = num(p.getOrDefault("wallet_amount", "0"));
        if (want > num(balance(uid)) + 0.001) return no("insufficient_wallet_balance");
        double wal = Math.min(want, left);
        left -= wal;
        String pay = left <= 0.001 ? "Cash" : p.get("payment_type");
        boolean online = pay.equals("Card") || pay.equals("Satispay");
        JsonObject o = obj("order_id", id(), "manager_id", s.get("manager_id"), "store_name", s.get("store_name"), "user_id", uid, "device_id", p.getOrDefault("device_id", ""),
                "book_date", p.getOrDefault("book_date", ""), "book_time", p.getOrDefault("book_time", ""), "delivery_time", p.getOrDefault("delivery_time", ""),
                "order_type", home ? "Home Delivery" : "Withdrawal", "payment_type", pay, "location", home ? p.getOrDefault("location", "") : "",
                "latitute", p.getOrDefault("latitute", ""), "longitute", p.getOrDefault("longitute", ""), "phone_number", p.getOrDefault("phone_number", ""),
                "notes", p.getOrDefault("notes", ""), "sub_total", money(sub), "delivery_price", money(delivery), "discount_type", dtype, "discount_price", money(discount),
                "discount_history_id", hid, "loyalty_price", money(loyalty), "wallet_amount", money(wal), "total_price", money(Math.max(0, left)),
                "order_status", online ? "4" : "0", "payment_status", online ? "unpaid" : "cash", "is_cancel", "1", "created_at", now(), "lines", cart.deepCopy());
        orders.add(o);
        if (!online) { settle(o); clearCart(str(s, "manager_id"), uid, p.getOrDefault("device_id", "")); }
        if (p.getOrDefault("phone_number", "").length() >= 8 && str(u, "phone").isEmpty()) u.addProperty("phone", p.get("phone_number"));
        return yes(orderOut(o));
    }

    private void clearCart(String sid, String uid, String dev) {
        carts.remove(sid + "|u" + uid);
        if (!dev.isEmpty()) carts.remove(sid + "|d" + dev);
    }

    // endregion

    // region routes

    private void routes() {
        routes.put("selectStoreAndLogin", p -> {
            JsonObject s = store(p.getOrDefault("manager_id", ""));
            if (s == null) return with(no("store_not_found"), "android_version", "1.7");
            JsonObject u = user(p.get("user_id"));
            JsonArray ud = new JsonArray();
            if (u != null) { attach(u, p); ud.add(userOut(u, str(s, "manager_id"))); }
            // Picking another store after the app's clear-cart question empties the previous store's cart.
            String prev = p.getOrDefault("previous_manager_id", "");
            if (u != null && !prev.isEmpty() && !prev.equals(str(s, "manager_id"))) clearCart(prev, str(u, "user_id"), "");
            JsonObject pa = parentDetail();
            JsonObject content = seed.getAsJsonObject("parent").getAsJsonObject("content");
            return with(yes(arr(categories(str(s, "manager_id")))), "android_version", "1.7", "categoryImageFeatureAvailable", 1, "freeShippingFeatureAvailable", 1,
                    "Manager_detail", arr(List.of(managerDetail(s))), "Notification_count", u == null ? "0" : unread(str(u, "user_id")),
                    "Manager_Menu_detail", seed.getAsJsonArray("menus").deepCopy(), "product_units", seed.getAsJsonObject("product_units").deepCopy(),
                    "user_detail", ud, "contentData", arr(List.of(content.deepCopy())), "mainManagerDetail", arr(List.of(pa)));
        });
        routes.put("getManagerDetail", p -> {
            JsonObject pa = parentDetail();
            if (!p.getOrDefault("manager_id", "").equals(str(pa, "manager_id"))) return no("no_record_found");
            return with(yes(seed.getAsJsonObject("parent").getAsJsonObject("content").deepCopy()), "manager_detail", arr(List.of(pa)),
                    "mainManagerDetail", arr(List.of(pa)), "category_banners", pa.get("category_banners"));
        });
        routes.put("getNearByStoreList", p -> {
            double la = num(p.getOrDefault("latitude", "")), lo = num(p.getOrDefault("longitude", ""));
            if (p.getOrDefault("latitude", "").isEmpty() || p.getOrDefault("longitude", "").isEmpty()) return no("no_record_found");
            List<JsonObject> r = new ArrayList<>();
            for (JsonObject s : stores.values()) {
                double d = km(la, lo, s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
                if (d <= 30) r.add(storeModel(s, d));
            }
            r.sort((a, b) -> Double.compare(num(str(a, "distance")), num(str(b, "distance"))));
            return r.isEmpty() ? no("no_record_found") : yes(arr(r));
        });
        routes.put("getSubCategoryList", p -> {
            List<JsonObject> r = new ArrayList<>();
            JsonObject s = store(p.getOrDefault("manager_id", ""));
            if (s != null && s.get("sub_category_enable").getAsInt() == 1)
                for (JsonElement e : seed.getAsJsonArray("sub_categories"))
                    if (str(e, "category_id").equals(p.getOrDefault("category_id", ""))) r.add(with(e.getAsJsonObject().deepCopy(), "manager_id", s.get("manager_id")));
            return r.isEmpty() ? no("no_record_found") : yes(arr(r));
        });
        routes.put("getProductList", p -> {
            String sid = p.getOrDefault("manager_id", ""), c = p.getOrDefault("category_id", ""), sc = p.getOrDefault("sub_category_id", "");
            return page(where(new ArrayList<>(products.values()), x -> sells(sid, x) && str(x, "category_id").equals(c) && (sc.isEmpty() || sc.equals("0") || str(x, "sub_category_id").equals(sc)))
                    .stream().map(this::listItem).collect(java.util.stream.Collectors.toList()), p);
        });
        routes.put("getSearchProduct", p -> {
            String sid = p.getOrDefault("manager_id", ""), k = p.getOrDefault("serach_keyword", "").trim().toLowerCase();
            if (k.isEmpty()) return no("no_record_found");
            return page(where(new ArrayList<>(products.values()), x -> sells(sid, x) && (str(x, "name") + " " + str(x, "description")).toLowerCase().contains(k))
                    .stream().map(this::listItem).collect(java.util.stream.Collectors.toList()), p);
        });
        routes.put("getProductDetailV2", p -> {
            JsonObject x = products.get(p.getOrDefault("product_id", ""));
            if (x == null || !sells(p.getOrDefault("manager_id", ""), x)) return no("product_not_found");
            JsonObject f = fav(p.get("user_id"), str(x, "product_id"));
            return with(yes(detail(x, p.get("user_id"))), "Favourite_id", f == null ? "" : str(f, "favourite_id"));
        });

        // users
        routes.put("doLoginV1", p -> {
            JsonObject u = byEmail(p.getOrDefault("email", ""));
            if (u == null) return no("user_not_found");
            if (!pw.get(str(u, "user_id")).equals(p.getOrDefault("password", ""))) return no("invalid_password");
            attach(u, p);
            return yes(userOut(u, null));
        });
        routes.put("doSignupV1", p -> {
            String email = p.getOrDefault("email", "").trim();
            if (email.isEmpty() || !email.contains("@") || p.getOrDefault("password", "").isEmpty()) return no("invalid_request");
            if (byEmail(email) != null) return no("email_already_exist");
            JsonObject u = newUser(p, p.getOrDefault("name", ""), p.getOrDefault("last_name", ""));
            pw.put(str(u, "user_id"), p.get("password"));
            attach(u, p);
            return yes(userOut(u, null));
        });
        routes.put("do_social_login", p -> {
            String email = p.getOrDefault("email", "").trim();
            JsonObject u = email.isEmpty() ? null : byEmail(email);
            if (u == null) for (JsonObject x : users.values()) if (!p.getOrDefault("social_identifier", "").isEmpty() && str(x, "social_identifier").equals(p.get("social_identifier"))) u = x;
            if (u == null) {
                String[] n = p.getOrDefault("name", "").trim().split(" ", 2);
                u = newUser(p, n[0], n.length > 1 ? n[1] : "");
                u.addProperty("social_identifier", p.getOrDefault("social_identifier", ""));
                pw.put(str(u, "user_id"), "\u0000");
            }
            attach(u, p);
            return yes(userOut(u, null));
        });
        routes.put("resetPassword", p -> {
            JsonObject u = byEmail(p.getOrDefault("email", ""));
            if (u == null) return no("user_not_found");
            pw.put(str(u, "user_id"), "Reset" + str(u, "user_id") + "!");
            return with(yes(new JsonArray()), "Message", "password_sent");
        });
        routes.put("getUserDetail", p -> {
            JsonObject u = user(p.get("user_id"));
            return u == null ? no(who(p)) : yes(userOut(u, p.get("manager_id")));
        });
        routes.put("doUpdateDeviceToken", p -> {
            JsonObject u = user(p.get("user_id"));
            if (u == null) return no(who(p));
            tokens.put(str(u, "user_id"), p.getOrDefault("device_token", ""));
            return yes(userOut(u, p.get("manager_id")));
        });
        routes.put("doLogout", p -> {
            if (user(p.get("user_id")) == null) return no(who(p));
            tokens.remove(p.get("user_id"));
            return yes(new JsonArray());
        });
        routes.put("updateUserDetail", p -> {
            JsonObject u = user(p.get("user_id"));
            if (u == null) return no(who(p));
            String uid = str(u, "user_id");
            if (p.getOrDefault("type", "").equals("password")) {
                if (!pw.get(uid).equals(p.getOrDefault("old_password", ""))) return no("wrong_old_password");
                if (p.getOrDefault("new_password", "").isEmpty()) return no("invalid_request");
                pw.put(uid, p.get("new_password"));
                return yes(userOut(u, p.get("manager_id")));
            }
            String email = p.getOrDefault("email", str(u, "email")).trim();
            JsonObject other = byEmail(email);
            if (other != null && other != u) return no("email_already_exist");
            for (String k : new String[]{"first_name", "last_name", "phone", "location", "latitute", "longitute"}) if (p.containsKey(k)) u.addProperty(k, p.get(k));
            u.addProperty("email", email);
            for (Map.Entry<String, String> e : p.entrySet())
                if (e.getKey().startsWith("file:")) u.addProperty("profile_image", base + "image/" + e.getValue());
            // A photo comes with the turn, in degrees, that it is to be shown with.
            if (p.containsKey("image_rotation")) u.addProperty("image_rotation", p.get("image_rotation"));
            return yes(userOut(u, p.get("manager_id")));
        });

        // carts
        routes.put("getCartItem", p -> cartAnswer(cart(p), p, true));
        routes.put("AddItemInCart", p -> {
            JsonArray cart = cart(p);
            String type = p.getOrDefault("type", "add").toLowerCase(), cid = p.getOrDefault("cart_id", "");
            int at = -1;
            for (int i = 0; i < cart.size(); i++) if (str(cart.get(i), "cart_id").equals(cid)) at = i;
            boolean replace = at >= 0 && p.containsKey("product_id") && !type.matches("remove|delete|plus|increase|minus|decrease");
            if (type.equals("add") || type.equals("insert") || replace) {
                JsonObject x = products.get(p.getOrDefault("product_id", ""));
                if (x == null || !sells(p.getOrDefault("manager_id", ""), x)) return no("product_not_found");
                JsonObject l = line(replace ? cid : id(), p.get("product_id"), p.getOrDefault("crust_id", ""), p.getOrDefault("product_format_id", ""), p.getOrDefault("ingredient_id", ""),
                        p.getOrDefault("quantity", "1"), p.getOrDefault("text_ingredient", ""), p.getOrDefault("ingredient_group", ""),
                        p.getOrDefault("default_ingredients_to_remove", ""), p.getOrDefault("default_ingredients_to_add", ""));
                if (l == null) return no("invalid_request");
                if (replace) cart.set(at, l); else cart.add(l);
            } else if (at < 0) {
                return no("cart_item_not_found");
            } else {
                JsonObject l = cart.get(at).getAsJsonObject();
                int q = (int) num(str(l, "quantity"));
                if (type.matches("remove|delete")) q = 0;
                else if (type.matches("plus|increase")) q++;
                else if (type.matches("minus|decrease")) q--;
                else if (p.containsKey("quantity")) q = (int) num(p.get("quantity"));
                if (q <= 0) cart.remove(at);
                else cart.set(at, reprice(l, q, p.get("ingredient_group")));
            }
            return cartAnswer(cart, p, false);
        });
        routes.put("RepeatOrder", p -> {
            JsonObject o = order(p.getOrDefault("order_id", ""));
            if (o == null || !str(o, "user_id").equals(p.get("user_id"))) return no("order_not_found");
            JsonArray cart = cart(str(o, "manager_id"), p.get("user_id"), p.getOrDefault("device_id", ""));
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = reprice(e.getAsJsonObject(), (int) num(str(e, "quantity")), null);
                if (l != null) { l.addProperty("cart_id", id()); cart.add(l); }
            }
            return cartAnswer(cart, p, false);
        });
        routes.put("verifyOrder", p -> {
            JsonObject s = store(p.getOrDefault("manager_id", "")), u = user(p.get("user_id"));
            if (u == null) return no(who(p));
            if (s == null) return no("store_not_found");
            JsonArray cart = cart(str(s, "manager_id"), str(u, "user_id"), "");
            double sub = cart.size() > 0 ? total(cart) : 0;
            if (cart.size() == 0 && p.getOrDefault("order_array", "").trim().startsWith("["))
                for (JsonElement e : JsonParser.parseString(p.get("order_array")).getAsJsonArray()) sub += num(str(e, "total_price"));
            if (sub <= 0) return no("cart_empty");
            if (sub < num(str(s, "minimum_order"))) return no("minimum_order_not_reached");
            JsonArray ds = dates(s);
            if (!ds.toString().contains("delivery_time")) return no("store_closed");
            return with(yes(ds), "Delivery_price", deliveryPrice(s, p.getOrDefault("latitute", ""), p.getOrDefault("longitute", "")),
                    "User_detail", arr(List.of(userOut(u, str(s, "manager_id")))), "wallet_balance", balance(str(u, "user_id")),
                    "LoyaltyRewardPrice", u.get("loyalty_reward_price"));
        });
        routes.put("getDeliveryCost", p -> {
            JsonObject s = store(p.getOrDefault("manager_id", ""));
            return s == null ? no("store_not_found") : with(yes(new JsonArray()), "Delivery_price", deliveryPrice(s, p.getOrDefault("latitute", ""), p.getOrDefault("longitute", "")));
        });
        routes.put("getDiscountPrice", p -> {
            JsonObject u = user(p.get("user_id")), s = store(p.getOrDefault("manager_id", ""));
            if (u == null) return no(who(p));
            if (s == null) return no("store_not_found");
            String code = p.getOrDefault("discount_code", "").trim(), uid = str(u, "user_id");
            JsonObject d = null;
            for (JsonElement e : seed.getAsJsonArray("discount_codes")) if (str(e, "code").equalsIgnoreCase(code)) d = e.getAsJsonObject();
            String referrer = "";
            if (d == null) {
                for (JsonObject x : users.values())
                    if (str(x, "refer_code").equalsIgnoreCase(code) && !x.equals(u)) referrer = str(x, "user_id");
                if (referrer.isEmpty()) return no("invalid_discount_code");
                if (!where(orders, o -> str(o, "user_id").equals(uid) && str(o, "settled").equals("1")).isEmpty()
                        || !where(history, h -> str(h, "user_id").equals(uid) && !str(h, "referrer_id").isEmpty() && str(h, "status").equals("used")).isEmpty())
                    return no("discount_code_already_used");
                d = obj("code", code.toUpperCase(), "discount_setting_id", "invite", "value_type", "fixed", "value", s.get("invite_discount_amount"));
            }
            String sid = str(d, "discount_setting_id");
            if (!where(history, h -> str(h, "user_id").equals(uid) && str(h, "discount_setting_id").equals(sid) && str(h, "status").equals("used")).isEmpty())
                return no("discount_code_already_used");
            for (JsonObject h : history) if (str(h, "user_id").equals(uid) && str(h, "status").equals("applied")) h.addProperty("status", "released");
            JsonObject h = obj("discount_history_id", id(), "discount_setting_id", sid, "value_type", d.get("value_type"), "value", d.get("value"),
                    "discount_code", d.get("code"), "user_id", uid, "manager_id", s.get("manager_id"), "referrer_id", referrer, "status", "applied", "created_at", now());
            history.add(h);
            JsonObject out = h.deepCopy();
            for (String k : new String[]{"user_id", "referrer_id", "status", "manager_id", "created_at"}) out.remove(k);
            return yes(out);
        });
        routes.put("removeDiscountCode", p -> {
            JsonObject h = activeHistory(p.getOrDefault("discount_history_id", ""), p.getOrDefault("user_id", ""));
            if (h == null) return no("invalid_discount_code");
            h.addProperty("status", "released");
            return yes(new JsonArray());
        });
        routes.put("postOrderByUserV2", this::postOrder);
        routes.put("getMyOrders", p -> page(newest(where(orders, o -> str(o, "user_id").equals(p.get("user_id"))
                && str(o, "manager_id").equals(p.getOrDefault("manager_id", "")))).stream().map(this::orderOut).collect(java.util.stream.Collectors.toList()), p));
        routes.put("getOrderDetail", p -> {
            JsonObject o = order(p.getOrDefault("order_id", ""));
            if (o == null || !str(o, "user_id").equals(p.get("user_id"))) return no("order_not_found");
            for (JsonObject n : notifications) if (str(n, "notification_id").equals(p.getOrDefault("notification_id", "")) && str(n, "user_id").equals(p.get("user_id"))) n.addProperty("is_read", "1");
            return with(yes(orderOut(o)), "Notification_count", unread(p.get("user_id")));
        });
        routes.put("cancelOrderByUser", p -> {
            JsonObject o = order(p.getOrDefault("order_id", ""));
            if (o == null || !str(o, "user_id").equals(p.get("user_id"))) return no("order_not_found");
            if (!str(o, "is_cancel").equals("1")) return no("order_cannot_be_cancelled");
            with(o, "order_status", "6", "is_cancel", "0");
            String uid = str(o, "user_id");
            if (str(o, "settled").equals("1")) {
                JsonObject u = user(uid);
                wallet.removeIf(w -> str(w, "order_id").equals(str(o, "order_id")) && str(w, "status").equals("DEDUCTED"));
                u.addProperty("loyalty_reward_price", money(num(str(u, "loyalty_reward_price")) + num(str(o, "loyalty_price"))));
                JsonObject h = null;
                for (JsonObject x : history) if (str(x, "order_id").equals(str(o, "order_id"))) h = x;
                if (h != null) h.addProperty("status", "released");
            }
            notify(uid, str(o, "manager_id"), "Ordine annullato", "Il tuo ordine n. " + str(o, "order_id") + " e' stato annullato");
            return yes(orderOut(o));
        });

        // loyalty, wallet, favourites, notifications
        routes.put("getLoyaltyPoint", p -> {
            JsonObject u = user(p.get("user_id")), s = store(p.getOrDefault("manager_id", ""));
            if (u == null || s == null) return with(no(u == null ? who(p) : "store_not_found"), "LoyaltyRewardPrice", "0.00");
            return with(yes(obj("number_of_point", s.get("loyalty_number_of_point"), "reward_price", s.get("loyalty_reward_name"), "loyalty_point", u.get("loyalty_point"),
                    "user_reward_price", u.get("loyalty_reward_price"))), "LoyaltyRewardPrice", u.get("loyalty_reward_price"));
        });
        routes.put("getwallettransaction", p -> {
            String uid = p.getOrDefault("user_id", "");
            if (user(uid) == null) return with(no(who(p)), "wallet_balance", "0.00");
            List<JsonObject> l = newest(where(wallet, w -> str(w, "user_id").equals(uid)));
            return with(l.isEmpty() ? no("no_record_found") : yes(arr(l)), "wallet_balance", balance(uid));
        });
        routes.put("postFavoriteProduct", p -> {
            String uid = p.getOrDefault("user_id", "");
            if (user(uid) == null) return no(who(p));
            if (p.getOrDefault("type", "").equalsIgnoreCase("add")) {
                JsonObject x = products.get(p.getOrDefault("product_id", ""));
                if (x == null) return no("product_not_found");
                JsonObject f = fav(uid, str(x, "product_id"));
                if (f == null) favs.add(f = obj("favourite_id", id(), "user_id", uid, "manager_id", p.getOrDefault("manager_id", ""), "product_id", x.get("product_id")));
                return with(yes(new JsonArray()), "Favourite_id", str(f, "favourite_id"));
            }
            boolean gone = favs.removeIf(f -> str(f, "user_id").equals(uid) && (str(f, "favourite_id").equals(p.getOrDefault("favourite_id", ""))
                    || str(f, "product_id").equals(p.getOrDefault("product_id", ""))));
            return gone ? with(yes(new JsonArray()), "Favourite_id", "") : no("no_record_found");
        });
        routes.put("getFavouriteList", p -> page(newest(where(favs, f -> str(f, "user_id").equals(p.get("user_id"))
                && (sells(p.getOrDefault("manager_id", ""), products.get(str(f, "product_id")))))).stream()
                .map(f -> with(listItem(products.get(str(f, "product_id"))), "favourite_id", f.get("favourite_id"))).collect(java.util.stream.Collectors.toList()), p));
        routes.put("getNotificationList", p -> with(page(newest(where(notifications, n -> str(n, "user_id").equals(p.get("user_id")))), p),
                "Notification_count", unread(p.getOrDefault("user_id", ""))));
        routes.put("deleteNotification", p -> {
            boolean gone = notifications.removeIf(n -> str(n, "user_id").equals(p.get("user_id")) && str(n, "notification_id").equals(p.getOrDefault("notification_id", "")));
            return with(gone ? yes(new JsonArray()) : no("notification_not_found"), "Notification_count", unread(p.getOrDefault("user_id", "")));
        });
        routes.put("postNotificationUnreadCount", p -> {
            for (JsonObject n : notifications) if (str(n, "user_id").equals(p.get("user_id")) && str(n, "notification_id").equals(p.getOrDefault("notification_id", ""))) n.addProperty("is_read", "1");
            return with(yes(new JsonArray()), "Notification_count", unread(p.getOrDefault("user_id", "")));
        });

        // scratch cards, prizes, coupons
        routes.put("getScratchCardDetail", p -> {
            String uid = p.getOrDefault("user_id", "");
            if (user(uid) == null) return with(no(who(p)), "Count_Scratch_Win", "0");
            JsonObject c = seed.getAsJsonObject("scratch").deepCopy();
            String won = String.valueOf(where(prizes, x -> str(x, "user_id").equals(uid) && str(x, "is_redeem").equals("0")).size());
            int n = where(plays, x -> str(x, "user_id").equals(uid)).size();
            String pat = str(c.remove("pattern"));
            int max = c.remove("plays").getAsInt();
            c.remove("reward_title");
            c.addProperty("player_win_lose", n >= max ? "Never" : pat.charAt(n % pat.length()) == 'W' ? "Win" : "Lose");
            return with(yes(c), "Count_Scratch_Win", won);
        });
        routes.put("postScratchHistory", p -> {
            String uid = p.getOrDefault("user_id", "");
            JsonObject c = seed.getAsJsonObject("scratch");
            if (user(uid) == null) return no(who(p));
            if (!str(c, "id").equals(p.getOrDefault("scratch_card_id", ""))) return no("no_record_found");
            int n = where(plays, x -> str(x, "user_id").equals(uid)).size();
            if (n >= c.get("plays").getAsInt()) return no("no_scratch_card_available");
            boolean win = str(c, "pattern").charAt(n % str(c, "pattern").length()) == 'W';
            plays.add(obj("user_id", uid, "scratch_card_id", c.get("id"), "type_status", win ? "Win" : "Lose", "created_at", now()));
            if (win) {
                prizes.add(obj("id", id(), "user_id", uid, "manager_id", p.getOrDefault("manager_id", ""), "reward_title", c.get("reward_title"), "is_redeem", "0", "created_at", now()));
                notify(uid, p.getOrDefault("manager_id", ""), "Hai vinto!", str(c, "reward_title"));
            }
            return with(yes(new JsonArray()), "Count_Scratch_Win", String.valueOf(where(prizes, x -> str(x, "user_id").equals(uid) && str(x, "is_redeem").equals("0")).size()));
        });
        routes.put("getScratchPrizeList", p -> page(newest(where(prizes, x -> str(x, "user_id").equals(p.get("user_id")) && str(x, "is_redeem").equals("0"))), p));
        routes.put("getCouponListV1", p -> {
            String uid = p.getOrDefault("user_id", ""), sid = p.getOrDefault("manager_id", "");
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                boolean used = !where(redeemed, r -> str(r, "user_id").equals(uid) && str(r, "coupon_id").equals(str(c, "id"))).isEmpty();
                if (str(c.remove("stores")).contains("\"" + sid + "\"") && !used) l.add(c);
            }
            return page(l, p);
        });
        routes.put("redeemPrizeStatus", p -> {
            String uid = p.getOrDefault("user_id", ""), id = p.getOrDefault("id", "");
            JsonObject s = store(p.getOrDefault("manager_id", ""));
            if (user(uid) == null) return no(who(p));
            if (s == null) return no("store_not_found");
            if (!str(s, "pin").equals(p.getOrDefault("password", ""))) return no("invalid_pin");
            if (p.getOrDefault("type", "").equalsIgnoreCase("Scratch")) {
                List<JsonObject> l = where(prizes, x -> str(x, "id").equals(id) && str(x, "user_id").equals(uid));
                if (l.isEmpty()) return no("reward_not_found");
                if (str(l.get(0), "is_redeem").equals("1")) return no("already_redeemed");
                with(l.get(0), "is_redeem", "1", "redeemed_at", now());
                notify(uid, str(s, "manager_id"), "Premio ritirato", str(l.get(0), "reward_title"));
                return yes(new JsonArray());
            }
            JsonObject c = find("coupons", id);
            if (c == null || !str(c, "stores").contains("\"" + str(s, "manager_id") + "\"")) return no("reward_not_found");
            if (!where(redeemed, r -> str(r, "user_id").equals(uid) && str(r, "coupon_id").equals(id)).isEmpty()) return no("already_redeemed");
            redeemed.add(obj("user_id", uid, "coupon_id", id, "manager_id", s.get("manager_id"), "created_at", now()));
            notify(uid, str(s, "manager_id"), "Coupon utilizzato", str(c, "title"));
            return yes(new JsonArray());
        });

        // booking
        routes.put("getBookingHourDetail", p -> {
            if (store(p.getOrDefault("manager_id", "")) == null) return no("store_not_found");
            List<JsonObject> types = new ArrayList<>();
            JsonArray cal = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("booking_types")) {
                JsonArray ds = new JsonArray();
                for (JsonElement d : e.getAsJsonObject().getAsJsonArray("days"))
                    ds.add(obj("day", d, "time_slots", e.getAsJsonObject().get("slots").deepCopy(), "max_seat", str(e, "max_seat"), "minimum_pre_booking", str(e, "minimum_pre_booking")));
                types.add(obj("type", str(e, "type"), "date_and_slot", ds));
            }
            LocalDate t = LocalDate.now(clock);
            for (int i = 0; i < 30; i++)
                if (!bookTypes(t.plusDays(i)).isEmpty()) cal.add(obj("date", t.plusDays(i).format(YMD)));
            return with(yes(arr(types)), "calendar_dates", cal);
        });
        routes.put("sendBookTableRequest", p -> {
            JsonObject u = user(p.get("user_id")), s = store(p.getOrDefault("manager_id", ""));
            if (u == null) return no(who(p));
            if (s == null) return no("store_not_found");
            LocalDate d;
            try { d = LocalDate.parse(p.getOrDefault("book_date", ""), YMD); } catch (Exception e) { return no("booking_slot_not_available"); }
            if (d.isBefore(LocalDate.now(clock)) || d.isAfter(LocalDate.now(clock).plusDays(29))) return no("booking_slot_not_available");
            JsonObject type = null;
            for (JsonObject x : bookTypes(d)) if (str(x, "type").equals(p.getOrDefault("book_type", ""))) type = x;
            String time = p.getOrDefault("book_time", "");
            if (type == null || !type.getAsJsonArray("slots").contains(new JsonPrimitive(time))) return no("booking_slot_not_available");
            int n = (int) num(p.getOrDefault("number_of_seats", "0"));
            if (n < Math.max(1, (int) num(str(type, "minimum_pre_booking")))) return no("invalid_request");
            if (d.equals(LocalDate.now(clock)) && LocalTime.parse(time).isBefore(LocalTime.now(clock))) return no("booking_slot_not_available");
            int taken = 0;
            for (JsonObject b : bookings)
                if (str(b, "manager_id").equals(str(s, "manager_id")) && str(b, "book_date").equals(d.format(YMD)) && str(b, "book_time").equals(time)
                        && str(b, "book_type").equals(str(type, "type"))) taken += (int) num(str(b, "number_of_seats"));
            if (taken + n > type.get("capacity").getAsInt()) return no("booking_seats_not_available");
            JsonObject b = obj("booking_id", id(), "manager_id", s.get("manager_id"), "user_id", u.get("user_id"), "book_type", type.get("type"), "book_date", d.format(YMD),
                    "book_time", time, "number_of_seats", String.valueOf(n), "notes", p.getOrDefault("notes", ""), "phone_number", p.getOrDefault("phone_number", ""), "created_at", now());
            bookings.add(b);
            if (p.getOrDefault("phone_number", "").length() >= 8) u.addProperty("phone", p.get("phone_number"));
            notify(str(u, "user_id"), str(s, "manager_id"), "Prenotazione ricevuta", "Tavolo per " + n + " il " + d.format(DMY) + " alle " + time);
            return yes(b);
        });

        // content, contact, addresses
        routes.put("getArticleList", p -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("articles")) {
                JsonArray a = e.getAsJsonArray();
                l.add(obj("id", a.get(0), "title", a.get(1), "description", a.get(2), "cover", base + "image/article_" + a.get(0).getAsString() + ".png"));
            }
            return page(l, p);
        });
        routes.put("postContactDetail", p -> {
            if (p.getOrDefault("email", "").trim().isEmpty() || p.getOrDefault("query", "").trim().isEmpty()) return no("invalid_request");
            JsonObject c = obj("contact_id", id(), "manager_id", p.getOrDefault("manager_id", ""), "user_id", p.getOrDefault("user_id", ""), "name", p.getOrDefault("name", ""),
                    "email", p.get("email"), "phone_number", p.getOrDefault("phone_number", ""), "query", p.get("query"), "created_at", now());
            contacts.add(c);
            return yes(c);
        });
        routes.put("getAddressFromLanLong", p -> {
            JsonArray best = null;
            double bd = 1.0;
            for (JsonElement e : seed.getAsJsonArray("places")) {
                double d = km(num(p.getOrDefault("latitude", "")), num(p.getOrDefault("longitude", "")), e.getAsJsonArray().get(1).getAsDouble(), e.getAsJsonArray().get(2).getAsDouble());
                if (d < bd && !p.getOrDefault("latitude", "").isEmpty()) { bd = d; best = e.getAsJsonArray(); }
            }
            return place(best);
        });
        routes.put("getGeocodeAddress", p -> {
            String q = norm(p.getOrDefault("address", ""));
            JsonArray best = null;
            if (!q.isEmpty()) for (JsonElement e : seed.getAsJsonArray("places")) {
                String a = norm(e.getAsJsonArray().get(0).getAsString());
                if (a.contains(q) || q.contains(a.split(",")[0])) { best = e.getAsJsonArray(); break; }
            }
            return place(best);
        });
    }

    static String norm(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim(); }

    /** JsonObjectGeocodeAddress answer: Data is one object {address, latitude, longitude}. */
    static JsonObject place(JsonArray pl) {
        if (pl == null) { JsonObject o = no("no_record_found"); o.add("Data", com.google.gson.JsonNull.INSTANCE); return o; }
        return obj("RESULT", "YES", "Message", "", "Data", obj("address", pl.get(0), "latitude", pl.get(1).getAsString(), "longitude", pl.get(2).getAsString()));
    }

    private List<JsonObject> bookTypes(LocalDate d) {
        List<JsonObject> r = new ArrayList<>();
        String day = d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        for (JsonElement e : seed.getAsJsonArray("booking_types"))
            if (e.getAsJsonObject().getAsJsonArray("days").contains(new JsonPrimitive(day))) r.add(e.getAsJsonObject());
        return r;
    }
}
