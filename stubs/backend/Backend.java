/*
 * A small working replacement for the app's backend, which can't be had: the JDK's own HTTP server
 * on loopback, at the port of the app's api_host setting. It answers the calls the app makes with
 * the fields the app reads, from a settings table and from users, codes, orders and feedback that
 * it keeps in memory for as long as it runs. Verification codes are printed to its log instead of
 * being sent by SMS. Orders are recorded unpaid; nothing here marks one paid.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Backend {
    /** The port of the app's api_host setting (res/values/strings.xml). */
    public static final int PORT = 8631;
    private static final String HOST = "http://127.0.0.1:" + PORT + "/";
    private static Backend running;

    /** The settings table: what the channel, pay and splash calls answer from. */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();
    /** The codes sent, by msg_id: mobile and code. */
    public final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private int nextId = 10000;

    public static final class User {
        public int id;
        public String token, name, avatar, mobile, id_code, device;
        public int member_type = 1, remain_num, login_num;
        public Long member_time;
        public String is_tourist;
        transient byte[] avatarBytes;
    }

    private Backend() throws IOException {
        settings.put("open_time", "1");
        settings.put("channels", "1"); // how many entries the channel call answers
        settings.put("channel_status", "1");
        settings.put("status_num", "3");
        settings.put("pay_status", "alipay");
        settings.put("pay_version", "2");
        settings.put("is_head", "1");
        settings.put("pay_wx", "primeval");
        settings.put("pay_ali", "alipay");
        settings.put("is_pay_wx", "1");
        settings.put("is_pay_ali", "1");
        settings.put("discount", "0.00");
        settings.put("pay_types", "sand,alipay");
        settings.put("packages", "1:月度会员:30.00:45.00:30,2:季度会员:68.00:90.00:90,3:年度会员:168.00:268.00:365");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        route("app/open_time", this::openTime);
        route("app/channel", body -> channel());
        route("app/config", this::config);
        route("app/pay_version", body -> data(obj("pay_version", num("pay_version"))));
        route("user/validation", this::validation);
        route("user/login_validation", this::login);
        route("user/login_device", this::deviceLogin);
        route("user/detail", body -> withUser(body, user -> data(userJson(user))));
        route("user/edit", this::edit);
        route("user/logout", body -> withUser(body, user -> {
            users.remove(user.token);
            return status(1);
        }));
        route("user/feedback", this::feedback);
        route("vip/list", this::vipList);
        route("vip/set", body -> data(obj("data", obj("is_head", num("is_head"), "open_time", num("open_time")))));
        route("vip/data", body -> payData());
        route("pay/type", body -> payTypes());
        route("pay/item", body -> withUser(body, user -> data(order(user, body, true))));
        route("pay/order", body -> withUser(body, user -> payOrder(order(user, body, false))));
        server.createContext("/avatar/", this::avatar);
    }

    /** Starts the server once per process, or returns the one already running. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend();
            running.server.start();
            log("backend listening on " + HOST);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void route(String path, Function<JsonObject, JsonObject> handler) {
        server.createContext("/" + path, exchange -> {
            JsonObject answer;
            try {
                answer = handler.apply(request(exchange));
            } catch (RuntimeException e) {
                answer = obj("status", -6, "msg", String.valueOf(e.getMessage()));
            }
            log(exchange.getRequestMethod() + " /" + path + " -> " + answer);
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The request's fields: the JSON body, the query of a GET, or the parts of a multipart form. */
    private JsonObject request(HttpExchange exchange) {
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                return multipart(body, type.substring(type.indexOf("boundary=") + 9));
            }
            if (body.length > 0) {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonObject fields = new JsonObject();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            return fields;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text parts become fields; a file part's bytes are kept under "<name>_bytes" as Latin-1 text. */
    private static JsonObject multipart(byte[] body, String boundary) {
        JsonObject fields = new JsonObject();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(split + 4, part.length() - 2);
            if (part.substring(0, split).contains("filename=")) {
                fields.addProperty(name + "_bytes", value);
            } else {
                fields.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private JsonObject openTime(JsonObject body) {
        return data(obj("open_time", num("open_time")));
    }

    private JsonObject channel() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < num("channels"); i++) {
            list.add(obj("status", num("channel_status"), "status_num", num("status_num"),
                    "pay_status", settings.get("pay_status"), "isAudit", false));
        }
        return obj("data", list);
    }

    /** The merchant settings of one pay type; the ids are made from the type asked for. */
    private JsonObject config(JsonObject body) {
        String type = text(body, "type");
        if (type == null) {
            return status(-1);
        }
        return obj("wx_app_id", "wx" + md5(type).substring(0, 16), "gh_ori_id", "gh_" + md5("gh" + type).substring(0, 12),
                "mer_app_id", "mer_" + type, "path_url", "pages/pay/index?", "miniProgramType", "0",
                "accsplit_flag", "NO", "jump_scheme", "sandcash://scpay", "signKey", md5("key" + type));
    }

    private JsonObject validation(JsonObject body) {
        String mobile = text(body, "mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return status(-1);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String msgId = UUID.randomUUID().toString();
        codes.put(msgId, new String[]{mobile, code});
        log("SMS code for " + mobile + ": " + code);
        return obj("status", 1, "msg_id", msgId);
    }

    /** The code's check: 1 when right (and used up), -1 for no such code, -2 for a wrong one. */
    private int checkCode(JsonObject body) {
        String[] sent = codes.get(String.valueOf(text(body, "msg_id")));
        if (sent == null || !sent[0].equals(text(body, "mobile"))) {
            return -1;
        }
        if (!sent[1].equals(text(body, "code"))) {
            return -2;
        }
        codes.remove(text(body, "msg_id"));
        return 1;
    }

    /** Logs in by mobile and code (making the user on the first login), or again by a known token. */
    private JsonObject login(JsonObject body) {
        User user;
        if (text(body, "mobile") == null && text(body, "token") != null) {
            user = users.get(text(body, "token"));
            if (user == null) {
                return status(-4);
            }
        } else {
            int check = checkCode(body);
            if (check != 1) {
                return status(check);
            }
            user = find(u -> text(body, "mobile").equals(u.mobile));
            if (user == null) {
                user = newUser("0");
                user.mobile = text(body, "mobile");
            }
            user.login_num++;
            user.token = token(user);
        }
        JsonObject answer = obj("status", 1, "token", user.token, "user", userJson(user));
        answer.add("channel", channel().get("data"));
        return answer;
    }

    /** The guest login: one tourist per device id. */
    private JsonObject deviceLogin(JsonObject body) {
        String device = text(body, "mobile_code");
        if (device == null) {
            return status(-1);
        }
        User user = find(u -> device.equals(u.device));
        if (user == null) {
            user = newUser("1");
            user.device = device;
            user.token = token(user);
        }
        user.login_num++;
        return data(obj("token", user.token));
    }

    private JsonObject edit(JsonObject body) {
        return withUser(body, user -> {
            if (body.has("avatar_bytes")) {
                user.avatarBytes = body.get("avatar_bytes").getAsString().getBytes(StandardCharsets.ISO_8859_1);
                user.avatar = HOST + "avatar/" + user.id + "?v=" + md5(body.get("avatar_bytes").getAsString());
            }
            if (body.has("mobile")) {
                int check = checkCode(body);
                if (check != 1) {
                    return status(check);
                }
                User owner = find(u -> text(body, "mobile").equals(u.mobile));
                if (owner != null && owner != user) {
                    return status(-3);
                }
                user.mobile = text(body, "mobile");
                user.is_tourist = "0";
                if (text(body, "id_code") != null) {
                    user.id_code = text(body, "id_code");
                }
            }
            if (body.has("name")) {
                String name = text(body, "name");
                if (name == null || name.trim().isEmpty()) {
                    return status(-1);
                }
                user.name = name.trim();
            }
            return status(1);
        });
    }

    private JsonObject feedback(JsonObject body) {
        return withUser(body, user -> {
            String content = text(body, "content");
            if (content == null || content.trim().isEmpty()) {
                return status(-1);
            }
            synchronized (feedback) {
                feedback.add(user.id + ": " + content.trim());
            }
            return status(1);
        });
    }

    private List<JsonObject> packages() {
        List<JsonObject> list = new ArrayList<>();
        for (String row : settings.get("packages").split(",")) {
            String[] f = row.split(":");
            list.add(obj("id", Integer.parseInt(f[0]), "title", f[1], "money", f[2], "originalMoney", f[3],
                    "day_time", Integer.parseInt(f[4]), "price", f[4] + "天"));
        }
        return list;
    }

    private JsonObject vipList(JsonObject body) {
        JsonArray list = new JsonArray();
        packages().forEach(list::add);
        return data(list);
    }

    private JsonObject payData() {
        JsonArray list = new JsonArray();
        list.add(obj("pay_wx", settings.get("pay_wx"), "pay_ali", settings.get("pay_ali"), "is_pay_wx", num("is_pay_wx"),
                "is_pay_ali", num("is_pay_ali"), "discount", settings.get("discount")));
        return obj("channel", list);
    }

    private JsonObject payTypes() {
        JsonArray list = new JsonArray();
        for (String code : settings.get("pay_types").split(",")) {
            if (!code.isEmpty()) {
                list.add(obj("code", code));
            }
        }
        return data(list);
    }

    /** Records an unpaid order for the asked package and merchant, with its signed fields. */
    private JsonObject order(User user, JsonObject body, boolean cashier) {
        int level = body.has("level_id") ? body.get("level_id").getAsInt() : -1;
        JsonObject pack = packages().stream().filter(p -> p.get("id").getAsInt() == level).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no package " + level));
        String orderNo = "P" + System.currentTimeMillis() + random.nextInt(1000);
        long now = System.currentTimeMillis() / 1000;
        JsonObject order = obj("order_no", orderNo, "mer_order_no", orderNo, "user_id", user.id, "level_id", level,
                "merchant_type", text(body, "merchant_type"), "pay_type", body.has("pay_type") ? body.get("pay_type").getAsInt() : 0,
                "total_fee", pack.get("money").getAsString(), "order_amt", pack.get("money").getAsString(),
                "title", pack.get("title").getAsString(), "goods_name", pack.get("title").getAsString(), "body", pack.get("title").getAsString(),
                "create_time", String.valueOf(now), "expire_time", String.valueOf(now + 900), "transtime", String.valueOf(now),
                "paid", false);
        if (cashier) {
            order.addProperty("version", "10");
            order.addProperty("mer_no", "M" + md5(String.valueOf(order.get("merchant_type"))).substring(0, 8));
            order.addProperty("mer_key", md5("mer" + order.get("merchant_type")));
            order.addProperty("store_id", "S" + md5("store" + order.get("merchant_type")).substring(0, 8));
            order.addProperty("notify_url", HOST + "pay/notify");
            order.addProperty("return_url", HOST + "pay/return");
            order.addProperty("redirectUrl", HOST + "pay/cashier?order_no=" + orderNo);
            order.addProperty("code_url", HOST + "pay/cashier?order_no=" + orderNo);
            order.addProperty("terminal_info", text(body, "terminal_info"));
            order.addProperty("create_ip", text(body, "ip"));
            order.addProperty("pay_extra", "{}");
        }
        order.addProperty("sign", md5(orderNo + order.get("total_fee").getAsString() + user.id));
        synchronized (orders) {
            orders.add(order);
        }
        return order;
    }

    /** WeChat (pay_type 1) gets the fields of a PayReq; Alipay gets its order string. */
    private JsonObject payOrder(JsonObject order) {
        if (order.get("pay_type").getAsInt() == 1) {
            String nonce = md5(order.get("order_no").getAsString()).substring(0, 16);
            return data(obj("appId", "wx" + md5("primeval").substring(0, 16), "partnerId", "1900000109",
                    "prepayId", "wx" + order.get("order_no").getAsString(), "nonceStr", nonce,
                    "timeStamp", order.get("create_time").getAsString(), "packageValue", "Sign=WXPay",
                    "sign", order.get("sign").getAsString()));
        }
        String content = obj("out_trade_no", order.get("order_no").getAsString(), "total_amount",
                order.get("total_fee").getAsString(), "subject", order.get("title").getAsString()).toString();
        return obj("data", "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content=" + content
                + "&sign=" + order.get("sign").getAsString());
    }

    private void avatar(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/avatar/".length());
        User user = find(u -> String.valueOf(u.id).equals(id) && u.avatarBytes != null);
        if (user == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/*", user.avatarBytes);
        }
    }

    private JsonObject withUser(JsonObject body, Function<User, JsonObject> job) {
        User user = users.get(String.valueOf(text(body, "token")));
        return user == null ? obj("status", -1, "msg", "请先登录") : job.apply(user);
    }

    private synchronized User newUser(String tourist) {
        User user = new User();
        user.id = nextId++;
        user.name = "用户" + user.id;
        user.is_tourist = tourist;
        return user;
    }

    private String token(User user) {
        users.values().removeIf(u -> u == user);
        String token = md5(user.id + ":" + UUID.randomUUID());
        user.token = token;
        users.put(token, user);
        return token;
    }

    private User find(java.util.function.Predicate<User> test) {
        return users.values().stream().filter(test).findFirst().orElse(null);
    }

    private static JsonObject userJson(User user) {
        JsonObject json = new Gson().toJsonTree(user).getAsJsonObject();
        json.remove("token");
        json.remove("device");
        return json;
    }

    private int num(String key) {
        return Integer.parseInt(settings.get(key));
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject status(int status) {
        return obj("status", status);
    }

    private static JsonObject data(JsonElement data) {
        JsonObject answer = obj("status", 1);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            String key = (String) pairs[i];
            if (value instanceof JsonElement) {
                json.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else {
                json.addProperty(key, (String) value);
            }
        }
        return json;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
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

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
