/*
 * Stand-in for the app's backend server, the one that api/ApiHttpClient posts its forms to (the
 * shop's catalogue, coupons and commissions, users, SMS codes, payouts). That server can't be had,
 * so this small in-process server (JDK HttpServer + fastjson) answers every path a screen posts,
 * each answer computed from the request and its in-memory state, seeded from seed.json beside it.
 * No real SMS is sent: a code is printed on stdout and read back with lastCode(phone).
 *
 * Replies are {"code":..,"msg":..,"data":..} with HTTP status 200; code 200 is success, 401
 * "请先登录" when a path needs a user and the token is unknown.
 *
 * Seeded user (seed.json): phone USER_PHONE "13800138000", shopping code USER_CODE "QS8888",
 * balance 36.80, Alipay not yet bound; three direct fans 13900000001..3 (QS1001..3) and two
 * indirect 13900000004..5 (QS1004..5), all registered too.
 *
 * Start: BackendServer.start("http://127.0.0.1:18080/api4/") in-process, or
 * java -cp <test classes>:fastjson.jar backend.BackendServer http://127.0.0.1:18080/api4/
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BackendServer {

    /** The seeded user's phone (registered, can sign in). */
    public static final String USER_PHONE = "13800138000";
    /** The seeded user's shopping code (usercode), valid for validateCode and as an inviter. */
    public static final String USER_CODE = "QS8888";

    private static final long DAY = 86400L;
    /** Paths that answer 401 "请先登录" without a known token. */
    private static final Set<String> NEED_USER = new HashSet<>(Arrays.asList(
            "user/autoTokenLogin", "user/getUserMe", "report/getRepotHome", "report/getUserAlipay",
            "user/bindUserAlipay", "wallet/putMoney", "report/putMoneyLog", "report/putRedenvelopesLog",
            "user/myFansNum", "user/myFans", "order/getOrderList", "user/getUserSearchLogo",
            "user/addUserSearchLogo", "user/delUserSearchLogo", "collection/iscollection",
            "collection/add", "collection/cancel", "collection/listS", "collection/cancelAll",
            "user/addopinion", "user/getInvitationData", "user/bindChannelId"));

    static class User {
        String phone, usercode, realname = "", alipayaccount = "", channelId, onlycode;
        int type, membertype;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        User inviter;
        long regtime;
        final List<Order> orders = new ArrayList<>();
        final List<JSONObject> withdrawals = new ArrayList<>();          // oldest first
        final LinkedList<String> searches = new LinkedList<>();          // newest first
        final LinkedHashMap<String, JSONObject> collections = new LinkedHashMap<>(); // oldest first
        final List<String> opinions = new ArrayList<>();
    }

    static class Order {
        String orderId, itemId, itemInfo, pictUrl, shopTitle, orderType, payment, commission, subsidy;
        int state;      // 1 paid, 2 settled, 3 invalid
        long created, settled;
    }

    private HttpServer server;
    private JSONObject seed;
    private final List<JSONObject> goods = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();      // phone -> last SMS code
    private final Map<String, String> passwords = new LinkedHashMap<>(); // password -> num_iid
    private final Random random = new Random();
    private int withdrawSeq;

    public static BackendServer start(String baseUrl) {
        URI uri = URI.create(baseUrl);
        int port = uri.getPort() < 0 ? 80 : uri.getPort();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        final String prefix = path.endsWith("/") ? path : path + "/";
        final BackendServer b = new BackendServer();
        b.load();
        try {
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        b.server.createContext(prefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                b.serve(ex, prefix);
            }
        });
        b.server.start();
        System.out.println("[backend] listening on http://127.0.0.1:" + b.server.getAddress().getPort() + prefix);
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code made for that phone, or null when none was sent. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The push channel id last stored for that phone by user/bindChannelId, or null. */
    public synchronized String channelId(String phone) {
        User u = byPhone(phone);
        return u == null ? null : u.channelId;
    }

    /** Issues a new token for a registered phone, as the sign-in paths do. */
    public synchronized String signIn(String phone) {
        User u = byPhone(phone);
        if (u == null) {
            throw new IllegalArgumentException("not registered: " + phone);
        }
        return newToken(u);
    }

    public static void main(String[] args) {
        String url = args.length > 0 ? args[0] : System.getProperty("api.url");
        if (url == null) {
            System.err.println("usage: BackendServer <base url, e.g. http://127.0.0.1:18080/api4/> (or -Dapi.url=...)");
            System.exit(2);
        }
        start(url);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex, String prefix) throws IOException {
        JSONObject reply;
        try {
            InputStream in = ex.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> f = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            parseForm(body, f);
            String path = ex.getRequestURI().getPath().substring(prefix.length());
            reply = answer(path, f);
        } catch (Exception e) {
            e.printStackTrace();
            reply = reply(500, "服务器错误", null);
        }
        byte[] out = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JSONObject reply(int code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static JSONObject ok(Object data) {
        return reply(200, "成功", data);
    }

    private static JSONObject fail(int code, String msg) {
        return reply(code, msg, null);
    }

    // ---- the paths ----

    synchronized JSONObject answer(String path, Map<String, String> f) {
        User u = tokens.get(f.get("token"));
        if (u == null && NEED_USER.contains(path)) {
            return fail(401, "请先登录");
        }
        switch (path) {
            case "user/validateCode":
                return byCode(f.get("code")) != null ? ok(null) : fail(400, "购物码不存在");
            case "user/validatePhoneCode":
                return validatePhoneCode(f);
            case "user/validatePhoneMsgCode":
                return register(f);
            case "user/validateLoginPhoneCode":
            case "user/validateBindAlipayPhone": {
                String phone = str(f.get("phone"));
                if (byPhone(phone) == null) {
                    return fail(400, "该手机号未注册");
                }
                sendCode(phone);
                return ok(null);
            }
            case "user/validateLoginPhoneMsgCode": {
                User who = byPhone(str(f.get("phone")));
                if (who == null) {
                    return fail(400, "该手机号未注册");
                }
                if (!codeMatches(who.phone, f.get("mobilephone"))) {
                    return fail(400, "验证码错误");
                }
                rememberDevice(who, f);
                return ok(loginData(newToken(who)));
            }
            case "user/autoTokenLogin":
                rememberDevice(u, f);
                return ok(loginData(f.get("token")));
            case "tao/getHomeList":
                return ok(page(goods, f.get("pageNo"), f.get("pageSize"), 10));
            case "tao/search":
                return ok(page(search(f), f.get("pageNo"), f.get("pageSize"), 10));
            case "tao/goodsdetails": {
                JSONObject g = goodsById(f.get("item_id"));
                return g == null ? fail(404, "该商品已下架") : ok(g.getString("coupon_click_url"));
            }
            case "tao/goodsIdDetails": {
                JSONObject g = goodsById(f.get("num_iid"));
                return g == null ? fail(404, "该商品已下架") : ok(g);
            }
            case "tao/createcommand":
                return createCommand(f);
            case "user/koulingAnalysis":
                return kouling(str(f.get("kouling")));
            case "user/getnotice":
                return ok(seed.getString("notice"));
            case "user/gethomebanner":
                return ok(seed.getJSONArray("banners"));
            case "user/gethomestart":
                return ok(seed.getJSONArray("homestart"));
            case "user/gethomeiconlist":
                return ok(seed.getJSONArray("icons"));
            case "user/getActivityList": {
                List<Object> all = seed.getJSONArray("activities");
                return ok(page(all, f.get("pageNo"), f.get("pageSize"), all.size()));
            }
            case "user/getAdvertisingMap": {
                JSONObject ad = seed.getJSONObject("ads").getJSONObject(str(f.get("type")));
                return ad == null ? fail(404, "暂无广告") : ok(ad);
            }
            case "user/getUserMe": {
                JSONObject d = new JSONObject(true);
                d.put("phone", u.phone);
                d.put("usercode", u.usercode);
                d.put("type", u.type);
                d.put("showtypename", typeName(u));
                d.put("membertype", u.membertype);
                d.put("openupgradeurl", seed.getString("upgradeurl"));
                return ok(d);
            }
            case "report/getRepotHome":
                return report(u, num(f.get("type"), 0));
            case "report/getUserAlipay": {
                JSONObject d = new JSONObject(true);
                d.put("realname", u.realname);
                d.put("alipayaccount", u.alipayaccount);
                d.put("phone", u.phone);
                return ok(d);
            }
            case "user/bindUserAlipay": {
                String realname = str(f.get("realname")), account = str(f.get("alipayaccount"));
                if (realname.isEmpty() || account.isEmpty()) {
                    return fail(400, "请输入支付宝账号和真实姓名");
                }
                if (!codeMatches(u.phone, f.get("code"))) {
                    return fail(400, "验证码错误");
                }
                u.realname = realname;
                u.alipayaccount = account;
                return ok(null);
            }
            case "wallet/putMoney":
                return putMoney(u, str(f.get("money")));
            case "report/putMoneyLog": {
                List<JSONObject> list = new ArrayList<>(u.withdrawals);
                list.sort(Comparator.comparingLong((JSONObject w) -> w.getLongValue("time")).reversed());
                return ok(page(list, f.get("page"), f.get("pagesize"), 10));
            }
            case "report/putRedenvelopesLog":
                return redEnvelopes(u, f);
            case "user/myFansNum": {
                int direct = fans(u, 1).size(), indirect = fans(u, 2).size();
                JSONObject d = new JSONObject(true);
                d.put("allcount", direct + indirect);
                d.put("countzhi", direct);
                d.put("counttui", indirect);
                return ok(d);
            }
            case "user/myFans": {
                List<JSONObject> out = new ArrayList<>();
                for (User fan : fans(u, num(f.get("state"), 0))) {
                    JSONObject d = new JSONObject(true);
                    d.put("phone", fan.phone.substring(0, 3) + "****" + fan.phone.substring(7));
                    d.put("time", String.valueOf(fan.regtime));
                    d.put("showname", typeName(fan));
                    d.put("issuperior", fan.inviter == u ? 1 : 0);
                    out.add(d);
                }
                return ok(page(out, f.get("page"), f.get("pagesize"), 10));
            }
            case "order/getOrderList":
                return orderList(u, f);
            case "user/getHotSearch": {
                List<JSONObject> out = new ArrayList<>();
                for (Object name : seed.getJSONArray("hotsearch")) {
                    JSONObject d = new JSONObject(true);
                    d.put("name", name);
                    out.add(d);
                }
                return ok(out);
            }
            case "user/getUserSearchLogo": {
                List<JSONObject> out = new ArrayList<>();
                for (String s : u.searches) {
                    JSONObject d = new JSONObject(true);
                    d.put("content", s);
                    out.add(d);
                }
                return ok(out);
            }
            case "user/addUserSearchLogo": {
                String content = str(f.get("content"));
                if (content.isEmpty()) {
                    return fail(400, "请输入内容");
                }
                u.searches.remove(content);
                u.searches.addFirst(content);
                return ok(null);
            }
            case "user/delUserSearchLogo":
                u.searches.clear();
                return ok(null);
            case "collection/iscollection":
                return u.collections.containsKey(str(f.get("num_iid"))) ? ok(null) : fail(201, "未收藏");
            case "collection/add": {
                String id = str(f.get("num_iid"));
                if (id.isEmpty()) {
                    return fail(400, "商品不存在");
                }
                JSONObject c = new JSONObject(true);
                for (String k : new String[]{"num_iid", "pict_url", "user_type", "shop_title", "title", "zk_final_price"}) {
                    c.put(k, str(f.get(k)));
                }
                u.collections.remove(id);
                u.collections.put(id, c);
                return ok(null);
            }
            case "collection/cancel":
                u.collections.remove(str(f.get("num_iid")));
                return ok(null);
            case "collection/listS": {
                List<JSONObject> list = new ArrayList<>(u.collections.values());
                Collections.reverse(list);
                JSONObject d = new JSONObject(true);
                d.put("count", list.size());
                d.put("list", page(list, f.get("page"), f.get("pagesize"), 10));
                return ok(d);
            }
            case "collection/cancelAll": {
                String ids = str(f.get("num_iids"));
                if (ids.isEmpty()) {
                    return fail(400, "请选择商品");
                }
                for (String id : ids.split(",")) {
                    u.collections.remove(id.trim());
                }
                return ok(null);
            }
            case "user/addopinion": {
                String message = str(f.get("message"));
                if (message.isEmpty()) {
                    return fail(400, "请输入内容");
                }
                u.opinions.add(message);
                return ok(null);
            }
            case "user/getInvitationData": {
                String url = seed.getString("invitebase") + u.usercode;
                JSONObject d = new JSONObject(true);
                d.put("url", url);
                d.put("qrcodeurl", seed.getString("qrcodebase") + URLEncoder.encode(url, StandardCharsets.UTF_8));
                return ok(d);
            }
            case "user/bindChannelId":
                u.channelId = str(f.get("channelId"));
                return ok(null);
            default:
                return fail(404, "接口不存在");
        }
    }

    private JSONObject validatePhoneCode(Map<String, String> f) {
        String phone = str(f.get("phone"));
        if (!phone.matches("\\d{11}")) {
            return fail(400, "手机号格式不正确");
        }
        if (byCode(f.get("code")) == null) {
            return fail(400, "购物码不存在");
        }
        if (byPhone(phone) != null) {
            return fail(400, "该手机号已注册");
        }
        sendCode(phone);
        return ok(null);
    }

    private JSONObject register(Map<String, String> f) {
        String phone = str(f.get("phone"));
        if (!phone.matches("\\d{11}")) {
            return fail(400, "手机号格式不正确");
        }
        if (!codeMatches(phone, f.get("mobilephone"))) {
            return fail(400, "验证码错误");
        }
        User inviter = byCode(f.get("code"));
        if (inviter == null) {
            return fail(400, "购物码不存在");
        }
        if (byPhone(phone) != null) {
            return fail(400, "该手机号已注册");
        }
        User u = new User();
        u.phone = phone;
        u.usercode = newUserCode();
        u.inviter = inviter;
        u.regtime = now();
        rememberDevice(u, f);
        users.add(u);
        return ok(loginData(newToken(u)));
    }

    /** The login reply: the token and the splash entry. */
    private JSONObject loginData(String token) {
        JSONObject d = new JSONObject(true);
        d.put("token", token);
        d.putAll(seed.getJSONObject("splash"));
        return d;
    }

    private List<JSONObject> search(Map<String, String> f) {
        String key = str(f.get("key")).toLowerCase();
        boolean withCoupon = "1".equals(f.get("isshow"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods) {
            if (!g.getString("title").toLowerCase().contains(key)) {
                continue;
            }
            if (withCoupon && "0".equals(g.getString("coupon_remain_count"))) {
                continue;
            }
            out.add(g);
        }
        Comparator<JSONObject> byVolume = Comparator.comparingLong((JSONObject g) -> num(g.getString("volume"), 0));
        Comparator<JSONObject> byPrice = Comparator.comparing(BackendServer::priceAfterCoupon);
        switch (num(f.get("sort"), 0)) {
            case 1: out.sort(byVolume.reversed()); break;
            case 2: out.sort(byVolume); break;
            case 3: out.sort(byPrice); break;
            case 4: out.sort(byPrice.reversed()); break;
            default: break;
        }
        return out;
    }

    private static BigDecimal priceAfterCoupon(JSONObject g) {
        BigDecimal price = new BigDecimal(g.getString("zk_final_price"));
        if ("0".equals(g.getString("coupon_remain_count"))) {
            return price;
        }
        return price.subtract(new BigDecimal(g.getString("coupon_info")));
    }

    private JSONObject createCommand(Map<String, String> f) {
        String url = str(f.get("url"));
        if (url.isEmpty()) {
            return fail(400, "链接不能为空");
        }
        String password = "￥" + derive(url) + "￥";
        String title = str(f.get("title"));
        for (JSONObject g : goods) {
            if (url.equals(g.getString("coupon_click_url")) || url.equals(g.getString("item_url"))
                    || (!title.isEmpty() && title.equals(g.getString("title")))) {
                passwords.put(password, g.getString("num_iid"));
                break;
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("password", password);
        d.put("imgurl", str(f.get("image")));
        return ok(d);
    }

    /** 11 letters and digits taken from the MD5 of the link, so one link always gives one code. */
    private static String derive(String url) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 11; i++) {
                sb.append(abc.charAt((h[i] & 0xff) % abc.length()));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject kouling(String text) {
        if (!text.isEmpty()) {
            for (Map.Entry<String, String> e : passwords.entrySet()) {
                if (text.contains(e.getKey()) && goodsById(e.getValue()) != null) {
                    return ok(goodsById(e.getValue()));
                }
            }
            for (JSONObject g : goods) {
                if (text.contains(g.getString("title"))) {
                    return ok(g);
                }
            }
        }
        return fail(404, "未识别到商品");
    }

    private JSONObject report(User u, int type) {
        if (type < 0 || type > 3) {
            return fail(400, "参数错误");
        }
        long[] p = period(new int[]{P_TODAY, P_YESTERDAY, P_MONTH, P_LASTMONTH}[type]);
        List<Order> in = validOrders(u, p);
        BigDecimal all = BigDecimal.ZERO.setScale(2), settled = BigDecimal.ZERO.setScale(2);
        for (Order o : in) {
            all = all.add(new BigDecimal(o.commission));
            if (o.state == 2) {
                settled = settled.add(new BigDecimal(o.commission));
            }
        }
        long[] month = period(P_MONTH), last = period(P_LASTMONTH);
        JSONObject d = new JSONObject(true);
        d.put("money", u.balance.toPlainString());
        d.put("paymentnumber", String.valueOf(in.size()));
        d.put("estimatemonth", all.toPlainString());
        d.put("estimatemonthEnd", settled.toPlainString());
        d.put("thismonth", commission(validOrders(u, month)).toPlainString());
        d.put("lastmonth", commission(validOrders(u, last)).toPlainString());
        d.put("thismonthName", monthName(month[0]));
        d.put("thismonthValue", settledState(validOrders(u, month)));
        d.put("lastmonthName", monthName(last[0]));
        d.put("lastmonthValue", settledState(validOrders(u, last)));
        return ok(d);
    }

    private static BigDecimal commission(List<Order> orders) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Order o : orders) {
            sum = sum.add(new BigDecimal(o.commission));
        }
        return sum;
    }

    /** A month is settled when none of its (paid or settled) orders is still only paid. */
    private static String settledState(List<Order> orders) {
        for (Order o : orders) {
            if (o.state == 1) {
                return "待结算";
            }
        }
        return "已结算";
    }

    private static String monthName(long start) {
        return new SimpleDateFormat("M月").format(new Date(start * 1000));
    }

    private JSONObject putMoney(User u, String money) {
        if (u.realname.isEmpty()) {
            return fail(400, "请先验证支付宝");
        }
        BigDecimal m;
        try {
            m = new BigDecimal(money).setScale(2, RoundingMode.DOWN);
        } catch (Exception e) {
            return fail(400, "请输入正确的提现金额");
        }
        if (m.compareTo(BigDecimal.ONE) < 0 || m.compareTo(u.balance) > 0) {
            return fail(400, "余额不足");
        }
        u.balance = u.balance.subtract(m);
        JSONObject w = new JSONObject(true);
        w.put("ordernumber", "TX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++withdrawSeq % 1000));
        w.put("money", m.toPlainString());
        w.put("state", 1);
        w.put("reason", "");
        w.put("time", String.valueOf(now()));
        u.withdrawals.add(w);
        return ok(null);
    }

    private JSONObject redEnvelopes(User u, Map<String, String> f) {
        long t;
        try {
            t = Long.parseLong(str(f.get("time")));
        } catch (NumberFormatException e) {
            t = now();
        }
        LocalDate first = Instant.ofEpochSecond(t).atZone(zone()).toLocalDate().withDayOfMonth(1);
        List<Order> in = validOrders(u, new long[]{at(first), at(first.plusMonths(1))});
        List<JSONObject> list = new ArrayList<>();
        for (Order o : in) {
            JSONObject d = new JSONObject(true);
            d.put("money", o.commission);
            d.put("state", o.state == 2 ? "已结算" : "待结算");
            d.put("title", o.itemInfo);
            d.put("createtime", String.valueOf(o.created));
            d.put("endtime", String.valueOf(o.settled));
            list.add(d);
        }
        JSONObject d = new JSONObject(true);
        d.put("total", commission(in).toPlainString());
        d.put("list", page(list, f.get("page"), f.get("pagesize"), 10));
        return ok(d);
    }

    private JSONObject orderList(User u, Map<String, String> f) {
        int type = num(f.get("type"), 0), time = num(f.get("time"), 0);
        long[] p = time == 1 ? period(P_TODAY) : time == 2 ? period(P_MONTH) : time == 3 ? period(P_LASTMONTH)
                : new long[]{Long.MIN_VALUE, Long.MAX_VALUE};
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JSONObject> out = new ArrayList<>();
        for (Order o : newestFirst(u.orders)) {
            if (o.created < p[0] || o.created >= p[1] || (type != 0 && o.state != type)) {
                continue;
            }
            JSONObject d = new JSONObject(true);
            d.put("orderType", o.orderType);
            d.put("pict_url", o.pictUrl);
            d.put("itemId", o.itemId);
            d.put("createTime", fmt.format(new Date(o.created * 1000)));
            d.put("itemInfo", o.itemInfo);
            d.put("payment", o.payment);
            d.put("commissionFree", o.state == 3 ? "0.00" : o.commission);
            d.put("subsidyFree", o.state == 3 ? "0.00" : o.subsidy);
            d.put("orderId", o.orderId);
            d.put("orderState", String.valueOf(o.state));
            d.put("shopTitle", o.shopTitle);
            d.put("commissionFree_name", o.state == 2 ? "结算红包" : "预估红包");
            out.add(d);
        }
        return ok(page(out, f.get("page"), f.get("listRows"), 10));
    }

    // ---- state helpers ----

    private User byPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User byCode(String code) {
        for (User u : users) {
            if (u.usercode.equals(str(code))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject goodsById(String id) {
        for (JSONObject g : goods) {
            if (g.getString("num_iid").equals(id)) {
                return g;
            }
        }
        return null;
    }

    private String typeName(User u) {
        String name = seed.getJSONObject("typenames").getString(String.valueOf(u.type));
        return name == null ? "" : name;
    }

    /** state 1: invited by the user; 2: invited by those; 0: both. Newest first. */
    private List<User> fans(User u, int state) {
        List<User> out = new ArrayList<>();
        for (User x : users) {
            boolean direct = x.inviter == u;
            boolean indirect = x.inviter != null && x.inviter.inviter == u;
            if ((direct && state != 2) || (indirect && state != 1)) {
                out.add(x);
            }
        }
        out.sort(Comparator.comparingLong((User x) -> x.regtime).reversed());
        return out;
    }

    /** The user's paid or settled orders made in [p[0], p[1]), newest first. */
    private static List<Order> validOrders(User u, long[] p) {
        List<Order> out = new ArrayList<>();
        for (Order o : newestFirst(u.orders)) {
            if (o.state != 3 && o.created >= p[0] && o.created < p[1]) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<Order> newestFirst(List<Order> orders) {
        List<Order> out = new ArrayList<>(orders);
        out.sort(Comparator.comparingLong((Order o) -> o.created).reversed());
        return out;
    }

    private void sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
    }

    private boolean codeMatches(String phone, String code) {
        String sent = codes.get(phone);
        return sent != null && sent.equals(str(code));
    }

    private static void rememberDevice(User u, Map<String, String> f) {
        if (f.get("onlycode") != null) {
            u.onlycode = f.get("onlycode");
        }
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    private String newUserCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(abc.charAt(random.nextInt(abc.length())));
            }
            if (byCode(sb.toString()) == null) {
                return sb.toString();
            }
        }
    }

    // ---- time, all in the machine's default time zone ----

    private static final int P_TODAY = 0, P_YESTERDAY = 1, P_MONTH = 2, P_LASTMONTH = 3;

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long at(LocalDate d) {
        return d.atStartOfDay(zone()).toEpochSecond();
    }

    /** [start, end) in seconds of today, yesterday, this month or last month. */
    private static long[] period(int kind) {
        LocalDate today = LocalDate.now(zone());
        LocalDate first = today.withDayOfMonth(1);
        switch (kind) {
            case P_TODAY: return new long[]{at(today), at(today.plusDays(1))};
            case P_YESTERDAY: return new long[]{at(today.minusDays(1)), at(today)};
            case P_MONTH: return new long[]{at(first), at(first.plusMonths(1))};
            default: return new long[]{at(first.minusMonths(1)), at(first)};
        }
    }

    // ---- seeding ----

    private void load() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        for (Object g : seed.getJSONArray("goods")) {
            goods.add((JSONObject) g);
        }
        long now = now();
        Map<String, String> inviters = new HashMap<>();
        for (Object o : seed.getJSONArray("users")) {
            JSONObject s = (JSONObject) o;
            User u = new User();
            u.phone = s.getString("phone");
            u.usercode = s.getString("usercode");
            u.type = s.getIntValue("type");
            u.membertype = s.getIntValue("membertype");
            u.regtime = now - s.getLongValue("daysago") * DAY;
            if (s.containsKey("balance")) {
                u.balance = new BigDecimal(s.getString("balance")).setScale(2);
            }
            u.realname = str(s.getString("realname"));
            u.alipayaccount = str(s.getString("alipayaccount"));
            inviters.put(u.usercode, s.getString("inviter"));
            users.add(u);
        }
        for (User u : users) {
            u.inviter = byCode(inviters.get(u.usercode));
        }
        User main = byPhone(USER_PHONE);
        for (Object o : seed.getJSONArray("orders")) {
            JSONObject s = (JSONObject) o;
            Order r = new Order();
            r.orderId = s.getString("orderId");
            r.itemId = s.getString("itemId");
            JSONObject g = goodsById(r.itemId);
            r.itemInfo = g != null ? g.getString("title") : s.getString("itemInfo");
            r.pictUrl = g != null ? g.getString("pict_url") : s.getString("pict_url");
            r.shopTitle = g != null ? g.getString("shop_title") : s.getString("shopTitle");
            r.orderType = g != null ? g.getString("user_type") : s.getString("orderType");
            r.payment = s.getString("payment");
            r.commission = s.getString("commission");
            r.subsidy = s.getString("subsidy");
            r.state = s.getIntValue("state");
            r.created = orderTime(s.getString("when"), s.getIntValue("day"), s.getIntValue("hour"), now);
            // settled a week after the order (never in the future once settled); expected so otherwise
            r.settled = r.state == 2 ? Math.min(r.created + 7 * DAY, now) : r.created + 7 * DAY;
            main.orders.add(r);
        }
        for (Object o : seed.getJSONArray("withdrawals")) {
            JSONObject s = (JSONObject) o;
            JSONObject w = new JSONObject(true);
            w.put("ordernumber", s.getString("ordernumber"));
            w.put("money", s.getString("money"));
            w.put("state", s.getIntValue("state"));
            w.put("reason", s.getString("reason"));
            w.put("time", String.valueOf(now - s.getLongValue("daysago") * DAY));
            main.withdrawals.add(w);
        }
    }

    /** A seeded order's time relative to now: today, yesterday, this month or last month, never ahead of now. */
    private static long orderTime(String when, int day, int hour, long now) {
        LocalDate today = LocalDate.now(zone());
        LocalDate first = today.withDayOfMonth(1);
        LocalDate d;
        if ("today".equals(when)) {
            d = today;
        } else if ("yesterday".equals(when)) {
            d = today.minusDays(1);
        } else if ("month".equals(when)) {
            d = first.plusDays(Math.max(1, Math.min(day, today.getDayOfMonth())) - 1);
        } else {
            d = first.minusMonths(1).plusDays(Math.max(1, Math.min(day, 28)) - 1);
        }
        long t = at(d) + hour * 3600L;
        return t > now - 60 ? Math.max(at(d), now - 60) : t;
    }

    // ---- small parsing helpers ----

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(str(s));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page pageNo (from 1) of size pageSize; an empty list past the end. */
    private static <T> List<T> page(List<T> all, String pageNo, String pageSize, int defSize) {
        int p = Math.max(1, num(pageNo, 1));
        int s = num(pageSize, defSize);
        if (s <= 0) {
            s = Math.max(1, defSize);
        }
        long from = (long) (p - 1) * s;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + s)));
    }
}
