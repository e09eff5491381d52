package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the backend stand-in: coupons, shipping cards, credits, rights, invitation, collections, messages,
 * customer-service chat, community posts, feedback, commission and face scan (api.md §5.8–5.15).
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
                    JSONObject v = (JSONObject) c.clone();
                    v.put("coupon_id", c.getString("id"));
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

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject o = new JSONObject(true);
            o.put("queryHistoryFlag", "1");
            o.put("userCurrentCredit", u.getLongValue("points"));
            o.put("creditRecordList", Store.slice(creditLog(st, u), r.i("rowNum", 0), GoodsApi.PAGE));
            return o;
        }, "/shop/creditShop/getCreditDetail");
        s.on(r -> Store.slice(creditLog(st, r.user()), r.i("rowNum", 0), GoodsApi.PAGE), "/shop/creditShop/getHisCreditList");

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
                out.add(CartApi.lineView(st, l));
            }
            return out;
        }, "/shop/goodsPost/cartList");

        // ---------------------------------------------------------------- 5.10 messages (built from the user's data)
        s.on(r -> messageList(st, r.user()), "/shop/message/messageCenter/messageList");
        s.on(r -> {
            JSONObject u = r.user();
            JSONArray hidden = list(u, "hiddenMessages");
            if (!hidden.contains(r.s("message_type"))) {
                hidden.add(r.s("message_type"));
            }
            return null;
        }, "/shop/message/messageCenter/deleteMsg");
        s.on(r -> {
            JSONObject u = r.user();
            int type = r.i("message_type", -1);
            return Store.slice(messages(st, u, type), r.i("rowNum", 0), GoodsApi.PAGE);
        }, "/shop/message/messageCenter/messageRecordList");

        // ---------------------------------------------------------------- 5.11 chat (automatic replies)
        s.on(r -> chatAfter(st, r.user(), r.i("seq", 0)), "/chat/pull");
        s.on(r -> {
            JSONArray all = list(r.user(), "chat");
            int before = r.i("seq", Integer.MAX_VALUE);
            List<Object> out = new ArrayList<>();
            for (Object m : all) {
                if (((JSONObject) m).getIntValue("seq") < before) {
                    out.add(m);
                }
            }
            return Store.slice(out, Math.max(0, out.size() - GoodsApi.PAGE), GoodsApi.PAGE);
        }, "/chat/hs");
        s.on(r -> {
            JSONArray out = new JSONArray();
            for (String[] q : new String[][]{{"1", "订单什么时候发货？"}, {"1", "如何申请退款？"}, {"1", "优惠券怎么用？"}}) {
                JSONObject m = new JSONObject(true);
                m.put("detailType", q[0]);
                m.put("detailData", q[1]);
                out.add(m);
            }
            return out;
        }, "/chat/want");
        s.on(r -> {
            JSONObject u = r.user();
            int since = r.i("seq", 0);
            String content;
            String type;
            if (!r.files.isEmpty()) {
                String name = "upload/chat-" + st.nextId() + ".jpg";
                st.files.put(name, r.files.values().iterator().next());
                content = "[ynf_img]" + st.base + "/static/" + name + "[/ynf_img]";
                type = "2";
            } else {
                content = r.s("content");
                type = r.s("contenttype").isEmpty() ? "1" : r.s("contenttype");
            }
            if (content.isEmpty()) {
                throw new Server.Err(400, "消息不能为空");
            }
            chat(st, u, u.getString("id"), u.getString("icon"), content, type);
            chat(st, u, "cs1", st.base + "/static/img/cs-avatar.png", reply(content), "1");
            list(u, "csToday").add("cs1");
            return chatAfter(st, u, since);
        }, "/chat/send/multi");
        s.on(r -> {
            JSONArray out = new JSONArray();
            JSONObject u = r.userOrNull();
            if (u != null && !list(u, "csToday").isEmpty()) {
                JSONObject cs = new JSONObject();
                cs.put("cs_id", "cs1");
                out.add(cs);
            }
            return out;
        }, "/chat/dayServices");
        s.on(r -> {
            JSONObject u = r.user();
            if (r.i("score", 0) < 1) {
                throw new Server.Err(400, "请选择评分");
            }
            list(u, "csToday").clear();
            return null;
        }, "/chat/submitSurvey");
        s.on(r -> {
            r.user();
            throw new Server.Err(40004, "该礼品已失效");
        }, "/shop/chatgoodsGift/dealChatGifts");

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
        s.on(r -> {
            JSONObject u = commissionUser(r);
            JSONObject o = new JSONObject(true);
            o.put("userId", u.getString("id"));
            o.put("commissionAmount", Store.money(u.get("commission")));
            o.put("preCommissionAmount", BigDecimal.ZERO.setScale(2));
            o.put("totalCommissionAmount", Store.money(u.get("commission")));
            o.put("finishedOrderCount", 0);
            o.put("closedOrderCount", 0);
            o.put("proceedOrderCount", 0);
            o.put("totalOrderCount", 0);
            o.put("isReachLimit", "0");
            o.put("bottomActAds", st.ads("homeBottom"));
            return o;
        }, "/shop/userCommission/myCommission");
        s.on(r -> {
            commissionUser(r);
            return new JSONArray();
        }, "/shop/userCommission/listCommissionOrder");
        s.on(r -> {
            JSONObject u = commissionUser(r);
            JSONObject o = new JSONObject(true);
            o.put("commissionAmount", Store.money(u.get("commission")));
            o.put("commissionRecords", new JSONArray());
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
            if (img == null) {
                throw new Server.Err(400, "请上传照片");
            }
            u.put("face-" + Store.now().substring(0, 10), faceCount(u) + 1);
            int h = Math.abs(Store.md5(img).hashCode());
            JSONObject info = new JSONObject(true);
            info.put("age", 18 + h % 20);
            info.put("gender", h % 2 == 0 ? "female" : "male");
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

    /** Credit changes read back from the orders (points used) and the current balance. */
    static List<JSONObject> creditLog(Store st, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : OrderApi.userOrders(st, u)) {
            if (o.getIntValue("creditPoints") > 0) {
                out.add(credit("2", -o.getIntValue("creditPoints"), "订单抵扣 " + o.getString("order_sn"), o.getString("createtime")));
            }
        }
        out.add(credit("1", u.getIntValue("points"), "当前积分", Store.now()));
        return out;
    }

    private static JSONObject credit(String type, int change, String channel, String time) {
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

    /** Messages derived from the user's orders, coupons and lotteries; types as in message/*. */
    static List<JSONObject> messages(Store st, JSONObject u, int type) {
        List<JSONObject> out = new ArrayList<>();
        if (type == 5) {
            for (JSONObject o : OrderApi.userOrders(st, u)) {
                if (o.getIntValue("order_status") >= 3 && o.getString("shipping_time") != null) {
                    out.add(msg(st, "订单已发货", "您的订单 " + o.getString("order_sn") + " 已发货，" + o.getString("delivery_company_name")
                            + " " + o.getString("delivery_number"), o.getString("shipping_time"), 5, o.getString("id")));
                }
                for (Object rf : o.getJSONArray("refunds")) {
                    for (Object l : ((JSONObject) rf).getJSONArray("log")) {
                        JSONObject lg = (JSONObject) l;
                        out.add(msg(st, lg.getString("title"), lg.getString("content"), lg.getString("createtime"), 5, o.getString("id")));
                    }
                }
            }
        } else if (type == 6) {
            for (JSONObject o : OrderApi.userOrders(st, u)) {
                if (o.getIntValue("order_status") == 4) {
                    out.add(msg(st, "待评价", "您的订单 " + o.getString("order_sn") + " 已签收，快来评价吧", o.getString("recive_time"), 6, o.getString("id")));
                }
            }
        } else if (type == 7) {
            for (JSONObject c : st.coupons(u)) {
                if (c.getIntValue("state") == 0 && Store.parseTime(c.getString("end_date")) - System.currentTimeMillis() < 3 * 86400000L) {
                    out.add(msg(st, "优惠券即将过期", c.getString("name") + " 将于 " + c.getString("end_date") + " 过期", Store.now(), 7, c.getString("id")));
                }
            }
        } else if (type == 4) {
            for (JSONObject e : st.lotteryEntries) {
                if (e.getString("user_id").equals(u.getString("id")) && e.getBooleanValue("won")) {
                    out.add(msg(st, "恭喜中奖", "您的抽奖码 " + e.getString("lottery_code") + " 中奖了", e.getString("createtime"), 4, e.getString("lottery_id")));
                }
            }
        } else if (type == 1) {
            for (Object a : st.list("ads")) {
                JSONObject ad = (JSONObject) a;
                if ("homeCircular".equals(ad.getString("position"))) {
                    JSONObject m = msg(st, ad.getString("title"), "精选活动推荐", u.getString("createtime"), 1, ad.getString("ad_type_dynamic_detail"));
                    m.put("message_pic", ad.getString("image"));
                    m.put("skip_type", ad.getIntValue("ad_type_dynamic"));
                    out.add(m);
                }
            }
        }
        out.sort((a, b) -> String.valueOf(b.getString("createtime")).compareTo(String.valueOf(a.getString("createtime"))));
        return out;
    }

    private static JSONObject msg(Store st, String title, String content, String time, int type, String skipData) {
        JSONObject m = new JSONObject(true);
        m.put("id", String.valueOf((title + time + skipData).hashCode() & 0x7fffffff));
        m.put("title", title);
        m.put("message_content", content);
        m.put("additional_info", "");
        m.put("message_pic", "");
        m.put("skip_type", type == 5 || type == 6 ? 0 : 0);
        m.put("skip_data", skipData);
        m.put("createtime", time);
        m.put("message_type", type);
        return m;
    }

    static JSONArray messageList(Store st, JSONObject u) {
        String[][] kinds = {{"0", "悦你客服"}, {"1", "活动推荐"}, {"4", "中奖消息"}, {"5", "物流退款"}, {"6", "评价提醒"}, {"7", "卡券提醒"}};
        JSONArray out = new JSONArray();
        for (String[] k : kinds) {
            if (list(u, "hiddenMessages").contains(k[0])) {
                continue;
            }
            JSONObject m = new JSONObject(true);
            m.put("id", k[0]);
            m.put("title", k[1]);
            m.put("message_type", Integer.parseInt(k[0]));
            m.put("message_pic", st.base + "/static/img/msg-" + k[0] + ".png");
            if (k[0].equals("0")) {
                JSONArray chat = list(u, "chat");
                JSONObject last = chat.isEmpty() ? null : chat.getJSONObject(chat.size() - 1);
                m.put("lastMessageContent", last == null ? "有问题随时找我哦" : last.getString("content"));
                m.put("lastMessageSendTime", last == null ? 0L : Store.parseTime(last.getString("time")));
                m.put("hasNew", "0");
            } else {
                List<JSONObject> msgs = messages(st, u, Integer.parseInt(k[0]));
                m.put("lastMessageContent", msgs.isEmpty() ? "暂无消息" : msgs.get(0).getString("message_content"));
                m.put("lastMessageSendTime", msgs.isEmpty() ? 0L : Store.parseTime(msgs.get(0).getString("createtime")));
                m.put("hasNew", msgs.isEmpty() ? "0" : "1");
            }
            out.add(m);
        }
        return out;
    }

    static void chat(Store st, JSONObject u, String senderId, String icon, String content, String type) {
        JSONArray chat = list(u, "chat");
        JSONObject m = new JSONObject(true);
        m.put("seq", chat.size() + 1);
        m.put("type", senderId.equals(u.getString("id")) ? "1" : "2");
        m.put("content", content);
        m.put("contenttype", type);
        m.put("msgstatus", "1");
        JSONObject sender = new JSONObject(true);
        sender.put("id", senderId);
        sender.put("icon", icon);
        m.put("sender", sender);
        m.put("time", Store.now());
        chat.add(m);
    }

    static JSONArray chatAfter(Store st, JSONObject u, int seq) {
        JSONArray out = new JSONArray();
        for (Object m : list(u, "chat")) {
            if (((JSONObject) m).getIntValue("seq") > seq) {
                out.add(m);
            }
        }
        return out;
    }

    static String reply(String content) {
        if (content.contains("发货")) {
            return "订单支付后会尽快发货，发货后可在订单详情查看物流哦～";
        }
        if (content.contains("退款") || content.contains("退货")) {
            return "您可以在订单详情中申请退款，仅退款会立即处理，退货退款请寄回商品后填写物流单号。";
        }
        if (content.contains("优惠券") || content.contains("券")) {
            return "结算时会自动为您选择最优的优惠券，也可以手动更换。";
        }
        return "您好，客服小悦已收到您的消息，请问还有什么可以帮您？";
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

    static int faceCount(JSONObject u) {
        return u.getIntValue("face-" + Store.now().substring(0, 10));
    }
}
