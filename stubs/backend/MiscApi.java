package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the backend stand-in: coupons, shipping cards, credits, rights, invitation, collections, community posts,
 * feedback, commission and face scan (messages and chat are in MessageApi).
 */
class MiscApi {

    static void register(Server s) {
        Store st = s.store;

        // ---------------------------------------------------------------- 5.8 coupons, cards, credits
        s.on(r -> st.coupons(r.user()), "/shop/coupon/list");

        s.on(r -> {
            JSONObject u = r.user();
            String gid = st.goods(r.s("goodsId", "goods_id")).getString("id");
            JSONArray out = new JSONArray();
            for (JSONObject c : st.coupons(u)) {
                if (c.getIntValue("state") == 0 && (c.getJSONArray("goods").isEmpty() || c.getJSONArray("goods").contains(gid))) {
                    out.add(c);
                }
            }
            for (JSONObject c : st.coupons.values()) {
                if (c.getBooleanValue("drawable") && (c.getJSONArray("goods").isEmpty() || c.getJSONArray("goods").contains(gid))
                        && !drawn(st, u, c.getString("id"))) {
                    JSONObject v = c.clone();
                    v.put("coupon_id", c.getString("id"));
                    Store.validFromNow(v, c); // valid from the day it is drawn, as issueCoupon dates it
                    v.put("state", 0);
                    v.put("is_selected", false);
                    out.add(v);
                }
            }
            return out;
        }, "/shop/coupon/enabledListForGoods");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject c = st.coupons.get(r.s("coupon_id", "couponId", "id"));
            if (c == null || !c.getBooleanValue("drawable")) {
                throw new Server.Err(400, "该优惠券不可领取");
            }
            if (drawn(st, u, c.getString("id"))) {
                throw new Server.Err(400, "您已领取过该优惠券");
            }
            return st.issueCoupon(u, c.getString("id"));
        }, "/shop/coupon/draw");

        s.on(r -> {
            JSONObject c = st.coupons.get(r.s("coupon_id", "couponId", "id"));
            JSONArray out = new JSONArray();
            for (JSONObject g : st.goods.values()) {
                if (c == null || c.getJSONArray("goods").isEmpty() || c.getJSONArray("goods").contains(g.getString("id"))) {
                    out.add(st.goodsBrief(g));
                }
            }
            return out;
        }, "/shop/coupon/goodsList");

        s.on(r -> st.cards(r.user()), "/shop/shippingCard/list");

        // the records of the last RECENT_DAYS days page by page; once they run out the app asks for the older ones
        s.on(r -> {
            JSONObject u = r.user();
            List<JSONObject> recent = creditLog(st, u, true);
            JSONObject o = new JSONObject(true);
            o.put("queryHistoryFlag", r.i("rowNum", 0) + GoodsApi.PAGE >= recent.size());
            o.put("userCurrentCredit", u.getLongValue("points"));
            o.put("creditRecordList", Store.slice(recent, r.i("rowNum", 0), GoodsApi.PAGE));
            return o;
        }, "/shop/creditShop/getCreditDetail");
        s.on(r -> Store.slice(creditLog(st, r.user(), false), r.i("rowNum", 0), GoodsApi.PAGE),
                "/shop/creditShop/getHisCreditList");

        s.on(r -> {
            r.user();
            return st.base + "/h5/credit/mall.html";
        }, "/shop/creditShop/loginDuiBa");

        s.on(r -> {
            JSONObject u = r.userOrNull();
            String cur = u == null ? "1" : u.getString("member_level");
            JSONArray out = new JSONArray();
            for (Object o : st.list("memberLevels")) {
                JSONObject l = (JSONObject) o;
                JSONObject m = new JSONObject(true);
                m.put("rights_level", l.getString("level"));
                m.put("whetherCurrentLevel", l.getString("level").equals(cur) ? "1" : "0");
                m.put("rightsList", l.getJSONArray("rights"));
                out.add(m);
            }
            return out;
        }, "/shop/member/queryAllRights");

        s.on(r -> {
            JSONObject u = r.user();
            if (u.getString("mobile_phone") == null) {
                throw new Server.Err(304, "绑定手机号后才能获取邀请码");
            }
            u.putIfAbsent("inviteCode", "YN" + u.getString("id"));
            return u.getString("inviteCode");
        }, "/shop/useractivity/getcode");

        // share reward: credit once per channel per day
        s.on(r -> {
            JSONObject u = r.user();
            String key = "share-" + r.s("chanel_id") + "-" + Store.now().substring(0, 10);
            if (u.getBooleanValue(key)) {
                return st.giveCredit(u, 0, "分享成功");
            }
            u.put(key, true);
            return st.giveCredit(u, st.credit("shareGift"), "分享成功");
        }, "/shop/share/addCredit");

        s.on(r -> {
            JSONArray out = new JSONArray();
            out.add(wxTemplate(st, r.s("activityType")));
            return out;
        }, "/shop/wxshare/listTemplate");
        s.on(r -> wxTemplate(st, r.s("activityType")), "/shop/wxshare/getTemplate");
        s.on(r -> st.base + "/static/img/wxacode-" + r.s("bizType") + "-" + r.s("scene").hashCode() + ".png?w=430&h=430",
                "/shop/wxshare/getWxacode");

        // ---------------------------------------------------------------- 5.9 collections, bought goods
        s.on(r -> {
            List<JSONObject> out = new ArrayList<>();
            for (String id : st.collects(r.user())) {
                out.add(st.goodsBrief(st.goods(id)));
            }
            Collections.reverse(out);
            return Store.slice(out, r.i("rowNum", 0), GoodsApi.PAGE);
        }, "/shop/collect/list");

        s.on(r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : OrderApi.userOrders(st, r.user())) {
                if (o.getIntValue("order_status") >= 2) {
                    for (Object it : o.getJSONArray("lines")) {
                        out.add(OrderApi.lineView(st, o, (JSONObject) it));
                    }
                }
            }
            return Store.slice(out, r.i("rowNum", 0), GoodsApi.PAGE);
        }, "/shop/goodsPost/purchasedList");
        s.on(r -> {
            JSONArray out = new JSONArray();
            for (JSONObject l : st.cart(r.user())) {
                out.add(st.goodsBrief(st.goods(l.getString("goods_id")))); // a post names goods, not cart lines
            }
            return out;
        }, "/shop/goodsPost/cartList");

        // 5.10 messages and 5.11 chat: MessageApi

        // ---------------------------------------------------------------- 5.12 community posts
        s.on(r -> st.list("postTopics"), "/post/postCenter/getUserPostTopics");
        s.on(r -> post(st, r.user(), r.s("id")), "/post/postCenter/myPostById");
        s.on(r -> {
            JSONObject u = r.user();
            JSONObject p = new JSONObject(true);
            p.put("id", st.nextId());
            fillPost(st, r, p);
            p.put("auditStatus", "1");
            list(u, "posts").add(p);
            JSONObject res = new JSONObject(true);
            res.put("postId", p.getString("id"));
            res.put("isDrawLottery", "0");
            res.put("activityUrl", "");
            return res;
        }, "/post/postCenter/sendPost");
        s.on(r -> {
            JSONObject p = post(st, r.user(), r.s("id"));
            fillPost(st, r, p);
            p.put("auditStatus", "1");
            return null;
        }, "/post/postCenter/updatePost");
        s.on(r -> {
            JSONArray out = new JSONArray();
            for (Object p : list(r.user(), "posts")) {
                if (r.s("auditStatus").isEmpty() || r.s("auditStatus").equals(((JSONObject) p).getString("auditStatus"))) {
                    out.add(p);
                }
            }
            return out;
        }, "/post/postCenter/myPostList");
        s.on(r -> {
            JSONObject u = r.user();
            list(u, "posts").remove(post(st, u, r.s("id")));
            return null;
        }, "/post/postCenter/del");
        s.on(r -> {
            r.user();
            JSONObject t = new JSONObject(true);
            t.put("StatusCode", 200);
            // The credentials here are fixed placeholder strings that grant nothing, unlike an
            // Alibaba Cloud STS token, which carries temporary keys and a security token that
            // expire.
            t.put("AccessKeyId", "local");
            t.put("AccessKeySecret", "local");
            t.put("SecurityToken", "local");
            t.put("domainName", st.base + "/static/upload/");
            return t.toJSONString();
        }, "/shop/oss/getUploadToken");

        // ---------------------------------------------------------------- 5.13 feedback
        s.on(r -> {
            if (r.s("content").trim().isEmpty()) {
                throw new Server.Err(400, "请填写反馈内容");
            }
            JSONObject f = new JSONObject(true);
            f.put("content", r.s("content"));
            f.put("contact", r.s("contact_information"));
            f.put("images", r.files.size());
            f.put("createtime", Store.now());
            st.seed.getJSONArray("feedback").add(f);
            JSONObject res = new JSONObject();
            res.put("text", "感谢您的反馈，我们会尽快处理");
            return res;
        }, "/shop/feedback/submitFeedback");

        // ---------------------------------------------------------------- 5.14 commission
        s.on(r -> {
            JSONObject u = r.userOrNull();
            return u != null && u.getBooleanValue("commissionUser");
        }, "/shop/userCommission/isCommissionUser");
        s.on(r -> {
            JSONObject u = r.user();
            if (u.getString("mobile_phone") == null) {
                throw new Server.Err(400, "请先绑定手机号");
            }
            u.put("commissionUser", true);
            return null;
        }, "/shop/userCommission/register");
        // the orders friends bought through the officer's shares (commissionOrders on the user), by state
        s.on(r -> {
            JSONObject u = commissionUser(r);
            List<JSONObject> proceed = commissionOrders(st, u, "proceed");
            List<JSONObject> finished = commissionOrders(st, u, "finished");
            JSONObject o = new JSONObject(true);
            o.put("userId", u.getString("id"));
            o.put("commissionAmount", Store.money(u.get("commission")));
            o.put("preCommissionAmount", commissionSum(proceed));
            o.put("totalCommissionAmount", commissionSum(finished));
            o.put("finishedOrderCount", finished.size());
            o.put("closedOrderCount", commissionOrders(st, u, "closed").size());
            o.put("proceedOrderCount", proceed.size());
            o.put("totalOrderCount", commissionOrders(st, u, "all").size());
            o.put("isReachLimit", "0");
            o.put("bottomActAds", st.ads("homeBottom"));
            return o;
        }, "/shop/userCommission/myCommission");
        s.on(r -> Store.slice(commissionOrders(st, commissionUser(r), r.s("orderType")), r.i("rowNum", 0),
                r.i("rowCount", GoodsApi.PAGE)), "/shop/userCommission/listCommissionOrder");
        s.on(r -> {
            JSONObject u = commissionUser(r);
            JSONObject o = new JSONObject(true);
            o.put("commissionAmount", Store.money(u.get("commission")));
            o.put("commissionRecords", Store.slice(commissionRecords(st, u), r.i("rowNum", 0),
                    r.i("rowCount", GoodsApi.PAGE)));
            return o;
        }, "/shop/userCommission/listCommissionRecord");

        // ---------------------------------------------------------------- 5.15 face scan
        s.on(r -> {
            JSONObject u = r.user();
            JSONObject o = new JSONObject();
            o.put("is_over_limit", faceCount(u) >= 3 ? "1" : "0");
            return o;
        }, "/shop/face/isOverLimit");
        s.on(r -> {
            JSONObject u = r.user();
            if (faceCount(u) >= 3) {
                throw new Server.Err(400, "今日测肤次数已用完");
            }
            byte[] img = r.files.isEmpty() ? null : r.files.values().iterator().next();
            // errors are the Face++ codes the app's failure page reads
            if (img == null) {
                throw new Server.Err(400, "MISSING_ARGUMENTS");
            }
            try {
                if (javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(img)) == null) {
                    throw new Server.Err(400, "IMAGE_ERROR_UNSUPPORTED_FORMAT");
                }
            } catch (java.io.IOException e) {
                throw new Server.Err(400, "IMAGE_ERROR_UNSUPPORTED_FORMAT");
            }
            u.put("face-" + Store.now().substring(0, 10), faceCount(u) + 1);
            // The skin results come from the MD5 hash of the uploaded bytes, not from any analysis
            // of a face. The same image therefore always gives the same age, gender and scores,
            // and any image the decoder can read is accepted.
            int h = Math.abs(Store.md5(img).hashCode());
            JSONObject info = new JSONObject(true);
            info.put("age", 18 + h % 20);
            info.put("gender", h % 2 == 0 ? "女" : "男"); // as the result and history pages compare and show it
            for (String k : new String[]{"mark", "size", "line2", "line3", "line9", "line11", "line13", "line14"}) {
                info.put(k, (h >> k.length()) % 100);
            }
            JSONObject res = new JSONObject(true);
            res.put("activityUrl", st.base + "/h5/h/face-intro.html");
            res.put("inActivity", "0");
            res.put("faceinfo", info);
            JSONObject toast = st.giveCredit(u, faceCount(u) == 1 ? 5 : 0, "测肤完成");
            toast.put("isGiveCredit", faceCount(u) == 1 ? 1 : 0);
            res.put("toast", toast);
            return res;
        }, "/shop/face/upload");
    }

    static JSONArray list(JSONObject u, String key) {
        if (u.getJSONArray(key) == null) {
            u.put(key, new JSONArray());
        }
        return u.getJSONArray(key);
    }

    static boolean drawn(Store st, JSONObject u, String couponId) {
        for (JSONObject c : st.coupons(u)) {
            if (c.getString("coupon_id").equals(couponId)) {
                return true;
            }
        }
        return false;
    }

    static final int RECENT_DAYS = 90;

    /**
     * The user's credit changes, newest first, of the last RECENT_DAYS days or older: the ones Store.giveCredit logged,
     * the points orders used and the ones a cancelled order gave back.
     */
    static List<JSONObject> creditLog(Store st, JSONObject u, boolean recent) {
        List<JSONObject> all = new ArrayList<>();
        for (Object c : list(u, "creditLog")) {
            all.add((JSONObject) c);
        }
        for (JSONObject o : OrderApi.userOrders(st, u)) {
            int points = o.getIntValue("creditPoints");
            if (points > 0) {
                all.add(credit("1", -points, "订单抵扣 " + o.getString("order_sn"), o.getString("createtime")));
                if (OrderApi.cancelled(o)) {
                    all.add(credit("1", points, "订单取消退回 " + o.getString("order_sn"), o.getString("createtime")));
                }
            }
        }
        long since = System.currentTimeMillis() - RECENT_DAYS * 86400000L;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : all) {
            if (Store.parseTime(c.getString("createtime")) >= since == recent) {
                out.add(c);
            }
        }
        out.sort((a, b) -> b.getString("createtime").compareTo(a.getString("createtime")));
        return out;
    }

    static JSONObject credit(String type, int change, String channel, String time) {
        JSONObject c = new JSONObject(true);
        c.put("type", type);
        c.put("change_credit", change);
        c.put("channel_name", channel);
        c.put("createtime", time);
        return c;
    }

    static JSONObject wxTemplate(Store st, String activityType) {
        JSONObject t = new JSONObject(true);
        t.put("title", "悦你商城，好物分享给你");
        t.put("imgUrl", st.base + "/static/img/share-" + activityType + ".png");
        JSONObject d = new JSONObject(true);
        d.put("beginDate", "2024-01-01 00:00:00");
        d.put("endDate", "2099-12-31 23:59:59");
        d.put("wxshareTemplate", t);
        return d;
    }

    static JSONObject post(Store st, JSONObject u, String id) {
        for (Object p : list(u, "posts")) {
            if (((JSONObject) p).getString("id").equals(id)) {
                return (JSONObject) p;
            }
        }
        throw new Server.Err(400, "帖子不存在");
    }

    static void fillPost(Store st, Req r, JSONObject p) {
        if (r.s("title").isEmpty() || r.s("content").isEmpty()) {
            throw new Server.Err(400, "请填写标题和内容");
        }
        p.put("title", r.s("title"));
        p.put("content", r.s("content"));
        JSONObject topic = st.find("postTopics", r.s("topicId"));
        p.put("topicId", r.s("topicId"));
        p.put("topicName", topic == null ? "" : topic.getString("name"));
        p.put("themeId", topic == null ? r.s("themeId") : topic.getString("themeId"));
        p.put("themeName", topic == null ? "" : topic.getString("themeName"));
        JSONArray goods = new JSONArray();
        for (Object gid : r.arr("goodsIdList")) {
            goods.add(st.goodsBrief(st.goods(gid.toString())));
        }
        p.put("goodsBriefList", goods);
        p.put("createtime", Store.now());
    }

    static JSONObject commissionUser(Req r) {
        JSONObject u = r.user();
        if (!u.getBooleanValue("commissionUser")) {
            throw new Server.Err(400, "您还不是分享官");
        }
        return u;
    }

    /** Order states of the filters of CommissionOrdersActivity: 2 paid, 4 received (in progress), 5 done, -1/-2 closed. */
    static boolean inCommissionFilter(String filter, String state) {
        switch (filter) {
            case "proceed":
                return state.equals("2") || state.equals("4");
            case "finished":
                return state.equals("5");
            case "closed":
                return state.startsWith("-");
            default:
                return true;
        }
    }

    /** The user's commission orders in a filter as CommissionOrder, newest first; the money arrives 15 days after paying. */
    static List<JSONObject> commissionOrders(Store st, JSONObject u, String filter) {
        List<JSONObject> out = new ArrayList<>();
        for (Object x : list(u, "commissionOrders")) {
            JSONObject c = (JSONObject) x;
            if (!inCommissionFilter(filter, c.getString("orderStatus"))) {
                continue;
            }
            JSONObject g = st.goods(c.getString("goodsId"));
            JSONObject v = c.clone();
            v.put("userId", u.getString("id"));
            v.put("goodsName", g.getString("goods_name"));
            v.put("goodsImg", g.getString("goods_img"));
            long arrives = Store.parseTime(c.getString("payTime")) + 15 * 86400000L;
            v.put("accountTime", c.getString("orderStatus").startsWith("-") ? ""
                    : new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new java.util.Date(arrives)));
            out.add(v);
        }
        out.sort((a, b) -> b.getString("payTime").compareTo(a.getString("payTime")));
        return out;
    }

    static BigDecimal commissionSum(List<JSONObject> orders) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JSONObject o : orders) {
            sum = sum.add(Store.money(o.get("commissionAmount")));
        }
        return sum;
    }

    /** CommissionRecords, newest first: share money of finished orders, and what the user's own orders used or gave back. */
    static List<JSONObject> commissionRecords(Store st, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : commissionOrders(st, u, "finished")) {
            out.add(commissionRecord(u, "1", "订单返佣 " + c.getString("goodsName"), Store.money(c.get("commissionAmount")),
                    c.getString("payTime")));
        }
        for (JSONObject o : OrderApi.userOrders(st, u)) {
            BigDecimal used = Store.money(o.get("commissionAmount"));
            if (used.signum() > 0) {
                out.add(commissionRecord(u, "2", "下单抵扣 " + o.getString("order_sn"), used.negate(), o.getString("createtime")));
                if (OrderApi.cancelled(o)) {
                    out.add(commissionRecord(u, "3", "订单取消退回 " + o.getString("order_sn"), used, o.getString("createtime")));
                }
            }
        }
        out.sort((a, b) -> b.getString("createtime").compareTo(a.getString("createtime")));
        return out;
    }

    private static JSONObject commissionRecord(JSONObject u, String channel, String desc, BigDecimal change, String time) {
        JSONObject c = new JSONObject(true);
        c.put("userId", u.getString("id"));
        c.put("channel", channel);
        c.put("channelDesc", desc);
        c.put("changeCommissionAmount", change);
        c.put("createtime", time);
        return c;
    }

    static int faceCount(JSONObject u) {
        return u.getIntValue("face-" + Store.now().substring(0, 10));
    }
}
