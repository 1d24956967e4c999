// Stands in for the SDK's server (RetrofitClient's base URL and the pay pages it hands out), answering
// from in-memory state over TLS: the JVM's https proxy properties lead every host to a tunnel to it, and
// its self-signed certificate, made by the JDK's keytool, becomes the JVM's trust store. Billing stays
// unpaid unless a test calls markPaid.
package com.belnotra.sysdk.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    private static final String[] ROLE_KEYS = {"dataType", "moneyNum", "roleCreateTime", "roleID", "roleLevel",
            "roleLevelUpTime", "roleNAME", "serverID", "serverNAME", "userNAME", "vipLevel", "app_uid"};
    private static final String[] REBATE_KEYS = {"server_id", "server_name", "role_id", "role_name", "amount", "content"};

    private static class Acct {
        String uid, username, password, mobile = "", token;
        boolean realName;
        int money = 100;
        final List<Map<String, String>> smalls = new ArrayList<>();
    }

    @SuppressWarnings("serial")
    private static class Err extends RuntimeException {
        final String code;
        Err(String code, String msg) { super(msg); this.code = code; }
    }

    private static final String STORE_PASS = "sdk-stub";

    private final HttpsServer http;
    private final ServerSocket proxy;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Acct> accts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, String> giftCodes = new HashMap<>();
    private final Map<String, Map<String, String>> roles = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    private final List<Map<String, Object>> kaiFu = new ArrayList<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();
    private int nextUid = 10001, nextAppUid = 20001, nextOrder = 1;

    public volatile boolean realNameRequired;
    public volatile Map<String, String> notice1 = notice("1", "系统公告", "欢迎来到示例游戏");
    public volatile List<Map<String, String>> notices2 = new ArrayList<>(List.of(notice("21", "活动公告", "开服活动进行中")));
    public volatile List<Map<String, String>> notices3 = new ArrayList<>(List.of(notice("31", "更新公告", "新版本已上线")));
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> rebates = new CopyOnWriteArrayList<>();

    private SdkServer() throws Exception {
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext("/", this::handle);
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        long now = System.currentTimeMillis() / 1000;
        gifts.add(obj("id", "1", "name", "新手礼包", "content", "金币x1000，体力x50"));
        gifts.add(obj("id", "2", "name", "每日礼包", "content", "钻石x20"));
        for (int i = 0; i < 3; i++) kaiFu.add(obj("server_name", "S" + (i + 1) + "服", "start_time", String.valueOf(now + (i - 1) * 86400L)));
        int[] levels = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            activities.add(obj("id", String.valueOf(i + 1), "title", "活动" + (i + 1), "add_time", String.valueOf(now - 86400),
                    "start_time", String.valueOf(now - 3600), "level", levels[i],
                    "content", "<p>活动" + (i + 1) + "内容</p>", "end_time", String.valueOf(now + 7 * 86400)));
        }
    }

    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.http.start();
            daemon(s::tunnel);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(s.proxy.getLocalPort()));
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        http.stop(0);
        try { proxy.close(); } catch (IOException ignored) { }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * The server's key, made once per JVM for the hosts the SDK names and trusted by the JVM's clients.
     */
    private static SSLContext tls() throws Exception {
        File store = new File(System.getProperty("java.io.tmpdir"), "sdk-stub-" + ProcessHandle.current().pid() + ".p12");
        if (!store.exists()) {
            int rc = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-alias", "sdk", "-keyalg", "EC", "-dname", "CN=sdk.production.example",
                    "-ext", "SAN=dns:sdk.production.example,dns:api1.production.example", "-validity", "30",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", STORE_PASS)
                    .inheritIO().start().waitFor();
            if (rc != 0) throw new IOException("keytool failed: " + rc);
            store.deleteOnExit();
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) { keys.load(in, STORE_PASS.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASS.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * The https proxy: each CONNECT, whatever host it names, becomes a tunnel to the TLS server.
     */
    private void tunnel() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
                InputStream in = client.getInputStream();
                for (int ends = 0; ends < 4; ) {  // the request head ends with an empty line
                    int b = in.read();
                    if (b < 0) break;
                    ends = b == '\r' || b == '\n' ? ends + 1 : 0;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                daemon(() -> pipe(in, server));
                daemon(() -> { try { pipe(server.getInputStream(), client); } catch (IOException ignored) { } });
            } catch (IOException e) {
                // closed by stop, or a client that went away
            }
        }
    }

    /**
     * Copies until the input ends, then closes the socket written to.
     */
    private static void pipe(InputStream in, Socket to) {
        try (to) { in.transferTo(to.getOutputStream()); } catch (IOException ignored) { }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "sdk-stub");
        t.setDaemon(true);
        t.start();
    }

    public synchronized String lastSmsCode(String mobile) { return lastSms.get(mobile); }

    public synchronized Map<String, String> lastRole(String uid) { return roles.get(uid); }

    public synchronized void markPaid(String orderId) {
        for (Map<String, Object> o : orders) if (o.get("order_id").equals(orderId)) o.put("order_status", 1);
    }

    public synchronized List<Map<String, Object>> orders() {
        return orders.stream().map(o -> (Map<String, Object>) new LinkedHashMap<>(o)).toList();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> f = parse(ex.getRequestURI().getRawQuery());
        f.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (path.equals("/h5/pay.html")) {
            send(ex, 200, "text/html; charset=utf-8", payPage(f));
            return;
        }
        Map<String, Object> resp;
        try {
            resp = obj("code", "1", "msg", "ok", "data", api(path, f));
        } catch (Err e) {
            resp = obj("code", e.code, "msg", e.getMessage());
        } catch (NoSuchElementException e) {
            send(ex, 404, "text/plain", "not found");
            return;
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(resp));
    }

    private Object api(String path, Map<String, String> f) {
        switch (path) {
            case "/api/init": return init(f);
            case "/api/login": {
                String name = f.getOrDefault("username", ""), pwd = f.getOrDefault("password", "");
                for (Acct a : accts.values()) {
                    if ((a.username.equals(name) || (!a.mobile.isEmpty() && a.mobile.equals(name)))
                            && !pwd.isEmpty() && a.password.equals(pwd)) return userInfo(a);
                }
                throw new Err("0", "账号或密码错误");
            }
            case "/api/register": {
                String name = f.getOrDefault("username", "");
                if (name.isEmpty()) throw new Err("0", "请输入账号");
                if (byUsername(name) != null) throw new Err("0", "账号已存在");
                return userInfo(newAcct(name, checkPwd(f), ""));
            }
            case "/api/oneKeyRegister": {
                String name;
                do name = "bt" + (100000 + random.nextInt(900000)); while (byUsername(name) != null);
                return userInfo(newAcct(name, f.getOrDefault("password", ""), ""));
            }
            case "/api/sendSms": return sendSms(f);
            case "/api/mobileRegister": {
                String mobile = f.getOrDefault("mobile", "");
                useCode(mobile, "1", f);
                if (byMobile(mobile) != null || byUsername(mobile) != null) throw new Err("0", "该手机号已注册");
                return userInfo(newAcct(mobile, "", mobile));
            }
            case "/api/forgetPwd": {
                String mobile = f.getOrDefault("mobile", "");
                Acct a = byMobile(mobile);
                if (a == null) throw new Err("0", "该手机号未绑定账号");
                String pwd = checkPwd(f);
                useCode(mobile, "4", f);
                a.password = pwd;
                return null;
            }
            case "/api/userAgreement": return "<h3>用户协议</h3><p>欢迎使用本平台服务，请在使用前仔细阅读本协议。</p>";
            case "/api/setPwd": auth(f.get("id"), f.get("token")).password = checkPwd(f); return null;
            case "/api/bindMobile": {
                Acct a = auth(f);
                String mobile = f.getOrDefault("mobile", "");
                if (byMobile(mobile) != null) throw new Err("0", "该手机号已被绑定");
                useCode(mobile, "2", f);
                a.mobile = mobile;
                return null;
            }
            case "/api/unbindMobile": {
                Acct a = auth(f);
                String mobile = f.getOrDefault("mobile", "");
                if (a.mobile.isEmpty() || !a.mobile.equals(mobile)) throw new Err("0", "手机号与绑定的不一致");
                useCode(mobile, "3", f);
                a.mobile = "";
                return null;
            }
            case "/api/modifyPwd": {
                Acct a = auth(f);
                if (!a.password.equals(f.getOrDefault("old_password", ""))) throw new Err("0", "原密码错误");
                a.password = checkPwd(f);
                return null;
            }
            case "/api/modifyPwdByMobile": {
                Acct a = auth(f);
                if (a.mobile.isEmpty()) throw new Err("0", "请先绑定手机号");
                String pwd = checkPwd(f);
                useCode(a.mobile, "4", f);
                a.password = pwd;
                return null;
            }
            case "/api/realName": {
                Acct a = auth(f);
                if (f.getOrDefault("real_name", "").trim().isEmpty()) throw new Err("0", "请输入真实姓名");
                if (f.getOrDefault("id_card", "").length() != 18) throw new Err("0", "身份证号码格式错误");
                a.realName = true;
                return null;
            }
            case "/api/smallUsernameLogin": return smallLogin(f);
            case "/api/addSmallUsername": {
                Acct a = auth(f);
                String nick = f.getOrDefault("nick_name", "");
                if (nick.isEmpty()) throw new Err("0", "请输入小号名称");
                if (a.smalls.size() >= 10) throw new Err("0", "最多只能创建10个小号");
                addSmall(a, nick);
                return a.smalls;
            }
            case "/api/giftList": return gifts.stream().map(g -> gift(g, f.get("uid"))).toList();
            case "/api/giftDetail": return gift(findGift(f), f.get("uid"));
            case "/api/receiveGift": {
                Acct a = auth(f);
                Map<String, Object> g = findGift(f);
                giftCodes.computeIfAbsent(a.uid + "#" + g.get("id"), k -> "BT" + hex(8).toUpperCase());
                return gift(g, a.uid);
            }
            case "/api/kaiFuList": return kaiFu;
            case "/api/activityList": {
                int page = Math.max(1, parseInt(f.get("page")));
                int from = Math.min((page - 1) * 2, activities.size());
                return obj("list", new ArrayList<>(), "top", activities.subList(from, Math.min(from + 2, activities.size())),
                        "count", activities.size());
            }
            case "/api/activityDetail": {
                for (Map<String, Object> a : activities) if (a.get("id").equals(f.get("activity_id"))) return a;
                throw new Err("0", "活动不存在");
            }
            case "/api/question": {
                Acct a = auth(f);
                if (f.getOrDefault("content", "").isEmpty()) throw new Err("0", "请输入反馈内容");
                feedback.add(Map.of("uid", a.uid, "content", f.get("content")));
                return null;
            }
            case "/api/fanLi": rebates.add(pick(auth(f), f, REBATE_KEYS)); return null;
            case "/api/submitRoleInfo": roles.put(auth(f).uid, pick(auth(f), f, ROLE_KEYS)); return null;
            case "/api/payUrl": return obj("H5_MOBILE_PAY1", "https://sdk.production.example/h5/pay.html",
                    "PAY_QUERY", "https://sdk.production.example/api/payQuery");
            case "/api/payQuery": {
                String id = f.getOrDefault("order_id", "");
                for (Map<String, Object> o : orders) {
                    if (o.get("order_id").equals(id)) return obj("order_status", o.get("order_status"), "url", "weixinpay://pay?order_id=" + id);
                }
                throw new Err("0", "订单不存在");
            }
            case "/api/payList": {
                String uid = auth(f).uid;
                return orders.stream().filter(o -> o.get("uid").equals(uid)).map(o -> { // without the uid
                    Map<String, Object> m = new LinkedHashMap<>(o);
                    m.remove("uid");
                    return m;
                }).toList();
            }
            default: throw new NoSuchElementException();
        }
    }

    private Object init(Map<String, String> f) {
        return obj("update", "0", "udpate_url", "", "appid", f.getOrDefault("appid", ""), "channel", f.getOrDefault("channel", ""),
                "isdisplay_buoy", "1", "is_accelerate", "0", "isdisplay_ad", 0, "ad_pic", "", "ad_url", "",
                "username", "客服", "qq", "800012345", "bind_mobile_enabled", 1, "name_auth_enabled", 1,
                "platform_money_enabled", 1, "register_enabled", 1, "discount", "", "rebate", 1,
                "box_url", "http://box.production.example/download.html");
    }

    private Object sendSms(Map<String, String> f) {
        String mobile = f.getOrDefault("mobile", ""), type = f.getOrDefault("type", "");
        if (mobile.isEmpty()) throw new Err("0", "请输入手机号");
        boolean used = byMobile(mobile) != null || ("1".equals(type) && byUsername(mobile) != null);
        if (("1".equals(type) || "2".equals(type)) && used) throw new Err("0", "该手机号已被注册或绑定");
        if (("3".equals(type) || "4".equals(type)) && byMobile(mobile) == null) throw new Err("0", "该手机号未绑定账号");
        // The code is only printed to standard output and kept for lastSmsCode, so tests can read
        // it; a real SMS endpoint would deliver it to the phone by text message.
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile + "#" + type, code);
        lastSms.put(mobile, code);
        System.out.println("[SdkServer] SMS to " + mobile + " type " + type + ": " + code);
        return null;
    }

    private Object smallLogin(Map<String, String> f) {
        Acct a = auth(f);
        String appUid = f.getOrDefault("app_uid", "");
        if (a.smalls.stream().noneMatch(s -> s.get("app_uid").equals(appUid))) throw new Err("0", "小号不存在");
        if (realNameRequired && "1".equals(f.get("type")) && !a.realName) throw new Err("44", "请先完成实名认证");
        String token = hex(32);
        return obj("uid", a.uid, "username", a.username, "app_uid", appUid, "mobile", a.mobile, "token", token,
                "platform_money", a.money, "question_contract_enabled", "1", "unread_msg", 0,
                "notice_info1", notice1, "notice_info2", notices2, "notice_info3", notices3);
    }

    // Billing's pay page: the logged-in account's uid/token create an unpaid order.
    private String payPage(Map<String, String> f) {
        Acct a = accts.get(f.getOrDefault("uid", ""));
        if (a == null || !Objects.equals(a.token, f.get("token"))) return "<html><body><h3>支付失败</h3><p>登录已失效，请重新登录</p></body></html>";
        String id = "BT" + nextOrder++;
        orders.add(obj("order_id", id, "uid", a.uid, "product_name", f.getOrDefault("productNAME", ""),
                "amount", f.getOrDefault("origPrice", ""), "order_status", 0, "add_time", String.valueOf(System.currentTimeMillis() / 1000)));
        String url = "belnotrapay://result?order_id=" + id;
        return "<html><body><h3>订单 " + id + "</h3><a href=\"" + url + "\">完成支付</a>"
                + "<script>location.href='" + url + "';</script></body></html>";
    }

    private Acct auth(Map<String, String> f) { return auth(f.get("uid"), f.get("token")); }

    private Acct auth(String uid, String token) {
        Acct a = uid == null ? null : accts.get(uid);
        if (a == null || token == null || !token.equals(a.token)) throw new Err("17", "登录已失效，请重新登录");
        return a;
    }

    private Acct newAcct(String username, String password, String mobile) {
        Acct a = new Acct();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = password;
        a.mobile = mobile;
        addSmall(a, "小号1");
        accts.put(a.uid, a);
        return a;
    }

    private void addSmall(Acct a, String nick) {
        a.smalls.add(Map.of("app_uid", String.valueOf(nextAppUid++), "nick_name", nick));
    }

    private Map<String, Object> userInfo(Acct a) {
        a.token = hex(32);
        return obj("uid", a.uid, "username", a.username, "nick_name", a.username, "mobile", a.mobile, "token", a.token,
                "app_uid_top", "", "game_name", "示例游戏", "list", a.smalls,
                "set_password", a.password.isEmpty() ? obj("id", a.uid, "token", a.token) : null);
    }

    private Acct byUsername(String name) {
        return accts.values().stream().filter(a -> a.username.equals(name)).findFirst().orElse(null);
    }

    private Acct byMobile(String mobile) {
        return accts.values().stream().filter(a -> !mobile.isEmpty() && a.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private String checkPwd(Map<String, String> f) {
        String pwd = f.getOrDefault("password", "");
        if (pwd.length() < 6) throw new Err("0", "密码长度不能小于6位");
        return pwd;
    }

    // Codes are single-use: a matching code is consumed.
    private void useCode(String mobile, String type, Map<String, String> f) {
        String code = f.get("code");
        if (code == null || !code.equals(smsCodes.get(mobile + "#" + type))) throw new Err("0", "验证码错误");
        smsCodes.remove(mobile + "#" + type);
    }

    private Map<String, Object> findGift(Map<String, String> f) {
        for (Map<String, Object> g : gifts) if (g.get("id").equals(f.get("gift_id"))) return g;
        throw new Err("0", "礼包不存在");
    }

    private Map<String, Object> gift(Map<String, Object> g, String uid) {
        Map<String, Object> m = new LinkedHashMap<>(g);
        m.put("code", giftCodes.get(uid + "#" + g.get("id")));
        return m;
    }

    private Map<String, String> pick(Acct a, Map<String, String> f, String[] keys) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("uid", a.uid);
        for (String k : keys) if (f.containsKey(k)) m.put(k, f.get(k));
        return m;
    }

    private String hex(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
        return sb.toString();
    }

    private static Map<String, String> notice(String id, String title, String content) {
        return new LinkedHashMap<>(Map.of("id", id, "title", title, "content", content));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int parseInt(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 1; }
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }
}
