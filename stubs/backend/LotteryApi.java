package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the backend stand-in: 0-yuan lotteries, group buys, presale reservation, collocation (match price) and
 * medley (cohere) groups.
 */
class LotteryApi {

    static void register(Server s) {
        Store st = s.store;

        // ---------------------------------------------------------------- lotteries
        s.on(r -> lotteryDetail(st, lottery(st, r.s("id", "lottery_id")), r.userOrNull()), "/shop/lottery/detail");

        s.on(r -> {
            JSONObject l = lottery(st, r.s("id", "lottery_id"));
            draw(st, l);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : st.lotteryEntries) {
                if (e.getString("lottery_id").equals(l.getString("id")) && e.getBooleanValue("won")) {
                    JSONObject u = st.users.get(e.getString("user_id"));
                    JSONObject w = new JSONObject(true);
                    w.put("nick_name", u == null ? "悦你用户" : u.getString("nick_name"));
                    w.put("icon", u == null ? "" : u.getString("icon"));
                    w.put("lottery_code", e.getString("lottery_code"));
                    out.add(w);
                }
            }
            return Store.slice(out, r.i("rowNum", 0), GoodsApi.PAGE);
        }, "/shop/lottery/getwinners");

        s.on(r -> {
            JSONObject e = entry(st, r.user(), r.s("lottery_id", "id"));
            if (e == null) {
                throw new Server.Err(400, "您还未参与该抽奖");
            }
            return e.getString("lottery_code");
        }, "/shop/userlottery/getcode");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject l = lottery(st, r.s("lottery_id", "id"));
            long now = System.currentTimeMillis();
            if (now < Store.parseTime(l.getString("start")) || now > Store.parseTime(l.getString("end"))) {
                throw new Server.Err(400, "不在抽奖时间内");
            }
            if (entry(st, u, l.getString("id")) != null) {
                throw new Server.Err(400, "您已参与过该抽奖");
            }
            if (r.s("address").isEmpty() && r.s("address_id").isEmpty()) {
                throw new Server.Err(400, "请选择收货地址");
            }
            JSONObject e = new JSONObject(true);
            e.put("lottery_id", l.getString("id"));
            e.put("user_id", u.getString("id"));
            e.put("lottery_code", String.format("%08d", 10000000 + st.lotteryEntries.size() * 7919 % 90000000));
            e.put("address", r.s("address"));
            e.put("address_id", r.s("address_id"));
            e.put("createtime", Store.now());
            st.lotteryEntries.add(e);
            return l.getString("share_content") + " 我的抽奖码：" + e.getString("lottery_code");
        }, "/shop/userlottery/participate");

        s.on(r -> {
            JSONObject u = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : st.lotteryEntries) {
                if (e.getString("user_id").equals(u.getString("id"))) {
                    out.add(lotteryBase(st, lottery(st, e.getString("lottery_id")), u));
                }
            }
            Collections.reverse(out);
            return Store.slice(out, r.i("rowNum", 0), GoodsApi.PAGE);
        }, "/shop/userlottery/list");

        // ---------------------------------------------------------------- group buys
        s.on(r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("coopActivities")) {
                out.add(GoodsApi.coopBrief(st, (JSONObject) o));
            }
            return out;
        }, "/shop/coopActivity/list");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject a = GoodsApi.coopActivity(st, r.s("activityId", "id"));
            if (a.getJSONArray("booked") == null) {
                a.put("booked", new JSONArray());
            }
            if (!a.getJSONArray("booked").contains(u.getString("id"))) {
                a.getJSONArray("booked").add(u.getString("id"));
            }
            return null;
        }, "/shop/coopActivity/reserve");

        s.on(r -> {
            JSONObject u = thirdPartyBlocked(r.user());
            JSONObject a = GoodsApi.coopActivity(st, r.s("activityId", "id"));
            if (GoodsApi.coopBrief(st, a).getIntValue("activityStatus") != 2) {
                throw new Server.Err(400, "拼团活动未在进行中");
            }
            JSONObject o = new JSONObject(true);
            for (JSONObject c : st.coops.values()) {
                if (c.getString("activityId").equals(a.getString("id")) && c.getString("creator").equals(u.getString("id"))
                        && GoodsApi.coopStatus(st, c) == 1) {
                    o.put("coopId", c.getString("coopId"));
                    o.put("status", "1");
                    return o;
                }
            }
            JSONObject c = new JSONObject(true);
            c.put("coopId", st.nextId());
            c.put("activityId", a.getString("id"));
            c.put("creator", u.getString("id"));
            c.put("members", new JSONArray());
            c.getJSONArray("members").add(u.getString("id"));
            c.put("carted", new JSONArray());
            c.put("createtime", Store.now());
            c.put("expire", Math.min(System.currentTimeMillis() + a.getIntValue("hours") * 3600000L, Store.parseTime(a.getString("end"))));
            st.coops.put(c.getString("coopId"), c);
            o.put("coopId", c.getString("coopId"));
            o.put("status", "0");
            return o;
        }, "/shop/userCoop/sponsor");

        s.on(r -> GoodsApi.coopDetail(st, coop(st, r.s("coopId", "id")), r.userOrNull()), "/shop/userCoop/coopDetail");

        s.on(r -> {
            JSONObject u = thirdPartyBlocked(r.user());
            JSONObject c = coop(st, r.s("coopId", "id"));
            JSONObject o = new JSONObject(true);
            o.put("coopId", c.getString("coopId"));
            if (c.getJSONArray("members").contains(u.getString("id"))) {
                o.put("status", "1");
                return o;
            }
            if (GoodsApi.coopStatus(st, c) != 1) {
                throw new Server.Err(400, GoodsApi.coopStatus(st, c) == 2 ? "该团已满员" : "该团已过期");
            }
            c.getJSONArray("members").add(u.getString("id"));
            o.put("status", "0");
            return o;
        }, "/shop/userCoop/participate");

        // puts the group price goods in the cart once the group is complete
        s.on(r -> {
            JSONObject u = r.user();
            String detailId = r.s("coopDetailId", "coopPartDetailId");
            JSONObject c = coop(st, detailId.contains("-") ? detailId.substring(0, detailId.indexOf('-')) : detailId);
            if (!c.getJSONArray("members").contains(u.getString("id"))) {
                throw new Server.Err(400, "您未参加该团");
            }
            if (GoodsApi.coopStatus(st, c) != 2) {
                throw new Server.Err(400, "拼团尚未成功");
            }
            JSONObject a = GoodsApi.coopActivity(st, c.getString("activityId"));
            CartApi.addLine(st, u, a.getString("goods_id"), 1, "1", a.getString("id"), c.getString("coopId"), Store.money(a.get("coopPrice")));
            if (!c.getJSONArray("carted").contains(u.getString("id"))) {
                c.getJSONArray("carted").add(u.getString("id"));
            }
            return null;
        }, "/shop/userCoop/addCoopCart");

        s.on(r -> {
            JSONObject u = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : st.coops.values()) {
                if (c.getJSONArray("members").contains(u.getString("id"))) {
                    JSONObject a = GoodsApi.coopActivity(st, c.getString("activityId"));
                    JSONObject g = st.goods(a.getString("goods_id"));
                    JSONObject m = new JSONObject(true);
                    m.put("coopPartId", Integer.parseInt(c.getString("coopId")));
                    m.put("coopId", c.getString("coopId"));
                    m.put("goodsName", g.getString("goods_name"));
                    m.put("goodsImg", g.getString("goods_img"));
                    m.put("activityPrice", Store.money(a.get("coopPrice")));
                    m.put("pcpNum", a.getIntValue("joinNum"));
                    m.put("coopStatus", GoodsApi.coopStatus(st, c));
                    out.add(m);
                }
            }
            Collections.reverse(out);
            return Store.slice(out, r.i("startNum", 0), GoodsApi.PAGE);
        }, "/shop/userCoop/myCooplist");

        // ---------------------------------------------------------------- presale reservation
        s.on(r -> {
            JSONObject u = r.user();
            JSONObject p = st.find("presales", r.s("activityId", "id"));
            if (p == null) {
                throw new Server.Err(400, "预售活动不存在");
            }
            if (p.getJSONArray("booked") == null) {
                p.put("booked", new JSONArray());
            }
            if (!p.getJSONArray("booked").contains(u.getString("id"))) {
                p.getJSONArray("booked").add(u.getString("id"));
            }
            return null;
        }, "/shop/presaleActivity/reserve");

        // ---------------------------------------------------------------- collocation
        s.on(r -> {
            JSONArray rules = new JSONArray();
            for (Object o : st.list("matchPrice")) {
                rules.add(GoodsApi.matchRule(st, (JSONObject) o));
            }
            JSONObject o = new JSONObject();
            o.put("matchPriceRuleList", rules);
            return o;
        }, "/shop/matchprice/list");

        s.on(r -> {
            JSONObject rule = st.find("matchPrice", r.s("id", "mp_rule_id"));
            if (rule == null) {
                throw new Server.Err(400, "搭配活动不存在");
            }
            return GoodsApi.matchRule(st, rule);
        }, "/shop/matchprice/detail");

        // ---------------------------------------------------------------- medley (cohere)
        s.on(r -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : st.list("coheres")) {
                out.add(cohereBase(st, (JSONObject) o));
            }
            return Store.slice(out, r.i("rowNum", 0), GoodsApi.PAGE);
        }, "/shop/cohere/list");

        s.on(r -> {
            JSONObject c = cohere(st, r.s("id", "cohere_activity_id"));
            JSONObject u = r.userOrNull();
            JSONObject d = GoodsApi.detail(st, u, st.goods(c.getString("goods_id")));
            JSONObject base = cohereBase(st, c);
            JSONObject cg = new JSONObject(true);
            cg.put("image", base.getString("image"));
            cg.put("cohere_price", base.get("cohere_price"));
            int pcp = 0;
            for (JSONObject g : st.coheres.values()) {
                pcp += g.getString("activity").equals(c.getString("id")) ? g.getJSONArray("members").size() : 0;
            }
            cg.put("pcp_number", pcp);
            cg.put("restrict_number", c.getString("restrict_number"));
            cg.put("activity_status", base.get("activity_status"));
            cg.put("end_seconds", base.get("end_seconds"));
            cg.put("share_title", c.getString("share_title"));
            cg.put("share_content", c.getString("share_content"));
            d.put("cohere_goods", cg);
            JSONObject group = u == null ? null : cohereGroupOf(st, c, u);
            JSONArray progress = new JSONArray();
            if (group != null) {
                for (Object m : group.getJSONArray("members")) {
                    JSONObject mu = st.users.get(m.toString());
                    if (mu != null) {
                        progress.add(st.userView(mu));
                    }
                }
            }
            d.put("cohere_code", group == null ? "" : group.getString("code"));
            d.put("cohere_progress", progress);
            boolean prize = group != null && group.getString("sponsor").equals(u.getString("id"))
                    && group.getJSONArray("members").size() >= c.getIntValue("restrict_number");
            d.put("achieve_prize_flag", !prize ? 0 : group.getBooleanValue("carted") ? 2 : 1);
            d.put("user_partecipate_flag", group == null ? 0 : 1);
            return d;
        }, "/shop/cohere/detail");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject c = cohere(st, r.s("cohere_activity_id", "id"));
            JSONObject g = cohereGroupOf(st, c, u);
            if (g == null) {
                g = new JSONObject(true);
                g.put("code", "C" + st.nextId());
                g.put("activity", c.getString("id"));
                g.put("sponsor", u.getString("id"));
                g.put("members", new JSONArray());
                g.getJSONArray("members").add(u.getString("id"));
                st.coheres.put(g.getString("code"), g);
            }
            JSONObject o = new JSONObject();
            o.put("cohere_code", g.getString("code"));
            return o;
        }, "/shop/userCohere/sponsor");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject c = cohere(st, r.s("cohere_activity_id", "id"));
            JSONObject g = st.coheres.get(r.s("cohere_code"));
            if (g == null || !g.getString("activity").equals(c.getString("id"))) {
                throw new Server.Err(400, "凑单码无效");
            }
            if (g.getJSONArray("members").contains(u.getString("id"))) {
                throw new Server.Err(400, "您已参与过该凑单");
            }
            if (g.getJSONArray("members").size() >= c.getIntValue("restrict_number")) {
                throw new Server.Err(400, "该凑单人数已满");
            }
            g.getJSONArray("members").add(u.getString("id"));
            return null;
        }, "/shop/userCohere/participate");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject c = cohere(st, r.s("cohere_activity_id", "id"));
            JSONObject g = cohereGroupOf(st, c, u);
            if (g == null || !g.getString("sponsor").equals(u.getString("id")) || g.getJSONArray("members").size() < c.getIntValue("restrict_number")) {
                throw new Server.Err(400, "凑单人数未满，暂不能购买");
            }
            g.put("carted", true);
            return CartApi.lineView(st, CartApi.addLine(st, u, c.getString("goods_id"), 1, "1",
                    c.getString("id"), g.getString("code"), Store.money(c.get("cohere_price"))));
        }, "/shop/userCohere/addtocart");
    }

    static JSONObject thirdPartyBlocked(JSONObject u) {
        if (u.getIntValue("login_type") == 2 && u.getString("mobile_phone") == null) {
            throw new Server.Err(400, "请先绑定手机号");
        }
        return u;
    }

    static JSONObject lottery(Store st, String id) {
        JSONObject l = st.find("lotteries", id);
        if (l == null) {
            throw new Server.Err(400, "抽奖活动不存在");
        }
        return l;
    }

    static JSONObject entry(Store st, JSONObject u, String lotteryId) {
        for (JSONObject e : st.lotteryEntries) {
            if (e.getString("lottery_id").equals(lotteryId) && e.getString("user_id").equals(u.getString("id"))) {
                return e;
            }
        }
        return null;
    }

    /** After the draw time, picks prize_number winners among the entries, once. */
    static void draw(Store st, JSONObject l) {
        if (l.getBooleanValue("drawn") || System.currentTimeMillis() < Store.parseTime(l.getString("draw_time"))) {
            return;
        }
        List<JSONObject> entries = new ArrayList<>();
        for (JSONObject e : st.lotteryEntries) {
            if (e.getString("lottery_id").equals(l.getString("id"))) {
                entries.add(e);
            }
        }
        Collections.shuffle(entries, st.random);
        for (int i = 0; i < Math.min(entries.size(), l.getIntValue("prize_number")); i++) {
            entries.get(i).put("won", true);
        }
        l.put("drawn", true);
    }

    /** LotterysBaseModel; status 1 running, 2 waiting for the draw, 3 drawn; lottery_result 1 won, 0 not. */
    static JSONObject lotteryBase(Store st, JSONObject l, JSONObject u) {
        draw(st, l);
        JSONObject g = st.goods(l.getString("goods_id"));
        long now = System.currentTimeMillis();
        JSONObject m = new JSONObject(true);
        m.put("id", l.getString("id"));
        m.put("lottery_id", l.getString("id"));
        m.put("lottery_img", g.getString("goods_img"));
        m.put("prize_name", l.getString("prize_name"));
        m.put("market_price", Store.money(g.get("market_price")));
        m.put("lottery_price", Store.money(l.get("lottery_price")));
        m.put("prize_number", l.getIntValue("prize_number"));
        int pcp = 0;
        for (JSONObject e : st.lotteryEntries) {
            pcp += e.getString("lottery_id").equals(l.getString("id")) ? 1 : 0;
        }
        m.put("pcp_number", pcp);
        m.put("status", l.getBooleanValue("drawn") ? 3 : now > Store.parseTime(l.getString("end")) ? 2 : 1);
        JSONObject e = u == null ? null : entry(st, u, l.getString("id"));
        m.put("lottery_result", e != null && e.getBooleanValue("won") ? 1 : 0);
        return m;
    }

    static JSONObject lotteryDetail(Store st, JSONObject l, JSONObject u) {
        JSONObject m = lotteryBase(st, l, u);
        JSONObject g = st.goods(l.getString("goods_id"));
        long now = System.currentTimeMillis();
        m.put("share_title", l.getString("share_title"));
        m.put("share_content", l.getString("share_content"));
        JSONObject e = u == null ? null : entry(st, u, l.getString("id"));
        m.put("participate_flag", e == null ? 0 : 1);
        m.put("start_seconds", Math.max(0, (Store.parseTime(l.getString("start")) - now) / 1000));
        m.put("end_seconds", Math.max(0, (Store.parseTime(l.getString("end")) - now) / 1000));
        m.put("draw_time", l.getString("draw_time"));
        JSONObject full = st.goodsFull(g);
        m.put("prize_desc", full.getString("goods_desc"));
        JSONArray notice = new JSONArray();
        JSONObject n = new JSONObject(true);
        n.put("text", "每人限参与一次，开奖后中奖者将收到消息通知，奖品包邮寄出。");
        n.put("url", "");
        notice.add(n);
        m.put("notice", notice.toJSONString());
        m.put("galleryVideoUrl", "");
        JSONArray gallery = new JSONArray();
        for (Object o : full.getJSONArray("gallery")) {
            JSONObject img = new JSONObject(true);
            img.put("url", ((JSONObject) o).getString("normal_url"));
            img.put("width", 750);
            img.put("height", 750);
            gallery.add(img);
        }
        m.put("gallery", gallery);
        JSONArray winners = new JSONArray();
        for (JSONObject x : st.lotteryEntries) {
            if (x.getString("lottery_id").equals(l.getString("id")) && x.getBooleanValue("won")) {
                JSONObject wu = st.users.get(x.getString("user_id"));
                JSONObject w = wu == null ? new JSONObject() : st.userView(wu);
                w.put("lottery_code", x.getString("lottery_code"));
                winners.add(w);
            }
        }
        m.put("winners", winners);
        JSONArray codes = new JSONArray();
        if (e != null) {
            JSONObject c = new JSONObject();
            c.put("lottery_code", e.getString("lottery_code"));
            codes.add(c);
        }
        m.put("user_lottery_code", codes);
        return m;
    }

    static JSONObject coop(Store st, String id) {
        JSONObject c = st.coops.get(id);
        if (c == null) {
            throw new Server.Err(400, "该团不存在");
        }
        return c;
    }

    static JSONObject cohere(Store st, String id) {
        JSONObject c = st.find("coheres", id);
        if (c == null) {
            throw new Server.Err(400, "凑单活动不存在");
        }
        return c;
    }

    static JSONObject cohereGroupOf(Store st, JSONObject c, JSONObject u) {
        for (JSONObject g : st.coheres.values()) {
            if (g.getString("activity").equals(c.getString("id")) && g.getJSONArray("members").contains(u.getString("id"))) {
                return g;
            }
        }
        return null;
    }

    /** CohereBaseModel; activity_status 0 not started, 1 running, 2 ended. */
    static JSONObject cohereBase(Store st, JSONObject c) {
        JSONObject g = st.goods(c.getString("goods_id"));
        long now = System.currentTimeMillis();
        long start = Store.parseTime(c.getString("start"));
        long end = Store.parseTime(c.getString("end"));
        JSONObject m = new JSONObject(true);
        m.put("cohere_id", c.getString("id"));
        m.put("id", c.getString("goods_id")); // CohereBaseModel.setId: the app opens GoodsDetail with it
        m.put("goods_name", g.getString("goods_name"));
        m.put("image", g.getString("goods_img"));
        m.put("cohere_price", Store.money(c.get("cohere_price")));
        m.put("shop_price", Store.money(g.get("shop_price")));
        m.put("activity_status", now < start ? 0 : now > end ? 2 : 1);
        m.put("start_seconds", Math.max(0, (start - now) / 1000));
        m.put("end_seconds", Math.max(0, (end - now) / 1000));
        m.put("cur_time", now);
        return m;
    }
}
