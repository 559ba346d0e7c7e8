// Back-end replacement for the 免单购 app: a stand-in for the shop's server (the routes: *.do, JSON api, pages, admin).
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static mallserver.Store.err;
import static mallserver.Store.filter;
import static mallserver.Store.img;
import static mallserver.Store.now;
import static mallserver.Store.num;
import static mallserver.Store.obj;
import static mallserver.Store.ok;
import static mallserver.Store.paged;
import static mallserver.Store.round;
import static mallserver.Store.s;
import static mallserver.Store.today;

class Routes {
    interface Route {
        JSONObject run(Map<String, String> p, JSONObject u);
    }

    private final Store st;
    private String lastCaptcha = "";
    private final Map<String, Route> open = new HashMap<>(), login = new HashMap<>(), admins = new LinkedHashMap<>();
    private static final String[] MSG_TYPES = {"SYSTEMMESSAGE", "SHOPPINGMESSAGE", "PROMOTIONMESSAGE", "EXEMPTIONMESSAGE"};

    Routes(Store st) {
        this.st = st;
        account();
        catalogue();
        cart();
        shop();
        orders();
        misc();
        money();
        admins.put("sms", (p, u) -> {
            JSONObject last = st.lastSms.get(s(p, "cell"));
            return last != null ? last : err("没有发给该手机号的验证码");
        });
        // the text of the last picture code, as the user reads it off the image
        admins.put("captcha", (p, u) -> lastCaptcha.isEmpty() ? err("还没有图形验证码") : obj("code", lastCaptcha));
    }

    JSONObject call(String name, Map<String, String> p) {
        JSONObject u = st.user(p.containsKey("userId") ? s(p, "userId") : s(p, "user_id"));
        Route r = open.get(name);
        if (r != null) return r.run(p, u);
        r = login.get(name);
        if (r == null) {
            JSONObject e = err("接口不存在：" + name);
            e.put("errCode", "NOT_FOUND");
            return e;
        }
        if (u == null) {
            JSONObject e = err("请先登录");
            e.put("errCode", "USER_NOT_LOGIN");
            return e;
        }
        return r.run(p, u);
    }

    JSONObject admin(String name, Map<String, String> p) {
        Route r = admins.get(name);
        return r == null ? err("没有这个管理接口：" + name) : r.run(p, st.user(s(p, "userId")));
    }

    // ================= account / profile =================
    private JSONObject loginData(JSONObject u) {
        JSONObject r = ok();
        r.put("userId", u.getString("userId"));
        r.put("token", Integer.toHexString((u.getString("userId") + now()).hashCode()));
        r.put("payPwd", !u.getString("payPassword").isEmpty());
        r.put("loginPwd", !u.getString("password").isEmpty());
        for (String k : new String[]{"nickname", "sex", "inviteCell", "userNo", "cell"}) r.put(k, u.getString(k));
        r.put("headIcon", img(u.getString("avatar")));
        r.put("userState", "NORMAL");
        return r;
    }

    /** Checks and uses up the SMS code sent to cell for type; null when right, else the error. */
    private JSONObject useSms(String cell, String type, String code) {
        String key = cell + "|" + type;
        if (code.isEmpty() || !code.equals(st.smsCodes.get(key))) return err("验证码错误");
        st.smsCodes.remove(key);
        return null;
    }

    /** The error for passwd/rePasswd when they are not one 6-digit pay password, else null. */
    private static JSONObject badPayPwd(Map<String, String> p) {
        String pwd = Store.decode(s(p, "passwd"));
        if (pwd == null || !pwd.matches("\\d{6}")) return err("支付密码须为6位数字");
        return pwd.equals(Store.decode(s(p, "rePasswd"))) ? null : err("两次输入的密码不一致");
    }

    private static boolean isCell(String c) {
        return c.matches("1\\d{10}");
    }

    private JSONObject newUser(String cell, String pwd, String channel) {
        JSONObject u = obj("userId", st.next(""), "userNo", st.next("88"), "cell", cell, "password", pwd, "payPassword", "",
                "nickname", "", "sex", "", "avatar", "", "inviteCell", "", "registerChannel", channel, "balance", 0.0,
                "points", 0, "registerTime", now(), "lastDraw", "", "lastSign", "");
        st.users.add(u);
        st.message(u.getString("userId"), "0", "欢迎加入免单购，签到满期即可申请免单！");
        return u;
    }

    private void account() {
        open.put("userLogin.do", (p, u) -> {
            JSONObject x = st.userByCell(s(p, "cell"));
            if (x == null) return err("该手机号未注册");
            String pwd = Store.decode(s(p, "loginPwd"));
            if (x.getString("password").isEmpty()) return err("请先设置登录密码");
            if (pwd == null || !pwd.equals(x.getString("password"))) return err("手机号或密码错误");
            return loginData(x);
        });
        open.put("register.do", (p, u) -> {
            String cell = s(p, "cell"), pwd = Store.decode(s(p, "passwd"));
            if (pwd == null || pwd.isEmpty()) return err("密码格式错误");
            if (!p.containsKey("checkCode")) {
                // set the login password (LoginPwdSetActivity): for the phone given, else the user calling
                if (p.containsKey("repasswd") && !pwd.equals(Store.decode(s(p, "repasswd")))) return err("两次输入的密码不一致");
                JSONObject x = !cell.isEmpty() ? st.userByCell(cell) : u;
                if (x == null && !isCell(cell)) return err("请输入正确的手机号");
                if (x == null) x = newUser(cell, pwd, s(p, "registerChannel"));
                x.put("password", pwd);
                return loginData(x);
            }
            if (!isCell(cell)) return err("请输入正确的手机号");
            if (st.userByCell(cell) != null) return err("该手机号已注册");
            JSONObject inviter = null;
            if (!s(p, "proCell").isEmpty() && (inviter = st.userByIdOrCell(s(p, "proCell"))) == null) return err("邀请人不存在");
            JSONObject e = useSms(cell, "regist", s(p, "checkCode"));
            if (e != null) return e;
            JSONObject x = newUser(cell, pwd, s(p, "registerChannel"));
            if (inviter != null) x.put("inviteCell", inviter.getString("userNo"));
            return loginData(x);
        });
        open.put("loginPwdSet.do", (p, u) -> {
            String pwd = Store.decode(s(p, "passwd"));
            if (pwd == null || pwd.isEmpty()) return err("密码格式错误");
            if (!pwd.equals(Store.decode(s(p, "repasswd")))) return err("两次输入的密码不一致");
            JSONObject x = st.userByCell(s(p, "cell"));
            if ("2".equals(s(p, "reqType"))) {
                if (u == null) return err("请先登录");
                x = u;
                if (!x.getString("password").equals(Store.decode(s(p, "originalPwd")))) return err("原密码错误");
            } else {
                if (x == null) return err("该手机号未注册");
                JSONObject e = useSms(x.getString("cell"), "forgetPass", s(p, "checkCode"));
                if (e != null) return e;
            }
            x.put("password", pwd);
            return ok();
        });
        open.put("forgetPayPwd.do", (p, u) -> {
            JSONObject x = st.userByCell(s(p, "mobile"));
            if (x == null) return err("该手机号未注册");
            if (u != null && u != x) return err("请使用本账号绑定的手机号");
            JSONObject e = badPayPwd(p);
            if (e == null) e = useSms(x.getString("cell"), "fpw", s(p, "checkCode"));
            if (e != null) return e;
            x.put("payPassword", Store.decode(s(p, "passwd")));
            return ok();
        });
        login.put("payPwdSet.do", (p, u) -> {
            if (!u.getString("payPassword").isEmpty()) return err("已设置支付密码");
            JSONObject e = badPayPwd(p);
            if (e != null) return e;
            u.put("payPassword", Store.decode(s(p, "passwd")));
            return ok();
        });
        login.put("verifyPayPwd.do", (p, u) -> {
            if (u.getString("payPassword").isEmpty()) return err("请先设置支付密码");
            return u.getString("payPassword").equals(Store.decode(s(p, "payPwd"))) ? ok() : err("支付密码错误");
        });
        login.put("setNickname.do", (p, u) -> {
            if (s(p, "nickname").isEmpty()) return err("昵称不能为空");
            u.put("nickname", s(p, "nickname"));
            return ok();
        });
        login.put("setUserSex.do", (p, u) -> {
            if (!"M".equals(s(p, "sex")) && !"W".equals(s(p, "sex"))) return err("性别有误");
            u.put("sex", s(p, "sex"));
            return ok();
        });
        login.put("setUserPromotion.do", (p, u) -> {
            if (!u.getString("inviteCell").isEmpty()) return err("已绑定邀请人，无法修改");
            JSONObject x = st.userByIdOrCell(s(p, "cell"));
            if (x == null) return err("邀请人不存在");
            if (x == u) return err("不能绑定自己");
            u.put("inviteCell", x.getString("userNo"));
            return ok();
        });
        login.put("userImgUrl.do", (p, u) -> {
            JSONObject r = ok();
            r.put("obj", obj("imgUrl", img(u.getString("avatar").isEmpty() ? "avatar_default" : u.getString("avatar"))));
            return r;
        });
        login.put("photoUpload.do", (p, u) -> {
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(s(p, "photoImg"));
            } catch (IllegalArgumentException e) {
                data = new byte[0];
            }
            if (data.length == 0) return err("图片上传失败");
            String name = st.next("upload_") + ".jpg";
            st.uploads.put(name, data);
            JSONObject r = ok();
            r.put("returnValue", Store.HOST + "/img/" + name);
            return r;
        });
        login.put("userImgSave.do", (p, u) -> {
            if (s(p, "imgUrl").isEmpty()) return err("请先上传头像");
            u.put("avatar", s(p, "imgUrl"));
            return ok();
        });
        login.put("accountCenter.do", (p, u) -> {
            JSONObject r = ok();
            String n = u.getString("nickname"), c = u.getString("cell");
            r.put("userName", !n.isEmpty() ? n : c.substring(0, 3) + "****" + c.substring(7));
            r.put("cell", c);
            r.put("userNo", u.getString("userNo"));
            r.put("balance", round(u.getDoubleValue("balance")));
            r.put("points", u.getIntValue("points"));
            return r;
        });
        login.put("payAccountSave.do", (p, u) -> {
            if (!"ALIPAY".equals(s(p, "type"))) return err("暂只支持支付宝账户");
            if (s(p, "payAccountNo").isEmpty() || s(p, "userName").isEmpty()) return err("请填写完整的账户信息");
            JSONObject e = useSms(s(p, "cell"), "add", s(p, "VerificationCode"));
            if (e != null) return e;
            JSONArray list = u.getJSONArray("payAccounts");
            if (list == null) u.put("payAccounts", list = new JSONArray());
            JSONObject a = null;
            for (Object o : list) if (((JSONObject) o).getString("primaryNo").equals(s(p, "primaryNo"))) a = (JSONObject) o;
            if (a == null && !s(p, "primaryNo").isEmpty()) return err("账户不存在");
            if (a == null) list.add(a = obj("primaryNo", st.next("A"), "userId", u.getString("userId"), "status", "NORMAL"));
            for (String k : new String[]{"type", "payAccountNo", "userName", "cell"}) a.put(k, s(p, k));
            return ok();
        });
    }

    // ================= goods / home / catalogue =================
    private List<JSONObject> rows(List<JSONObject> goods) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods) out.add(st.row(g));
        return out;
    }

    private String activeTitle(String activeId) {
        JSONObject a = st.seed.getJSONObject("actives");
        return a != null && a.getString(activeId) != null ? a.getString(activeId) : "";
    }

    private JSONArray banners(String key) {
        JSONArray out = new JSONArray();
        for (Object o : st.seed.getJSONObject("banners").getJSONArray(key)) {
            JSONObject b = (JSONObject) o;
            out.add(obj("activeNo", b.getString("activeNo"), "imageUrl", img(b.getString("image")), "title", b.getString("title"),
                    "activeJumpFlg", b.getBooleanValue("activeJumpFlg"), "activeUrl", b.getString("activeUrl") == null ? "" : b.getString("activeUrl"),
                    "contentUrl", "", "orderNum", out.size() + 1));
        }
        return out;
    }

    /** A seckill session with today's times, its status ("0" 即将开始, "1" 抢购中, "2" 已结束) and seconds left. */
    private JSONObject session(JSONObject k) {
        String day = today();
        long t = System.currentTimeMillis(), start = at(day, k.getString("startTime")), end = at(day, k.getString("endTime"));
        String status = t < start ? "0" : t < end ? "1" : "2";
        long left = t < start ? start - t : t < end ? end - t : 0;
        return obj("seckillNo", k.getString("seckillNo"), "seckillName", k.getString("seckillName"),
                "startTime", day + " " + k.getString("startTime") + ":00", "endTime", day + " " + k.getString("endTime") + ":00",
                "status", status, "lastSeconds", String.valueOf(left / 1000));
    }

    private static long at(String day, String hhmm) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " " + hhmm).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private JSONObject seckill(String no) {
        for (Object o : st.seed.getJSONArray("seckills")) if (((JSONObject) o).getString("seckillNo").equals(no)) return (JSONObject) o;
        return null;
    }

    private void catalogue() {
        open.put("bannerTwo.do", (p, u) -> {
            JSONObject r = ok();
            r.put("object", obj("banner1", banners("banner1"), "banner2", banners("banner2")));
            return r;
        });
        open.put("homeGoodsShowTwo.do", (p, u) -> {
            List<JSONObject> g = filter(new ArrayList<>(st.goods.values()), x -> x.getString("homePositon") != null && !x.getString("homePositon").isEmpty());
            g.sort(Comparator.comparingInt(x -> num(x.getString("homePositon"), 99)));
            return paged(ok(), rows(g), s(p, "currentPage"), 10);
        });
        open.put("announcement.do", (p, u) -> {
            JSONArray list = new JSONArray();
            for (Object o : st.seed.getJSONArray("announcements")) {
                JSONObject a = (JSONObject) o;
                list.add(obj("announceId", a.getString("announceId"), "announceContent", a.getString("announceContent"),
                        "orderNum", String.valueOf(list.size() + 1), "gmtModified", today()));
            }
            return paged(ok(), list, "1", 100);
        });
        open.put("cat/catList.do", (p, u) -> {
            JSONArray list = new JSONArray();
            for (Object o : st.seed.getJSONArray("categories")) {
                JSONObject c = (JSONObject) o;
                list.add(obj("categoryNo", c.getString("categoryNo"), "categoryName", c.getString("categoryName"), "icon", img(c.getString("icon"))));
            }
            JSONObject r = ok();
            r.put("listObject", list);
            return r;
        });
        open.put("queryHotKeys.do", (p, u) -> paged(ok(), st.seed.getJSONArray("hotKeys"), "1", 100));
        open.put("searchBrand.do", (p, u) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : st.merchants.values()) {
                if (s(p, "keyWord").isEmpty() || !m.getString("merchantName").contains(s(p, "keyWord"))) continue;
                JSONArray imgs = new JSONArray();
                for (JSONObject g : st.goods.values())
                    if (m.getString("merchantNo").equals(g.getString("merchantNo")) && imgs.size() < 3) imgs.add(img(g.getString("listIcon")));
                int collects = filter(st.favourites, f -> st.good(f.getString("goodNo")) != null
                        && m.getString("merchantNo").equals(st.good(f.getString("goodNo")).getString("merchantNo"))).size();
                list.add(obj("brandNo", m.getString("merchantNo"), "brandName", m.getString("merchantName"), "icon", img(m.getString("brandIcon")),
                        "collectNum", collects, "brandGoods", imgs));
            }
            return paged(ok(), list, "1", 100);
        });
        open.put("searchGoods.do", (p, u) -> {
            String kw = s(p, "keyWord"), act = s(p, "activeId"), cat = s(p, "categoryNo");
            try {
                kw = URLDecoder.decode(kw, "UTF-8").trim();
            } catch (Exception ignored) {
            }
            final String k = kw;
            List<JSONObject> g = filter(new ArrayList<>(st.goods.values()), x -> !"false".equals(x.getString("onSale"))
                    && (k.isEmpty() || (x.getString("listTitle") + x.getString("subtitle")).contains(k))
                    && (act.isEmpty() || st.inActive(x, act)) && (cat.isEmpty() || cat.equals(x.getString("categoryNo"))));
            String sort = s(p, "sortType");
            if (sort.startsWith("SELL")) g.sort(Comparator.comparingInt(x -> x.getIntValue("sallNum")));
            if (sort.startsWith("PRICE")) g.sort(Comparator.comparingDouble(x -> x.getDoubleValue("goodAmount")));
            if (sort.endsWith("_DESC")) Collections.reverse(g);
            if (g.isEmpty()) return err("未查到相关商品");
            JSONObject r = paged(ok(), rows(g), s(p, "currentPage"), 10);
            r.put("dayWeek", act.isEmpty() ? "" : activeTitle(act));
            return r;
        });
        Route active = (p, u) -> {
            String act = s(p, "activeId");
            JSONObject r = paged(ok(), rows(filter(new ArrayList<>(st.goods.values()), x -> st.inActive(x, act))), s(p, "currentPage"), 10);
            r.put("activeTitle", activeTitle(act));
            return r;
        };
        open.put("bannerGoodsList.do", active);
        open.put("activeGoodsList.do", active);
        open.put("seckill/seckillList.do", (p, u) -> {
            JSONArray list = new JSONArray(), banners = new JSONArray();
            for (Object o : st.seed.getJSONArray("seckills")) list.add(session((JSONObject) o));
            for (Object o : st.seed.getJSONArray("seckillBanners")) banners.add(obj("activePoster", img((String) o)));
            JSONObject r = ok();
            r.put("listObject", list);
            r.put("bannerVOs", banners);
            return r;
        });
        open.put("seckill/seckillGoodsList.do", (p, u) -> {
            JSONObject k = seckill(s(p, "seckillNo"));
            if (k == null) return err("秒杀场次不存在");
            JSONObject ses = session(k);
            List<JSONObject> list = new ArrayList<>();
            for (Object o : k.getJSONArray("goods")) {
                JSONObject e = (JSONObject) o, g = st.good(e.getString("goodNo"));
                if (g == null) continue;
                JSONObject r = st.row(g);
                r.putAll(ses);
                r.put("seckillPrice", e.getDoubleValue("seckillPrice"));
                list.add(r);
            }
            return paged(ok(), list, s(p, "currentPage"), 10);
        });
        open.put("showEvaluate.do", (p, u) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject e : st.evaluations)
                if (e.getString("goodNo").equals(s(p, "goodNo"))) {
                    JSONObject r = new JSONObject(true);
                    r.putAll(e);
                    r.remove("userId");
                    JSONArray imgs = new JSONArray();
                    if (e.getJSONArray("evaluateImgs") != null) for (Object i : e.getJSONArray("evaluateImgs")) imgs.add(img((String) i));
                    r.put("evaluateImgs", imgs);
                    JSONObject by = st.user(e.getString("userId"));
                    String c = by != null ? by.getString("cell") : "";
                    r.put("cell", c.length() == 11 ? c.substring(0, 3) + "****" + c.substring(7) : c);
                    r.put("imgUrl", img(by != null && !by.getString("avatar").isEmpty() ? by.getString("avatar") : "avatar_default"));
                    list.add(0, r);
                }
            JSONObject r = paged(ok(), list, s(p, "currentPage"), 10);
            r.put("totalPages", String.valueOf(r.getIntValue("totalPages")));
            return r;
        });
        login.put("collectionList.do", (p, u) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject f : st.favourites)
                if (f.getString("userId").equals(u.getString("userId")) && st.good(f.getString("goodNo")) != null) {
                    JSONObject r = st.row(st.good(f.getString("goodNo")));
                    r.put("collectionNo", f.getString("collectionNo"));
                    list.add(0, r);
                }
            return paged(ok(), list, s(p, "currentPage"), 10);
        });
    }

    // ================= cart =================
    private void cart() {
        login.put("cart/cartList.do", (p, u) -> {
            Map<String, JSONObject> valid = new LinkedHashMap<>();
            JSONArray bad = new JSONArray();
            for (JSONObject c : st.carts) {
                if (!c.getString("userId").equals(u.getString("userId"))) continue;
                JSONObject g = st.good(c.getString("goodNo"));
                JSONObject row = g != null ? st.row(g) : obj("goodNo", c.getString("goodNo"), "listIcon", "", "goodAmount", 0);
                row.put("cartNo", c.getString("cartNo"));
                row.put("goodTitle", g != null ? g.getString("listTitle") : "商品已下架");
                row.put("goodNum", c.getIntValue("goodNum"));
                row.put("valuees", c.getString("valuees") == null ? "" : c.getString("valuees"));
                String why = st.invalid(c);
                row.put("invalidReason", why == null ? "" : why);
                if (why != null) {
                    bad.add(row);
                    continue;
                }
                JSONObject m = st.merchant(g.getString("merchantNo"));
                JSONObject grp = valid.get(m.getString("merchantNo"));
                if (grp == null) valid.put(m.getString("merchantNo"), grp = obj("merchantNo", m.getString("merchantNo"),
                        "merchantName", m.getString("merchantName"), "brandIcon", img(m.getString("brandIcon")), "cartGoods", new JSONArray()));
                grp.getJSONArray("cartGoods").add(row);
            }
            JSONObject r = ok();
            if (!valid.isEmpty()) r.put("validList", new ArrayList<>(valid.values()));
            if (!bad.isEmpty()) r.put("invalidList", Collections.singletonList(obj("merchantNo", "", "merchantName", "失效商品", "cartGoods", bad)));
            return r;
        });
        open.put("cart/cartRecList.do", (p, u) -> {
            List<JSONObject> g = filter(new ArrayList<>(st.goods.values()), x -> x.getIntValue("stock") > 0 && !"false".equals(x.getString("onSale"))
                    && (u == null || filter(st.carts, c -> c.getString("userId").equals(u.getString("userId")) && c.getString("goodNo").equals(x.getString("goodNo"))).isEmpty()));
            g.sort(Comparator.comparingInt(x -> -x.getIntValue("sallNum")));
            JSONObject r = ok();
            r.put("listObject", rows(g.subList(0, Math.min(6, g.size()))));
            return r;
        });
        login.put("cart/deleteCarts.do", (p, u) -> {
            JSONArray nos = parseArray(s(p, "cartNos"));
            if (nos.isEmpty()) return err("请选择要删除的商品");
            st.carts.removeIf(c -> c.getString("userId").equals(u.getString("userId")) && nos.contains(c.getString("cartNo")));
            return ok();
        });
        login.put("cart/clearInvalidCartList.do", (p, u) -> {
            st.carts.removeIf(c -> c.getString("userId").equals(u.getString("userId")) && st.invalid(c) != null);
            return ok();
        });
        // carts: JSON array of "cartNo" or "cartNo:goodNum" (also "cartNo,goodNum" or {"cartNo","goodNum"})
        login.put("cartAddOrder.do", (p, u) -> {
            JSONArray items = parseArray(s(p, "carts"));
            if (items.isEmpty()) return err("请选择要结算的商品");
            List<JSONObject> chosen = new ArrayList<>();
            for (Object o : items) {
                String no;
                int n;
                if (o instanceof JSONObject) {
                    no = ((JSONObject) o).getString("cartNo");
                    n = ((JSONObject) o).getIntValue("goodNum");
                } else {
                    String[] a = String.valueOf(o).split("[:,|_#]");
                    no = a[0];
                    n = a.length > 1 ? num(a[1], 0) : 0;
                }
                JSONObject c = null;
                for (JSONObject x : st.carts) if (x.getString("cartNo").equals(no) && x.getString("userId").equals(u.getString("userId"))) c = x;
                if (c == null) return err("购物车商品不存在");
                if (n > 0) c.put("goodNum", n);
                String why = st.invalid(c);
                if (why != null) return err(st.good(c.getString("goodNo")) != null ? st.good(c.getString("goodNo")).getString("listTitle") + why : why);
                chosen.add(c);
            }
            st.carts.removeAll(chosen);
            JSONObject r = ok();
            r.put("obj", placeOrder(u, chosen));
            return r;
        });
    }

    /** A parent order (WAIT_PAY, one order per merchant, the user's address) of lines {goodNo, goodNum, valuees}; its parentNo. */
    private String placeOrder(JSONObject u, List<JSONObject> chosen) {
        JSONObject addr = u.getJSONObject("address");
        String parentNo = st.next("P"), time = now();
        Map<String, JSONObject> byMerchant = new LinkedHashMap<>();
        for (JSONObject c : chosen) {
            JSONObject g = st.good(c.getString("goodNo"));
            JSONObject o = byMerchant.get(g.getString("merchantNo"));
            if (o == null) {
                o = obj("orderNo", st.next("O"), "parentNo", parentNo, "userId", u.getString("userId"), "merchantNo", g.getString("merchantNo"),
                        "status", "WAIT_PAY", "payType", "", "payTime", "", "gmtCreate", time,
                        "consignee", addr == null ? "" : addr.getString("consignee"), "consigneeCell", addr == null ? "" : addr.getString("consigneeCell"),
                        "consigneeAddress", addr == null ? "" : addr.getString("province") + addr.getString("city") + addr.getString("detail"),
                        "goods", new JSONArray());
                byMerchant.put(g.getString("merchantNo"), o);
                st.orders.add(o);
            }
            o.getJSONArray("goods").add(obj("orderGoodsNo", st.next("G"), "orderNo", o.getString("orderNo"), "goodNo", g.getString("goodNo"),
                    "goodNum", c.getIntValue("goodNum"), "price", g.getDoubleValue("goodAmount"), "valuees", c.getString("valuees"),
                    "freeCurrentSingup", 0, "freeNo", ""));
            g.put("stock", g.getIntValue("stock") - c.getIntValue("goodNum"));
        }
        st.message(u.getString("userId"), "1", "您的订单" + parentNo + "已提交，请尽快完成支付。");
        return parentNo;
    }

    private JSONObject favourite(JSONObject u, String goodNo) {
        for (JSONObject f : st.favourites)
            if (f.getString("userId").equals(u.getString("userId")) && f.getString("goodNo").equals(goodNo)) return f;
        return null;
    }

    private static final String[] ADDRESS = {"consignee", "consigneeCell", "province", "city", "detail"};

    // ================= goods detail, favourites, add to cart, buy now, address, pay =================
    private void shop() {
        open.put("goodsDetail.do", (p, u) -> {
            JSONObject g = st.good(s(p, "goodNo"));
            if (g == null) return err("商品不存在");
            JSONObject m = st.merchant(g.getString("merchantNo")), fav = u == null ? null : favourite(u, g.getString("goodNo"));
            JSONObject d = obj("goodNo", g.getString("goodNo"), "detilsTiltle", g.getString("listTitle"), "subtitle", g.getString("subtitle"),
                    "goodAmount", g.getDoubleValue("goodAmount"), "stock", g.getIntValue("stock"), "sallNum", g.getIntValue("sallNum"),
                    "freeLimit", g.getString("freeLimit"), "freeLimitSignTimes", g.getString("freeLimitSignTimes"), "back", g.getBooleanValue("back"),
                    "bannerImgs", Collections.singletonList(img(g.getString("listIcon"))), "brandNo", m.getString("merchantNo"),
                    "contactUs", st.contactUs(m), "cell", m.getString("tel"), "collect", fav != null,
                    "collectionNo", fav == null ? "" : fav.getString("collectionNo"));
            JSONArray attrs = new JSONArray(), specs = g.getJSONArray("specs");
            for (int i = 0; specs != null && i < specs.size(); i++) {
                JSONArray vs = new JSONArray();
                for (Object v : specs.getJSONObject(i).getJSONArray("values")) vs.add(obj("attrId", i + 1, "value", v));
                attrs.add(obj("attrId", i + 1, "attrName", specs.getJSONObject(i).getString("attrName"), "valuees", vs));
            }
            d.put("attrAndValuees", attrs);
            JSONObject r = ok();
            r.put("buyFlg", g.getIntValue("stock") > 0);
            r.put("obj", d);
            return r;
        });
        login.put("addCollection.do", (p, u) -> {
            if (st.good(s(p, "goodNo")) == null) return err("商品不存在");
            JSONObject f = favourite(u, s(p, "goodNo")), r = ok();
            if (f == null) st.favourites.add(f = obj("collectionNo", st.next("F"), "userId", u.getString("userId"), "goodNo", s(p, "goodNo")));
            r.put("obj", f.getString("collectionNo"));
            return r;
        });
        login.put("cancelCollection.do", (p, u) -> {
            st.favourites.remove(favourite(u, s(p, "goodNo")));
            return ok();
        });
        // goodNo, goodNum, valuees (the chosen spec): one more of the same goods and spec adds to its entry
        login.put("cart/addCart.do", (p, u) -> {
            JSONObject line = obj("goodNo", s(p, "goodNo"), "goodNum", Math.max(1, num(s(p, "goodNum"), 1)), "valuees", s(p, "valuees"));
            String why = st.invalid(line);
            if (why != null) return err(why);
            JSONObject c = null;
            for (JSONObject x : st.carts)
                if (x.getString("userId").equals(u.getString("userId")) && x.getString("goodNo").equals(s(p, "goodNo")) && s(p, "valuees").equals(x.getString("valuees"))) c = x;
            if (c == null) st.carts.add(c = obj("cartNo", st.next("CART"), "userId", u.getString("userId"), "goodNo", s(p, "goodNo"), "goodNum", 0, "valuees", s(p, "valuees")));
            c.put("goodNum", c.getIntValue("goodNum") + line.getIntValue("goodNum"));
            return ok();
        });
        // buy now: the same parameters; obj = parentNo, as cartAddOrder.do
        login.put("goodAddOrder.do", (p, u) -> {
            JSONObject line = obj("goodNo", s(p, "goodNo"), "goodNum", Math.max(1, num(s(p, "goodNum"), 1)), "valuees", s(p, "valuees"));
            String why = st.invalid(line);
            if (why != null) return err(why);
            JSONObject r = ok();
            r.put("obj", placeOrder(u, Collections.singletonList(line)));
            return r;
        });
        login.put("queryAddress.do", (p, u) -> {
            JSONObject r = ok(), a = u.getJSONObject("address");
            for (String k : ADDRESS) r.put(k, a == null ? "" : a.getString(k));
            return r;
        });
        login.put("saveAddress.do", (p, u) -> {
            if (s(p, "consignee").isEmpty()) return err("请填写收货人");
            if (!isCell(s(p, "consigneeCell"))) return err("请输入正确的手机号");
            if (s(p, "province").isEmpty() || s(p, "detail").isEmpty()) return err("请填写完整的收货地址");
            JSONObject a = new JSONObject(true);
            for (String k : ADDRESS) a.put(k, s(p, k));
            u.put("address", a);
            return ok();
        });
        // parentNo, payType: BALANCE pays from the balance now; WEIXIN / ALIPAY get their SDK's parameters (paid when it answers)
        login.put("orderPay.do", (p, u) -> {
            String parentNo = s(p, "parentNo"), type = s(p, "payType");
            List<JSONObject> os = filter(st.orders, o -> o.getString("parentNo").equals(parentNo) && o.getString("userId").equals(u.getString("userId")));
            if (os.isEmpty()) return err("订单不存在");
            double sum = 0;
            for (JSONObject o : os) {
                if (!"INIT".equals(o.getString("status")) && !"WAIT_PAY".equals(o.getString("status"))) return err("订单当前状态不能支付");
                sum += st.renderOrder(o).getDoubleValue("mchAllAmount");
            }
            JSONObject d = obj("parentNo", parentNo, "orderNo", parentNo, "allOrderAmount", round(sum), "goodTitle", "免单购订单" + parentNo);
            if ("BALANCE".equals(type)) {
                if (u.getDoubleValue("balance") < round(sum)) return err("余额不足");
                u.put("balance", round(u.getDoubleValue("balance") - sum));
                for (JSONObject o : os) {
                    o.put("status", "PAY_SUCCESS");
                    o.put("payType", "BALANCE");
                    o.put("payTime", now());
                }
                st.message(u.getString("userId"), "1", "您的订单" + parentNo + "已支付成功，等待商家发货。");
                d.put("balance", u.getDoubleValue("balance"));
            } else {
                JSONObject pay = payParams(type, parentNo);
                if (pay == null) return err("请选择支付方式");
                d.putAll(pay);
            }
            JSONObject r = ok();
            r.put("obj", d);
            return r;
        });
    }

    private static JSONArray parseArray(String s) {
        try {
            JSONArray a = JSON.parseArray(s);
            return a == null ? new JSONArray() : a;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    // ================= orders =================
    private JSONObject detail(List<JSONObject> os) {
        if (os.isEmpty()) return err("订单不存在");
        JSONArray ms = new JSONArray();
        double sum = 0;
        int count = 0;
        for (JSONObject o : os) {
            JSONObject r = st.renderOrder(o);
            ms.add(r);
            sum += r.getDoubleValue("mchAllAmount");
            count += r.getIntValue("mchTotoalCount");
        }
        JSONObject r = ok();
        r.put("obj", obj("goodsNum", count, "amount", round(sum), "thisGoodPointAmount", "0.00", "merchanOrders", ms));
        return r;
    }

    /** Puts a cancelled or refunded order's goods back in stock. */
    private void restock(JSONObject o) {
        for (Object l : o.getJSONArray("goods")) {
            JSONObject g = st.good(((JSONObject) l).getString("goodNo"));
            if (g != null) g.put("stock", g.getIntValue("stock") + ((JSONObject) l).getIntValue("goodNum"));
        }
    }

    private JSONObject own(JSONObject u, String orderNo) {
        JSONObject o = st.order(orderNo);
        return o != null && o.getString("userId").equals(u.getString("userId")) ? o : null;
    }

    private void orders() {
        login.put("orderDetail.do", (p, u) -> detail(filter(st.orders, o -> o.getString("parentNo").equals(s(p, "parentNo"))
                && o.getString("userId").equals(u.getString("userId")))));
        login.put("queryOrderDetailByOrderNo.do", (p, u) -> {
            JSONObject o = own(u, s(p, "orderNo"));
            return detail(o == null ? new ArrayList<>() : Collections.singletonList(o));
        });
        Route one = (p, u) -> {
            JSONObject[] ol = st.line(s(p, "orderGoodsNo"));
            if (ol == null || !ol[0].getString("userId").equals(u.getString("userId"))) return err("订单不存在");
            JSONObject o = st.renderOrder(ol[0]), l = st.renderLine(ol[0], ol[1]);
            JSONObject x = new JSONObject(true);
            x.putAll(o);
            x.remove("orderGoods");
            x.putAll(l);
            x.put("orderTime", o.getString("gmtCreate"));
            x.put("thisGoodPointAmount", "0.00");
            JSONObject r = ok();
            r.put("cell", o.getString("tel"));
            r.put("obj", x);
            return r;
        };
        login.put("evaluateGoodsDetail.do", one);
        login.put("freeGoodsDetail.do", one);
        login.put("cancelOrder.do", (p, u) -> {
            List<JSONObject> os = filter(st.orders, o -> o.getString("parentNo").equals(s(p, "parentNo")) && o.getString("userId").equals(u.getString("userId")));
            if (os.isEmpty()) return err("订单不存在");
            for (JSONObject o : os) if (!"INIT".equals(o.getString("status")) && !"WAIT_PAY".equals(o.getString("status"))) return err("订单当前状态不能取消");
            for (JSONObject o : os) {
                o.put("status", "CANCEL");
                restock(o);
            }
            st.message(u.getString("userId"), "1", "您的订单" + s(p, "parentNo") + "已取消。");
            return ok();
        });
        login.put("confirmReceipt.do", (p, u) -> {
            JSONObject o = own(u, s(p, "orderNo"));
            if (o == null) return err("订单不存在");
            if (!"IN_DISTRIBUTION".equals(o.getString("status"))) return err("订单当前状态不能确认收货");
            o.put("status", "CONFIRM_RECEIPT");
            o.put("receiptTime", now());
            for (Object x : o.getJSONArray("goods")) {
                JSONObject l = (JSONObject) x, g = st.good(l.getString("goodNo"));
                boolean free = g != null && g.getString("freeLimit") != null && !g.getString("freeLimit").isEmpty();
                l.put("status", free ? "SIGN_IN" : "UN_EVALUATE");
            }
            st.message(u.getString("userId"), "1", "您的订单" + o.getString("orderNo") + "已确认收货，免单商品可开始签到。");
            return ok();
        });
        login.put("return.do", (p, u) -> {
            JSONObject o = own(u, s(p, "orderNo"));
            if (o == null) return err("订单不存在");
            if (!"PAY_SUCCESS".equals(o.getString("status"))) return err("订单当前状态不能申请退款");
            o.put("status", "RETURNING");
            st.message(u.getString("userId"), "1", "您的订单" + o.getString("orderNo") + "已申请退款，等待商家处理。");
            return ok();
        });
        Route backInfo = (p, u) -> {
            JSONObject[] ol = st.line(s(p, "orderGoodsNo"));
            if (ol == null || !ol[0].getString("userId").equals(u.getString("userId"))) return err("订单不存在");
            JSONObject m = st.merchant(ol[0].getString("merchantNo")), r = ok();
            r.put("expressCom", m.getString("expressCom"));
            r.put("concatUser", m.getString("concatUser"));
            r.put("cell", m.getString("tel"));
            r.put("backAddress", m.getString("backAddress"));
            r.put("expressImgs", ol[1].getString("expressImgs") == null ? "" : ol[1].getString("expressImgs"));
            return r;
        };
        login.put("getGoodsBackInfo.do", backInfo);
        // one row per goods line (OrderBean): the line's status; status = "ALL" or a comma list of line statuses
        login.put("orderList.do", (p, u) -> {
            String want = "," + s(p, "status") + ",";
            List<JSONObject> list = new ArrayList<>();
            for (int i = st.orders.size() - 1; i >= 0; i--) {
                JSONObject o = st.orders.get(i);
                if (!o.getString("userId").equals(u.getString("userId")) || "CANCEL".equals(o.getString("status"))) continue;
                JSONObject r = st.renderOrder(o);
                for (Object x : r.getJSONArray("orderGoods")) {
                    JSONObject l = (JSONObject) x, row = new JSONObject(true);
                    if (!want.equals(",ALL,") && !want.contains("," + l.getString("status") + ",")) continue;
                    row.putAll(r);
                    for (String k : new String[]{"status", "orderGoodsNo", "freeNo", "freeSingups", "freeCurrentSingup"}) row.put(k, l.get(k));
                    row.put("amount", l.getDoubleValue("allAmount"));
                    row.put("goodsNum", String.valueOf(l.getIntValue("goodNum")));
                    row.put("orderGoods", l);
                    list.add(row);
                }
            }
            JSONObject r = ok();
            r.put("listObject", list);
            return r;
        });
        login.put("queryExpress.do", (p, u) -> {
            JSONObject o = own(u, s(p, "orderNo"));
            if (o == null || o.getString("shipTime") == null) return err("暂无物流信息");
            JSONArray list = new JSONArray();
            String[][] steps = {{o.getString("receiptTime"), "已签收，感谢使用" + o.getString("expressCom")},
                    {o.getString("shipTime"), o.getString("expressCom") + "已揽收，运单号：" + o.getString("expressNo")}};
            for (String[] t : steps)
                if (t[0] != null) list.add(obj("context", t[1], "date", t[0].substring(0, 10), "expressTime", t[0].substring(11)));
            JSONObject r = ok();
            r.put("obj", list);
            return r;
        });
        login.put("saveEvaluate.do", (p, u) -> {
            JSONObject[] ol = st.line(s(p, "orderGoodsNo"));
            if (ol == null || !ol[0].getString("userId").equals(u.getString("userId"))) return err("订单不存在");
            String ls = Store.status(ol[0], ol[1]);
            if (!"UN_EVALUATE".equals(ls) && !"CONFIRM_RECEIPT".equals(ls)) return err("该商品当前不能评价");
            if (s(p, "memo").isEmpty()) return err("请填写评价内容");
            st.evaluations.add(obj("evaluateNo", st.next("E"), "userId", u.getString("userId"), "goodNo", ol[1].getString("goodNo"),
                    "orderNo", ol[0].getString("orderNo"), "goodAttrName", ol[1].getString("valuees"), "memo", s(p, "memo"),
                    "descriptionMatch", num(s(p, "descriptionMatch"), 5), "logisticsService", num(s(p, "logisticsService"), 5),
                    "serviceAttitude", num(s(p, "serviceAttitude"), 5), "evaluateImgs", new JSONArray(), "gmtCreate", now(), "gmtModified", now()));
            ol[1].put("status", "EVALUATEED");
            return ok();
        });
        // freeNo: the application record a line gets when its sign-ins are reached (signIn)
        login.put("applyFree.do", (p, u) -> {
            JSONObject[] ol = null;
            for (JSONObject o : filter(st.orders, y -> y.getString("userId").equals(u.getString("userId"))))
                for (Object x : o.getJSONArray("goods"))
                    if (!s(p, "freeNo").isEmpty() && s(p, "freeNo").equals(((JSONObject) x).getString("freeNo"))) ol = new JSONObject[]{o, (JSONObject) x};
            if (ol == null) return err("免单申请记录不存在");
            JSONObject l = st.renderLine(ol[0], ol[1]);
            if (!"FREE_APLLY_STAGE".equals(l.getString("status")) && !"CONFIRM_FAILED".equals(l.getString("status"))) return err("当前不能申请免单");
            if (l.getIntValue("freeCurrentSingup") < l.getIntValue("freeSingups")) return err("签到次数未达到");
            if (l.getBooleanValue("back") && s(p, "expressNo").isEmpty()) return err("请填写寄回商品的快递单号");
            ol[1].put("status", "FREE_APPLYED");
            ol[1].put("expressNo", s(p, "expressNo"));
            ol[1].put("expressImgs", s(p, "expressImgs"));
            st.message(u.getString("userId"), "3", l.getString("goodTitle") + "的免单申请已提交，等待商家审核。");
            return ok();
        });
        // the merchant: ship a paid order; pass (1) or refuse (0) a refund or a free-order application
        admins.put("ship", (p, u) -> {
            JSONObject o = st.order(s(p, "orderNo"));
            if (o == null || !"PAY_SUCCESS".equals(o.getString("status"))) return err("订单当前状态不能发货");
            o.put("status", "IN_DISTRIBUTION");
            o.put("expressCom", st.merchant(o.getString("merchantNo")).getString("expressCom"));
            o.put("expressNo", s(p, "expressNo").isEmpty() ? st.next("EX") : s(p, "expressNo"));
            o.put("shipTime", now());
            st.message(o.getString("userId"), "1", "您的订单" + o.getString("orderNo") + "已发货，运单号" + o.getString("expressNo") + "。");
            return ok();
        });
        admins.put("refund", (p, u) -> {
            JSONObject o = st.order(s(p, "orderNo"));
            if (o == null || !"RETURNING".equals(o.getString("status"))) return err("该订单没有待处理的退款");
            boolean pass = !"0".equals(s(p, "pass"));
            o.put("status", pass ? "RETURNED" : "PAY_SUCCESS");
            JSONObject x = st.user(o.getString("userId"));
            if (pass && "BALANCE".equals(o.getString("payType"))) x.put("balance", round(x.getDoubleValue("balance") + st.renderOrder(o).getDoubleValue("mchAllAmount")));
            if (pass) restock(o);
            st.message(o.getString("userId"), "1", "您的订单" + o.getString("orderNo") + (pass ? "已退款。" : "的退款申请未通过。"));
            return ok();
        });
        admins.put("free", (p, u) -> {
            JSONObject[] ol = st.line(s(p, "orderGoodsNo"));
            if (ol == null || !"FREE_APPLYED".equals(Store.status(ol[0], ol[1]))) return err("没有待审核的免单申请");
            boolean pass = !"0".equals(s(p, "pass"));
            ol[1].put("status", pass ? "CONFIRM_SUCCESS" : "CONFIRM_FAILED");
            JSONObject x = st.user(ol[0].getString("userId")), l = st.renderLine(ol[0], ol[1]);
            if (pass) x.put("balance", round(x.getDoubleValue("balance") + l.getDoubleValue("allAmount")));
            st.message(x.getString("userId"), "3", l.getString("goodTitle") + (pass ? "免单成功，货款已返还到余额。" : "的免单申请未通过，可重新申请。"));
            return ok();
        });
        login.put("recordMsg.do", (p, u) -> {
            int unPay = 0, unDelivery = 0, unReceived = 0, unEvaluate = 0, free = 0;
            for (JSONObject o : st.orders) {
                if (!o.getString("userId").equals(u.getString("userId"))) continue;
                String s = o.getString("status");
                if ("INIT".equals(s) || "WAIT_PAY".equals(s)) unPay++;
                if ("PAY_SUCCESS".equals(s)) unDelivery++;
                if ("IN_DISTRIBUTION".equals(s)) unReceived++;
                for (Object l : o.getJSONArray("goods")) {
                    String ls = Store.status(o, (JSONObject) l);
                    if ("UN_EVALUATE".equals(ls) || "CONFIRM_RECEIPT".equals(ls)) unEvaluate++;
                    if ("SIGN_IN".equals(ls) || "FREE_APLLY_STAGE".equals(ls)) free++;
                }
            }
            JSONObject r = ok();
            r.put("unReadCount", filter(st.messages, m -> m.getString("userId").equals(u.getString("userId")) && !"1".equals(m.getString("status"))).size());
            r.put("unPay", unPay);
            r.put("unDelivery", unDelivery);
            r.put("unReceived", unReceived);
            r.put("unEvaluate", unEvaluate);
            r.put("free", free);
            return r;
        });
    }

    // ================= messages, config, lottery, sign-in, feedback, merchant =================
    private List<JSONObject> myMessages(JSONObject u, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : st.messages)
            if (m.getString("userId").equals(u.getString("userId")) && (type == null || type.equals(m.getString("msgType")))) out.add(0, m);
        return out;
    }

    private int drawPoints() {
        JSONArray pts = st.seed.getJSONObject("lottery").getJSONArray("points");
        return pts.getIntValue(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % pts.size());
    }

    private void misc() {
        login.put("msgStatus.do", (p, u) -> {
            JSONObject r = ok();
            String[] names = {"system", "shopping", "promotion", "exemption"};
            for (int i = 0; i < 4; i++) {
                int n = filter(myMessages(u, String.valueOf(i)), m -> !"1".equals(m.getString("status"))).size();
                r.put(names[i] + "Message", n > 0);
                r.put(names[i] + "UnreadNum", n);
            }
            return r;
        });
        login.put("queryMallMsgList.do", (p, u) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : myMessages(u, s(p, "msgType"))) {
                list.add(obj("msgNo", m.getString("msgNo"), "msgType", MSG_TYPES[num(m.getString("msgType"), 0)],
                        "status", m.getString("status"), "msgContent", m.getString("msgContent"), "gmtCreate", m.getString("gmtCreate")));
            }
            return paged(ok(), list, s(p, "currentPage"), 10);
        });
        login.put("readMsg.do", (p, u) -> {
            for (JSONObject m : myMessages(u, null))
                if (m.getString("msgNo").equals(s(p, "msgNo"))) {
                    m.put("status", "1");
                    return ok();
                }
            return err("消息不存在");
        });
        open.put("queryConfig.do", (p, u) -> {
            JSONArray data = new JSONArray();
            JSONObject cfg = st.seed.getJSONObject("config");
            for (String k : s(p, "configKeys").split(","))
                if (cfg.containsKey(k.trim())) data.add(obj("configKey", k.trim(), "configValue", cfg.getString(k.trim())));
            JSONObject r = ok();
            r.put("data", data);
            return r;
        });
        open.put("checkPackage.do", (p, u) -> {
            JSONObject r = ok(), l = st.seed.getJSONObject("lottery");
            boolean can = u != null && !today().equals(u.getString("lastDraw"));
            r.put("success", can);
            r.put("content", can ? l.getString("content") : u == null ? "登录后即可抽奖" : "今天已经抽过奖了，明天再来");
            r.put("bottomContent", can ? l.getString("bottomContent") : "");
            r.put("errCode", can ? String.valueOf(drawPoints()) : "");
            return r;
        });
        login.put("getPackagePoint.do", (p, u) -> {
            if (today().equals(u.getString("lastDraw"))) return err("今天已经抽过奖了");
            int pts = drawPoints();
            u.put("lastDraw", today());
            u.put("points", u.getIntValue("points") + pts);
            JSONArray log = u.getJSONArray("pointLogs");
            if (log == null) u.put("pointLogs", log = new JSONArray());
            log.add(obj("point", pts, "direction", "IN", "pointType", "LOTTERY", "connectThing", "每日抽奖", "gmtCreate", now(),
                    "userPoint", u.getIntValue("points")));
            JSONObject r = ok();
            r.put("point", pts);
            return r;
        });
        login.put("querySignInLogs.do", (p, u) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject l : st.signLogs) if (l.getString("userId").equals(u.getString("userId"))) list.add(0, l);
            return paged(ok(), list, s(p, "currentPage"), 10);
        });
        login.put("feedBack.do", (p, u) -> {
            if (s(p, "message").isEmpty()) return err("请填写反馈内容");
            if (s(p, "message").length() > 120) return err("反馈内容不能超过120字");
            st.feedbacks.add(obj("userId", u.getString("userId"), "title", s(p, "title"), "message", s(p, "message"), "gmtCreate", now()));
            return ok();
        });
        login.put("merchant/getMerchant.do", (p, u) -> {
            JSONObject r = ok();
            r.put("merchantVO", u.getJSONObject("merchantApply"));
            return r;
        });
        login.put("merchant/saveMerchant.do", (p, u) -> {
            if (s(p, "companyName").isEmpty() || s(p, "contacts").isEmpty() || s(p, "tel").isEmpty()) return err("请填写公司名称、联系人和电话");
            JSONObject m = new JSONObject(true);
            for (String k : new String[]{"companyName", "brandName", "contacts", "tel", "qq", "advantage", "other"}) m.put(k, s(p, k));
            u.put("merchantApply", m);
            return ok();
        });
    }

    // ================= balance: recharge, withdraw; customer service =================
    private static final String MIN_WITHDRAW = "10.00";

    private static double amount(String v) {
        try {
            return round(Double.parseDouble(v));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The user's list under key (deposits, withdrawals, payAccounts), made on first use. */
    private static JSONArray list(JSONObject u, String key) {
        JSONArray a = u.getJSONArray(key);
        if (a == null) u.put(key, a = new JSONArray());
        return a;
    }

    /** A history page, newest first. */
    private static JSONObject history(JSONArray rows, String currentPage) {
        List<Object> all = new ArrayList<>(rows);
        Collections.reverse(all);
        return paged(ok(), all, currentPage, 10);
    }

    /** The WeChat / Alipay SDK parameters for paying orderNo (their stand-ins answer "not paid"); null for another type. */
    private JSONObject payParams(String type, String orderNo) {
        if ("WEIXIN".equals(type)) return obj("appId", "YOUR_WECHAT_APP_ID", "partnerId", "YOUR_MCH_ID", "prepayId", "wx" + orderNo,
                "nonceStr", Long.toHexString(random()), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "wepackage", "Sign=WXPay", "paySign", "");
        if ("ALIPAY".equals(type)) return obj("partner", "YOUR_ALIPAY_PARTNER", "seller", "YOUR_ALIPAY_SELLER", "privateKey", "");
        return null;
    }

    private void money() {
        // amount, payType WEIXIN / ALIPAY: a recharge order, 待支付 until its SDK answers paid, and that SDK's parameters
        login.put("recharge.do", (p, u) -> {
            double amount = amount(s(p, "amount"));
            if (amount <= 0) return err("请输入正确的充值金额");
            String no = st.next("R");
            JSONObject pay = payParams(s(p, "payType"), no);
            if (pay == null) return err("请选择支付方式");
            list(u, "deposits").add(obj("orderNo", no, "amount", amount, "channel", s(p, "payType"), "depositTime", now(), "status", "待支付"));
            pay.putAll(obj("orderNo", no, "allOrderAmount", amount, "goodTitle", "免单购账户充值"));
            JSONObject r = ok();
            r.put("obj", pay);
            return r;
        });
        login.put("rechargeList.do", (p, u) -> history(list(u, "deposits"), s(p, "currentPage")));
        login.put("withdrawInfo.do", (p, u) -> {
            JSONObject r = ok();
            r.put("userName", u.getString("nickname"));
            r.put("cell", u.getString("cell"));
            r.put("obj", obj("availableWithdrawAmount", round(u.getDoubleValue("balance")), "minWithdrawAmount", MIN_WITHDRAW,
                    "withdrawStatement", "最低提现" + MIN_WITHDRAW + "元，提交后1-3个工作日内到账", "withdrawHandlingCharge", "0.00",
                    "payAccountInfo", list(u, "payAccounts")));
            return r;
        });
        // amount, primaryNo (a bound account): the amount leaves the balance at once, the payout is 审核中
        login.put("withdrawApply.do", (p, u) -> {
            JSONObject a = null;
            for (Object o : list(u, "payAccounts")) if (((JSONObject) o).getString("primaryNo").equals(s(p, "primaryNo"))) a = (JSONObject) o;
            if (a == null) return err("请先绑定提现账户");
            double amount = amount(s(p, "amount"));
            if (amount < Double.parseDouble(MIN_WITHDRAW)) return err("最低提现金额为" + MIN_WITHDRAW + "元");
            if (amount > u.getDoubleValue("balance")) return err("可提现余额不足");
            u.put("balance", round(u.getDoubleValue("balance") - amount));
            list(u, "withdrawals").add(obj("withdrawNo", st.next("W"), "amount", amount, "channel", a.getString("type"),
                    "payAccountNo", a.getString("payAccountNo"), "withdrawTime", now(), "status", "审核中"));
            return ok();
        });
        login.put("withdrawList.do", (p, u) -> history(list(u, "withdrawals"), s(p, "currentPage")));
        // the merchants' service contacts
        open.put("customerServiceList.do", (p, u) -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : st.merchants.values())
                list.add(obj("serviceName", m.getString("merchantName"), "serviceQQ", m.getString("qq"), "serviceCell", m.getString("tel")));
            JSONObject r = ok();
            r.put("listObject", list);
            return r;
        });
    }

    /** Commissions follow the invitees' orders (10% to the inviter): paid -> comming, received -> available, cancelled or refunded -> none. */
    private void syncCommissions() {
        for (JSONObject o : st.orders) {
            JSONObject buyer = st.user(o.getString("userId"));
            JSONObject inviter = buyer == null || buyer.getString("inviteCell").isEmpty() ? null : st.userByIdOrCell(buyer.getString("inviteCell"));
            if (inviter == null) continue;
            String s = o.getString("status");
            String state = Arrays.asList("INIT", "WAIT_PAY", "CANCEL", "RETURNING", "RETURNED").contains(s) ? null
                    : "PAY_SUCCESS".equals(s) || "IN_DISTRIBUTION".equals(s) ? "comming" : "available";
            JSONObject c = null;
            for (JSONObject x : st.commissions) if (o.getString("orderNo").equals(x.getString("orderNo"))) c = x;
            if (c == null && state != null) {
                double amount = st.renderOrder(o).getDoubleValue("mchAllAmount");
                st.commissions.add(obj("userId", inviter.getString("userId"), "orderNo", o.getString("orderNo"), "user_cell", buyer.getString("cell"),
                        "ORDER_AMOUNT", amount, "Tips", round(amount / 10), "commission_type", "channel", "state", state, "GMT_CREATE", o.getString("gmtCreate")));
            } else if (c != null && !"done".equals(c.getString("state"))) {
                if (state == null) st.commissions.remove(c);
                else c.put("state", state);
            }
        }
    }

    // ================= JSON api (index.jsp, legacy-api) =================
    JSONObject api(JSONObject req) {
        String api = req.getString("api");
        JSONObject params = req.getJSONObject("params");
        if (params == null) params = new JSONObject();
        JSONObject u = st.user(req.getString("user_id"));
        JSONObject r = obj("status", 0, "msg", "");
        syncCommissions();
        if ("8960606127200932488".equals(api)) {
            JSONObject v = st.seed.getJSONObject("appVersion");
            r.put("data", obj("versionid", v.getString("versionid"), "content", v.getString("content"), "versionurl", v.getString("versionurl")));
        } else if ("14436845551343371599".equals(api)) {
            String id = Long.toHexString(random()), code = "";
            String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
            for (int i = 0; i < 4; i++) code += chars.charAt(st.random.nextInt(chars.length()));
            st.captchas.put(id, code);
            lastCaptcha = code;
            r.put("bizSucc", "1");
            r.put("id", Store.encode(id));
            r.put("verification_code", Store.encode(code));
        } else if ("14436845551343371600".equals(api)) {
            r.put("bizSucc", sms(params));
        } else if ("8960606127200927778".equals(api) || "8960606127200927780".equals(api)) {
            String state = api.endsWith("778") ? "comming" : "available";
            List<JSONObject> rows = u == null ? new ArrayList<>() : filter(st.commissions, c -> c.getString("userId").equals(u.getString("userId")) && state.equals(c.getString("state")));
            JSONObject d = sums(u);
            d.put("commission_detail", legacyPage(rows, params));
            r.put("data", d);
        } else if ("8960606127200927781".equals(api)) {
            double sum = 0;
            if (u != null) for (JSONObject c : st.commissions)
                if (c.getString("userId").equals(u.getString("userId")) && "available".equals(c.getString("state"))) {
                    sum += c.getDoubleValue("Tips");
                    c.put("state", "done");
                }
            if (sum > 0) u.put("balance", round(u.getDoubleValue("balance") + sum));
            r.put("status", sum > 0 ? 0 : 1);
            r.put("msg", sum > 0 ? "" : "没有可转入的收益");
            r.put("data", obj("amount", round(sum), "commission_detail", new JSONArray()));
        } else if ("8960606127200927779".equals(api)) {
            List<JSONObject> has = new ArrayList<>(), no = new ArrayList<>();
            double total = 0;
            if (u != null) {
                for (JSONObject c : st.commissions) if (c.getString("userId").equals(u.getString("userId"))) total += c.getDoubleValue("Tips");
                for (JSONObject m : team(u)) {
                    int times = 0;
                    double tips = 0;
                    for (JSONObject c : st.commissions)
                        if (c.getString("userId").equals(u.getString("userId")) && m.getString("cell").equals(c.getString("user_cell"))) {
                            times++;
                            tips += c.getDoubleValue("Tips");
                        }
                    JSONObject row = obj("user_regist_time", m.getString("registerTime"), "user_cell", m.getString("cell"),
                            "times", String.valueOf(times), "Tips", round(tips));
                    (times > 0 ? has : no).add(row);
                }
            }
            r.put("data", obj("commission_total", round(total), "commission_has_profit", has.size(), "commission_no_profit", no.size(),
                    "commission_detail", legacyPage("1".equals(params.getString("category")) ? no : has, params)));
        } else if ("YOUR_API_ID".equals(api)) {
            JSONObject d = sums(u);
            d.put("commission_myteam", u == null ? 0 : team(u).size());
            d.put("commission_detail", new JSONArray());
            r.put("data", d);
        } else {
            r.put("status", 1);
            r.put("msg", "未知接口");
            r.put("data", obj("commission_detail", new JSONArray()));
        }
        return r;
    }

    /** The user's commission sums: commission_available (can go to balance) and commission_comming (pending). */
    private JSONObject sums(JSONObject u) {
        double av = 0, co = 0;
        if (u != null) for (JSONObject c : st.commissions)
            if (c.getString("userId").equals(u.getString("userId"))) {
                if ("available".equals(c.getString("state"))) av += c.getDoubleValue("Tips");
                if ("comming".equals(c.getString("state"))) co += c.getDoubleValue("Tips");
            }
        return obj("commission_available", round(av), "commission_comming", round(co));
    }

    private long random() {
        return st.random.nextLong() & Long.MAX_VALUE;
    }

    private List<JSONObject> team(JSONObject u) {
        return filter(st.users, x -> u.getString("userNo").equals(x.getString("inviteCell")));
    }

    private static List<JSONObject> legacyPage(List<JSONObject> rows, JSONObject params) {
        int size = Math.max(1, params.getIntValue("page_size") == 0 ? 10 : params.getIntValue("page_size"));
        int page = Math.max(1, params.getIntValue("page_index"));
        int from = Math.min(rows.size(), (page - 1) * size);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : rows.subList(from, Math.min(rows.size(), from + size))) {
            JSONObject x = new JSONObject(true);
            x.putAll(c);
            x.remove("userId");
            x.remove("state");
            out.add(x);
        }
        return out;
    }

    /** SMS code: "0" picture code wrong, "1" sent, "2" phone already registered, "3" not sent. */
    private String sms(JSONObject params) {
        String cell = String.valueOf(params.getString("cell")).trim(), type = String.valueOf(params.getString("type"));
        String id = params.getString("id"), code = params.getString("graphCode");
        if (id == null || code == null || !code.trim().equalsIgnoreCase(st.captchas.get(id))) return "0";
        if (!isCell(cell)) return "3";
        boolean known = st.userByCell(cell) != null;
        if ("regist".equals(type) && known) return "2";
        if (("forgetPass".equals(type) || "fpw".equals(type)) && !known) return "3";
        st.captchas.remove(id);
        String sms = String.valueOf(100000 + st.random.nextInt(900000));
        st.smsCodes.put(cell + "|" + type, sms);
        st.lastSms.put(cell, obj("cell", cell, "type", type, "code", sms, "time", now()));
        return "1";
    }

    // ================= web pages =================
    String page(String path, Map<String, String> p, Map<String, String> cookies) {
        if (path.endsWith("/freestatic/sign.html")) {
            JSONObject u = st.user(p.containsKey("userId") ? s(p, "userId") : cookies.get("userId"));
            StringBuilder b = new StringBuilder("<h1>每日签到</h1>");
            if (u == null) return html("每日签到", b.append("<p>请先登录</p>").toString());
            String note = "sign".equals(s(p, "act")) ? signIn(u) : "";
            if (!note.isEmpty()) b.append("<p>").append(note).append("</p>");
            if (today().equals(u.getString("lastSign"))) b.append("<p>今日已签到</p>");
            else b.append("<p><a id=\"sign\" href=\"sign.html?act=sign&amp;userId=").append(u.getString("userId")).append("\">立即签到</a></p>");
            b.append("<ul>");
            for (JSONObject o : st.orders)
                if (o.getString("userId").equals(u.getString("userId")))
                    for (Object x : o.getJSONArray("goods")) {
                        JSONObject l = st.renderLine(o, (JSONObject) x);
                        String ls = l.getString("status");
                        if ("SIGN_IN".equals(ls) || "FREE_APLLY_STAGE".equals(ls))
                            b.append("<li>").append(l.getString("goodTitle")).append("：已签到 ").append(l.getIntValue("freeCurrentSingup"))
                                    .append("/").append(l.getIntValue("freeSingups")).append(" 次</li>");
                    }
            return html("每日签到", b.append("</ul>").toString());
        }
        JSONObject pages = st.seed.getJSONObject("pages");
        String body = pages == null ? null : pages.getString(path);
        return body == null ? null : html(body.replaceAll("(?s).*?<h1>(.*?)</h1>.*", "$1"), body);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /** Today's sign-in: once a day; each free-order line in SIGN_IN gains one, reaching its count opens the application. */
    String signIn(JSONObject u) {
        if (today().equals(u.getString("lastSign"))) return "今天已经签到过了";
        u.put("lastSign", today());
        int pts = st.seed.getIntValue("signPoint");
        u.put("points", u.getIntValue("points") + pts);
        int n = 0;
        for (JSONObject o : st.orders) {
            if (!o.getString("userId").equals(u.getString("userId"))) continue;
            for (Object x : o.getJSONArray("goods")) {
                JSONObject l = (JSONObject) x;
                if (!"SIGN_IN".equals(Store.status(o, l))) continue;
                JSONObject r = st.renderLine(o, l);
                int signed = l.getIntValue("freeCurrentSingup") + 1;
                l.put("freeCurrentSingup", signed);
                st.signLogs.add(obj("signNo", st.next("S"), "userId", u.getString("userId"), "signTime", now(), "orderNo", o.getString("orderNo"),
                        "orderGoodsNo", l.getString("orderGoodsNo"), "goodNo", l.getString("goodNo"), "goodTitle", r.getString("goodTitle"),
                        "listIcon", r.getString("listIcon"), "freeCurrentSingup", signed, "freeSingups", r.getIntValue("freeSingups")));
                n++;
                if (signed >= r.getIntValue("freeSingups")) {
                    l.put("status", "FREE_APLLY_STAGE");
                    l.put("freeNo", st.next("F"));
                    st.message(u.getString("userId"), "3", r.getString("goodTitle") + "签到已满" + signed + "次，可以申请免单了。");
                }
            }
        }
        if (n == 0) st.signLogs.add(obj("signNo", st.next("S"), "userId", u.getString("userId"), "signTime", now(), "orderNo", "",
                "orderGoodsNo", "", "goodNo", "", "goodTitle", "", "listIcon", "", "freeCurrentSingup", 0, "freeSingups", 0));
        return "签到成功，获得" + pts + "积分";
    }
}
