package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the backend stand-in: the message centre and the customer-service chat.
 *
 * Messages are kept per user and type. Besides those other handlers post, they are made from the user's data (the
 * welcome, activities, lottery wins, shipped orders and refund steps, orders to review, coupons about to expire) the
 * first time the user's messages are looked at. The centre's list holds one entry per type that has unread messages;
 * opening a type's list reads what it shows; deleting a type deletes its messages.
 *
 * The chat keeps each user's conversation in order, numbered by seq (fixed width, because the app compares seqs as
 * text). Item types: 0 the user, 1 the service, 2 a time line. The service side answers every message the user sends.
 */
public class MessageApi {
    static final String[] TITLES = {"在线客服", "活动推荐", "组合拼团", "会员消息", "中奖消息", "物流退款", "评价提醒", "卡券提醒",
            "预售提醒", "拼团消息"};
    static final String CS_ID = "cs1";
    /** The coupon a chat gift gives. */
    static final String GIFT_COUPON = "3";
    static final int PAGE = 20;

    static void register(Server s) {
        Store st = s.store;

        // ---------------------------------------------------------------- 5.10 messages
        s.on(r -> summaries(st, r.user()), "/shop/message/messageCenter/messageList");

        s.on(r -> {
            JSONObject u = r.user();
            int type = r.i("message_type", -1);
            if (type == 0) {
                u.put("chatRead", chat(u).size());
            }
            for (Object m : messages(st, u)) {
                if (((JSONObject) m).getIntValue("message_type") == type) {
                    ((JSONObject) m).put("deleted", true);
                }
            }
            return null;
        }, "/shop/message/messageCenter/deleteMsg");

        s.on(r -> {
            JSONObject u = r.user();
            int type = r.i("message_type", -1);
            List<JSONObject> list = new ArrayList<>();
            for (Object o : messages(st, u)) {
                JSONObject m = (JSONObject) o;
                if (m.getIntValue("message_type") == type && !m.getBooleanValue("deleted")) {
                    list.add(m);
                }
            }
            list.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
            JSONArray out = new JSONArray();
            for (Object o : Store.slice(list, r.i("rowNum", 0), PAGE)) {
                JSONObject m = (JSONObject) o;
                m.put("read", true);
                JSONObject v = m.clone();
                v.remove("read");
                v.remove("deleted");
                v.remove("time");
                v.put("createtime", String.valueOf(m.getLongValue("time")));
                v.put("acceptUserId", u.getIntValue("id"));
                out.add(v);
            }
            return out;
        }, "/shop/message/messageCenter/messageRecordList");

        // ---------------------------------------------------------------- 5.11 chat
        s.on(r -> {
            JSONObject u = r.user();
            JSONArray chat = chat(u);
            int seq = r.s("seq").isEmpty() ? Math.max(0, chat.size() - PAGE) : r.i("seq", 0);
            u.put("chatRead", chat.size());
            return after(chat, seq);
        }, "/shop/chat/pull", "/chat/pull");

        s.on(r -> {
            JSONArray chat = chat(r.user());
            int before = Math.min(r.i("seq", chat.size() + 1), chat.size() + 1);
            JSONArray out = new JSONArray();
            for (int i = Math.max(0, before - 1 - PAGE); i < before - 1; i++) {
                out.add(chat.get(i));
            }
            return out;
        }, "/shop/chat/hs", "/chat/hs");

        s.on(r -> {
            JSONArray out = new JSONArray();
            for (String[] w : new String[][]{{"查物流", "1", "我的订单什么时候发货？"}, {"改地址", "1", "我想修改订单的收货地址"},
                    {"领福利", "1", "有什么福利吗？"}, {"会员权益", "0", "ynfapp://jump?action=1&data=" + st.base + "/h5/h/member-info.html"},
                    {"客服电话", "2", "4000000000"}}) {
                JSONObject m = new JSONObject(true);
                m.put("name", w[0]);
                m.put("detailType", w[1]);
                m.put("detailData", w[2]);
                out.add(m);
            }
            return out;
        }, "/shop/chat/want", "/chat/want");

        s.on(r -> {
            JSONObject u = r.user();
            if (st.maintenance) {
                throw new Server.Err(500, st.maintenanceMsg);
            }
            int since = r.i("seq", chat(u).size());
            if (!r.files.isEmpty()) {
                byte[] image = r.files.values().iterator().next();
                if (image.length == 0) {
                    throw new Server.Err(400, "图片上传失败，请重试");
                }
                String name = "upload/chat-" + st.nextId() + ".jpg";
                st.files.put(name, image);
                say(st, u, 0, "[ynf_img]" + st.base + "/static/" + name + "[/ynf_img]", -1);
                say(st, u, 1, "图片收到啦，客服小悦正在为您查看～", -1);
            } else {
                String content = r.s("content");
                if (content.trim().isEmpty()) {
                    throw new Server.Err(400, "消息不能为空");
                }
                int type = r.i("contenttype", -1);
                say(st, u, 0, content, type);
                reply(st, u, content, type);
            }
            return after(chat(u), since);
        }, "/chat/send/multi");

        // the agents the user talked to today and hasn't rated yet; none: no data
        s.on(r -> {
            JSONObject u = r.userOrNull();
            JSONArray out = new JSONArray();
            for (Object id : u == null ? new JSONArray() : csToday(u)) {
                JSONObject cs = new JSONObject(true);
                cs.put("cs_id", id);
                out.add(cs);
            }
            return out.isEmpty() ? null : out;
        }, "/chat/dayServices");

        // a rating: of today's agents (CsInsModel) or of one conversation from its card (csId, id, isResolved)
        s.on(r -> {
            JSONObject u = r.user();
            String score = r.s("score");
            if (!score.equals("-1") && !score.equals("0") && !score.equals("2")) {
                throw new Server.Err(400, "请选择评分");
            }
            if (!r.s("csId").isEmpty()) {
                JSONObject card = null;
                for (Object o : chat(u)) {
                    JSONObject m = (JSONObject) o;
                    if (m.getIntValue("contenttype") == 83 && r.s("id").equals(JSON.parseObject(m.getString("content")).getString("id"))) {
                        card = m;
                    }
                }
                if (card == null) {
                    throw new Server.Err(400, "评价已失效");
                }
                JSONObject survey = JSON.parseObject(card.getString("content"));
                survey.put("surveyStatus", "1");
                survey.put("score", score);
                survey.put("isResolved", r.s("isResolved"));
                card.put("content", survey.toJSONString());
                csToday(u).remove(r.s("csId"));
                return null;
            }
            JSONArray ids = r.arr("cs_ids");
            if (ids.isEmpty()) {
                throw new Server.Err(400, "请选择要评价的客服");
            }
            JSONObject survey = new JSONObject(true);
            survey.put("cs_ids", ids);
            survey.put("score", Integer.parseInt(score));
            survey.put("advise", r.s("advise"));
            survey.put("createtime", Store.now());
            list(u, "surveys").add(survey);
            csToday(u).removeAll(ids);
            return null;
        }, "/chat/submitSurvey", "/shop/chat/submitSurvey");

        // a gift offered in the chat: 40001 received already, 40004 no such gift
        s.on(r -> {
            JSONObject u = r.user();
            JSONObject gift = list(u, "chatGifts").stream().map(g -> (JSONObject) g)
                    .filter(g -> g.getString("uuid").equals(r.s("uuid"))).findFirst().orElse(null);
            if (gift == null) {
                throw new Server.Err(40004, "该礼品已失效");
            }
            if (gift.getIntValue("servicestatus") == 1) {
                throw new Server.Err(40001, "您已领取过该礼品");
            }
            st.issueCoupon(u, GIFT_COUPON);
            gift.put("servicestatus", 1);
            for (Object o : chat(u)) {
                JSONObject m = (JSONObject) o;
                if (m.getIntValue("contenttype") == 71 && m.getString("content").contains(gift.getString("uuid"))) {
                    m.put("content", gift.toJSONString());
                }
            }
            return null;
        }, "/shop/chatgoodsGift/dealChatGifts");
    }

    // ---------------------------------------------------------------- messages

    /** Posts a message of a type to a user (for other handlers, and for setting up a case). */
    public static JSONObject post(Store st, String userId, int type, String title, String content, int skipType, String skipData) {
        JSONObject u = st.users.get(userId);
        JSONObject m = msg("m" + st.nextId(), type, title, content, System.currentTimeMillis(), skipType, skipData);
        m.put("message_pic", st.base + "/static/img/msg-" + type + ".png");
        messages(st, u).add(m);
        return m;
    }

    /** The user's messages, first adding those their data calls for that they haven't had yet. */
    static JSONArray messages(Store st, JSONObject u) {
        JSONArray all = list(u, "messages");
        Set<String> have = new HashSet<>();
        for (Object m : all) {
            have.add(((JSONObject) m).getString("id"));
        }
        for (JSONObject m : fromData(st, u)) {
            if (have.add(m.getString("id"))) {
                all.add(m);
            }
        }
        return all;
    }

    private static List<JSONObject> fromData(Store st, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        long joined = Store.parseTime(u.getString("createtime"));
        out.add(msg("welcome", 3, "欢迎加入悦你商城", "会员专享权益已为您开启，点击查看会员权益", joined, 1,
                st.base + "/h5/h/member-info.html"));
        for (Object a : st.list("ads")) {
            JSONObject ad = (JSONObject) a;
            if ("homeCircular".equals(ad.getString("position"))) {
                JSONObject m = msg("ad-" + ad.getString("id"), 1, ad.getString("title"), "精选活动推荐，点击查看", joined,
                        ad.getIntValue("ad_type_dynamic"), ad.getString("ad_type_dynamic_detail"));
                m.put("message_pic", ad.getString("image"));
                out.add(m);
            }
        }
        for (JSONObject e : st.lotteryEntries) {
            if (e.getString("user_id").equals(u.getString("id")) && e.getBooleanValue("won")) {
                JSONObject m = msg("lottery-" + e.getString("lottery_code"), 4, "恭喜中奖", "您的抽奖码 " + e.getString("lottery_code")
                        + " 中奖了，请尽快领取奖品", Store.parseTime(e.getString("createtime")), 4, e.getString("lottery_id"));
                m.put("message_pic", st.base + "/static/img/lottery-" + e.getString("lottery_id") + ".png");
                out.add(m);
            }
        }
        for (JSONObject o : OrderApi.userOrders(st, u)) {
            if (o.getString("shipping_time") != null) {
                JSONObject m = msg("ship-" + o.getString("id"), 5, "订单已发货", "您的订单 " + o.getString("order_sn") + " 已发货",
                        Store.parseTime(o.getString("shipping_time")), 27, o.getString("id"));
                m.put("additional_info", o.getString("delivery_company_name") + " " + o.getString("delivery_number"));
                out.add(m);
            }
            for (Object rf : o.getJSONArray("refunds")) {
                JSONArray log = ((JSONObject) rf).getJSONArray("log");
                for (int i = 0; i < log.size(); i++) {
                    JSONObject l = log.getJSONObject(i);
                    out.add(msg("refund-" + ((JSONObject) rf).getString("refund_id") + "-" + i, 5, l.getString("title"),
                            l.getString("content"), Store.parseTime(l.getString("createtime")), 32, ((JSONObject) rf).getString("refund_id")));
                }
            }
            if (o.getIntValue("order_status") == 4) {
                out.add(msg("review-" + o.getString("id"), 6, "待评价", "您的订单 " + o.getString("order_sn") + " 已签收，快来评价吧",
                        Store.parseTime(o.getString("recive_time")), 25, o.getString("id")));
            }
        }
        for (JSONObject c : st.coupons(u)) {
            long end = Store.parseTime(c.getString("end_date"));
            if (c.getIntValue("state") == 0 && end - System.currentTimeMillis() < 3 * 86400000L) {
                out.add(msg("coupon-" + c.getString("id"), 7, "优惠券即将过期", c.getString("name") + " 将于 " + c.getString("end_date")
                        + " 过期", Math.max(Store.parseTime(c.getString("begin_date")), end - 3 * 86400000L), 40, ""));
            }
        }
        return out;
    }

    private static JSONObject msg(String id, int type, String title, String content, long time, int skipType, String skipData) {
        JSONObject m = new JSONObject(true);
        m.put("id", id);
        m.put("title", title);
        m.put("message_content", content);
        m.put("additional_info", "");
        m.put("message_pic", "");
        m.put("skip_type", skipType);
        m.put("skip_data", skipData);
        m.put("message_type", type);
        m.put("time", time);
        return m;
    }

    /** MessageModel per type that has unread messages, with the latest of them. */
    static JSONArray summaries(Store st, JSONObject u) {
        JSONObject[] latest = new JSONObject[TITLES.length];
        for (Object o : messages(st, u)) {
            JSONObject m = (JSONObject) o;
            int t = m.getIntValue("message_type");
            if (!m.getBooleanValue("read") && !m.getBooleanValue("deleted")
                    && (latest[t] == null || latest[t].getLongValue("time") <= m.getLongValue("time"))) {
                latest[t] = m;
            }
        }
        JSONArray out = new JSONArray();
        JSONArray chat = chat(u);
        for (int i = chat.size() - 1; i >= u.getIntValue("chatRead"); i--) {
            if (chat.getJSONObject(i).getIntValue("type") == 1) {
                out.add(summary(st, 0, preview(chat.getJSONObject(i)), chat.getJSONObject(i).getLongValue("time")));
                break;
            }
        }
        for (int t = 1; t < TITLES.length; t++) {
            if (latest[t] != null) {
                out.add(summary(st, t, latest[t].getString("message_content"), latest[t].getLongValue("time")));
            }
        }
        return out;
    }

    private static JSONObject summary(Store st, int type, String content, long time) {
        JSONObject m = new JSONObject(true);
        m.put("id", String.valueOf(type));
        m.put("title", TITLES[type]);
        m.put("message_type", type);
        m.put("lastMessageSendTime", time);
        m.put("lastMessageContent", content);
        m.put("message_pic", st.base + "/static/img/msg-" + type + ".png");
        m.put("hasNew", true);
        return m;
    }

    // ---------------------------------------------------------------- chat

    static JSONArray chat(JSONObject u) {
        return list(u, "chat");
    }

    /** The chat items after seq, in order. */
    static JSONArray after(JSONArray chat, int seq) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, seq); i < chat.size(); i++) {
            out.add(chat.get(i));
        }
        return out;
    }

    /**
     * Adds an item (0 the user, 1 the service), after a time line when the talk paused for five minutes (for the
     * handlers here, and for setting up a case).
     */
    public static JSONObject say(Store st, JSONObject u, int type, String content, int contenttype) {
        JSONArray chat = chat(u);
        long now = System.currentTimeMillis();
        if (chat.isEmpty() || now - chat.getJSONObject(chat.size() - 1).getLongValue("time") > 5 * 60000L) {
            add(st, u, 2, Store.fmt(now).substring(0, 16), 0, now);
        }
        return add(st, u, type, content, contenttype, now);
    }

    private static JSONObject add(Store st, JSONObject u, int type, String content, int contenttype, long time) {
        JSONArray chat = chat(u);
        JSONObject m = new JSONObject(true);
        m.put("seq", String.format("%010d", chat.size() + 1));
        m.put("type", type);
        m.put("content", content);
        m.put("contenttype", contenttype);
        m.put("msgstatus", 0);
        JSONObject sender = new JSONObject(true);
        sender.put("id", type == 0 ? u.getString("id") : CS_ID);
        sender.put("icon", type == 0 ? u.getString("icon") : st.base + "/static/img/cs-avatar.png");
        m.put("sender", sender);
        m.put("time", time);
        chat.add(m);
        return m;
    }

    /** The service side's answer to what the user sent. */
    static void reply(Store st, JSONObject u, String content, int contenttype) {
        if (!csToday(u).contains(CS_ID)) {
            csToday(u).add(CS_ID);
        }
        if (contenttype == 2) {
            JSONObject goods = JSON.parseObject(content);
            say(st, u, 1, "您咨询的「" + goods.getString("name") + "」现在有货，今天下单今天发货哦～", -1);
        } else if (content.contains("[ynf_img]")) {
            say(st, u, 1, "收到您的表情啦～请问有什么可以帮您？", -1);
        } else if (content.contains("地址")) {
            JSONObject order = null;
            for (JSONObject o : OrderApi.userOrders(st, u)) {
                order = order == null && o.getIntValue("order_status") == 2 ? o : order;
            }
            if (order == null) {
                say(st, u, 1, "您没有待发货的订单，已发货的订单无法修改收货地址哦～", -1);
            } else {
                say(st, u, 1, "请确认以下订单的收货地址，需要修改请点「修改地址」", -1);
                JSONObject card = OrderApi.view(st, order);
                card.put("operateStatus", "0");
                say(st, u, 1, card.toJSONString(), 27);
            }
        } else if (content.contains("福利") || content.contains("礼")) {
            JSONObject gift = new JSONObject(true);
            gift.put("uuid", UUID.randomUUID().toString());
            gift.put("name", "客服专属福利");
            gift.put("description", st.coupons.get(GIFT_COUPON).getString("name"));
            gift.put("servicestatus", 0);
            gift.put("giftSkipType", 1);
            list(u, "chatGifts").add(gift);
            say(st, u, 1, gift.toJSONString(), 71);
        } else if (content.contains("谢谢") || content.contains("再见")) {
            say(st, u, 1, "不客气，麻烦您对本次服务做个评价吧～", -1);
            JSONObject survey = new JSONObject(true);
            survey.put("id", st.nextId());
            survey.put("csId", CS_ID);
            survey.put("surveyStatus", "0");
            say(st, u, 1, survey.toJSONString(), 83);
        } else if (content.contains("发货") || content.contains("物流")) {
            say(st, u, 1, "订单支付后会尽快发货，发货后可在订单详情查看物流哦～", -1);
        } else if (content.contains("退款") || content.contains("退货")) {
            say(st, u, 1, "您可以在订单详情中申请退款，仅退款会立即处理，退货退款请寄回商品后填写物流单号。", -1);
        } else if (content.contains("券")) {
            say(st, u, 1, "结算时会自动为您选择最优的优惠券，也可以手动更换。", -1);
        } else {
            say(st, u, 1, "您好，客服小悦已收到您的消息，请问还有什么可以帮您？", -1);
        }
    }

    private static String preview(JSONObject m) {
        switch (m.getIntValue("contenttype")) {
            case 27:
                return "[订单信息]";
            case 71:
                return "[礼品]";
            case 83:
                return "[服务评价]";
            default:
                return m.getString("content").contains("[ynf_img]") ? "[图片]" : m.getString("content");
        }
    }

    /** The agents the user talked to today and hasn't rated. */
    static JSONArray csToday(JSONObject u) {
        String today = Store.now().substring(0, 10);
        if (!today.equals(u.getString("csDay"))) {
            u.put("csDay", today);
            u.put("csToday", new JSONArray());
        }
        return list(u, "csToday");
    }

    static JSONArray list(JSONObject u, String key) {
        if (u.getJSONArray(key) == null) {
            u.put(key, new JSONArray());
        }
        return u.getJSONArray(key);
    }
}
