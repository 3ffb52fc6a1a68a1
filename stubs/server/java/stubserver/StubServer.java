// Stand-in for the app's servers: the v2 JSON API and the v1 /app API (api-first.example) and the
// vendor config server (app.vendor.example), for the tests and the README start command.
// Every answer is computed from the data (seeded from stubs/server/data.json, held in memory) and the request.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each request is routed while holding this server's lock (see handle), so the in-memory data
 * changes one request at a time. Nothing shown writes the data back to a file, so records stored
 * by requests last only until the process ends.
 */
public class StubServer {
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final String EXPIRED = "身份已失效，请重新登录";
    private final JSONObject data;
    private final int port;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, byte[]> files = new HashMap<>();
    private byte[] h5Zip;

    /** Binds 127.0.0.1:port with the given data (the JSON of data.json) and builds the H5 package zip. */
    public static StubServer start(int port, String dataJson) throws IOException {
        return new StubServer(port, dataJson);
    }

    private StubServer(int port, String dataJson) throws IOException {
        this.port = port;
        // OrderedField keeps the key order of the data JSON, so answers built from stored records
        // list their fields in that order.
        data = JSON.parseObject(dataJson, Feature.OrderedField);
        for (JSONObject f : list("files")) {
            // Only file records with a base64 field get bytes. A record without one is still
            // listed, but route answers 404 for it because it checks the byte map.
            if (f.containsKey("base64")) files.put(f.getString("fileName"), Base64.getDecoder().decode(f.getString("base64")));
        }
        // The H5 zip is built once, at start, so later edits to the folder are not served and its
        // md5 stays the same for the whole run.
        File h5 = new File(System.getProperty("stubserver.h5", "src/main/h5"));
        if (h5.isDirectory()) {
            Map<String, byte[]> entries = new HashMap<>();
            collect(h5, "", entries);
            h5Zip = zip(entries);
        } else {
            System.err.println("StubServer: no H5 source folder " + h5.getAbsolutePath() + ", no H5 package served");
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live state: tests may read stored records and change config/data (synchronized on this server). */
    public JSONObject data() {
        return data;
    }

    /** Args: [port (80)] [data file (stubs/server/data.json)]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        String file = args.length > 1 ? args[1] : "stubs/server/data.json";
        start(port, new String(Files.readAllBytes(new File(file).toPath()), UTF8));
        System.out.println("StubServer (stand-in for the app's servers) listening on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- plumbing

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static class Res {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        Res(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    static class Req {
        final HttpExchange ex;
        final String method, path;
        final String[] segs;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getPath();
            segs = path.substring(1).split("/");
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            parseParams(ex.getRequestURI().getRawQuery());
            String ct = header("Content-Type");
            // Form fields go into the same map as the query parameters, so a body field replaces a
            // query parameter of the same name.
            if (ct != null && ct.contains("x-www-form-urlencoded")) parseParams(new String(body, UTF8));
        }

        private void parseParams(String s) {
            for (String kv : s == null ? new String[0] : s.split("&")) {
                int i = kv.indexOf('=');
                // A key without "=" maps to "". When a key repeats, the last value wins.
                if (!kv.isEmpty()) params.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            // A missing parameter reads as "", never null.
            return params.getOrDefault(name, "").trim();
        }

        /** Method (null = any) and path pattern, "*" matching one segment. */
        boolean is(String m, String pattern) {
            String[] p = pattern.split("/");
            if ((m != null && !m.equals(method)) || p.length != segs.length) return false;
            for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equals(segs[i])) return false;
            return true;
        }

        JSONObject json() {
            JSONObject o = null;
            try {
                o = JSON.parseObject(new String(body, UTF8));
            } catch (RuntimeException e) {
                // answered below
            }
            if (o == null) throw new Fail(400, "请求内容不是有效的JSON");
            return o;
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                res = route(r);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            res = json(500, o("errorMsg", "服务器内部错误: " + t));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", res.type);
            res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            // HttpExchange takes a length of -1 to mean no body, which a 204 answer requires.
            boolean noBody = res.body.length == 0 || res.code == 204;
            ex.sendResponseHeaders(res.code, noBody ? -1 : res.body.length);
            if (!noBody) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(res.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private static Res json(int code, Object o) {
        return new Res(code, "application/json;charset=UTF-8", JSON.toJSONString(o).getBytes(UTF8));
    }

    /** An ordered JSON object of key, value pairs. */
    private static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private Res route(Req r) {
        String p = r.path;
        if (p.startsWith("/v2/")) {
            Res res;
            try {
                // A preflight OPTIONS request answers 204 before any token check. The CORS headers
                // below are added to failures as well.
                res = r.method.equals("OPTIONS") ? new Res(204, "text/plain", new byte[0]) : json(200, v2(r));
            } catch (Fail f) {
                res = json(f.code, o("errorMsg", f.getMessage()));
            }
            res.headers.put("Access-Control-Allow-Origin", "*");
            res.headers.put("Access-Control-Allow-Headers", "token1, token2, Content-Type");
            res.headers.put("Access-Control-Allow-Methods", "GET, POST, PUT, OPTIONS");
            return res;
        }
        if (p.startsWith("/app/")) {
            try {
                return json(200, v1(r));
            } catch (RuntimeException e) { // v1 answers HTTP 200 always, a fault as status 500 in the JSON
                return json(200, o("status", 500, "errorMsg", "服务器内部错误: " + e));
            }
        }
        if (p.startsWith("/api/v1/")) return new Res(200, "text/plain;charset=UTF-8", aes(vendor(r).toJSONString()).getBytes(UTF8));
        boolean get = r.method.equals("GET");
        if (get && r.is(null, "files/*") && files.containsKey(r.segs[1])) {
            JSONObject meta = find(list("files"), "fileName", r.segs[1]);
            return new Res(200, meta == null ? "application/octet-stream" : meta.getString("contentType"), files.get(r.segs[1]));
        }
        for (JSONObject apk : list(vendor().getJSONArray("apks"))) {
            // a small stand-in APK: a zip naming its version
            if (get && r.is(null, "download/apk/*") && r.segs[2].equals(apkName(apk))) {
                return new Res(200, "application/vnd.android.package-archive", zip(Map.of("version.txt", (apk.getString("versionName") + " (" + apk.get("versionCode") + ")\n").getBytes(UTF8))));
            }
        }
        for (JSONObject e : list(vendor().getJSONArray("h5"))) {
            if (get && h5Zip != null && r.is(null, "download/h5/*/*") && r.segs[2].equals(e.getString("fileName"))
                    && r.segs[3].equals(e.getIntValue("versionCode") + ".zip")) return new Res(200, "application/zip", h5Zip);
        }
        return new Res(404, "text/plain;charset=UTF-8", ("not found: " + p).getBytes(UTF8));
    }

    // ---------------------------------------------------------------- data helpers

    private List<JSONObject> list(String key) {
        return list(data.getJSONArray(key));
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject find(List<JSONObject> l, String key, Object value) {
        for (JSONObject o : l) if (String.valueOf(o.get(key)).equals(String.valueOf(value))) return o;
        return null;
    }

    /** How many records have all the given key, value pairs. */
    private int count(String key, String... kv) {
        int n = 0;
        for (JSONObject o : list(key)) {
            boolean all = true;
            // A record missing a field never matches, since equals(null) is false. With no pairs
            // given, every record is counted.
            for (int i = 0; i < kv.length; i += 2) all &= kv[i + 1].equals(o.getString(kv[i]));
            if (all) n++;
        }
        return n;
    }

    private JSONObject object(String key) {
        if (data.getJSONObject(key) == null) data.put(key, new JSONObject(true));
        return data.getJSONObject(key);
    }

    private JSONArray array(String key) {
        if (data.getJSONArray(key) == null) data.put(key, new JSONArray());
        return data.getJSONArray(key);
    }

    private long nextId(String key, String idField) {
        long max = 0;
        for (JSONObject o : list(key)) max = Math.max(max, o.getLongValue(idField));
        // Ids are one more than the largest stored id, so the first record on an empty list gets
        // 1.
        return max + 1;
    }

    private String base(String hostKey) {
        String h = data.getJSONObject("settings").getString(hostKey);
        return port == 80 ? h : h + ":" + port;
    }

    private JSONObject vendor() {
        return data.getJSONObject("vendor");
    }

    // ---------------------------------------------------------------- v2 JSON API

    private Object v2(Req r) {
        if (r.is("POST", "v2/auth/app_tokens")) return appToken(r.json());
        if (r.is("POST", "v2/auth/user_tokens")) return login(r.json());
        if (r.is("PUT", "v2/auth/user_tokens")) return refresh(r.json());
        JSONObject user = user(r.header("token1"));
        if (user == null) throw new Fail(401, EXPIRED);
        String userId = user.getString("userId");
        if (r.is("POST", "v2/files")) return upload(r, userId);
        JSONArray out = new JSONArray();
        if (r.is("GET", "v2/cities")) {
            String name = r.param("name");
            for (JSONObject c : list("cities")) {
                String n = c.getString("cityName");
                // Matching works in both directions and covers level-2 cities only. An empty name
                // returns an empty list rather than every city.
                if ("2".equals(c.getString("level")) && !name.isEmpty() && (n.contains(name) || name.contains(n))) out.add(c);
            }
            return out;
        }
        if (r.segs.length < 4 || !r.segs[1].equals("tenants")) throw new Fail(404, "接口不存在: " + r.method + " " + r.path);
        JSONObject tenant = find(list("tenants"), "tenantId", r.segs[2]);
        if (tenant == null) throw new Fail(400, "租户不存在");
        String tenantId = tenant.getString("tenantId");
        if (!tenantId.equals(user.getString("tenantId"))) throw new Fail(400, "无权访问该租户的数据");
        if (r.is("GET", "v2/tenants/*/users/me")) {
            return o("userId", userId, "userName", user.getString("name"), "userRole", user.getString("role"),
                    "userRoleDesc", user.getString("roleDesc"),
                    "signFirmNum", count("firms", "tenantId", tenantId, "userId", userId, "signStatus", "SIGN"),
                    "signShopNum", count("shops", "tenantId", tenantId, "userId", userId),
                    "registerAgentNum", count("agents", "userId", userId, "type", "agent"));
        }
        if (r.is("GET", "v2/tenants/*/firms") || r.is("GET", "v2/tenants/*/shops")) {
            boolean firms = r.segs[3].equals("firms");
            for (JSONObject x : list(r.segs[3])) if (tenantId.equals(x.getString("tenantId"))) out.add(firms ? firmView(x) : shopView(x));
            return o("total", out.size(), "records", out);
        }
        if (r.is("POST", "v2/tenants/*/firms")) {
            JSONObject f = o("firmId", nextId("firms", "firmId"), "tenantId", tenantId);
            f.putAll(firmFields(r.json(), tenant, false));
            array("firms").add(f.fluentPut("reason", "").fluentPut("userId", userId));
            return firmView(f);
        }
        if (r.segs.length >= 5 && r.segs[3].equals("firms")) {
            JSONObject f = find(list("firms"), "firmId", r.segs[4]);
            if (f == null || !tenantId.equals(f.getString("tenantId"))) throw new Fail(400, "经纪公司不存在");
            if (r.is("GET", "v2/tenants/*/firms/*")) return firmView(f);
            if (r.is("PUT", "v2/tenants/*/firms/*")) {
                f.putAll(firmFields(r.json(), tenant, true));
                return firmView(f);
            }
            if (r.is("POST", "v2/tenants/*/firms/*/shops")) {
                JSONObject s = o("shopId", nextId("shops", "shopId"), "firmId", f.get("firmId"), "tenantId", tenantId);
                s.putAll(shopFields(r.json(), tenant, false));
                array("shops").add(s.fluentPut("reason", "").fluentPut("userId", userId));
                return shopView(s);
            }
            if (r.is(null, "v2/tenants/*/firms/*/shops/*")) {
                JSONObject s = find(list("shops"), "shopId", r.segs[6]);
                if (s == null || !String.valueOf(s.get("firmId")).equals(String.valueOf(f.get("firmId")))) throw new Fail(400, "门店不存在");
                if (r.method.equals("GET")) return shopView(s);
                if (r.method.equals("PUT")) {
                    s.putAll(shopFields(r.json(), tenant, true));
                    return shopView(s);
                }
            }
        }
        if (r.is("GET", "v2/tenants/*/cities")) {
            for (Object id : tenant.getJSONArray("cityIds")) {
                JSONObject c = find(list("cities"), "cityId", id);
                if (c != null) out.add(c);
            }
            return out;
        }
        if (r.is("GET", "v2/tenants/*/cities/*/areas")) {
            if (!tenantCity(tenant, r.segs[4])) throw new Fail(400, "城市不存在");
            for (JSONObject c : list("cities")) if (r.segs[4].equals(c.getString("pid")) && "3".equals(c.getString("level"))) out.add(c);
            return out;
        }
        throw new Fail(404, "接口不存在: " + r.method + " " + r.path);
    }

    private void checkApp(JSONObject b) {
        JSONObject app = data.getJSONObject("v2App");
        if (!app.getString("appKey").equals(b.getString("appKey")) || !app.getString("appSecret").equals(b.getString("appSecret"))) {
            throw new Fail(400, "应用密钥错误");
        }
    }

    private static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private String newAppToken(String tenantId) {
        String t2 = "a" + UUID.randomUUID().toString().replace("-", "");
        object("appTokens").put(t2, o("tenantId", tenantId));
        return t2;
    }

    /** A new user token (with a new app token for the user's tenant); answers {token1, token2}. */
    private JSONObject newUserToken(JSONObject user) {
        String t1 = "u" + UUID.randomUUID().toString().replace("-", ""), t2 = newAppToken(user.getString("tenantId"));
        object("userTokens").put(t1, o("userId", user.getString("userId"), "token2", t2));
        return o("token1", t1, "token2", t2);
    }

    private Object appToken(JSONObject b) {
        checkApp(b);
        String code = blankToNull(b.getString("tenantCode"));
        // A blank tenant code picks the first tenant in the data.
        JSONObject tenant = code == null ? list("tenants").get(0) : find(list("tenants"), "tenantCode", code);
        if (tenant == null) throw new Fail(400, "租户编号不存在");
        String tenantId = tenant.getString("tenantId");
        return o("token2", newAppToken(tenantId), "tenantId", tenantId);
    }

    private Object login(JSONObject b) {
        checkApp(b);
        String name = blankToNull(b.getString("username")), password = b.getString("password"), code = blankToNull(b.getString("tenantCode"));
        if (name == null) throw new Fail(400, "用户名不能为空");
        if (password == null || password.isEmpty()) throw new Fail(400, "密码不能为空");
        if (code == null) throw new Fail(400, "租户编号不能为空");
        JSONObject tenant = find(list("tenants"), "tenantCode", code), user = null;
        if (tenant == null) throw new Fail(400, "租户编号不存在");
        String tenantId = tenant.getString("tenantId");
        for (JSONObject x : list("users")) if (tenantId.equals(x.getString("tenantId")) && name.equals(x.getString("username"))) user = x;
        if (user == null || !password.equals(user.getString("password"))) throw new Fail(400, "用户名或密码错误");
        return newUserToken(user).fluentPut("userId", user.getString("userId")).fluentPut("tenantId", tenantId).fluentPut("role", user.getString("role"));
    }

    /**
     * The token entry for token1, or null when unknown. A replaced token still counts for
     * settings.tokenGraceSeconds after its replacement (requests sent before the app stored the new one).
     */
    private JSONObject tokenEntry(String token1) {
        String t = blankToNull(token1);
        JSONObject e = t == null ? null : object("userTokens").getJSONObject(t);
        if (e == null || e.getString("replacedBy") == null) return e;
        long grace = data.getJSONObject("settings").getLongValue("tokenGraceSeconds") * 1000;
        // A replaced token stays usable until its grace time runs out. After that it is removed on
        // the next lookup, and the caller gets a 401.
        if (System.currentTimeMillis() - e.getLongValue("replacedAt") <= grace) return e;
        object("userTokens").remove(t);
        return null;
    }

    private JSONObject user(String token1) {
        JSONObject e = tokenEntry(token1);
        return e == null ? null : find(list("users"), "userId", e.getString("userId"));
    }

    private Object refresh(JSONObject b) {
        String t1 = blankToNull(b.getString("token1")), t2 = blankToNull(b.getString("token2"));
        if (t1 == null) {
            // an app token alone (not logged in): a new app token for its tenant
            JSONObject a = t2 == null ? null : object("appTokens").getJSONObject(t2);
            if (a == null) throw new Fail(401, EXPIRED);
            return o("token1", "", "token2", newAppToken(a.getString("tenantId")));
        }
        JSONObject e = tokenEntry(t1), user = user(t1);
        if (e == null || user == null) throw new Fail(401, EXPIRED);
        if (e.getString("replacedBy") != null) {
            // already replaced (within the grace time): answer the pair that replaced it
            while (e != null && e.getString("replacedBy") != null) e = object("userTokens").getJSONObject(t1 = e.getString("replacedBy"));
            if (e == null) throw new Fail(401, EXPIRED);
            return o("token1", t1, "token2", e.getString("token2"));
        }
        JSONObject fresh = newUserToken(user);
        e.put("replacedBy", fresh.getString("token1"));
        e.put("replacedAt", System.currentTimeMillis());
        return fresh;
    }

    private static String required(JSONObject b, String key, String label) {
        String v = blankToNull(b.getString(key));
        if (v == null) throw new Fail(400, label + "不能为空");
        return v;
    }

    private static long requiredId(JSONObject b, String key, String msg) {
        long v;
        try {
            v = b.getLongValue(key);
        } catch (RuntimeException e) {
            v = 0;
        }
        // A missing, non-numeric or zero id reads as 0 and is refused, so 0 can never be a valid
        // id.
        if (v == 0) throw new Fail(400, msg);
        return v;
    }

    private static String oneOf(JSONObject b, String key, String label, String... allowed) {
        String v = required(b, key, label);
        if (!Arrays.asList(allowed).contains(v)) throw new Fail(400, label + "只能是" + String.join("或", allowed));
        return v;
    }

    private boolean tenantCity(JSONObject tenant, Object cityId) {
        for (Object id : tenant.getJSONArray("cityIds")) if (String.valueOf(id).equals(String.valueOf(cityId))) return true;
        return false;
    }

    /** The required text fields (key, label) in order, into a new object. */
    private static JSONObject texts(JSONObject b, String... keyLabel) {
        JSONObject v = new JSONObject(true);
        for (int i = 0; i < keyLabel.length; i += 2) v.put(keyLabel[i], required(b, keyLabel[i], keyLabel[i + 1]));
        return v;
    }

    private long city(JSONObject b, JSONObject tenant) {
        long cityId = requiredId(b, "cityId", "请选择所属城市");
        if (!tenantCity(tenant, cityId)) throw new Fail(400, "所属城市不存在");
        return cityId;
    }

    /** The checked AddCompany / EditCompany fields (edit also needs the reason). */
    private JSONObject firmFields(JSONObject b, JSONObject tenant, boolean edit) {
        JSONObject v = texts(b, "name", "公司名称", "address", "公司地址", "telphone", "公司电话", "ownerName", "负责人姓名",
                "ownerPhone", "负责人手机号码");
        v.put("ownerSex", oneOf(b, "ownerSex", "负责人性别", "MAN", "WOMAN"));
        v.put("cityId", city(b, tenant));
        v.put("signStatus", oneOf(b, "signStatus", "战略合作协议", "SIGN", "NO_SIGN"));
        if (edit) v.put("reason", required(b, "reason", "修改原因"));
        return v;
    }

    /** The checked AddStore / EditStore fields (add also needs the manager account, edit the reason). */
    private JSONObject shopFields(JSONObject b, JSONObject tenant, boolean edit) {
        JSONObject v = texts(b, "shopImg", "门店照片", "name", "门店名称", "shopTel", "门店电话");
        long cityId = city(b, tenant), areaId = requiredId(b, "areaId", "请选择所属区域");
        JSONObject area = find(list("cities"), "cityId", areaId);
        if (area == null || area.getLongValue("pid") != cityId) throw new Fail(400, "所属区域不属于所属城市");
        v.fluentPut("cityId", cityId).fluentPut("areaId", areaId);
        v.putAll(texts(b, "address", "门店地址", "latitude", "门店位置", "longitude", "门店位置"));
        // "32.05,-118.7" passes this check and "abc,1" fails. The pattern allows only digits, dots
        // and a leading minus.
        if (!(v.getString("latitude") + "," + v.getString("longitude")).matches("-?[0-9.]+,-?[0-9.]+")) throw new Fail(400, "门店位置无效");
        v.putAll(texts(b, "ownerName", "店长姓名", "ownerPhone", "店长手机号码"));
        v.put("ownerSex", oneOf(b, "ownerSex", "店长性别", "MAN", "WOMAN"));
        v.putAll(edit ? texts(b, "reason", "修改原因") : texts(b, "manager", "管理员账号", "managerName", "管理员姓名", "managerPhone", "管理员手机号码"));
        return v;
    }

    private String cityName(Object id) {
        JSONObject c = find(list("cities"), "cityId", id);
        return c == null ? "" : c.getString("cityName");
    }

    private JSONObject firmView(JSONObject f) {
        JSONObject v = o();
        v.putAll(f);
        return v.fluentPut("cityName", cityName(f.get("cityId")))
                .fluentPut("signStatusDesc", "SIGN".equals(f.getString("signStatus")) ? "已签约" : "未签约");
    }

    private JSONObject shopView(JSONObject s) {
        JSONObject v = o(), f = find(list("firms"), "firmId", s.get("firmId"));
        v.putAll(s);
        return v.fluentPut("firmName", f == null ? "" : f.getString("name")).fluentPut("cityName", cityName(s.get("cityId")))
                .fluentPut("areaName", cityName(s.get("areaId")));
    }

    /** Multipart upload, field "file": keeps the bytes and answers {fileName, fileURL}. */
    private Object upload(Req r, String userId) {
        String ct = String.valueOf(r.header("Content-Type"));
        if (!ct.contains("boundary=")) throw new Fail(400, "请以multipart/form-data上传文件");
        // The body is given a leading CRLF, so the first boundary has the same "\r\n--boundary"
        // form as the later ones.
        byte[] delim = ("\r\n--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1")).getBytes(UTF8), b = new byte[r.body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(r.body, 0, b, 2, r.body.length);
        for (int pos = indexOf(b, delim, 0), next; pos >= 0; pos = next) {
            int start = pos + delim.length + 2, end = indexOf(b, "\r\n\r\n".getBytes(UTF8), start);
            next = indexOf(b, delim, start);
            if (next < 0 || end < 0 || end > next) break;
            String headers = new String(b, start, end - start, UTF8);
            if (!headers.matches("(?is).*content-disposition:[^\r\n]*[; ]name=\"file\".*")) continue;
            byte[] content = Arrays.copyOfRange(b, end + 4, next);
            if (content.length == 0) throw new Fail(400, "上传的文件为空");
            String orig = headers.matches("(?is).*filename=\"[^\"]*\".*") ? headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1") : "file";
            String type = headers.matches("(?is).*content-type:.*") ? headers.replaceAll("(?is).*content-type:\\s*([^\r\n]+).*", "$1").trim() : "application/octet-stream";
            // For example, with two files already stored, "C:\pics\my shop.jpg" is stored as
            // "3_my_shop.jpg".
            String name = (array("files").size() + 1) + "_" + orig.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, content);
            array("files").add(o("fileName", name, "contentType", type, "size", content.length, "userId", userId));
            return o("fileName", name, "fileURL", base("apiHost") + "/files/" + name);
        }
        throw new Fail(400, "缺少上传文件(file)");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            int j = 0;
            while (j < needle.length && hay[i + j] == needle[j]) j++;
            if (j == needle.length) return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- v1 /app API (status in the JSON)

    private JSONObject v1(Req r) {
        String api = r.path.substring("/app/".length()), token = r.param("token");
        if (!api.equals("my")) return o("status", 400, "errorMsg", "接口不存在: " + api);
        JSONObject user = user(token);
        if (user == null) return o("status", 401, "errorMsg", EXPIRED);
        String userId = user.getString("userId");
        return o("status", 200, "token", token, "data", o("id", userId, "userName", user.getString("name"), "roleName", user.getString("roleDesc"),
                "projectNum", count("projects", "userId", userId), "agentNum", count("agents", "userId", userId, "type", "agent"),
                "adviserNum", count("agents", "userId", userId, "type", "adviser")));
    }

    // ---------------------------------------------------------------- vendor config server (AES answers)

    private JSONObject vendor(Req r) {
        JSONObject v = vendor();
        String ts = String.valueOf(System.currentTimeMillis());
        JSONObject out = o("timestamp", ts);
        boolean config = r.is("GET", "api/v1/config.shtml"), upgrade = r.is("GET", "api/v1/upgrade/check.shtml");
        boolean file = r.is("GET", "api/v1/file/*/*") && r.segs[4].endsWith(".shtml");
        if (!config && !upgrade && !file) return out.fluentPut("state", false).fluentPut("message", "接口不存在");
        if (!v.getString("appKey").equals(file ? r.segs[3] : r.param("appkey"))) {
            // The upgrade check reports failure as 0 and success as 1. The other two calls use
            // false and true.
            return out.fluentPut("state", upgrade ? (Object) 0 : false).fluentPut("message", "appkey无效");
        }
        if (config) {
            JSONObject d = o();
            v.getJSONObject("config").forEach((k, val) -> d.put(k, val == null ? "" : String.valueOf(val)));
            return out.fluentPut("state", true).fluentPut("message", "成功").fluentPut("data", d);
        }
        if (upgrade) {
            // At most 18 digits keeps Long.parseLong below from overflowing.
            if (!r.param("version").matches("\\d{1,18}")) return out.fluentPut("state", 0).fluentPut("message", "version无效");
            JSONObject newest = null;
            for (JSONObject apk : list(v.getJSONArray("apks"))) {
                if (newest == null || apk.getLongValue("versionCode") > newest.getLongValue("versionCode")) newest = apk;
            }
            boolean none = newest == null;
            return out.fluentPut("state", 1).fluentPut("message", "成功").fluentPut("data", o(
                    "needUpdate", !none && newest.getLongValue("versionCode") > Long.parseLong(r.param("version")),
                    "version", none ? "" : newest.getString("versionName"),
                    "upgradeURL", none ? "" : base("vendorHost") + "/download/apk/" + apkName(newest),
                    "upgradeDescription", none ? "" : newest.getString("description"),
                    "mandatoryUpgrade", "1".equals(v.getJSONObject("config").getString("mandatory_update"))));
        }
        JSONArray l = new JSONArray();
        String md5 = h5Zip == null ? null : hex(digest("MD5", h5Zip), 32);
        for (JSONObject e : list(v.getJSONArray("h5"))) {
            // When no H5 zip was built, the list is empty.
            if (md5 == null || e.getIntValue("isDel") == 1) continue;
            String name = e.getString("fileName");
            int vc = e.getIntValue("versionCode");
            l.add(o("idAppFileManager", l.size() + 1, "idAppVersion", 1, "versionCode", vc, "fileName", name,
                    "fileURL", base("vendorHost") + "/download/h5/" + name + "/" + vc + ".zip",
                    "md5", e.containsKey("md5") ? e.getString("md5") : md5, "isDel", 0));
        }
        // The signature is the SHA-1 of the list's JSON text, then the timestamp, then the app
        // secret.
        String sign = hex(digest("SHA-1", (l.toJSONString() + ts + v.getString("appSecret")).getBytes(UTF8)), 40);
        return out.fluentPut("state", true).fluentPut("message", "成功").fluentPut("sign", sign).fluentPut("data", l);
    }

    private static String apkName(JSONObject apk) {
        return "app-" + apk.getLongValue("versionCode") + ".apk";
    }

    /** A zip of the given entries (name -> bytes), sorted, times fixed so the bytes and md5 stay stable. */
    private static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            for (Map.Entry<String, byte[]> en : new TreeMap<>(entries).entrySet()) {
                ZipEntry e = new ZipEntry(en.getKey());
                e.setTime(0);
                zos.putNextEntry(e);
                zos.write(en.getValue());
                zos.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    private static void collect(File dir, String prefix, Map<String, byte[]> out) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) collect(f, prefix + f.getName() + "/", out);
            else out.put(prefix + f.getName(), Files.readAllBytes(f.toPath()));
        }
    }

    /** AES as the app's WulingManager.aesDecode expects: key = first 16 chars of its MD5 hex of the secret. */
    private String aes(String json) {
        try {
            String key = appMd5(vendor().getString("appSecret")).substring(0, 16);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's getMD5: BigInteger hex, padded with one zero only when 31 digits long. */
    static String appMd5(String s) {
        String h = new BigInteger(1, digest("MD5", s.getBytes(UTF8))).toString(16);
        // Only a 31-digit result is padded. A hash with two or more leading zero hex digits stays
        // shorter than 32 characters.
        return h.length() == 31 ? "0" + h : h;
    }

    private static byte[] digest(String alg, byte[] b) {
        try {
            return MessageDigest.getInstance(alg).digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b, int len) {
        return String.format("%0" + len + "x", new BigInteger(1, b));
    }
}
