package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the backend stand-in: goods lists, detail, categories, search, comments, lotteries, group buys,
 * collocation (match price), presale reservations and medley (cohere).
 */
class GoodsApi {
    static final int PAGE = 20;

    static void register(Server s) {
        Store st = s.store;

        s.on(r -> detail(st, r.userOrNull(), st.goods(r.s("id", "goodsId", "goods_id"))), "/shop/goods/detail");
        s.on(r -> {
            JSONObject u = r.userOrNull();
            JSONObject d = detail(st, u, st.goods(r.s("goodsId", "id")));
            d.put("commissionType", "1");
            // an officer opening the goods to share it gets the security id its share link carries (which credits the
            // orders the link brings to the officer); the page of a shared link sends that id back
            String secId = r.s("commissionSecurityId");
            if (secId.isEmpty() && u != null) {
                secId = Store.md5((u.getString("id") + ":" + d.getString("goodsId")).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
            }
            d.put("commissionSecurityId", secId);
            d.put("recommendId", r.s("recommendId", "commissionActId"));
            commission(st, d.getJSONObject("goods"));
            return d;
        }, "/shop/userCommission/goodsDetail", "/shop/userCommission/shareDetail");
        s.on(r -> {
            JSONObject act = coopActivity(st, r.s("activityId", "id"));
            JSONObject u = r.userOrNull();
            JSONObject d = detail(st, u, st.goods(act.getString("goods_id")));
            d.put("coopActivityBrief", coopBrief(st, act));
            JSONArray shown = new JSONArray();
            for (JSONObject c : st.coops.values()) {
                if (c.getString("activityId").equals(act.getString("id")) && coopStatus(st, c) == 1) {
                    shown.add(coopDetail(st, c, u));
                }
                if (u != null && c.getString("activityId").equals(act.getString("id")) && c.getJSONArray("members").contains(u.getString("id"))) {
                    d.put("coopId", c.getString("coopId"));
                }
            }
            d.put("shownCoop", shown);
            d.put("activityType", "coop");
            d.getJSONObject("goods").put("goods_type", "8");
            return d;
        }, "/shop/coopActivity/goodsDetail");

        s.on(r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : st.comments) {
                if (c.getString("goods_id").equals(r.s("goods_id", "goodsId", "id"))) {
                    list.add(comment(st, c));
                }
            }
            list.sort(Comparator.comparing((JSONObject c) -> c.getString("createtime")).reversed());
            return Store.slice(list, r.i("rowNum", 0), 30); // the app reads a page of 30 as "there may be more"
        }, "/shop/comment");

        // what the goods' price is worth in credit points
        s.on(r -> {
            JSONObject g = st.goods(r.s("goodsId", "id"));
            JSONArray out = new JSONArray();
            BigDecimal max = Store.money(g.get("shop_price")).multiply(st.seed.getJSONObject("credit").getBigDecimal("maxRatio"));
            out.add("积分最多可抵扣商品金额的" + st.seed.getJSONObject("credit").getBigDecimal("maxRatio").movePointRight(2).intValue()
                    + "%，本商品最多抵扣¥" + max.setScale(2, BigDecimal.ROUND_DOWN));
            out.add(st.credit("perYuan") + "积分可抵扣¥1");
            return out;
        }, "/shop/goods/getExchangeCreditList");

        s.on(r -> st.goodsBrief(st.goods(r.s("id", "goods_id"))), "/shop/goods/brief");

        // reservation of goods that are not on sale yet
        s.on(r -> {
            JSONObject u = r.user();
            String id = r.s("goods_id", "goodsId", "id");
            if (id.isEmpty() && u.getJSONArray("appoints") != null && !u.getJSONArray("appoints").isEmpty()) {
                id = u.getJSONArray("appoints").getString(u.getJSONArray("appoints").size() - 1);
            }
            JSONObject g = st.goods(id);
            if (!"2".equals(g.getString("is_on_sale"))) {
                throw new Server.Err(400, "该商品已开售，无需预约");
            }
            JSONArray ap = appoints(u);
            if (r.path.endsWith("/cancel")) {
                ap.remove(id);
            } else if (!ap.contains(id)) {
                ap.add(id);
            }
            return null;
        }, "/shop/appoint/add", "/shop/appoint/cancel");

        s.on(r -> {
            JSONObject u = r.user();
            String id = st.goods(r.s("goods_id", "goodsId", "id")).getString("id");
            String flag = r.s("is_collect", "flag");
            boolean collect = flag.isEmpty() ? !st.collects(u).contains(id) : "1".equals(flag);
            if (collect) {
                st.collects(u).add(id);
            } else {
                st.collects(u).remove(id);
            }
            return null;
        }, "/shop/collect/add");

        // all goods, sorted by `type` (the app's 0 default, 1 price up, 2 price down); paged by the `sort` value of the last item
        s.on(r -> {
            int type = r.i("type", 0);
            List<JSONObject> list = sorted(st, new ArrayList<>(st.goods.values()), type == 0 ? 0 : type + 1);
            JSONArray out = new JSONArray();
            int after = r.i("start_num", 0);
            for (int i = 0; i < list.size() && out.size() < PAGE; i++) {
                if (i + 1 > after) {
                    JSONObject b = st.goodsBrief(list.get(i));
                    b.put("sort", i + 1);
                    out.add(b);
                }
            }
            return out;
        }, "/shop/goods/getallgoods");

        s.on(r -> {
            String cat = r.s("category_id");
            List<JSONObject> list = cat.isEmpty() ? new ArrayList<>(st.goods.values()) : st.goodsInCategory(cat);
            return afterId(st, list, r.s("goods_id"));
        }, "/shop/goods/getall");

        // categories (no category_id) or, with category_id, the goods of that category (R:category_list)
        s.on(r -> {
            if (!r.s("category_id").isEmpty()) {
                return categoryGoods(st, r);
            }
            JSONObject o = new JSONObject(true);
            o.put("category", st.list("categories"));
            List<JSONObject> hot = sorted(st, new ArrayList<>(st.goods.values()), 0);
            JSONArray brief = new JSONArray();
            for (JSONObject g : hot.subList(0, Math.min(6, hot.size()))) {
                brief.add(st.goodsBrief(g));
            }
            o.put("goodsBrief", brief);
            return o;
        }, "/shop/category/list");
        s.on(r -> categoryGoods(st, r), "/shop/category/detail");

        // a goods group: a top category id (or any category id)
        s.on(r -> afterId(st, st.goodsInCategory(r.s("id")), r.s("goods_id")), "/shop/goodsGroup/detail");

        s.on(r -> st.list("hotLabels"), "/shop/label/getHotLabel");

        s.on(r -> {
            String word = r.s("word", "keyword").trim();
            JSONArray out = new JSONArray();
            if (word.isEmpty()) {
                return out;
            }
            for (JSONObject g : st.goods.values()) {
                if (g.getString("goods_name").contains(word) && !out.contains(g.getString("goods_name"))) {
                    out.add(g.getString("goods_name"));
                }
                for (String k : g.getString("keywords").split(" ")) {
                    if (k.contains(word) && !out.contains(k)) {
                        out.add(k);
                    }
                }
            }
            return out;
        }, "/shop/goods/fuzzysearch");

        s.on(r -> {
            String word = r.s("keyword", "word").trim();
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject g : st.goods.values()) {
                if (!word.isEmpty() && (g.getString("goods_name").contains(word) || g.getString("keywords").contains(word)
                        || g.getString("brand").contains(word))) {
                    hits.add(g);
                }
            }
            hits = sorted(st, hits, r.i("type", 0));
            JSONArray out = new JSONArray();
            boolean started = r.s("goods_id").isEmpty();
            for (JSONObject g : hits) {
                if (started && out.size() < PAGE) {
                    JSONObject v = st.goodsFull(g);
                    v.put("is_allow_credit", !g.getBooleanValue("noCredit")); // SearchResultAdapter reads a JSON boolean
                    out.add(v);
                }
                started = started || g.getString("id").equals(r.s("goods_id"));
            }
            return out;
        }, "/shop/goods/search");

        // goods of a rebate activity (all rebate goods when none is given), sorted by sortType
        s.on(r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : st.list("rebates")) {
                JSONObject rb = (JSONObject) o;
                if (r.s("rebateActivityId").isEmpty() || rb.getString("id").equals(r.s("rebateActivityId"))) {
                    for (Object id : rb.getJSONArray("goods")) {
                        if (!list.contains(st.goods(id.toString()))) {
                            list.add(st.goods(id.toString()));
                        }
                    }
                }
            }
            JSONArray out = new JSONArray();
            for (Object o : Store.slice(sorted(st, list, r.i("sortType", 0)), r.i("rowNum", 0), r.i("rowCount", PAGE))) {
                JSONObject b = st.goodsFull((JSONObject) o);
                commission(st, b);
                out.add(b);
            }
            return out;
        }, "/shop/goods/searchRebateGoods", "/shop/searchRebateGoods");

        s.on(r -> {
            String sn = r.s("goodsSn", "goods_sn");
            JSONObject o = new JSONObject(true);
            for (JSONObject g : st.goods.values()) {
                if (sn.equals(g.getString("goods_sn"))) {
                    // sold in the app: straight to its detail; otherwise (off sale) the product card
                    boolean onSale = "1".equals(g.getString("is_on_sale"));
                    o.put("isBelongToApp", onSale ? "1" : "0");
                    o.put("skipType", onSale ? "2" : "1");
                    o.put("goodsId", g.getString("id"));
                    if (onSale) {
                        return o;
                    }
                    JSONObject c = new JSONObject(true);
                    c.put("goodsName", g.getString("goods_name"));
                    c.put("goodsSn", sn);
                    c.put("artNo", g.getString("goods_sn"));
                    c.put("brandName", g.getString("brand"));
                    // in months: SweepCommodityAdapter prints it with 月
                    String life = g.getJSONObject("attributes").getString("保质期");
                    c.put("durabilityPeriod", life != null && life.endsWith("年")
                            ? String.valueOf(12 * Integer.parseInt(life.substring(0, life.length() - 1))) : life);
                    c.put("shopPrice", Store.money(g.get("shop_price")));
                    o.put("goodsCommodity", c);
                    return o;
                }
            }
            throw new Server.Err(400, "未找到该商品");
        }, "/shop/scanCode/detail");

        LotteryApi.register(s);
    }

    static JSONArray appoints(JSONObject u) {
        if (u.getJSONArray("appoints") == null) {
            u.put("appoints", new JSONArray());
        }
        return u.getJSONArray("appoints");
    }

    /** 0 best sellers, 1 newest, 2 price low→high, 3 price high→low. */
    static List<JSONObject> sorted(Store st, List<JSONObject> list, int type) {
        Comparator<JSONObject> c;
        switch (type) {
            case 1:
                c = Comparator.comparingInt((JSONObject g) -> -g.getIntValue("id"));
                break;
            case 2:
                c = Comparator.comparing((JSONObject g) -> Store.money(g.get("shop_price")));
                break;
            case 3:
                c = Comparator.comparing((JSONObject g) -> Store.money(g.get("shop_price"))).reversed();
                break;
            default:
                c = Comparator.comparingInt((JSONObject g) -> -g.getIntValue("sales_volume"));
        }
        list.sort(c);
        return list;
    }

    static JSONArray afterId(Store st, List<JSONObject> list, String lastId) {
        JSONArray out = new JSONArray();
        boolean started = lastId.isEmpty();
        for (JSONObject g : sorted(st, list, 0)) {
            if (started && out.size() < PAGE) {
                out.add(st.goodsBrief(g));
            }
            started = started || g.getString("id").equals(lastId);
        }
        return out;
    }

    /** Goods of a category; `sort` = number of items shown − 1 when loading more. */
    static JSONArray categoryGoods(Store st, Req r) {
        List<JSONObject> list = sorted(st, st.goodsInCategory(r.s("category_id")), 0);
        int offset = r.s("sort").isEmpty() ? 0 : r.i("sort", -1) + 1;
        JSONArray out = new JSONArray();
        for (Object o : Store.slice(list, offset, PAGE)) {
            JSONObject b = st.goodsBrief((JSONObject) o);
            b.put("sort", list.indexOf(o));
            out.add(b);
        }
        return out;
    }

    static JSONObject comment(Store st, JSONObject c) {
        JSONObject v = new JSONObject(true);
        v.put("content", c.getString("content"));
        v.put("createtime", c.getString("createtime"));
        // CommentModel: picture [{thumb_url, normal_url}], reply [{type 2 = seller, content}]
        JSONArray pics = new JSONArray();
        for (Object url : c.getJSONArray("picture")) {
            JSONObject p = new JSONObject(true);
            p.put("thumb_url", url);
            p.put("normal_url", url);
            pics.add(p);
        }
        v.put("picture", pics);
        JSONArray reply = new JSONArray();
        if (c.getString("reply") != null && !c.getString("reply").isEmpty()) {
            JSONObject rp = new JSONObject(true);
            rp.put("type", 2);
            rp.put("content", c.getString("reply"));
            reply.add(rp);
        }
        v.put("reply", reply);
        v.put("goodsScore", c.getOrDefault("goodsScore", 5));
        JSONObject u = st.users.get(c.getString("user"));
        JSONObject user = new JSONObject(true);
        String nick = u == null ? "悦你用户" : u.getString("nick_name");
        user.put("nick_name", nick.length() > 1 ? nick.charAt(0) + "***" + nick.charAt(nick.length() - 1) : nick);
        user.put("icon", u == null ? "" : u.getString("icon"));
        v.put("user", user);
        return v;
    }

    /** The officer's share money of a goods: the seed's commission rate of its price. */
    static void commission(Store st, JSONObject b) {
        BigDecimal rate = st.seed.getBigDecimal("commissionRate");
        b.put("commissionRate", rate);
        b.put("commissionAmount", Store.money(b.get("shop_price")).multiply(rate).setScale(2, BigDecimal.ROUND_DOWN));
    }

    /** GoodsDetailModel for the goods, seen by user u (may be null). */
    static JSONObject detail(Store st, JSONObject u, JSONObject g) {
        String id = g.getString("id");
        JSONObject d = new JSONObject(true);
        d.put("goods", st.goodsFull(g));
        d.getJSONObject("goods").put("galleryVideoUrl", g.getString("video") == null ? "" : g.getString("video"));
        d.put("goodsId", id);
        d.put("collected", u != null && st.collects(u).contains(id));
        d.put("reserved", u != null && appoints(u).contains(id));
        List<JSONObject> cs = new ArrayList<>();
        for (JSONObject c : st.comments) {
            if (c.getString("goods_id").equals(id)) {
                cs.add(comment(st, c));
            }
        }
        d.put("commentNumber", String.valueOf(cs.size()));
        cs.sort(Comparator.comparing((JSONObject c) -> c.getString("createtime")).reversed());
        d.put("comments", Store.slice(cs, 0, 16)); // 16 shown: the app offers "more" from there
        JSONArray activity = new JSONArray();
        JSONArray rebateBriefs = new JSONArray();
        for (Object o : st.list("rebates")) {
            JSONObject rb = (JSONObject) o;
            if (rb.getJSONArray("goods").contains(id)) {
                activity.add(act("满返", rb.getString("name")));
                rebateBriefs.add(rb.getString("name"));
            }
        }
        for (Object o : st.list("giftActivities")) {
            activity.add(act("满赠", ((JSONObject) o).getString("name")));
        }
        JSONObject ship = st.seed.getJSONObject("shipping");
        activity.add(act("包邮", "全场满" + ship.getIntValue("freeFrom") + "元包邮"));
        d.put("activity", activity);
        d.put("rebateActivityBriefs", rebateBriefs);
        JSONArray couponBriefs = new JSONArray();
        for (JSONObject c : st.coupons.values()) {
            if (c.getBooleanValue("drawable") && (c.getJSONArray("goods").isEmpty() || c.getJSONArray("goods").contains(id))) {
                couponBriefs.add(c.getString("name"));
            }
        }
        d.put("coupon4GoodsBriefs", couponBriefs);
        d.put("shipping_fee", Store.money(ship.get("fee")));
        d.put("shippingFeeType", "1");
        // recommended: the other goods on sale in the same top category, best sellers first
        JSONArray rel = new JSONArray();
        String top = g.getString("cat_id").substring(0, 1);
        for (JSONObject o : sorted(st, new ArrayList<>(st.goods.values()), 0)) {
            if (!o.getString("id").equals(id) && o.getString("cat_id").startsWith(top) && "1".equals(o.getString("is_on_sale"))) {
                rel.add(st.goodsBrief(o));
            }
        }
        d.put("goodsRelDetails", rel);
        for (Object o : st.list("matchPrice")) {
            if (((JSONObject) o).getJSONArray("goods").contains(id)) {
                d.put("matchPriceRule", matchRule(st, (JSONObject) o));
            }
        }
        for (Object o : st.list("presales")) {
            if (((JSONObject) o).getString("goods_id").equals(id)) {
                d.put("presaleActivityInfo", presaleInfo(st, (JSONObject) o, u));
                d.put("activityType", "presale");
                d.getJSONObject("goods").put("goods_type", "7");
            }
        }
        for (Object o : st.list("coopActivities")) {
            if (((JSONObject) o).getString("goods_id").equals(id)) {
                d.put("coopActivityBrief", coopBrief(st, (JSONObject) o));
            }
        }
        d.put("shownCoop", new JSONArray());
        d.put("goodsPostNum", 0);
        d.put("isCommissionUser", u != null && u.getBooleanValue("commissionUser") ? "1" : "0");
        return d;
    }

    private static JSONObject act(String title, String desc) {
        JSONObject a = new JSONObject(true);
        a.put("title", title);
        a.put("description", desc);
        return a;
    }

    /** MatchPriceRuleModel: the package price `amount` for one of each goods; rebate_money is the saving. */
    static JSONObject matchRule(Store st, JSONObject rule) {
        JSONObject m = new JSONObject(true);
        m.put("id", rule.getString("id"));
        m.put("title", rule.getString("title"));
        m.put("actStatus", rule.getString("actStatus"));
        m.put("state", 1);
        BigDecimal sum = BigDecimal.ZERO;
        JSONArray goods = new JSONArray();
        for (Object gid : rule.getJSONArray("goods")) {
            JSONObject g = st.goods(gid.toString());
            sum = sum.add(Store.money(g.get("shop_price")));
            JSONObject b = new JSONObject(true);
            b.put("id", g.getString("id"));
            b.put("goods_id", g.getString("id"));
            b.put("goods_name", g.getString("goods_name"));
            b.put("goods_img", g.getString("goods_img"));
            b.put("shop_price", Store.money(g.get("shop_price")));
            goods.add(b);
        }
        m.put("amount", Store.money(rule.get("amount")));
        m.put("rebate_money", sum.subtract(Store.money(rule.get("amount"))));
        m.put("goodsList", goods);
        return m;
    }

    /**
     * PresaleActivityModel; activityStatus (by the clock, as the app reads it): 1 before the deposit time (remind me),
     * 2 deposit time, 3 between deposit and balance, 4 balance time, 5 ended.
     */
    static JSONObject presaleInfo(Store st, JSONObject p, JSONObject u) {
        long now = System.currentTimeMillis();
        JSONObject m = new JSONObject(true);
        m.put("activityId", p.getString("id"));
        BigDecimal price = Store.money(p.get("presalePrice"));
        BigDecimal reserve = Store.money(p.get("reserveAmount"));
        BigDecimal discount = Store.money(p.get("discountAmount"));
        m.put("presalePrice", price);
        m.put("reserveAmount", reserve);
        m.put("discountAmount", discount);
        m.put("retainAmount", price.subtract(reserve).subtract(discount));
        String status = now < Store.parseTime(p.getString("reserveStart")) ? "1" : now < Store.parseTime(p.getString("reserveEnd")) ? "2"
                : now < Store.parseTime(p.getString("retainStart")) ? "3" : now < Store.parseTime(p.getString("retainEnd")) ? "4" : "5";
        m.put("activityStatus", status);
        m.put("reserveStartTime", p.getString("reserveStart"));
        m.put("reserveEndTime", p.getString("reserveEnd"));
        m.put("retainStartTime", p.getString("retainStart"));
        m.put("retainEndTime", p.getString("retainEnd"));
        m.put("expandDescript", p.getString("expandDescript"));
        m.put("discountRuleDesc", p.getString("discountRuleDesc"));
        JSONArray booked = p.getJSONArray("booked") == null ? new JSONArray() : p.getJSONArray("booked");
        int reserved = 0; // 预定: the pieces whose deposit is paid (bookNum: the people who asked to be reminded)
        boolean depositPaid = false; // by this user
        for (JSONObject o : st.orders.values()) {
            if (p.getString("id").equals(o.getString("presale")) && o.get("pay_time") != null) {
                reserved += o.getJSONArray("lines").getJSONObject(0).getIntValue("goods_number");
                depositPaid |= u != null && u.getString("id").equals(o.getString("user_id"));
            }
        }
        m.put("reserveNum", reserved);
        m.put("bookNum", booked.size());
        m.put("haveSuredForDiscount", depositPaid);
        m.put("haveSuredForRetain", depositPaid && status.compareTo("4") >= 0); // and the balance time has come
        m.put("shareTitle", p.getString("shareTitle"));
        m.put("shareContent", p.getString("shareContent"));
        m.put("isShowReserveNum", true);
        return m;
    }

    static JSONObject coopActivity(Store st, String id) {
        JSONObject a = st.find("coopActivities", id);
        if (a == null) {
            throw new Server.Err(400, "拼团活动不存在");
        }
        return a;
    }

    /** coopActivityBriefModel; activityStatus 1 not started, 2 running, 3 sold out, 4 ended. */
    static JSONObject coopBrief(Store st, JSONObject a) {
        JSONObject g = st.goods(a.getString("goods_id"));
        long now = System.currentTimeMillis();
        int sold = a.getIntValue("sold");
        JSONObject b = new JSONObject(true);
        b.put("activityId", a.getString("id"));
        b.put("goodsId", g.getString("id"));
        b.put("goodsName", g.getString("goods_name"));
        b.put("goodsImage", g.getString("goods_img"));
        b.put("shopPrice", Store.money(g.get("shop_price")));
        b.put("coopPrice", Store.money(a.get("coopPrice")));
        // as the app reads them: pcpNum the size of a group, joinNum the people who joined
        int joined = 0;
        for (JSONObject c : st.coops.values()) {
            joined += c.getString("activityId").equals(a.getString("id")) ? c.getJSONArray("members").size() : 0;
        }
        b.put("joinNum", joined);
        b.put("pcpNum", a.getIntValue("joinNum"));
        b.put("totalStock", a.getIntValue("totalStock"));
        b.put("stockNum", sold);
        b.put("bookNum", a.getJSONArray("booked") == null ? 0 : a.getJSONArray("booked").size());
        b.put("activityType", a.getIntValue("activityType")); // 1 = a group for new users only
        b.put("activityStatus", now < Store.parseTime(a.getString("start")) ? 1 : now > Store.parseTime(a.getString("end")) ? 4
                : sold >= a.getIntValue("totalStock") ? 3 : 2);
        b.put("activityStartTime", dots(a.getString("start")));
        b.put("activityExpireTime", dots(a.getString("end")));
        b.put("shareTitle", a.getString("shareTitle"));
        b.put("shareContent", a.getString("shareContent"));
        return b;
    }

    /** Group-buy times as the app parses them: yyyy.MM.dd HH:mm:ss. */
    static String dots(String time) {
        return time.replace('-', '.');
    }

    /** A group's status: 1 forming, 2 complete, 3 expired before complete. */
    static int coopStatus(Store st, JSONObject c) {
        JSONObject a = coopActivity(st, c.getString("activityId"));
        if (c.getJSONArray("members").size() >= a.getIntValue("joinNum")) {
            return 2;
        }
        return System.currentTimeMillis() > c.getLongValue("expire") ? 3 : 1;
    }

    /** userCoopDetailInfoModel seen by user u. */
    static JSONObject coopDetail(Store st, JSONObject c, JSONObject u) {
        JSONObject a = coopActivity(st, c.getString("activityId"));
        JSONObject creator = st.users.get(c.getString("creator"));
        JSONObject d = new JSONObject(true);
        d.put("coopId", c.getString("coopId"));
        boolean in = u != null && c.getJSONArray("members").contains(u.getString("id"));
        int status = coopStatus(st, c);
        if (status == 2 && in && c.getJSONArray("carted").contains(u.getString("id"))) {
            status = 4;
        }
        d.put("coopPartDetailId", in ? c.getString("coopId") + "-" + u.getString("id") : null);
        d.put("status", status);
        d.put("joinNum", c.getJSONArray("members").size());
        d.put("pcpNum", a.getIntValue("joinNum"));
        d.put("creatorNickName", creator == null ? "" : creator.getString("nick_name"));
        d.put("creatorIcon", creator == null ? "" : creator.getString("icon"));
        d.put("coopExpireTime", dots(Store.fmt(c.getLongValue("expire"))));
        d.put("coopActivityBrief", coopBrief(st, a));
        JSONArray icons = new JSONArray();
        for (Object m : c.getJSONArray("members")) {
            JSONObject mu = st.users.get(m.toString());
            icons.add(mu == null ? "" : mu.getString("icon"));
        }
        d.put("participator", icons);
        d.put("isPartIn", in ? 1 : 0);
        d.put("participateCoopId", in ? c.getString("coopId") : null);
        d.put("activityType", a.getIntValue("activityType"));
        d.put("goods", st.goodsFull(st.goods(a.getString("goods_id"))));
        return d;
    }
}
