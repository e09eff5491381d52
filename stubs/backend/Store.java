package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the backend stand-in: the in-memory data, loaded from seed.json. Every url in the seed that starts with
 * /static/, /h5/ or /wap/ is made absolute with the server's base url.
 */
public class Store {
    final String base;
    public final JSONObject seed;
    public boolean maintenance;
    public String maintenanceMsg;
    /** [begin, end] in ms of the window in which the app clears its API caches (0,0 = none). */
    public long clearCacheBegin, clearCacheEnd;

    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, JSONObject> goods = new LinkedHashMap<>();
    final Map<String, JSONObject> coupons = new LinkedHashMap<>();
    final Map<String, List<JSONObject>> carts = new HashMap<>();
    final Map<String, List<JSONObject>> addresses = new HashMap<>();
    final Map<String, List<JSONObject>> userCoupons = new HashMap<>();
    final Map<String, List<JSONObject>> userCards = new HashMap<>();
    final Map<String, Set<String>> collects = new HashMap<>();
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    public final List<JSONObject> comments = new ArrayList<>();
    /** Group-buy groups, lottery entries and medley (cohere) groups. */
    public final Map<String, JSONObject> coops = new LinkedHashMap<>();
    public final List<JSONObject> lotteryEntries = new ArrayList<>();
    public final Map<String, JSONObject> coheres = new LinkedHashMap<>();
    /** "purpose:mobile" → {code, expires ms}. */
    public final Map<String, String[]> sms = new HashMap<>();
    /** Files served under /static/ by name (config zips, uploads, apk). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The Sensors Analytics events the app has sent, oldest first. */
    public final List<JSONObject> events = new ArrayList<>();
    final Random random = new Random();
    private int seq = 20000;

    Store(String base, JSONObject seed) throws IOException {
        this.base = base;
        this.seed = (JSONObject) absolute(seed);
        JSONObject service = this.seed.getJSONObject("service");
        maintenance = service.getBooleanValue("maintenance");
        maintenanceMsg = service.getString("msg");
        for (Object o : this.seed.getJSONArray("goods")) {
            JSONObject g = (JSONObject) o;
            g.putIfAbsent("goods_img", base + "/static/img/goods-" + g.getString("id") + ".png");
            goods.put(g.getString("id"), g);
        }
        for (Object o : this.seed.getJSONArray("coupons")) {
            coupons.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
        for (Object o : this.seed.getJSONArray("comments")) {
            comments.add((JSONObject) o);
        }
        for (Object o : this.seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            JSONArray addr = (JSONArray) u.remove("addresses");
            JSONArray cps = (JSONArray) u.remove("coupons");
            addUser(u);
            for (Object a : addr) {
                JSONObject ad = (JSONObject) a;
                ad.put("id", nextId());
                addresses(u).add(withRegion(ad));
            }
            for (Object c : cps) {
                issueCoupon(u, c.toString());
            }
        }
        for (String name : this.seed.getJSONObject("modules").keySet()) {
            files.put("conf/" + moduleFile(name), moduleZip(name));
        }
        for (Object o : this.seed.getJSONArray("h5Plugins")) {
            JSONObject m = (JSONObject) o;
            files.put("h5/" + m.getString("name") + "-" + m.getIntValue("version") + ".zip", h5Zip(m));
        }
        JSONObject v = this.seed.getJSONObject("version");
        Map<String, byte[]> apk = new LinkedHashMap<>();
        apk.put("README.txt", ("YNF " + v.getString("name") + " (local backend placeholder apk)").getBytes(StandardCharsets.UTF_8));
        files.put("apk/ynf-" + v.getString("name") + ".apk", zip(apk, false));
    }

    /** Reads a data file of this package: from the class path, else from stubs/backend/ under the working directory. */
    static byte[] resource(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in != null) {
                return readAll(in);
            }
        }
        return Files.readAllBytes(new File("stubs/backend/" + name).toPath());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Object absolute(Object o) {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Map.Entry<String, Object> e : j.entrySet()) {
                e.setValue(absolute(e.getValue()));
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        } else if (o instanceof String) {
            String s = (String) o;
            if (s.startsWith("/static/") || s.startsWith("/h5/") || s.startsWith("/wap/")) {
                return base + s;
            }
        }
        return o;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return fmt(System.currentTimeMillis());
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static BigDecimal money(Object v) {
        if (v == null || v.toString().isEmpty()) {
            return BigDecimal.ZERO.setScale(2);
        }
        return new BigDecimal(v.toString()).setScale(2, RoundingMode.HALF_UP);
    }

    public JSONArray list(String key) {
        JSONArray a = seed.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    JSONObject find(String listKey, String id) {
        for (Object o : list(listKey)) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** One page of a list: `size` items from `offset`. */
    static JSONArray slice(List<?> list, int offset, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, offset); i < Math.min(list.size(), offset + size); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    // ---------------------------------------------------------------- users

    public JSONObject addUser(JSONObject u) {
        u.putIfAbsent("id", nextId());
        u.putIfAbsent("nick_name", "悦你用户" + u.getString("id"));
        u.putIfAbsent("icon", base + "/static/img/avatar-" + u.getString("id") + ".png");
        u.putIfAbsent("sex", "0");
        u.putIfAbsent("member_level", "1");
        u.putIfAbsent("login_type", 1);
        u.putIfAbsent("user_flag", 0);
        u.putIfAbsent("points", 0);
        u.putIfAbsent("commission", 0);
        u.putIfAbsent("createtime", now());
        u.putIfAbsent("social", new JSONArray());
        users.put(u.getString("id"), u);
        return u;
    }

    JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (mobile.equals(u.getString("mobile_phone")) || mobile.equals(u.getString("user_name"))) {
                return u;
            }
        }
        return null;
    }

    /** The UserModel the app stores: the user without password and server-side bookkeeping. */
    public JSONObject userView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "user_name", "nick_name", "icon", "sex", "birthday", "skinType", "mobile_phone",
                "member_level", "login_type", "user_flag", "associate_tb_msg", "postRank"}) {
            if (u.get(k) != null) {
                v.put(k, u.get(k));
            }
        }
        v.putIfAbsent("skinType", ""); // the profile screen switches on it: "" = not set
        String sex = u.getString("sex");
        v.put("sexStr", "1".equals(sex) ? "女" : "2".equals(sex) ? "男" : "");
        v.put("isBinding", u.getString("mobile_phone") == null ? "0" : "1");
        v.put("validate_login", u.getString("password") == null ? "0" : "1");
        v.put("data_user_id", u.getString("id"));
        if (u.getString("birthday") != null) {
            v.put("age", Math.max(0, java.time.Period.between(java.time.LocalDate.parse(u.getString("birthday")),
                    java.time.LocalDate.now()).getYears()));
        }
        boolean complete = u.getString("birthday") != null && u.getString("skinType") != null && !"0".equals(sex);
        v.put("updateInfoGiftStatus", u.getBooleanValue("infoGift") ? "2" : complete ? "1" : "0");
        v.put("newUserGiftDesc", "新人注册送" + credit("registerGift") + "积分和新人优惠券");
        v.put("points", u.getIntValue("points"));
        JSONArray notices = ads("userNotice");
        v.put("noticeAd", notices.isEmpty() ? null : notices.get(0)); // the user tab's notice banner
        return v;
    }

    int credit(String key) {
        return seed.getJSONObject("credit").getIntValue(key);
    }

    /** Adds credit points to the user; returns the ToastModel the app shows. */
    public JSONObject giveCredit(JSONObject u, int points, String why) {
        u.put("points", u.getIntValue("points") + points);
        if (points != 0) {
            MiscApi.list(u, "creditLog").add(MiscApi.credit("1", points, why, now()));
        }
        JSONObject t = new JSONObject(true);
        t.put("isGiveCredit", points > 0 ? "1" : "0");
        t.put("text", points > 0 ? why + "，获得" + points + "积分" : why);
        return t;
    }

    // ---------------------------------------------------------------- SMS codes

    void sendSms(String purpose, String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new Server.Err(400, "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(purpose + ":" + mobile, new String[]{code,
                String.valueOf(System.currentTimeMillis() + seed.getIntValue("smsTtlSeconds") * 1000L)});
        System.out.println("[backend] SMS to " + mobile + " (" + purpose + "): " + code);
    }

    /** Checks a code; a consumed code can't be used again. */
    void checkSms(String purpose, String mobile, String code, boolean consume) {
        String[] c = sms.get(purpose + ":" + mobile);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            throw new Server.Err(400, "验证码已失效，请重新获取");
        }
        if (!c[0].equals(code)) {
            throw new Server.Err(400, "验证码错误");
        }
        if (consume) {
            sms.remove(purpose + ":" + mobile);
        }
    }

    // ---------------------------------------------------------------- per-user lists

    public List<JSONObject> cart(JSONObject u) {
        return carts.computeIfAbsent(u.getString("id"), k -> new ArrayList<>());
    }

    public List<JSONObject> addresses(JSONObject u) {
        return addresses.computeIfAbsent(u.getString("id"), k -> new ArrayList<>());
    }

    public List<JSONObject> coupons(JSONObject u) {
        List<JSONObject> list = userCoupons.computeIfAbsent(u.getString("id"), k -> new ArrayList<>());
        for (JSONObject c : list) {
            if (c.getIntValue("state") == 0 && parseTime(c.getString("end_date")) < System.currentTimeMillis()) {
                c.put("state", 3);
            }
        }
        return list;
    }

    public List<JSONObject> cards(JSONObject u) {
        List<JSONObject> list = userCards.computeIfAbsent(u.getString("id"), k -> new ArrayList<>());
        for (JSONObject c : list) {
            if (c.getIntValue("state") == 0 && parseTime(c.getString("endDate")) < System.currentTimeMillis()) {
                c.put("state", 3);
            }
        }
        return list;
    }

    public Set<String> collects(JSONObject u) {
        return collects.computeIfAbsent(u.getString("id"), k -> new LinkedHashSet<>());
    }

    /** Gives the user one coupon of the seed's coupon kind; state 0 usable, 1 used, 2 held by an unpaid order, 3 expired. */
    public JSONObject issueCoupon(JSONObject u, String couponId) {
        JSONObject c = coupons.get(couponId);
        if (c == null) {
            throw new Server.Err(400, "优惠券不存在");
        }
        JSONObject uc = new JSONObject(true);
        uc.put("id", nextId());
        uc.put("coupon_id", couponId);
        for (String k : new String[]{"name", "type", "couponTypeDesc", "price_value", "worth_value", "goods"}) {
            uc.put(k, c.get(k));
        }
        validFromNow(uc, c);
        uc.put("state", 0);
        coupons(u).add(uc);
        return uc;
    }

    /** Dates a coupon of the seed's coupon kind c: valid from now for the kind's days. */
    static void validFromNow(JSONObject v, JSONObject c) {
        long now = System.currentTimeMillis();
        v.put("begin_date", fmt(now));
        v.put("end_date", fmt(now + c.getIntValue("days") * 86400000L));
    }

    public JSONObject issueCard(JSONObject u, JSONObject card) {
        long now = System.currentTimeMillis();
        JSONObject c = new JSONObject(true);
        c.put("id", nextId());
        c.put("name", card.getString("name"));
        c.put("descript", card.getString("descript"));
        c.put("beginDate", fmt(now));
        c.put("endDate", fmt(now + card.getIntValue("days") * 86400000L));
        c.put("state", 0);
        cards(u).add(c);
        return c;
    }

    // ---------------------------------------------------------------- goods

    public JSONObject goods(String id) {
        JSONObject g = goods.get(id);
        if (g == null) {
            throw new Server.Err(400, "商品不存在或已下架");
        }
        return g;
    }

    /** GoodsBaseModel / HotSaleRankModel keys, in both the snake_case and the camelCase spelling. */
    JSONObject goodsBrief(JSONObject g) {
        JSONObject v = new JSONObject(true);
        v.put("id", g.getString("id"));
        v.put("goods_id", g.getString("id"));
        v.put("goods_name", g.getString("goods_name"));
        v.put("goods_img", g.getString("goods_img"));
        v.put("shop_price", money(g.get("shop_price")));
        v.put("market_price", money(g.get("market_price")));
        v.put("goods_price", money(g.get("shop_price")));
        v.put("efficacy", g.getString("efficacy"));
        v.put("watermarkUrl", "");
        v.put("stock_number", g.getIntValue("stock_number"));
        v.put("sales_volume", g.getIntValue("sales_volume"));
        v.put("is_on_sale", g.getString("is_on_sale"));
        v.put("restrict_purchase_num", g.getIntValue("restrict_purchase_num"));
        v.put("goods_source", "0");
        v.put("goods_type", "0");
        v.put("goodsName", g.getString("goods_name"));
        v.put("goodsImg", g.getString("goods_img"));
        v.put("shopPrice", money(g.get("shop_price")));
        v.put("marketPrice", money(g.get("market_price")));
        v.put("salesVolume", g.getIntValue("sales_volume"));
        return v;
    }

    /** GoodsModel for the detail screens; goods_desc is a JSON string of DetailDesDataModel[]. */
    JSONObject goodsFull(JSONObject g) {
        JSONObject v = goodsBrief(g);
        String id = g.getString("id");
        v.put("goods_sn", g.getString("goods_sn"));
        JSONArray desc = new JSONArray();
        for (Object line : g.getJSONArray("desc")) {
            desc.add(descItem(null, line.toString()));
        }
        desc.add(descItem(base + "/static/img/goods-" + id + "-desc.png", null));
        v.put("goods_desc", desc.toJSONString());
        v.put("goodsDesc", desc.toJSONString());
        JSONArray gallery = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            JSONObject img = new JSONObject(true);
            img.put("thumb_url", base + "/static/img/goods-" + id + "-" + i + ".png?w=200&h=200");
            img.put("normal_url", base + "/static/img/goods-" + id + "-" + i + ".png?w=750&h=750");
            gallery.add(img);
        }
        v.put("gallery", gallery);
        JSONArray attrs = new JSONArray();
        for (Map.Entry<String, Object> e : g.getJSONObject("attributes").entrySet()) {
            JSONObject a = new JSONObject(true);
            a.put("attr_name", e.getKey());
            a.put("attr_value", e.getValue());
            attrs.add(a);
        }
        v.put("attributes", attrs);
        JSONArray cats = new JSONArray();
        for (JSONObject c : categoryPath(g.getString("cat_id"))) {
            cats.add(c.getString("cat_name"));
        }
        v.put("categorys", cats);
        v.put("galleryVideoUrl", "");
        v.put("collect_count", collectCount(id));
        v.put("shipping_fee", money(seed.getJSONObject("shipping").get("fee")));
        v.put("shippingFee", money(seed.getJSONObject("shipping").get("fee")));
        v.put("shippingFeeType", "1");
        v.put("is_allow_credit", g.getBooleanValue("noCredit") ? "0" : "1");
        v.put("is_coupon_allowed", "1");
        v.put("is_gift", 0);
        v.put("brand", g.getString("brand"));
        return v;
    }

    private static JSONObject descItem(String url, String text) {
        JSONObject d = new JSONObject(true);
        d.put("url", url == null ? "" : url);
        d.put("text", text == null ? "" : text);
        d.put("width", url == null ? 0 : 750);
        d.put("height", url == null ? 0 : 750);
        d.put("skipAppType", "0");
        d.put("skipAppData", "");
        return d;
    }

    int collectCount(String goodsId) {
        int n = 0;
        for (Set<String> s : collects.values()) {
            n += s.contains(goodsId) ? 1 : 0;
        }
        return n;
    }

    /** The category and its parents, top first. */
    List<JSONObject> categoryPath(String catId) {
        List<JSONObject> path = new ArrayList<>();
        for (Object o : list("categories")) {
            JSONObject top = (JSONObject) o;
            if (catId.equals(top.getString("id"))) {
                path.add(top);
            }
            for (Object c : top.getJSONArray("children")) {
                if (catId.equals(((JSONObject) c).getString("id"))) {
                    path.add(top);
                    path.add((JSONObject) c);
                }
            }
        }
        return path;
    }

    /** The goods in a category or in any of its children. */
    List<JSONObject> goodsInCategory(String catId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : goods.values()) {
            for (JSONObject c : categoryPath(g.getString("cat_id"))) {
                if (c.getString("id").equals(catId)) {
                    out.add(g);
                    break;
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- ads, pages, config zips

    /** AdDataModel with both key spellings; `position` says where the ad belongs. */
    JSONObject ad(JSONObject a) {
        JSONObject v = a.clone();
        v.put("adTypeDynamic", a.getString("ad_type_dynamic"));
        v.put("adTypeDynamicDetail", a.getString("ad_type_dynamic_detail"));
        return v;
    }

    JSONArray ads(String position) {
        JSONArray out = new JSONArray();
        for (Object o : list("ads")) {
            if (position.equals(((JSONObject) o).getString("position"))) {
                out.add(ad((JSONObject) o));
            }
        }
        return out;
    }

    /** The H5 page for a path (query ignored), or null. */
    String page(String path) {
        JSONArray p = seed.getJSONObject("pages").getJSONArray(path);
        if (p == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + p.getString(0) + "</title></head><body><h1>" + p.getString(0) + "</h1><p>" + p.getString(1)
                + "</p></body></html>";
    }

    String moduleFile(String name) {
        return name + "-" + seed.getJSONObject("modules").getIntValue(name) + ".zip";
    }

    /** The zip of one config module: NAME.json plus CERT {"res": "[{fileName, md5Digest}]"} (plain hex MD5). */
    private byte[] moduleZip(String name) throws IOException {
        Object content;
        if (name.equals("mdDictionary")) {
            JSONObject d = new JSONObject(true);
            d.put("", seed.getJSONObject("dictionary").toJSONString());
            content = d;
        } else if (name.equals("mdAppTheme")) {
            content = seed.getJSONObject("theme");
        } else {
            content = seed.getJSONObject("envConf");
        }
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put(name + ".json", JSON.toJSONString(content).getBytes(StandardCharsets.UTF_8));
        return zip(entries, true);
    }

    private byte[] h5Zip(JSONObject m) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        for (String path : seed.getJSONObject("pages").keySet()) {
            if (path.startsWith(m.getString("prefix"))) {
                // where WebsSettingHelper.interceptWebResource looks for a page: <module>/h5/res/html/<file>
                entries.put("h5/res/html/" + path.substring(path.lastIndexOf('/') + 1), page(path).getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip(entries, true);
    }

    static byte[] zip(Map<String, byte[]> entries, boolean withCert) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JSONArray cert = new JSONArray();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
                JSONObject c = new JSONObject(true);
                c.put("fileName", e.getKey());
                c.put("md5Digest", md5(e.getValue()));
                cert.add(c);
            }
            if (withCert) {
                JSONObject c = new JSONObject();
                c.put("res", cert.toJSONString());
                z.putNextEntry(new ZipEntry("CERT"));
                z.write(c.toJSONString().getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- regions and addresses

    /** [province, city, district] for a district id, or null. */
    JSONObject[] regionPath(String districtId) {
        for (Object p : seed.getJSONObject("regions").getJSONArray("children")) {
            for (Object c : ((JSONObject) p).getJSONArray("children")) {
                for (Object d : ((JSONObject) c).getJSONArray("children")) {
                    if (((JSONObject) d).getString("id").equals(districtId)) {
                        return new JSONObject[]{(JSONObject) p, (JSONObject) c, (JSONObject) d};
                    }
                }
            }
        }
        return null;
    }

    /** Fills the MyAddressModel names from region_id (a district). */
    public JSONObject withRegion(JSONObject a) {
        JSONObject[] r = regionPath(a.getString("region_id"));
        if (r == null) {
            throw new Server.Err(400, "请选择正确的所在地区");
        }
        a.put("province_id", r[0].getString("id"));
        a.put("province_name", r[0].getString("region_name"));
        a.put("city_id", r[1].getString("id"));
        a.put("city_name", r[1].getString("region_name"));
        a.put("region_name", r[2].getString("region_name"));
        a.put("fullAddress", r[0].getString("region_name") + r[1].getString("region_name") + r[2].getString("region_name")
                + a.getString("address_detail"));
        a.putIfAbsent("isDefault", "0");
        return a;
    }

    JSONObject defaultAddress(JSONObject u) {
        List<JSONObject> list = addresses(u);
        for (JSONObject a : list) {
            if ("1".equals(a.getString("isDefault"))) {
                return a;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }
}
