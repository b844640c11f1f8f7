/*
 * Stand-in for the game's account and payment backend, for tests and the device launcher only.
 *
 * A small HTTP server on 127.0.0.1 (ephemeral port) that speaks the protocol the client code uses:
 * - "fusion" calls (kvyebc ApiModel; form body p/ts, URL-encoded; key = first 16 chars of md5(ts)): on the
 *   bootstrap URL api_url/get_setting, and on the rha base init, spread/index, user/login,
 *   role/add|login|level, sdk/burying_config, pay/make_order, order/check_h5, user/after_login,
 *   user/forbids, init/restrict_package, log/buoy_log;
 * - "account" calls (eiyehd ApiClient; p/ts in the query; key = StrUtil.getEvenStr(md5(ts) twice)):
 *   on the pfa base init, user/login, user/register, abroad/login, user/user_online_time,
 *   user/charge_check, user/real_name, coupon/get_news, vip/buoy; on the pfp base abroad/notify
 *   (its URL carries ct/ac twice: either pair routes);
 * - the web pay page (GET on the pfp base with ct=wap, or on the zf base), plain pages for the
 *   other bases, a small PNG for any path ending in ".png", and the update package at /update/game.apk
 *   (the bytes in APK; Range requests answered 206).
 * Accounts, sessions, fusion users, roles and orders live in memory and every answer is computed
 * from the request. Orders stay unpaid until the app's abroad/notify after a purchase, or a test's
 * markPaid, marks them paid.
 *
 * API: start() (a fresh server on a new port), stop(), port(), set(key, json) (switches below),
 * markPaid(orderId), requests(ct, ac) / accountRequests(ct, ac) (the decrypted params the app sent
 * to a fusion / account route, in order), APK (the update package's bytes). Call stop(): the
 * server's dispatcher thread is not a daemon.
 *
 * Starting a server also installs, once per JVM, a URLStreamHandlerFactory that sends every
 * http/https URL of the process to the server last started (port read from the system property
 * "standin.port" at connection time), so no other address is ever called.
 *
 * Switches (set(key, json), or the launcher's "server <key> <json>"; the JSON "null" turns one
 * off again; all are off at start):
 *   code         number N: fusion init answers code N
 *   init_notice  object {notice_cfg, content, title, type_id}: fusion init sends it as init_notice
 *   update       object {link, type, game_version, content}: spread/index answers it as "spread"
 *                (link defaults to this server's /update/game.apk, type to "1", game_version "2.0")
 *   privacy      object {xieyi_url, zhengce_url}: both inits send them (default: this server's
 *                /page/xieyi and /page/zhengce); off, they are ""
 *   ads          object {reward_id, open_id, banner_id, insert_id, insert_reward_id, native_id}:
 *                fusion init sends it as the channel_expand string
 *   login_type   object {facebook, google} (1 show, 0 hide): account init sends it
 *   restrict     object {res_status, message}: init/restrict_package sends it as restrict_package
 *   forbids      number N (1001 logs the user out): user/forbids answers code N (off: 0)
 *   after_login  object {slideshow:{img_url, url, open_type}, time_slice}: user/after_login answers
 *                it (defaults: a slide on this server, time_slice "3")
 *   coupon       number N: coupon/get_news answers count N (off: 0)
 *   help_url     string: account init sends it as help_url (off: "")
 *   make_order   number N (not 0): pay/make_order answers code N and makes no order
 *   vip          object {qq_list, light_logo, dark_logo, left_logo, right_logo, top_logo,
 *                bottom_logo, qq, location, status, desc}: vip/buoy answers it as vip_buoy
 *   burying_login     object {register_time, config}: sdk/burying_config sends its login merged
 *                     with it (defaults: the account's creation time, complete_2nd_login at "2")
 *   burying_rechange  object {amount, times, purchase_times_config, purchase_amount_config,
 *                     goods_config}: sdk/burying_config sends its rechange merged with it (defaults:
 *                     the user's paid orders, purchase_first_charge at "1", no other config)
 *   empty_spread number (any): spread/index with update off answers an empty data object ({})
 *                instead of no data
 *   no_length    number (any): PNG images are sent without a Content-Length (chunked)
 */
package com.pelvodex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvodex.kvyebc.utils.MD5Provider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.pelvodex.eiyehd.util.EncoderUtil;
import cn.pelvodex.eiyehd.util.StrUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class BackendStandIn {
    public static final String PORT_PROPERTY = "standin.port";
    private static final String FACTORY_PROPERTY = "standin.factory";
    private static final Set<String> NUMBER_SWITCHES = Set.of("code", "forbids", "coupon", "make_order",
            "empty_spread", "no_length");
    private static final Set<String> STRING_SWITCHES = Set.of("help_url");
    private static final Set<String> OBJECT_SWITCHES = Set.of("init_notice", "update", "privacy", "ads",
            "login_type", "restrict", "after_login", "vip", "burying_login", "burying_rechange");
    private static final Set<String> USER_ROUTES = Set.of("role/add", "role/login", "role/level",
            "sdk/burying_config", "pay/make_order", "user/after_login", "user/forbids");
    private static final Set<String> ACCOUNT_BASES = Set.of("pfa", "pfl", "pfp");
    private static final List<String> BASES = List.of("zf", "user", "hb", "rha", "pfa", "pfp", "pfl",
            "notice_x", "notice_y", "vip_kefu", "hot", "msg_list", "coupon", "forget_password");
    private static final Gson GSON = new Gson();

    private static final class Account {
        String oldId, name, password, email = "", realName = "";
        int isauto, age = 18;
        long created;
    }

    private static final class Order {
        String id, userId, productId;
        int amount;
        boolean paid;
        String paidAt = "";
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String secret = UUID.randomUUID().toString();
    private final Map<String, JsonElement> switches = new HashMap<>();
    private final Map<String, List<Map<String, String>>> log = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();      // by name
    private final Map<String, Account> accountsById = new HashMap<>();  // by old_id (the channel uid)
    private final Map<String, Account> thirdParty = new HashMap<>();    // Google/Facebook login type:id -> account
    private final Map<String, Account> sessions = new HashMap<>();      // account user_id (session) -> account
    private final Map<String, String> fusionIds = new HashMap<>();      // channel:uid -> fusion user_id
    private final Map<String, Account> fusionUsers = new HashMap<>();   // fusion user_id -> account
    private final Map<String, Map<String, String>> roles = new LinkedHashMap<>();
    private final Map<String, Long> onlineTimes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh server on a new port and points every http/https URL of the JVM at it. */
    public static BackendStandIn start() {
        try {
            BackendStandIn s = new BackendStandIn();
            System.setProperty(PORT_PROPERTY, String.valueOf(s.port()));
            synchronized (URL.class) { // JVM-wide: sandboxes may load this class more than once
                if (System.getProperty(FACTORY_PROPERTY) == null) {
                    URL.setURLStreamHandlerFactory(new Redirect());
                    System.setProperty(FACTORY_PROPERTY, "installed");
                }
            }
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (String.valueOf(port()).equals(System.getProperty(PORT_PROPERTY))) {
            System.clearProperty(PORT_PROPERTY);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void set(String key, String json) {
        JsonElement value = JsonParser.parseString(json);
        if (value.isJsonNull()) {
            switches.remove(key);
        } else if (NUMBER_SWITCHES.contains(key) && value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                || OBJECT_SWITCHES.contains(key) && value.isJsonObject()
                || STRING_SWITCHES.contains(key) && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            switches.put(key, value);
        } else {
            throw new IllegalArgumentException("unknown switch or wrong JSON type: " + key + " " + json);
        }
    }

    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        pay(o);
    }

    /** Decrypted params of each fusion (ApiModel) request to ct/ac, in order; the pay page is ("wap", ""). */
    public synchronized List<Map<String, String>> requests(String ct, String ac) {
        return new ArrayList<>(log.getOrDefault("fusion " + ct + "/" + ac, List.of()));
    }

    /** Decrypted params of each account (ApiClient) request to ct/ac, in order; notify is ("abroad", "notify"). */
    public synchronized List<Map<String, String>> accountRequests(String ct, String ac) {
        return new ArrayList<>(log.getOrDefault("account " + ct + "/" + ac, List.of()));
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (ex.getRequestURI().getRawPath().equals("/update/game.apk")) {
                apk(ex);
                return;
            }
            Map<String, List<String>> q = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q, false);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q, true);
            Reply r;
            boolean noLength;
            try {
                synchronized (this) {
                    r = answer(ex.getRequestURI().getRawPath(), q);
                }
            } catch (RuntimeException e) {
                r = json(500, obj("code", 500, "msg", String.valueOf(e)));
            }
            synchronized (this) {
                noLength = switches.containsKey("no_length") && r.type().equals("image/png");
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), noLength ? 0 : r.body().length);
            ex.getResponseBody().write(r.body());
        }
    }

    /**
     * Form bodies are URL-encoded by the client (decoded as such); query values, in URLs the app
     * builds by hand, are not: '+' stays '+'; only %XX is decoded.
     */
    private static void parseForm(String s, Map<String, List<String>> into, boolean encoded) {
        if (s == null) return;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(encoded ? URLDecoder.decode(v, StandardCharsets.UTF_8) : percentDecode(v));
        }
    }

    private static String percentDecode(String v) {
        if (v.indexOf('%') < 0) return v;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < v.length(); i++) {
            if (v.charAt(i) == '%' && i + 2 < v.length() && v.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                out.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.writeBytes(String.valueOf(v.charAt(i)).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String first(Map<String, List<String>> q, String key) {
        List<String> l = q.get(key);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    private Reply answer(String path, Map<String, List<String>> q) {
        String base = path.replaceAll("^/+", "").replaceAll("/.*$", "");
        List<String> cts = q.getOrDefault("ct", List.of());
        List<String> acs = q.getOrDefault("ac", List.of());
        if (path.endsWith(".png")) return png(path);
        if (cts.contains("wap") || base.equals("zf")) return payPage(q);
        if (cts.isEmpty()) return page(path);
        boolean account = ACCOUNT_BASES.contains(base);
        Map<String, String> p = account ? accountParams(q) : fusionParams(q);
        if (p == null) return json(400, obj("code", 400, "msg", "cannot decrypt p"));
        for (int i = 0; i < cts.size(); i++) {
            String route = cts.get(i) + "/" + (i < acs.size() ? acs.get(i) : "");
            if (route.equals("notify/abroad")) route = "abroad/notify";
            Reply r = account ? accountRoute(route, p) : fusionRoute(route, p);
            if (r != null) {
                log.computeIfAbsent((account ? "account " : "fusion ") + route, k -> new ArrayList<>()).add(p);
                return r;
            }
        }
        return json(404, obj("code", 404, "msg", "unknown route " + cts + " " + acs));
    }

    /** Wall-clock unix seconds (java.time: Robolectric does not swap it for the device's paused clock). */
    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---------------------------------------------------------------- fusion (ApiModel) protocol

    private static Map<String, String> fusionParams(Map<String, List<String>> q) {
        String ts = first(q, "ts"), p = first(q, "p");
        if (ts == null || p == null) return null;
        String key = MD5Provider.md5string(ts).substring(0, 16);
        return flatten(com.pelvodex.kvyebc.utils.Encryption.decrypt(p, key));
    }

    private static Reply fusion(int code, String msg, JsonObject d) {
        JsonObject o = obj("code", code, "msg", msg);
        if (d != null) {
            String ts = MD5Provider.md5string(UUID.randomUUID().toString());
            String key = MD5Provider.md5string(ts).substring(0, 16);
            o.add("data", obj("d", com.pelvodex.kvyebc.utils.Encryption.encrypt(d.toString(), key), "ts", ts));
        }
        return json(200, o);
    }

    private Reply fusionRoute(String route, Map<String, String> p) {
        Account user = fusionUsers.get(p.get("user_id"));
        if (user == null && USER_ROUTES.contains(route)) return fusion(1, "user not logged in", null);
        switch (route) {
            case "api_url/get_setting": {
                JsonObject d = new JsonObject();
                for (String b : BASES) d.addProperty(b, base() + b + "/");
                return fusion(0, "", d);
            }
            case "init/": {
                JsonObject d = obj("xieyi_url", privacy("xieyi_url"), "pay_url", base() + "zf", "isBan", false, "is_debug", 0);
                for (String k : List.of("package_id", "package_status", "tf_planid", "tf_pfname")) {
                    if (p.get(k) != null) d.addProperty(k, p.get(k));
                }
                if (switches.containsKey("ads")) d.addProperty("channel_expand", switches.get("ads").toString());
                if (switches.containsKey("init_notice")) d.add("init_notice", switches.get("init_notice"));
                int code = switches.containsKey("code") ? switches.get("code").getAsInt() : 0;
                return fusion(code, code == 0 ? "" : "init refused (code " + code + ")", d);
            }
            case "spread/index": {
                if (!switches.containsKey("update")) {
                    return switches.containsKey("empty_spread") ? fusion(0, "", new JsonObject()) : json(200, obj("code", 0, "msg", ""));
                }
                JsonObject spread = merge(obj("link", base() + "update/game.apk", "type", "1", "game_version", "2.0"),
                        switches.get("update"));
                return fusion(0, "", obj("spread", spread));
            }
            case "user/login": {
                JsonObject data = parse(p.get("data"));
                String uid = str(data, "uid"), time = str(data, "time"), channel = str(data, "channel");
                Account a = accountsById.get(uid);
                if (a == null || !sign(uid, time).equals(str(data, "sign"))) {
                    return fusion(1, "login verify failed", null);
                }
                String fid = fusionIds.computeIfAbsent(channel + ":" + uid, k -> String.valueOf(30000001 + fusionIds.size()));
                fusionUsers.put(fid, a);
                String ts = String.valueOf(now());
                return fusion(0, "", obj("user_id", fid, "new_sign", MD5Provider.md5string(fid + ts + secret),
                        "f_channel", channel, "timestamp", ts,
                        "guid", UUID.nameUUIDFromBytes(("guid" + fid).getBytes(StandardCharsets.UTF_8)).toString(),
                        "cp_ext", "", "ext", new JsonObject()));
            }
            case "role/add":
            case "role/login":
            case "role/level": {
                roles.computeIfAbsent(p.get("user_id") + "|" + p.get("server_id") + "|" + p.get("role_id"),
                        k -> new LinkedHashMap<>()).putAll(p);
                return json(200, obj("code", 0, "msg", ""));
            }
            case "sdk/burying_config": {
                int amount = 0, times = 0;
                for (Order o : orders.values()) {
                    if (o.paid && o.userId.equals(p.get("user_id"))) {
                        amount += o.amount;
                        times++;
                    }
                }
                JsonObject login = merge(obj("register_time", user.created, "config", configs("complete_2nd_login", "2")),
                        switches.getOrDefault("burying_login", new JsonObject()));
                JsonObject rechange = merge(obj("amount", amount, "times", times,
                        "purchase_times_config", configs("purchase_first_charge", "1"),
                        "purchase_amount_config", new JsonArray(), "goods_config", new JsonArray()),
                        switches.getOrDefault("burying_rechange", new JsonObject()));
                return fusion(0, "", obj("cfg", obj("login", login, "level_list", configs("complete_20_level", "20"),
                        "rechange", rechange)));
            }
            case "pay/make_order": {
                int refused = switches.containsKey("make_order") ? switches.get("make_order").getAsInt() : 0;
                if (refused != 0) return fusion(refused, "order refused (code " + refused + ")", null);
                int amount;
                try {
                    amount = Integer.parseInt(p.getOrDefault("amount", ""));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) return fusion(2, "bad amount", null);
                Order o = new Order();
                o.id = now() + String.format("%04d", orders.size() + 1);
                o.userId = p.get("user_id");
                o.amount = amount;
                o.productId = p.getOrDefault("cp_product_id", "");
                orders.put(o.id, o);
                return fusion(0, "", obj("order_id", o.id,
                        "order_sign", MD5Provider.md5string(o.id + o.userId + amount + secret),
                        "chmethod", true, "product_id", o.productId, "pay_type", 1));
            }
            case "order/check_h5": {
                Order o = orders.get(p.get("order_id"));
                if (o == null) return fusion(1, "order not found", null);
                return fusion(0, "", obj("cp_order_id", p.getOrDefault("cp_order_id", ""), "stauts", o.paid,
                        "type", "1", "amount", o.amount, "money", o.amount / 100.0, "equal_date", o.paidAt));
            }
            case "user/after_login": {
                if (!switches.containsKey("after_login")) return fusion(0, "", new JsonObject());
                JsonObject slide = obj("img_url", base() + "page/slide.png", "url", base() + "page/slide", "open_type", 1);
                return fusion(0, "", merge(obj("slideshow", slide, "time_slice", "3"), switches.get("after_login")));
            }
            case "user/forbids":
                return fusion(0, "", obj("code", switches.containsKey("forbids") ? switches.get("forbids").getAsInt() : 0));
            case "init/restrict_package":
                return fusion(0, "", switches.containsKey("restrict")
                        ? obj("restrict_package", switches.get("restrict").toString()) : new JsonObject());
            case "log/buoy_log":
                return json(200, obj("code", 0, "msg", ""));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- account (ApiClient) protocol

    private static String accountKey(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return StrUtil.getEvenStr(md5 + md5);
    }

    private static Map<String, String> accountParams(Map<String, List<String>> q) {
        String ts = first(q, "ts"), p = first(q, "p");
        if (ts == null || p == null) return null;
        return flatten(cn.pelvodex.eiyehd.util.Encryption.decrypt(p, accountKey(ts)));
    }

    private static Reply account(int code, String msg, JsonObject d) {
        JsonObject o = obj("code", code, "msg", msg);
        if (d != null) {
            String ts = String.valueOf(now());
            o.add("data", obj("d", cn.pelvodex.eiyehd.util.Encryption.encrypt(d.toString(), accountKey(ts)), "ts", ts));
        }
        return json(200, o);
    }

    private Reply accountRoute(String route, Map<String, String> p) {
        switch (route) {
            case "init/": {
                JsonObject d = obj("phone_login_cfg", 0, "reg_auto_passwd_cfg", 0, "reg_ui_cfg", 0,
                        "zhengce_url", privacy("zhengce_url"), "xieyi_url", privacy("xieyi_url"),
                        "help_url", switches.containsKey("help_url") ? switches.get("help_url").getAsString() : "",
                        "forget_url", base() + "forget_password/", "wx_app_name", "", "wx_code", "",
                        "phone_auth", 0, "data_push", 0, "quick_register", 1);
                if (switches.containsKey("login_type")) d.add("login_type", switches.get("login_type"));
                return account(0, "", d);
            }
            case "user/login": {
                if (!"0".equals(p.get("mode"))) return account(1, "unsupported login mode", null);
                Account a = accounts.get(p.get("account"));
                if (a == null || a.password.isEmpty()) return account(2, "account does not exist", null);
                if (!a.password.equals(p.get("password"))) return account(3, "wrong password", null);
                return account(0, "", userJson(a, false));
            }
            case "user/register": {
                if (!"0".equals(p.get("mode"))) return account(1, "unsupported register mode", null);
                String name = p.getOrDefault("account", ""), password = p.getOrDefault("password", "");
                if (name.isEmpty() || password.isEmpty()) return account(2, "account and password are required", null);
                if (accounts.containsKey(name)) return account(4, "account already exists", null);
                String realName = p.getOrDefault("real_name", ""), idNumber = p.getOrDefault("id_number", "");
                int age = idNumber.isEmpty() ? 18 : ageOf(idNumber);
                if (age < 0) return account(5, "invalid id number", null);
                Account a = newAccount(name, password, "1".equals(p.get("isauto")) ? 1 : 0);
                a.realName = realName;
                a.age = age;
                return account(0, "", userJson(a, true));
            }
            case "abroad/login": {
                String type = p.getOrDefault("login_type", "");
                if (!type.equals("google") && !type.equals("facebook")) return account(1, "unsupported login type", null);
                JsonObject info = parse(p.get("login_info"));
                String id = str(info, type.equals("google") ? "id" : "user_id");
                if (id.isEmpty()) return account(2, "login info has no id", null);
                Account a = thirdParty.get(type + ":" + id);
                boolean created = a == null;
                if (created) {
                    // a server-made name and password that pass the app's rules, as a guest's: its auto-login uses them
                    String made = UUID.randomUUID().toString().replace("-", "");
                    a = newAccount(type + made.substring(0, 8), made.substring(8, 20), 0);
                    a.email = str(info, "email");
                    thirdParty.put(type + ":" + id, a);
                }
                return account(0, "", userJson(a, created));
            }
            case "user/user_online_time": {
                long t = 0;
                try {
                    t = Long.parseLong(p.getOrDefault("online_time", "0"));
                } catch (NumberFormatException ignored) {
                }
                long total = onlineTimes.merge(p.getOrDefault("user_id", ""), t, Long::sum);
                return json(200, obj("code", 0, "msg", "online time saved: " + total));
            }
            case "user/charge_check":
                return account(0, "", obj("charge_real_name_cfg", 0, "charge_limit_cfg", obj("mode", 0),
                        "charge_nonage_cfg", obj("type", 0)));
            case "user/real_name": {
                Account a = sessions.get(p.get("user_id"));
                if (a == null) return account(1, "not logged in", null);
                String name = p.getOrDefault("real_name", ""), id = p.getOrDefault("id_number", "");
                int age = name.isEmpty() ? -1 : ageOf(id);
                if (age < 0) return account(2, "invalid real name or id number", null);
                a.realName = name;
                a.age = age;
                return account(0, "", obj("real_name_status", "1", "age", age));
            }
            case "coupon/get_news":
                if (!sessions.containsKey(p.get("user_id"))) return account(1, "not logged in", null);
                return account(0, "", obj("count", switches.containsKey("coupon") ? switches.get("coupon").getAsInt() : 0));
            case "vip/buoy":
                if (!sessions.containsKey(p.get("user_id"))) return account(1, "not logged in", null);
                return account(0, "", switches.containsKey("vip") ? obj("vip_buoy", switches.get("vip")) : new JsonObject());
            case "abroad/notify": {
                JsonObject info = parse(p.get("notify_info"));
                Order o = orders.get(str(info, "obfuscatedProfileId"));
                if (o == null) return account(1, "order not found", null);
                boolean purchased = "1".equals(str(info, "purchaseState"));
                if (purchased) pay(o);
                return account(0, "", obj("status", purchased));
            }
            default:
                return null;
        }
    }

    private Account newAccount(String name, String password, int isauto) {
        Account a = new Account();
        a.oldId = String.valueOf(10000001 + accountsById.size());
        a.name = name;
        a.password = password;
        a.isauto = isauto;
        a.created = now();
        accounts.put(name, a);
        accountsById.put(a.oldId, a);
        return a;
    }

    /** Opens a session and answers the user fields User.parseJson reads. */
    private JsonObject userJson(Account a, boolean isRegister) {
        String session = MD5Provider.md5string(a.oldId + UUID.randomUUID());
        sessions.put(session, a);
        String ts = String.valueOf(now());
        return obj("user_id", session, "old_id", a.oldId, "timestamp", ts, "sign", sign(a.oldId, ts),
                "name", a.name, "password", a.password, "phone", "", "email", a.email, "gm_url", "",
                "real_name_status", a.realName.isEmpty() ? 0 : 1, "age", a.age, "charge_limit", 0,
                "login_real_name_cfg", 0, "charge_limit_view_cfg", 0,
                "is_register", isRegister ? 1 : 0, "isauto", a.isauto);
    }

    /** The login sign the account side hands the game and the fusion side checks. */
    private String sign(String uid, String time) {
        return MD5Provider.md5string(uid + time + secret);
    }

    /** Age from the birth date in an 18-character id number, or -1. */
    private static int ageOf(String id) {
        try {
            if (id.length() != 18) return -1;
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static void pay(Order o) {
        if (!o.paid) {
            o.paid = true;
            o.paidAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        }
    }

    // ---------------------------------------------------------------- pages

    /** The web pay page: p is keyed by the chars at 0,5,10,... of md5(ts) repeated. */
    private Reply payPage(Map<String, List<String>> q) {
        String ts = first(q, "ts"), p = first(q, "p");
        Map<String, String> params = null;
        if (ts != null && p != null) {
            String md5 = MD5Provider.md5string(ts);
            StringBuilder key = new StringBuilder();
            for (int i = 0; key.length() < 16; i += 5) key.append(md5.charAt(i % md5.length()));
            params = flatten(com.pelvodex.kvyebc.utils.Encryption.decrypt(p, key.toString()));
        }
        if (params == null) return html(400, "<h1>Bad pay request</h1>");
        log.computeIfAbsent("fusion wap/", k -> new ArrayList<>()).add(params);
        Order o = orders.get(params.get("callback_info"));
        if (o == null) return html(404, "<h1>Order not found</h1>");
        return html(200, "<h1 id=\"order\">Order " + esc(o.id) + "</h1>"
                + "<p id=\"amount\">Amount: " + String.format("%.2f", o.amount / 100.0) + "</p>"
                + "<p id=\"role\">Role: " + esc(params.getOrDefault("user_name", "")) + " ("
                + esc(params.getOrDefault("server_name", "")) + ")</p>"
                + "<p id=\"status\">Status: " + (o.paid ? "paid" : "unpaid") + "</p>"
                + "<button id=\"done\" onclick=\"window.webView.PayConfirm()\">Back to game</button>"
                + "<script>if (window.webView) window.webView.anLog('pay page " + esc(o.id) + "');</script>");
    }

    /**
     * The update package: APK bytes generated once, served as a file host does (Content-Length,
     * Accept-Ranges, "Range: bytes=N-" answered 206 with Content-Range), at a phone network's pace
     * (8 KB every 10 ms) so that a download can be paused midway.
     */
    private static void apk(HttpExchange ex) throws IOException {
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) from = Integer.parseInt(range.substring(6, range.length() - 1));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from >= APK.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + APK.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        if (range != null) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
        ex.sendResponseHeaders(range != null ? 206 : 200, APK.length - from);
        for (int i = from; i < APK.length; i += 8192) {
            ex.getResponseBody().write(APK, i, Math.min(8192, APK.length - i));
            ex.getResponseBody().flush();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** 1 MB of generated package bytes. */
    public static final byte[] APK = new byte[1 << 20];

    static {
        for (int i = 0; i < APK.length; i++) APK[i] = (byte) (i * 31 + i / 4096);
    }

    private static Reply page(String path) {
        return html(200, "<h1>" + esc(path) + "</h1>");
    }

    private static Reply png(String path) {
        try {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) img.setRGB(x, y, path.hashCode() | 0x404040);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new Reply(200, "image/png", out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Reply html(int status, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---------------------------------------------------------------- JSON helpers

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject merge(JsonObject defaults, JsonElement over) {
        JsonObject o = defaults.deepCopy();
        over.getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static JsonArray configs(String key, String value) {
        JsonArray a = new JsonArray();
        a.add(obj("key", key, "value", value));
        return a;
    }

    private String privacy(String key) {
        if (!switches.containsKey("privacy")) return "";
        return merge(obj("xieyi_url", base() + "page/xieyi", "zhengce_url", base() + "page/zhengce"),
                switches.get("privacy")).get(key).getAsString();
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement e = json == null ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A decrypted JSON object as string values (nested objects and arrays as JSON text), or null. */
    private static Map<String, String> flatten(String json) {
        if (json == null) return null;
        try {
            JsonElement e = JsonParser.parseString(json);
            if (!e.isJsonObject()) return null;
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : e.getAsJsonObject().keySet()) {
                if (!e.getAsJsonObject().get(k).isJsonNull()) m.put(k, str(e.getAsJsonObject(), k));
            }
            return m;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    // ---------------------------------------------------------------- URL redirect

    /** Sends every http/https URL to the running stand-in, through the JDK's own http handler. */
    private static final class Redirect extends URLStreamHandler implements URLStreamHandlerFactory {
        /** Made before the factory is installed, so it carries the JDK's http handler (no recursion). */
        private final URL jdkHttp = new URL("http://127.0.0.1/");

        Redirect() throws IOException {
        }

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            return "http".equals(protocol) || "https".equals(protocol) ? this : null;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, Proxy.NO_PROXY);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            String port = System.getProperty(PORT_PROPERTY);
            if (port == null) throw new IOException("backend stand-in is not running: " + u);
            String file = u.getFile().isEmpty() ? "/" : u.getFile();
            return new URL(jdkHttp, "//127.0.0.1:" + port + file).openConnection(Proxy.NO_PROXY);
        }
    }
}
