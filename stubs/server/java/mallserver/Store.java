// Back-end replacement for the 免单购 app: a stand-in for the shop's server (in-memory state, seed, helpers).
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The server's state, seeded from seed.json, and the helpers the routes (Routes.java) share.
 * Entities are plain fastjson objects; field names follow the app's beans where they are shown.
 * Order (one merchant's part of a parent order): orderNo, parentNo, userId, merchantNo, status, payType,
 * payTime, gmtCreate, consignee, consigneeCell, consigneeAddress, goods[] of lines {orderGoodsNo, orderNo,
 * goodNo, goodNum, price, valuees, status (null = the order's), freeCurrentSingup, freeNo}.
 * Statuses: INIT, WAIT_PAY, PAY_SUCCESS, IN_DISTRIBUTION, CONFIRM_RECEIPT, UN_EVALUATE, EVALUATEED,
 * RETURNING, RETURNED, FREE_APLLY_STAGE, SIGN_IN, FREE_APPLYED, CONFIRM_SUCCESS, CONFIRM_FAILED, CANCEL.
 */
public class Store {
    static final String HOST = "http://203.0.113.10:80";
    static final String PAGES = "http://203.0.113.10:8085";
    private static final byte[] KEY = "zhanqianmall20180101abcd".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "01234567".getBytes(StandardCharsets.UTF_8);

    public final JSONObject seed;
    public final List<JSONObject> users = new ArrayList<>();
    public final Map<String, JSONObject> goods = new LinkedHashMap<>();
    final Map<String, JSONObject> merchants = new LinkedHashMap<>();
    final List<JSONObject> carts = new ArrayList<>();
    final List<JSONObject> favourites = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    public final List<JSONObject> orders = new ArrayList<>();
    final List<JSONObject> evaluations = new ArrayList<>();
    final List<JSONObject> signLogs = new ArrayList<>();
    final List<JSONObject> commissions = new ArrayList<>();
    final List<JSONObject> feedbacks = new ArrayList<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, JSONObject> lastSms = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new Random();
    private int seq = 10000;
    final Routes routes;

    Store(JSONObject seed) {
        this.seed = seed;
        for (Object o : seed.getJSONArray("users")) users.add(defaults((JSONObject) o));
        for (Object o : seed.getJSONArray("goods")) goods.put(((JSONObject) o).getString("goodNo"), (JSONObject) o);
        for (Object o : seed.getJSONArray("merchants")) merchants.put(((JSONObject) o).getString("merchantNo"), (JSONObject) o);
        addAll(carts, "carts", "cartNo");
        addAll(favourites, "favourites", "collectionNo");
        addAll(messages, "messages", "msgNo");
        addAll(evaluations, "evaluations", "evaluateNo");
        addAll(commissions, "commissions", "commissionNo");
        for (JSONObject u : users) seq = Math.max(seq, num(u.getString("userId"), 0));
        for (JSONObject m : messages) {
            if (m.getString("status") == null) m.put("status", "0");
            if (m.getString("gmtCreate") == null) m.put("gmtCreate", now());
        }
        routes = new Routes(this);
    }

    public static Store load(String path) throws java.io.IOException {
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        return new Store(JSON.parseObject(text));
    }

    private void addAll(List<JSONObject> list, String key, String idField) {
        JSONArray a = seed.getJSONArray(key);
        if (a == null) return;
        for (Object o : a) {
            JSONObject j = (JSONObject) o;
            if (j.getString(idField) == null) j.put(idField, next(idField.substring(0, 1).toUpperCase()));
            list.add(j);
        }
    }

    /** Every user field the routes read, so seed entries may leave some out. */
    static JSONObject defaults(JSONObject u) {
        for (String k : new String[]{"userNo", "cell", "password", "payPassword", "nickname", "sex", "avatar", "inviteCell",
                "registerChannel", "lastDraw", "lastSign"})
            if (u.getString(k) == null) u.put(k, "");
        if (u.getString("registerTime") == null) u.put("registerTime", now());
        return u;
    }

    // ---- entry points (one lock: the state is small) ----
    synchronized JSONObject call(String name, Map<String, String> p) {
        return routes.call(name, p);
    }

    synchronized JSONObject api(JSONObject req) {
        return routes.api(req);
    }

    synchronized JSONObject admin(String name, Map<String, String> p) {
        return routes.admin(name, p);
    }

    synchronized String page(String path, Map<String, String> p, Map<String, String> cookies) {
        return routes.page(path, p, cookies);
    }

    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    // ---- helpers ----
    String next(String prefix) {
        return prefix + (++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String img(String name) {
        if (name == null || name.isEmpty()) return "";
        return name.startsWith("http") ? name : HOST + "/img/" + name + ".png";
    }

    static JSONObject ok() {
        JSONObject j = new JSONObject(true);
        j.put("bizSucc", true);
        j.put("errCode", "");
        j.put("errMsg", "");
        j.put("time", now());
        return j;
    }

    static JSONObject err(String msg) {
        JSONObject j = ok();
        j.put("bizSucc", false);
        j.put("errCode", "BIZ_ERROR");
        j.put("errMsg", msg);
        return j;
    }

    static JSONObject obj(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** One page of rows (1-based currentPage) into ok() with listObject, next, pageNum, totalPages, totalItems. */
    static JSONObject paged(JSONObject into, List<?> all, String currentPage, int size) {
        int page = Math.max(1, num(currentPage == null ? "" : currentPage, 1));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        int pages = (all.size() + size - 1) / size;
        into.put("listObject", new ArrayList<>(all.subList(from, to)));
        into.put("next", to < all.size());
        into.put("pageNum", page);
        into.put("totalPages", pages);
        into.put("totalItems", String.valueOf(all.size()));
        return into;
    }

    static <T> List<T> filter(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    JSONObject user(String userId) {
        if (userId == null || userId.isEmpty()) return null;
        for (JSONObject u : users) if (userId.equals(u.getString("userId"))) return u;
        return null;
    }

    JSONObject userByCell(String cell) {
        for (JSONObject u : users) if (cell != null && cell.equals(u.getString("cell"))) return u;
        return null;
    }

    /** A user named by invite ID (userNo) or phone number. */
    JSONObject userByIdOrCell(String v) {
        for (JSONObject u : users) if (v.equals(u.getString("userNo")) || v.equals(u.getString("cell"))) return u;
        return null;
    }

    JSONObject good(String goodNo) {
        return goodNo == null ? null : goods.get(goodNo);
    }

    JSONObject merchant(String no) {
        JSONObject m = merchants.get(no);
        return m != null ? m : new JSONObject();
    }

    /** A goods list row: the superset the app's list adapters read. */
    JSONObject row(JSONObject g) {
        JSONObject r = new JSONObject(true);
        for (String k : new String[]{"goodNo", "listTitle", "subtitle", "orig", "stock", "sallNum", "back", "freeLimit",
                "freeLimitSignTimes", "categoryNo", "homePositon", "merchantNo"})
            r.put(k, g.get(k));
        r.put("listIcon", img(g.getString("listIcon")));
        r.put("goodAmount", g.getDoubleValue("goodAmount"));
        r.put("rewardPoint", g.getString("rewardPoint") == null ? "0" : g.getString("rewardPoint"));
        r.put("catNo", g.getString("categoryNo"));
        int sold = g.getIntValue("sallNum"), stock = g.getIntValue("stock");
        String pct = String.valueOf(sold + stock == 0 ? 100 : sold * 100 / (sold + stock));
        r.put("percent2", pct);
        r.put("percent", pct);
        JSONObject m = merchant(g.getString("merchantNo"));
        r.put("brandNo", m.getString("merchantNo"));
        r.put("brandName", m.getString("merchantName"));
        return r;
    }

    boolean inActive(JSONObject g, String activeId) {
        JSONArray a = g.getJSONArray("activeIds");
        return a != null && a.contains(activeId);
    }

    /** A message to a user; the content starts with an 8-character heading (detail screens drop it). */
    void message(String userId, String type, String text) {
        String[] heads = {"【系统消息通知】", "【购物消息通知】", "【促销消息通知】", "【免单消息通知】"};
        messages.add(obj("msgNo", next("M"), "userId", userId, "msgType", type,
                "msgContent", heads[num(type, 0)] + text, "status", "0", "gmtCreate", now()));
    }

    // ---- orders ----
    static String status(JSONObject order, JSONObject line) {
        String s = line.getString("status");
        return s != null ? s : order.getString("status");
    }

    JSONObject order(String orderNo) {
        for (JSONObject o : orders) if (o.getString("orderNo").equals(orderNo)) return o;
        return null;
    }

    /** {order, line} for an orderGoodsNo, or null. */
    JSONObject[] line(String orderGoodsNo) {
        for (JSONObject o : orders)
            for (Object l : o.getJSONArray("goods"))
                if (((JSONObject) l).getString("orderGoodsNo").equals(orderGoodsNo)) return new JSONObject[]{o, (JSONObject) l};
        return null;
    }

    String contactUs(JSONObject m) {
        return PAGES + "/app/html/kefu.html?shopName=" + m.getString("merchantName") + "&cell=" + m.getString("tel")
                + "&qq=" + m.getString("qq");
    }

    JSONObject renderLine(JSONObject o, JSONObject l) {
        JSONObject g = good(l.getString("goodNo"));
        if (g == null) g = new JSONObject();
        int n = l.getIntValue("goodNum");
        return obj("orderNo", o.getString("orderNo"), "orderGoodsNo", l.getString("orderGoodsNo"),
                "goodNo", l.getString("goodNo"), "listIcon", img(g.getString("listIcon")), "goodTitle", g.getString("listTitle"),
                "valuees", l.getString("valuees") == null ? "" : l.getString("valuees"), "goodNum", n,
                "price", l.getDoubleValue("price"), "allAmount", round(l.getDoubleValue("price") * n),
                "freeLimitStr", g.getString("freeLimit") == null ? "" : g.getString("freeLimit"),
                "freeLimitSignTimes", g.getString("freeLimitSignTimes") == null ? "" : g.getString("freeLimitSignTimes"),
                "back", g.getBooleanValue("back"), "status", status(o, l),
                "freeSingups", num(g.getString("freeLimitSignTimes") == null ? "" : g.getString("freeLimitSignTimes"), 0),
                "freeCurrentSingup", l.getIntValue("freeCurrentSingup"), "freeNo", l.getString("freeNo") == null ? "" : l.getString("freeNo"));
    }

    JSONObject renderOrder(JSONObject o) {
        JSONObject m = merchant(o.getString("merchantNo"));
        JSONArray lines = new JSONArray();
        double sum = 0;
        int count = 0;
        for (Object x : o.getJSONArray("goods")) {
            JSONObject l = renderLine(o, (JSONObject) x);
            lines.add(l);
            sum += l.getDoubleValue("allAmount");
            count += l.getIntValue("goodNum");
        }
        JSONObject r = obj("orderNo", o.getString("orderNo"), "parentNo", o.getString("parentNo"), "merchantNo", o.getString("merchantNo"),
                "merchantName", m.getString("merchantName"), "brandIcon", img(m.getString("brandIcon")), "tel", m.getString("tel"),
                "contactUs", contactUs(m), "status", o.getString("status"), "gmtCreate", o.getString("gmtCreate"),
                "payTime", o.getString("payTime"), "payType", o.getString("payType"), "consignee", o.getString("consignee"),
                "consigneeCell", o.getString("consigneeCell"), "consigneeAddress", o.getString("consigneeAddress"),
                "mchAllAmount", round(sum), "mchTotoalCount", count, "amount", round(sum), "goodsNum", String.valueOf(count));
        r.put("orderGoods", lines);
        return r;
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    // ---- cart ----
    /** Why a cart entry cannot be bought now, or null when it can. */
    String invalid(JSONObject c) {
        JSONObject g = good(c.getString("goodNo"));
        if (g == null || "false".equals(g.getString("onSale"))) return "商品已下架";
        if (g.getIntValue("stock") < Math.max(1, c.getIntValue("goodNum"))) return "商品库存不足";
        return null;
    }

    // ---- Des3: DESede/CBC/PKCS5Padding + Base64, the app's safe.Des3 ----
    static String encode(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plain text of an encoded value, or null when it is not one. */
    static String decode(String enc) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(enc)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(KEY)), new IvParameterSpec(IV));
        return c;
    }
}
