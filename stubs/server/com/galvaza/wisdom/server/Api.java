// Stands in for the app's backend server: its endpoints (the paths of client/config/Urls.java),
// each computed from the store and the request, with the reply shapes of client/model.
package com.galvaza.wisdom.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Api {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Map<String, StubServer.Handler> routes = new LinkedHashMap<String, StubServer.Handler>();
    private final Store store;

    Api(Store store) {
        this.store = store;
        for (JsonObject u : store.all("users")) {
            if (u.has("pwd")) {
                u.addProperty("pwdHash", hash(s(u, "id"), s(u, "pwd")));
                u.remove("pwd");
            }
        }
        accounts();
        regions();
        posts();
        venues();
        services();
        coupons();
    }

    private void on(String pattern, StubServer.Handler h) {
        routes.put(pattern, h);
    }

    // ---- account, device, app ----

    private void accounts() {
        on("system/user/login", r -> {
            JsonObject u = store.get("users", "tel", r.get("tel"));
            if (u == null || !s(u, "pwdHash").equals(hash(s(u, "id"), r.get("pwd")))) {
                return fail("手机号或密码错误");
            }
            u.addProperty("lastLogin", store.now());
            return account(u, "登录成功");
        });
        on("system/user/register", r -> {
            if (!r.get("tel").matches("1\\d{10}") || r.get("pwd").isEmpty()) {
                return fail("请输入正确的手机号和密码");
            }
            if (store.get("users", "tel", r.get("tel")) != null) {
                return fail("该手机号已注册");
            }
            JsonObject g = gov(r);
            JsonObject u = store.add("users", obj("tel", r.get("tel"), "uniqueId", r.get("uniqueId"),
                    "governmentId", s(g, "id"), "governmentName", s(g, "name"), "avatar", "", "avatarSmall", "",
                    "created", store.now()));
            u.addProperty("pwdHash", hash(s(u, "id"), r.get("pwd")));
            return account(u, "注册成功");
        });
        on("system/user/updatePassword", r -> {
            JsonObject u = user(r, "userId");
            if (u == null || !s(u, "pwdHash").equals(hash(s(u, "id"), r.get("oldPwd")))) {
                return fail("原密码错误");
            }
            if (r.get("newPwd").isEmpty()) {
                return fail("请输入新密码");
            }
            u.addProperty("pwdHash", hash(s(u, "id"), r.get("newPwd")));
            return ok("修改成功");
        });
        on("system/forgetPwd/preserve", r -> {
            if (store.get("users", "tel", r.get("login")) == null) {
                return fail("该手机号未注册");
            }
            store.add("pwdResets", obj("login", r.get("login"), "type", r.get("type"), "time", store.now(), "status", "pending"));
            return ok("提交成功，客服将与您联系");
        });
        on("system/user/quit", r -> {
            JsonObject u = user(r, "userId");
            if (u == null) {
                return fail("用户不存在");
            }
            u.addProperty("lastLogout", store.now());
            return ok("已退出");
        });
        on("system/user/updateAvatar", r -> {
            JsonObject u = user(r, "userId");
            String url = r.files.get("avatar");
            if (u == null || url == null) {
                return fail(u == null ? "请先登录" : "请选择头像");
            }
            u.addProperty("avatar", url);
            u.addProperty("avatarSmall", url);
            JsonObject o = ok("上传成功");
            o.addProperty("url", url);
            o.addProperty("thumb", url);
            return o;
        });
        on("system/jpush/storage", r -> {
            String key = r.get("jpushReg").isEmpty() ? "uniqueCode" : "jpushReg";
            store.all("pushRegs").removeIf(x -> s(x, key).equals(r.get(key)));
            store.add("pushRegs", record(r)).addProperty("time", store.now());
            return ok("");
        });
        on("system/loginLog/preserve", r -> {
            store.add("loginLogs", record(r)).addProperty("time", store.now());
            return ok("");
        });
        on("system/feedback/storage", r -> {
            if (r.get("content").trim().isEmpty() || r.get("contact").trim().isEmpty()) {
                return fail("请填写反馈内容和联系方式");
            }
            store.add("feedbacks", record(r)).addProperty("time", store.now());
            return ok("提交成功");
        });
        on("system/release/check", r -> {
            JsonObject rel = store.find("releases", x -> s(x, "type").equals(r.get("type"))).stream()
                    .max(Comparator.comparingInt((JsonObject x) -> x.get("vCode").getAsInt())).orElse(null);
            return rel == null ? fail("暂无版本信息") : merge(ok(""), rel);
        });
    }

    private static JsonObject account(JsonObject u, String msg) {
        JsonObject o = ok(msg);
        for (String k : new String[]{"id", "tel", "governmentId", "governmentName", "avatar", "avatarSmall"}) {
            o.addProperty(k, s(u, k));
        }
        return o;
    }

    // ---- regions, home, banners, dictionaries, news, weather ----

    private void regions() {
        on("government/list", r -> {
            String from = r.get("coordinate");
            List<JsonObject> l = view(store.all("governments"), g -> {
                double km = km(from, s(g, "coordinate"));
                g.addProperty("distance", km < 0 ? "0" : String.format(Locale.US, "%.2f", km));
            });
            l.sort(Comparator.comparingDouble((JsonObject g) -> Double.parseDouble(s(g, "distance"))));
            return list(ok(""), "list", l);
        });
        on("system/banner/query", r -> {
            JsonObject u = user(r, "userId");
            JsonObject o = list(ok(""), "list", rows(r, "banners", "governmentId").stream()
                    .filter(b -> s(b, "type").matches("[0-6]")).collect(Collectors.toList()));
            for (String ch : new String[]{"news", "bulletin"}) {
                o.addProperty(ch + "Count", String.valueOf(store.find("news",
                        x -> s(x, "channel").equals(ch) && s(x, "governmentId").equals(s(gov(r), "id"))).size()));
            }
            o.addProperty("avatar", s(u, "avatar"));
            o.addProperty("avatarSmall", s(u, "avatarSmall"));
            return o;
        });
        on("system/banner/queryByType/{type}/{governmentId}", r -> list(ok(""), "list", rows(r, "banners", "governmentId", "type")));
        on("system/dic/queryByType/{dicType}/{governmentId}", r -> list(ok(""), "list", rows(r, "dics", "governmentId", "dicType")));
        for (String ch : new String[]{"news", "bulletin", "story", "spread"}) {
            on("government/" + ch + "/query", r -> {
                r.p.put("channel", ch);
                return page(r, view(rows(r, "news", "governmentId", "channel"), n -> n.addProperty("isRead", "0")));
            });
        }
        on("weather/query", r -> {
            JsonObject w = store.get("weather", "city", r.get("cityName"));
            return w == null ? fail("暂无该城市的天气") : merge(ok(""), w);
        });
    }

    // ---- what the users post: natives meet, info bar, used market, new countryside, dialect greetings ----

    private void posts() {
        on("native/base/query", r -> page(r, view(rows(r, "natives", "governmentId", "type"), n -> {
            JsonObject u = store.get("users", "id", s(n, "userId"));
            n.addProperty("avatar", s(u, "avatar"));
            n.addProperty("tel", s(u, "tel"));
            n.addProperty("count", String.valueOf(store.find("comments", c -> s(c, "sourceId").equals(s(n, "id"))).size()));
        })));
        on("native/base/save", r -> save(r, "natives", "[0-5]", "content"));
        on("native/base/comments", r -> {
            r.p.put("sourceId", r.get("id"));
            return page(r, view(rows(r, "comments", "sourceId"), c -> {
                JsonObject u = store.get("users", "id", s(c, "userId"));
                c.addProperty("userName", s(u, "tel"));
                c.addProperty("avatar", s(u, "avatar"));
            }));
        });
        on("native/base/saveComment", r -> {
            if (user(r, "userId") == null || store.get("natives", "id", r.get("sourceId")) == null
                    || r.get("content").trim().isEmpty()) {
                return fail(user(r, "userId") == null ? "请先登录" : "评论失败");
            }
            JsonObject c = store.add("comments", record(r));
            c.addProperty("governmentId", s(gov(r), "id"));
            c.addProperty("time", store.now());
            JsonObject o = ok("评论成功");
            o.addProperty("time", s(c, "time"));
            return o;
        });
        on("localInfo/bar/queryByType", r -> page(r, rows(r, "infobars", "governmentId", "type")));
        on("localInfo/bar/save", r -> save(r, "infobars", "[0-4]", "title", "content", "userName", "tel"));
        on("second/hand/queryByType", r -> page(r, rows(r, "used", "governmentId", "type")));
        on("second/hand/save", r -> r.get("category").matches("[12]")
                ? save(r, "used", "[0-3]|99", "title", "desc", "price", "userName", "tel", "address")
                : fail("请选择转让或求购"));
        on("village/base/save", r -> save(r, "village", "[1-3]", "title", "content", "userName", "tel", "address"));
        String[][] village = {{"queryLabor", "1"}, {"queryBusiness", "2"}, {"queryTravel", "3"}};
        for (String[] v : village) {
            on("village/base/" + v[0], r -> {
                r.p.put("type", v[1]);
                return page(r, rows(r, "village", "governmentId", "type"));
            });
        }
        on("village/base/queryKnowledge", r -> page(r, rows(r, "knowledge", "governmentId")));
        on("system/dialectGreet/save", r -> {
            String url = r.files.get("audioFile");
            double sec;
            try {
                sec = Double.parseDouble(r.get("sec"));
            } catch (NumberFormatException e) {
                sec = 0;
            }
            if (user(r, "userId") == null || url == null || sec <= 0) {
                return fail(user(r, "userId") == null ? "请先登录" : "录音无效，请重新录制");
            }
            store.add("dialects", obj("governmentId", s(gov(r), "id"), "userId", r.get("userId"), "sec", r.get("sec"),
                    "audioUrl", url, "time", store.now()));
            return ok("上传成功");
        });
        on("system/dialectGreet/pageQuery", r -> page(r, view(rows(r, "dialects", "governmentId"),
                d -> d.addProperty("avatar", s(store.get("users", "id", s(d, "userId")), "avatar")))));
    }

    /** Stores a post from a known user with its required fields, a valid type, the time, its images and a page. */
    private JsonObject save(StubServer.Req r, String coll, String types, String... required) {
        if (user(r, "userId") == null) {
            return fail("请先登录");
        }
        for (String k : required) {
            if (r.get(k).trim().isEmpty()) {
                return fail("请填写完整的信息");
            }
        }
        if (!r.get("type").matches(types)) {
            return fail("请选择类型");
        }
        JsonObject x = record(r);
        x.addProperty("governmentId", s(gov(r), "id"));
        if (coll.equals("infobars")) {
            x.addProperty("category", r.num("category", 0));
        }
        JsonArray images = new JsonArray();
        for (String url : r.files.values()) {
            images.add(obj("url", url, "thumb", url));
        }
        x.add("images", images);
        x.addProperty("logo", images.size() > 0 ? s(images.get(0).getAsJsonObject(), "url") : "");
        x.addProperty("time", store.now());
        store.add(coll, x);
        x.addProperty("html", StubServer.BASE + "page/" + coll + "/" + s(x, "id"));
        return ok("发布成功");
    }

    /** A record's page (title or name, the text, the pictures), for the html/url links; null when unknown. */
    String page(String coll, String id) {
        JsonObject x = store.get(coll, "id", id);
        if (x == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(esc(s(x, "title").isEmpty() ? s(x, "name") : s(x, "title"))).append("</h3><p>")
                .append(esc(s(x, "content").isEmpty() ? s(x, "desc") : s(x, "content"))).append("</p>");
        if (x.has("images")) {
            for (JsonElement img : x.getAsJsonArray("images")) {
                b.append("<img width=\"100%\" src=\"").append(esc(s(img.getAsJsonObject(), "url"))).append("\">");
            }
        }
        return b.append("</body></html>").toString();
    }

    // ---- merchants and recreation venues ----

    private void venues() {
        Predicate<JsonObject> all = x -> true, recommended = x -> s(x, "recommend").equals("1");
        on("merchant/base/recommendQuery", r -> venues(r, "merchants", recommended));
        on("merchant/base/typeQuery", r -> venues(r, "merchants", all, "type"));
        on("merchant/base/keyQuery", r -> venues(r, "merchants", all));
        on("merchant/base/queryInType", r -> venues(r, "merchants", all, "type"));
        on("recreation/base/recommendQuery", r -> venues(r, "recreations", recommended));
        on("recreation/base/typeQuery", r -> venues(r, "recreations", all, "type"));
        on("recreation/base/keyQuery", r -> venues(r, "recreations", all, "type"));
    }

    /** Venues of the government (and the given fields), matching the keyword "name", with their distance, nearest first. */
    private JsonObject venues(StubServer.Req r, String coll, Predicate<JsonObject> filter, String... fields) {
        String key = r.get("name").toLowerCase(Locale.ROOT), from = r.get("coordinate");
        List<String> f = new ArrayList<String>(Arrays.asList(fields));
        f.add("governmentId");
        List<JsonObject> l = view(rows(r, coll, f.toArray(new String[0])).stream().filter(filter)
                .filter(x -> (s(x, "title") + "\n" + s(x, "ad") + "\n" + s(x, "desc")).toLowerCase(Locale.ROOT).contains(key))
                .collect(Collectors.toList()), x -> x.addProperty("distance", distance(from, s(x, "coordinate"))));
        l.sort(Comparator.comparingDouble((JsonObject x) -> km(from, s(x, "coordinate"))));
        return page(r, l);
    }

    // ---- tourism, drivers, utility bills, banks ----

    private void services() {
        on("scenic/base/query", r -> page(r, rows(r, "scenics", "governmentId")));
        on("horses/base/query", r -> {
            String from = r.get("coordinate");
            List<JsonObject> l = view(store.find("drivers", d -> (r.get("state").matches("-1|") || s(d, "state").equals(r.get("state")))
                    && (r.get("service").matches("0|") || d.getAsJsonArray("serviceIds").contains(new JsonPrimitive(r.get("service"))))
                    && (r.get("models").matches("0|") || s(d, "modelsId").equals(r.get("models")))
                    && s(d, "tel").contains(r.get("tel"))), d -> {
                d.addProperty("models", s(store.get("carTypes", "id", s(d, "modelsId")), "name"));
                JsonArray items = new JsonArray();
                for (JsonElement id : d.getAsJsonArray("serviceIds")) {
                    items.add(obj("name", s(store.get("services", "id", id.getAsString()), "name")));
                }
                d.add("serviceItems", items);
                d.addProperty("distance", distance(from, s(d, "coordinate")));
            });
            l.sort(Comparator.comparingDouble((JsonObject d) -> km(from, s(d, "coordinate"))));
            JsonObject o = page(r, l);
            o.add("driverList", o.remove("list"));
            list(o, "serviceList", store.all("services"));
            return list(o, "modelsList", store.all("carTypes"));
        });
        for (String utility : new String[]{"water", "electric", "gas"}) {
            on("fee/" + utility + "/query", r -> {
                List<JsonObject> l = store.find("fees", x -> s(x, "utility").equals(utility) && s(x, "account").equals(r.get("account").trim()));
                return l.isEmpty() ? fail("未查询到该户号") : list(ok(""), "list", l);
            });
        }
        on("bank/download/query", r -> page(r, rows(r, "banks", "governmentId", "type")));
    }

    // ---- coupons: catalogue, orders, tickets ----

    private void coupons() {
        on("system/coupon/query", r -> list(ok(""), "list", view(store.all("coupons"), c -> c.addProperty("count", 0))));
        on("system/couponPay/saveOrder", r -> {
            // the reply is the raw charge handed to the payment screen; any refusal is an empty body
            if (user(r, "id") == null || !r.get("channel").matches("alipay|wx")) {
                return null;
            }
            int money = 0;
            JsonArray lines = new JsonArray();
            for (String line : r.get("content").split(";")) {
                String[] part = line.split(",");
                JsonObject c = part.length == 2 ? store.get("coupons", "id", part[0]) : null;
                if (line.isEmpty()) {
                    continue;
                }
                if (c == null || !part[1].matches("[1-9]\\d{0,3}")) {
                    return null;
                }
                money += c.get("price").getAsInt() * Integer.parseInt(part[1]);
                lines.add(obj("couponId", part[0], "count", Integer.parseInt(part[1])));
            }
            if (lines.size() == 0 || !String.valueOf(money).equals(r.get("money").trim())) {
                return null;
            }
            JsonObject order = store.add("orders", obj("userId", r.get("id"), "lines", lines, "money", money,
                    "channel", r.get("channel"), "status", "unpaid", "time", store.now()));
            return obj("id", "ch_" + s(order, "id"), "object", "charge", "order_no", s(order, "id"), "amount", money * 100,
                    "channel", r.get("channel"), "currency", "cny", "subject", "优惠券", "paid", false);
        });
        on("system/couponTicket/obtain/my", r -> {
            Map<String, JsonObject> mine = new LinkedHashMap<String, JsonObject>();
            for (JsonObject t : store.find("tickets", t -> s(t, "userId").equals(r.get("id")))) {
                JsonObject c = store.get("coupons", "id", s(t, "couponId"));
                JsonObject m = mine.computeIfAbsent(s(t, "couponId"), id -> obj("id", id, "img", s(c, "img"),
                        "name", s(c, "name"), "total", 0, "unUsed", 0));
                m.addProperty("total", String.valueOf(m.get("total").getAsInt() + 1));
                m.addProperty("unUsed", String.valueOf(m.get("unUsed").getAsInt() + (t.has("usedTime") ? 0 : 1)));
            }
            return list(ok(""), "list", new ArrayList<JsonObject>(mine.values()));
        });
        on("system/couponTicket/obtain/unConsume", r -> list(ok(""), "list", tickets(r, false).stream()
                .map(t -> obj("qrcodeImg", StubServer.BASE + "qrcode/" + s(t, "code") + ".png")).collect(Collectors.toList())));
        on("system/couponTicket/obtain/consumed", r -> {
            Map<String, JsonObject> uses = new LinkedHashMap<String, JsonObject>();
            List<JsonObject> used = tickets(r, true);
            used.sort(Comparator.comparing((JsonObject t) -> s(t, "usedTime")).reversed());
            for (JsonObject t : used) {
                JsonObject use = uses.computeIfAbsent(s(t, "usedPlace") + "\n" + s(t, "usedTime"),
                        k -> obj("name", s(t, "usedPlace"), "time", s(t, "usedTime"), "count", 0));
                use.addProperty("count", use.get("count").getAsInt() + 1);
            }
            JsonObject o = list(ok(""), "list", new ArrayList<JsonObject>(uses.values()));
            o.addProperty("name", s(store.get("coupons", "id", r.get("couponId")), "name"));
            o.addProperty("total", used.size());
            return o;
        });
    }

    /** Issues the tickets of an order once its payment is confirmed (one per unit bought); false when unknown or already paid. */
    boolean paid(String orderId) {
        JsonObject order = store.get("orders", "id", orderId);
        if (order == null || !s(order, "status").equals("unpaid")) {
            return false;
        }
        order.addProperty("status", "paid");
        for (JsonElement line : order.getAsJsonArray("lines")) {
            for (int i = 0; i < line.getAsJsonObject().get("count").getAsInt(); i++) {
                store.add("tickets", obj("userId", s(order, "userId"), "couponId", s(line.getAsJsonObject(), "couponId"),
                        "orderId", orderId, "code", "T" + UUID.randomUUID().toString().substring(0, 12).toUpperCase(), "time", store.now()));
            }
        }
        return true;
    }

    private List<JsonObject> tickets(StubServer.Req r, boolean used) {
        return store.find("tickets", t -> s(t, "userId").equals(r.get("id")) && s(t, "couponId").equals(r.get("couponId"))
                && t.has("usedTime") == used);
    }

    // ---- shared helpers: the one filter and the one page ----

    /**
     * The records of a collection whose fields equal the request's values, newest first. A field the
     * request leaves empty is not filtered, except governmentId: an empty or unknown one means the default government.
     */
    private List<JsonObject> rows(StubServer.Req r, String coll, String... fields) {
        return store.find(coll, x -> {
            for (String f : fields) {
                String want = f.equals("governmentId") ? s(gov(r), "id") : r.get(f);
                if (!want.isEmpty() && !s(x, f).equals(want)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * The page the app asked for: the rows inside minTime <= time < maxTime when a window is sent, then
     * beginNum/showNum; totalNum counts every row.
     */
    private static JsonObject page(StubServer.Req r, List<JsonObject> rows) {
        JsonObject o = ok("");
        o.addProperty("totalNum", rows.size());
        String min = r.get("minTime"), max = r.get("maxTime");
        return list(o, "list", rows.stream()
                .filter(x -> max.isEmpty() || s(x, "time").compareTo(min) >= 0 && s(x, "time").compareTo(max) < 0)
                .skip(Math.max(0, r.num("beginNum", 0))).limit(Math.max(0, r.num("showNum", Integer.MAX_VALUE)))
                .collect(Collectors.toList()));
    }

    /** Copies of the records with the reply's extra fields added (the stored ones stay as they are). */
    private static List<JsonObject> view(List<JsonObject> rows, Consumer<JsonObject> extra) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject x : rows) {
            JsonObject c = x.deepCopy();
            extra.accept(c);
            l.add(c);
        }
        return l;
    }

    private JsonObject gov(StubServer.Req r) {
        JsonObject g = store.get("governments", "id", r.get("governmentId"));
        return g != null ? g : store.all("governments").get(0);
    }

    private JsonObject user(StubServer.Req r, String key) {
        return r.get(key).isEmpty() ? null : store.get("users", "id", r.get(key));
    }

    /** Everything the request sent, as a record. */
    private static JsonObject record(StubServer.Req r) {
        JsonObject x = new JsonObject();
        r.p.forEach(x::addProperty);
        return x;
    }

    /** Great-circle distance in km between two "longitude,latitude" texts; -1 when either is missing. */
    static double km(String a, String b) {
        try {
            String[] p = a.split(","), q = b.split(",");
            double lat1 = Math.toRadians(Double.parseDouble(p[1].trim())), lat2 = Math.toRadians(Double.parseDouble(q[1].trim()));
            double dLng = Math.toRadians(Double.parseDouble(q[0].trim()) - Double.parseDouble(p[0].trim()));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String distance(String from, String to) {
        double d = km(from, to);
        return d < 0 ? "" : d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.US, "%.1fkm", d);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue().deepCopy()));
        return into;
    }

    private static JsonObject list(JsonObject o, String key, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        o.add(key, a);
        return o;
    }

    private static JsonObject ok(String msg) {
        return obj("code", "1", "msg", msg);
    }

    private static JsonObject fail(String msg) {
        return obj("code", "0", "msg", msg);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String hash(String salt, String pwd) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return String.format("%064x", new BigInteger(1, md.digest((salt + ":" + pwd).getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
