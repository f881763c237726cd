/*
 * Stand-in for the app's backend, which is not served here: a small HTTP server on this machine that
 * answers every path of http/RetrofitService from data.json beside it and keeps users, tokens,
 * collections, wrong answers, feedback, uploads and orders in memory. SMS codes are printed to
 * stdout; orders are never paid.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdebex.music.http.AesEncryptUtils;
import com.ixdebex.music.other.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class StubServer {

    /** An answer other than 200: code and the msg the app toasts. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        String phone, nick, avatar, province, school, password;
        /** type -> collected ids; for "exam" the ids are "paperId:questionId". */
        final Map<String, Set<String>> collections = new ConcurrentHashMap<>();
        /** paper id -> wrong question ids, latest paper first. */
        final Map<String, Set<String>> wrong = Collections.synchronizedMap(new LinkedHashMap<String, Set<String>>());
        final Map<Integer, Integer> practised = new ConcurrentHashMap<>();

        Set<String> set(String type) {
            return collections.computeIfAbsent(type, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
        }
    }

    private static HttpServer server;
    private static File dir;
    private static String host;
    private static JSONObject data;
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> PLAYS = new ConcurrentHashMap<>();
    static final List<JSONObject> FEEDBACK = Collections.synchronizedList(new ArrayList<JSONObject>());
    static final List<JSONObject> ORDERS = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static final Random RANDOM = new Random();

    private StubServer() {}

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : new URL(AppConfig.getHostUrl()).getPort());
    }

    /** Starts the server once per JVM; does nothing if the port is already served. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        host = AppConfig.getHostUrl();
        dir = new File(System.getProperty("stub.server.dir", "stubs/server"));
        String text = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
        data = JSON.parseObject(text.replace("@/", host));
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    /** The last SMS code sent to a phone, or null. */
    public static String lastSmsCode(String phone) {
        return SMS.get(phone);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring(1));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            JSONObject answer = new JSONObject();
            answer.put("code", 200);
            answer.put("msg", "success");
            try {
                String token = String.valueOf(ex.getRequestHeaders().getFirst("token"));
                User user = TOKENS.get(token);
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                JSONObject req = type.startsWith("multipart/") ? multipart(body, type) : request(body);
                answer.put("data", route(path, req, user, token));
            } catch (Fail f) {
                answer.put("code", f.code);
                answer.put("msg", f.getMessage());
            }
            byte[] out = AesEncryptUtils.encrypt(answer.toJSONString()).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "text/plain;charset=utf-8", out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject request(byte[] body) throws Exception {
        if (body.length == 0) return new JSONObject();
        String cipher = JSON.parseObject(new String(body, StandardCharsets.UTF_8)).getString("requestData");
        return JSON.parseObject(AesEncryptUtils.decrypt(cipher));
    }

    private static Object route(String path, JSONObject q, User user, String token) {
        switch (path) {
            // account
            case "/custom/sendSmsCode": return sendSms(q);
            case "/custom/verifyCode": checkCode(str(q, "phone"), str(q, "code")); return null;
            case "/custom/loginOrRegister": return login(q);
            case "/custom/login": {
                User u = known(str(q, "phone"));
                if (u.password == null) throw new Fail(500, "尚未设置密码，请用验证码登录");
                if (!u.password.equals(str(q, "password"))) throw new Fail(500, "密码错误");
                return session(u);
            }
            case "/custom/forgetPassword": {
                User u = known(str(q, "phone"));
                checkCode(u.phone, str(q, "verifyCode"));
                u.password = str(q, "password");
                return null;
            }
            case "/custom/signOut": need(user); TOKENS.remove(token); return null;
            case "/custom/setPassword": {
                checkCode(need(user).phone, str(q, "verifyCode"));
                user.password = str(q, "password");
                return null;
            }
            case "/custom/bindTelephone": return bindPhone(need(user), q);
            case "/custom/update": {
                need(user);
                if (!q.containsKey("nick") && !q.containsKey("province") && !q.containsKey("school")) {
                    throw new Fail(500, "缺少参数");
                }
                if (q.containsKey("nick")) user.nick = q.getString("nick");
                if (q.containsKey("province")) user.province = q.getString("province");
                if (q.containsKey("school")) user.school = q.getString("school");
                return null;
            }
            case "/file/uploadHeadImg": return need(user).avatar = store(q);
            case "/file/upload": return store(q);
            case "/feedback/add": {
                str(q, "content");
                q.put("phone", user == null ? null : user.phone);
                FEEDBACK.add(q);
                return null;
            }
            case "/update/check": return data.get("update");
            // home and categories
            case "/banner/list": return filter("banners", q, "position");
            case "/category/list": return categories(q.getString("parentId"), q.getBooleanValue("subChild"));
            case "/dailyVideo/list": return filter("dailyVideos", q, "type");
            case "/dict/getByDictType": return data.getJSONObject("dict").get(str(q, "type"));
            case "/province/list": return data.get("provinces");
            case "/college/list": return data.get("colleges");
            case "/vip/list": return vips(q);
            // papers and questions
            case "/papers/list": return page(papers(p -> matches(p, q, "catId", "provinceId", "collegeId", "subject")), q);
            case "/dailyExam/exam": return papers(p -> str(q, "type").equals(p.getString("daily")));
            case "/exam/list": return questions(openPaper(str(q, "papersId")), null);
            case "/examWrong/add": {
                String id = str(q, "papersId");
                if (user != null) {
                    Set<String> ids = user.wrong.remove(id);
                    if (ids == null) ids = new LinkedHashSet<>();
                    for (String e : str(q, "examIds").split(",")) ids.add(e.trim());
                    user.wrong.put(id, ids);
                }
                return id;
            }
            case "/examWrong/list": {
                List<String> ids = new ArrayList<>(need(user).wrong.keySet());
                Collections.reverse(ids);
                return page(papers(p -> ids.contains(p.getString("id"))), q);
            }
            case "/examWrong/listWrong": {
                Set<String> ids = need(user).wrong.get(str(q, "id"));
                return questions(paper(str(q, "id")), ids == null ? Collections.<String>emptySet() : ids);
            }
            case "/papers/isCollection": return String.join(",", collectedQuestions(need(user), str(q, "id")));
            case "/papers/collection": {
                Set<String> ids = new LinkedHashSet<>();
                for (String e : need(user).set("exam")) ids.add(e.split(":")[0]);
                return page(papers(p -> ids.contains(p.getString("id"))), q);
            }
            case "/collection/listExam": return questions(paper(str(q, "id")), collectedQuestions(need(user), str(q, "id")));
            case "/collection/add":
            case "/collection/delete": {
                String key = str(q, "typeId") + (q.containsKey("extra") ? ":" + q.getString("extra") : "");
                Set<String> set = need(user).set(str(q, "type"));
                if (path.endsWith("add")) set.add(key); else set.remove(key);
                return null;
            }
            case "/collection/isCollection":
                return need(user).set(str(q, "type")).contains(str(q, "typeId")) ? q.getString("typeId") : "";
            // solfeggio and accompaniment
            case "/dailyExam/solfeggio": return solfeggio(s -> s.getBooleanValue("daily"), user);
            case "/solfeggio/list": {
                Set<String> mine = q.getBooleanValue("collection") ? need(user).set("solfeggio") : null;
                return page(solfeggio(s -> matches(s, q, "catId", "provinceId", "collegeId", "subject")
                        && (mine == null || mine.contains(s.getString("id"))), user), q);
            }
            case "/solfeggio/playTimes": {
                int id = q.getIntValue("id");
                PLAYS.merge(id, 1, Integer::sum);
                if (user != null) user.practised.merge(id, 1, Integer::sum);
                return null;
            }
            case "/accompaniment/list": {
                Set<String> mine = q.getBooleanValue("isCollection") ? need(user).set("accompaniment") : null;
                String name = q.getString("name") == null ? "" : q.getString("name");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject a : items("accompaniments")) {
                    // The collected list holds every kind, whatever type the request sends.
                    if ((mine == null ? matches(a, q, "type", "provinceId") : mine.contains(a.getString("id")))
                            && a.getString("name").contains(name)) {
                        list.add(pick(a, "id", "name", "tune", "url", "cover").fluentPut("canPlay", !a.getBooleanValue("vip")));
                    }
                }
                return page(list, q);
            }
            // courses
            case "/videoAlbum/homeVideo": {
                JSONObject r = new JSONObject();
                r.put("good", albums("videoAlbums", a -> a.getBooleanValue("good")));
                r.put("hot", albums("videoAlbums", a -> a.getBooleanValue("hot")));
                return r;
            }
            case "/videoAlbum/list": return albumList("videoAlbums", "videoAlbum", q, user);
            case "/musicAlbum/list": return albumList("musicAlbums", "musicAlbum", q, user);
            case "/videoAlbum/get": return album("videoAlbums", "videoAlbum", str(q, "id"), user);
            case "/musicAlbum/get": return album("musicAlbums", "musicAlbum", str(q, "id"), user);
            // no order is ever paid, so nothing has been bought
            case "/videoAlbum/buyList":
            case "/musicAlbum/buyList": need(user); return new JSONArray();
            case "/order/pay": return order(need(user), q.getIntValue("orderType"), str(q, "typeId"), q.getIntValue("payType"));
            case "/order/wxpay": return order(need(user), q.getIntValue("orderType"), str(q, "typeId"), 0);
            default: throw new Fail(404, "接口不存在: " + path);
        }
    }

    // ---- account ----

    private static Object sendSms(JSONObject q) {
        String phone = str(q, "phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(500, "请输入正确的手机号");
        if (q.getIntValue("sendType") == 2) known(phone);
        // A phone keeps one code, so a repeated (or retried) send gives the same code.
        String code = SMS.computeIfAbsent(phone, p -> String.format("%06d", RANDOM.nextInt(1000000)));
        System.out.println("[StubServer] SMS code for " + phone + ": " + code);
        return null;
    }

    private static void checkCode(String phone, String code) {
        if (!code.equals(SMS.get(phone))) throw new Fail(500, "验证码错误");
    }

    private static User known(String phone) {
        User u = USERS.get(phone);
        if (u == null) throw new Fail(500, "该手机号未注册");
        return u;
    }

    private static Object login(JSONObject q) {
        String phone = str(q, "phone");
        checkCode(phone, str(q, "verifyCode"));
        User u = USERS.computeIfAbsent(phone, p -> {
            User n = new User();
            n.phone = p;
            n.nick = "用户" + p.substring(p.length() - 4);
            n.avatar = host + "files/avatar.png";
            return n;
        });
        return session(u);
    }

    private static JSONObject session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, u);
        return new JSONObject().fluentPut("token", token).fluentPut("phone", u.phone).fluentPut("nick", u.nick)
                .fluentPut("avatar", u.avatar).fluentPut("province", u.province).fluentPut("school", u.school);
    }

    private static Object bindPhone(User u, JSONObject q) {
        String phone = str(q, "telephone");
        checkCode(phone, str(q, "verifyCode"));
        synchronized (USERS) {
            if (USERS.containsKey(phone)) throw new Fail(500, "该手机号已被绑定");
            USERS.remove(u.phone);
            u.phone = phone;
            USERS.put(phone, u);
        }
        return null;
    }

    private static User need(User user) {
        if (user == null) throw new Fail(1002, "登录失效，请重新登录");
        return user;
    }

    // ---- files ----

    private static String store(JSONObject q) {
        byte[] file = (byte[]) q.get("file");
        if (file == null) throw new Fail(500, "缺少参数: file");
        String name = String.valueOf(q.getString("fileName"));
        name = name.substring(name.lastIndexOf('/') + 1);
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        String key = "up/" + UUID.randomUUID().toString().replace("-", "") + ext;
        UPLOADS.put(key, file);
        return host + "files/" + key;
    }

    private static void serveFile(HttpExchange ex, String rel) throws IOException {
        if (rel.startsWith("files/")) rel = rel.substring(6);
        byte[] bytes = UPLOADS.get(rel);
        File f = new File(dir, "files/" + rel);
        if (bytes == null && !rel.contains("..") && f.isFile()) bytes = Files.readAllBytes(f.toPath());
        if (bytes == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("html") ? "text/html;charset=utf-8" : ext.equals("mp3") ? "audio/mpeg"
                : ext.equals("mp4") ? "video/mp4" : ext.equals("jpg") ? "image/jpeg" : ext.equals("png") ? "image/png"
                : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    /** The form fields of a multipart body; the part named "file" as bytes, its name as fileName. */
    private static JSONObject multipart(byte[] body, String contentType) {
        JSONObject r = new JSONObject();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep);
            String value = part.substring(sep + 4, Math.max(sep + 4, part.length() - 2));
            String name = attr(head, "name");
            if (name == null) continue;
            if (attr(head, "filename") != null) {
                r.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                r.put("fileName", attr(head, "filename"));
            } else {
                r.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return r;
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    // ---- content ----

    private static List<JSONObject> items(String key) {
        return data.getJSONArray(key).toJavaList(JSONObject.class);
    }

    private static JSONObject find(String key, String field, String id) {
        for (JSONObject o : items(key)) if (id.equals(o.getString(field))) return o;
        throw new Fail(500, "内容不存在");
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject r = new JSONObject();
        for (String k : keys) if (src.containsKey(k)) r.put(k, src.get(k));
        return r;
    }

    /** True when every one of keys that the request names has the same value in o. */
    private static boolean matches(JSONObject o, JSONObject q, String... keys) {
        for (String k : keys) {
            if (q.get(k) != null && !q.getString(k).equals(o.getString(k))) return false;
        }
        return true;
    }

    private static List<JSONObject> filter(String key, JSONObject q, String field) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : items(key)) if (matches(o, q, field)) r.add(o);
        return r;
    }

    private static <T> List<T> page(List<T> list, JSONObject q) {
        int size = q.containsKey("size") ? q.getIntValue("size") : list.size();
        int from = Math.max(0, (Math.max(q.getIntValue("page"), 1) - 1) * size);
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private static List<JSONObject> categories(String parentId, boolean subChild) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject c : items("categories")) {
            if (!c.getString("parentId").equals(parentId)) continue;
            JSONObject o = pick(c, "catId", "name", "img", "type", "areaType", "subject");
            if (subChild) o.put("children", categories(c.getString("catId"), false));
            r.add(o);
        }
        return r;
    }

    private static List<JSONObject> vips(JSONObject q) {
        List<JSONObject> r = new ArrayList<>();
        // no order is ever paid, so no plan has an end time
        for (JSONObject v : items("vips")) r.add(pick(v, "id", "name", "duration", "price"));
        return page(r, q);
    }

    private static List<JSONObject> papers(Predicate<JSONObject> test) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject p : items("papers")) {
            if (test.test(p)) {
                r.add(pick(p, "id", "name", "musicUrl", "test", "showDate").fluentPut("type", p.getString("daily"))
                        .fluentPut("canOpen", !p.getBooleanValue("vip")));
            }
        }
        return r;
    }

    private static JSONObject paper(String id) {
        return find("papers", "id", id);
    }

    private static JSONObject openPaper(String id) {
        JSONObject p = paper(id);
        if (p.getBooleanValue("vip")) throw new Fail(500, "开通会员后可答题");
        return p;
    }

    /** The questions of a paper, only those in ids when ids is not null. */
    private static List<JSONObject> questions(JSONObject paper, Set<String> ids) {
        List<JSONObject> r = new ArrayList<>();
        for (Object id : paper.getJSONArray("exams")) {
            if (ids != null && !ids.contains(id.toString())) continue;
            JSONObject e = find("questions", "id", id.toString());
            JSONObject o = pick(e, "id", "examType", "keyboard", "content", "musicUrl", "analysis", "mark");
            o.put("answer", JSON.toJSONString(e.get("answer")));
            if (e.containsKey("extra")) o.put("extra", JSON.toJSONString(e.get("extra")));
            r.add(o);
        }
        return r;
    }

    private static Set<String> collectedQuestions(User u, String paperId) {
        Set<String> r = new LinkedHashSet<>();
        for (String e : u.set("exam")) if (e.startsWith(paperId + ":")) r.add(e.substring(paperId.length() + 1));
        return r;
    }

    private static List<JSONObject> solfeggio(Predicate<JSONObject> test, User user) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject s : items("solfeggio")) {
            if (!test.test(s)) continue;
            int id = s.getIntValue("id");
            r.add(pick(s, "id", "name", "img", "accompaniment", "accompany", "cantata")
                    .fluentPut("canPlay", !s.getBooleanValue("vip"))
                    .fluentPut("times", s.getIntValue("times") + PLAYS.getOrDefault(id, 0))
                    .fluentPut("customTimes", user == null ? 0 : user.practised.getOrDefault(id, 0)));
        }
        return r;
    }

    private static List<JSONObject> albums(String key, Predicate<JSONObject> test) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject a : items(key)) if (test.test(a)) r.add(pick(a, "id", "name", "times", "amount", "cover"));
        return r;
    }

    private static List<JSONObject> albumList(String key, String type, JSONObject q, User user) {
        Set<String> mine = q.getBooleanValue("collection") ? need(user).set(type) : null;
        return page(albums(key, a -> (!q.getBooleanValue("good") || a.getBooleanValue("good"))
                && (!q.getBooleanValue("hot") || a.getBooleanValue("hot")) && matches(a, q, "type")
                && (mine == null || mine.contains(a.getString("id")))), q);
    }

    private static JSONObject album(String key, String type, String id, User user) {
        JSONObject a = find(key, "id", id);
        return pick(a, "name", "cover", "content", "amount", "videoList").fluentPut("buy", false)
                .fluentPut("collection", user != null && user.set(type).contains(id));
    }

    // ---- billing (never paid) ----

    private static Object order(User u, int orderType, String typeId, int payType) {
        String key = orderType == 1 ? "videoAlbums" : orderType == 2 ? "musicAlbums" : orderType == 3 ? "vips" : null;
        if (key == null) throw new Fail(500, "订单类型错误");
        JSONObject item = find(key, "id", typeId);
        String no = "S" + System.currentTimeMillis() + RANDOM.nextInt(1000);
        ORDERS.add(new JSONObject().fluentPut("orderNo", no).fluentPut("phone", u.phone).fluentPut("orderType", orderType)
                .fluentPut("typeId", typeId).fluentPut("payType", payType).fluentPut("paid", false));
        JSONObject pay = data.getJSONObject("pay");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        if (payType == 1) {
            Object amount = item.containsKey("price") ? item.get("price") : item.get("amount");
            // The sign field here is a random hex string. A real Alipay app-payment order string
            // carries an RSA2 signature over its parameters, and its prepared fields come back
            // from the merchant's backend already signed.
            return "app_id=" + pay.getString("alipayAppId") + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&timestamp=" + time + "&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"" + item.getString("name") + "\"}&sign_type=RSA2&sign=" + nonce;
        }
        // The prepayId is made up locally from the order number, not issued by WeChat Pay's
        // unified order call. The sign is the nonce in upper case, whereas WeChat Pay's MD5 sign
        // is a digest of the sorted payment fields and the merchant key.
        return new JSONObject().fluentPut("appId", pay.getString("wxAppId")).fluentPut("partnerId", pay.getString("partnerId"))
                .fluentPut("prepayId", "wx" + no).fluentPut("nonceStr", nonce).fluentPut("timeStamp", time)
                .fluentPut("packageValue", "Sign=WXPay").fluentPut("sign", nonce.toUpperCase()).fluentPut("signType", "MD5");
    }

    // ---- plumbing ----

    /** A required request field; a missing one answers an error. */
    private static String str(JSONObject q, String key) {
        String v = q.getString(key);
        if (v == null) throw new Fail(500, "缺少参数: " + key);
        return v;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
