package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: orders (status -1 closed, 1 unpaid, 2 to ship, 3 shipped, 4 to comment, 5 done),
 * addresses, regions and refunds. Paid orders ship by themselves after shipAfterSeconds, unpaid
 * ones are cancelled after unpaidMinutes; refunds are reviewed refundReviewSeconds after they are applied for, and
 * returned goods are received that long after their shipment is filled in.
 */
class OrderApi {

    static void register(Server s) {
        Store st = s.store;

        s.on(r -> {
            JSONObject u = r.user();
            String type = r.s("orderType");
            int want = type.equals("unpaid") ? 1 : type.equals("unsend") ? 2 : type.equals("unreceived") ? 3 : type.equals("uncomment") ? 4 : -9;
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : userOrders(st, u)) {
                if (want == -9 || o.getIntValue("order_status") == want) {
                    out.add(view(st, o));
                }
            }
            return Store.slice(out, r.i("rowNum", 0), r.i("rowCount", GoodsApi.PAGE));
        }, "/shop/order/list", "/shop/order/socialList");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject o = st.orders.get(r.s("orderId", "id"));
            if (o == null || !o.getString("user_id").equals(u.getString("id")) || o.getBooleanValue("deleted")) {
                throw new Server.Err(400, "订单不存在");
            }
            tick(st, o);
            return view(st, o);
        }, "/shop/order/getbyid");

        s.on(r -> {
            JSONObject o = order(st, r.user(), r.s("id", "orderId"));
            if (o.getIntValue("order_status") != 1) {
                throw new Server.Err(400, cancelled(o) ? "订单已取消" : "订单已支付，如需取消请申请退款");
            }
            cancel(st, o);
            return null;
        }, "/shop/order/cancel");

        s.on(r -> {
            JSONObject o = order(st, r.user(), r.s("id", "orderId"));
            int status = o.getIntValue("order_status");
            if (status != 5 && status != -1) {
                throw new Server.Err(400, "只能删除已完成或已取消的订单");
            }
            o.put("deleted", true);
            return null;
        }, "/shop/order/delete");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject o = order(st, u, r.s("id", "orderId"));
            if (o.getIntValue("order_status") != 3) {
                throw new Server.Err(400, o.getIntValue("order_status") == -1 ? "订单已关闭" : "订单尚未发货");
            }
            o.put("order_status", 4);
            o.put("recive_time", Store.now());
            int points = Store.money(o.get("money_paid")).intValue();
            JSONObject res = new JSONObject(true);
            res.put("toastModel", st.giveCredit(u, points, "确认收货"));
            JSONObject lottery = new JSONObject(true);
            lottery.put("is_join_order_lottery", "0");
            res.put("orderLotteryBrief", lottery);
            return res;
        }, "/shop/order/update/received");

        // rating an order: one comment per goods line, pictures as files "<goods_id>_image0<i>"
        s.on(r -> {
            JSONObject u = r.user();
            JSONArray items = r.arr("content");
            if (items.isEmpty()) {
                throw new Server.Err(400, "请填写评价内容");
            }
            JSONObject o = null;
            for (Object it : items) {
                JSONObject c = (JSONObject) it;
                o = orderOfDetail(st, u, c.getString("order_detail_id"));
                if (o.getIntValue("order_status") != 4) {
                    throw new Server.Err(400, "该订单暂不能评价");
                }
            }
            int n = 0;
            for (Object it : items) {
                JSONObject c = (JSONObject) it;
                JSONArray pics = new JSONArray();
                for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                    if (f.getKey().startsWith(c.getString("goods_id") + "_image")) {
                        String name = "upload/comment-" + st.nextId() + ".jpg";
                        st.files.put(name, f.getValue());
                        pics.add(st.base + "/static/" + name);
                    }
                }
                JSONObject cm = new JSONObject(true);
                cm.put("goods_id", c.getString("goods_id"));
                cm.put("order_detail_id", c.getString("order_detail_id"));
                cm.put("user", u.getString("id"));
                cm.put("content", c.getString("content"));
                cm.put("goodsScore", c.getIntValue("goodsScore"));
                cm.put("smellScore", c.getIntValue("smellScore"));
                cm.put("createtime", Store.now());
                cm.put("picture", pics);
                cm.put("reply", "");
                st.comments.add(cm);
                n++;
            }
            o.put("order_status", 5);
            o.put("csScore", r.s("csScore"));
            o.put("deliveryScore", r.s("deliveryScore"));
            return st.giveCredit(u, 10 * n, "评价成功");
        }, "/shop/comment/batch/multi");

        // tracking of our own shipments: the steps since shipping
        s.on(r -> {
            String com = null;
            long shipped = 0;
            boolean signed = false;
            String[] steps = {"卖家已发货，包裹等待揽收", "快递员已揽件", "包裹已到达杭州转运中心", "包裹正在派送中", "已签收，感谢使用"};
            for (JSONObject x : st.orders.values()) {
                if (r.s("nu").equals(x.getString("delivery_number"))) {
                    com = x.getString("delivery_company_code");
                    shipped = Store.parseTime(x.getString("shipping_time"));
                    signed = x.getIntValue("order_status") >= 4;
                }
                for (Object y : x.getJSONArray("refunds")) {
                    JSONObject rf = (JSONObject) y;
                    if (r.s("nu").equals(rf.getString("deliveryNumber"))) {
                        com = rf.getString("deliveryCompanyName");
                        shipped = Store.parseTime(rf.getString("deliveryTime"));
                        signed = rf.getIntValue("refund_status") == 4;
                        steps[0] = "买家已寄出退货，包裹等待揽收";
                    }
                }
            }
            if (com == null) {
                throw new Server.Err(204, "暂无物流信息");
            }
            JSONArray list = new JSONArray();
            long now = System.currentTimeMillis();
            for (int i = 0; i < steps.length; i++) {
                long t = shipped + i * 3600000L;
                if (t <= now && (i < steps.length - 1 || signed)) {
                    JSONObject d = new JSONObject(true);
                    d.put("time", Store.fmt(t));
                    d.put("context", steps[i]);
                    list.add(0, d);
                }
            }
            JSONObject res = new JSONObject(true);
            res.put("com", com);
            res.put("nu", r.s("nu"));
            res.put("data", list);
            return res;
        }, "/shop/delivery/query");

        // confirming (operateType 1) or changing (2) the delivery address from the chat; code 11 once the order has shipped;
        // answers the order
        s.on(r -> {
            JSONObject o = order(st, r.user(), r.s("orderId", "id"));
            if (o.getIntValue("order_status") > 2 || o.getIntValue("order_status") < 1) {
                throw new Server.Err(11, "订单已发货，无法修改地址");
            }
            if ("2".equals(r.s("operateType"))) {
                o.put("consignee", r.s("consignee"));
                o.put("mobile", r.s("mobile"));
                o.put("member_address", r.s("memberAddress", "member_address"));
                o.put("region_id", r.s("regionId", "region_id"));
            }
            return view(st, o);
        }, "/shop/order/confirmOrder");

        // ---------------------------------------------------------------- addresses
        s.on(r -> Store.slice(st.addresses(r.user()), r.i("rowNum", 0), 100), "/shop/userAddress/list");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject a = new JSONObject(true);
            a.put("id", st.nextId());
            fillAddress(r, a);
            a.put("isDefault", st.addresses(u).isEmpty() ? "1" : "0");
            st.addresses(u).add(st.withRegion(a));
            return null;
        }, "/shop/userAddress/add");

        s.on(r -> {
            JSONObject a = address(st, r.user(), r.s("id"));
            fillAddress(r, a);
            st.withRegion(a);
            return null;
        }, "/shop/userAddress/update");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject a = address(st, u, r.s("id"));
            for (JSONObject x : st.addresses(u)) {
                x.put("isDefault", x == a ? "1" : "0");
            }
            return null;
        }, "/shop/userAddress/setDefaultAddress");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject a = address(st, u, r.s("id"));
            st.addresses(u).remove(a);
            if ("1".equals(a.getString("isDefault")) && !st.addresses(u).isEmpty()) {
                st.addresses(u).get(0).put("isDefault", "1");
            }
            return null;
        }, "/shop/userAddress/delete");

        s.on(r -> st.seed.getJSONObject("regions"), "/shop/region/all");

        // ---------------------------------------------------------------- refunds
        s.on(r -> {
            JSONObject u = r.user();
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : userOrders(st, u)) {
                for (Object rf : o.getJSONArray("refunds")) {
                    out.add(refundView(st, o, (JSONObject) rf));
                }
            }
            return Store.slice(out, r.i("rowNum", 0), GoodsApi.PAGE);
        }, "/shop/order/refund/list");

        s.on(r -> {
            JSONObject o = order(st, r.user(), r.s("orderId", "id"));
            JSONArray out = new JSONArray();
            for (Object it : o.getJSONArray("lines")) {
                JSONObject line = lineView(st, o, (JSONObject) it);
                if ("1".equals(line.getString("apply_refund_flag"))) {
                    out.add(line);
                }
            }
            return out;
        }, "/shop/order/refund/getRefundGoods");

        s.on(r -> {
            JSONObject o = order(st, r.user(), r.s("orderId", "order_id"));
            List<JSONObject> chosen = chosenLines(st, o, r.arr("orderDetailList"));
            BigDecimal amount = BigDecimal.ZERO.setScale(2);
            for (JSONObject it : chosen) {
                if (o.getIntValue("order_status") < 2 || it.getString("refund_id") != null) {
                    throw new Server.Err(400, o.getIntValue("order_status") < 2 ? "该订单暂不能退款" : "该商品已申请过退款");
                }
                amount = amount.add(refundable(st, o, it));
            }
            boolean all = chosen.size() == o.getJSONArray("lines").size();
            JSONObject m = new JSONObject(true);
            m.put("order_id", o.getString("id"));
            m.put("refundable_amount", amount);
            boolean shipFee = all && o.getIntValue("order_status") == 2;
            m.put("is_shipping_fee_goods", shipFee ? "1" : "0");
            m.put("shipping_fee", shipFee ? Store.money(o.get("shipping_fee")) : BigDecimal.ZERO.setScale(2));
            m.put("credit_fee", Store.money(o.get("creditAmount")));
            m.put("is_credit_goods", o.getIntValue("creditPoints") > 0 ? "1" : "0");
            m.put("credit_num", o.getIntValue("creditPoints"));
            m.put("isMatchPriceGoods", Store.money(o.get("matchRebateMoney")).signum() > 0 ? "1" : "0");
            m.put("matchPriceGoodsDesc", Store.money(o.get("matchRebateMoney")).signum() > 0 ? "搭配购商品退款将按搭配价计算" : "");
            return m;
        }, "/shop/order/refund/apply");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject o;
            List<JSONObject> chosen;
            if (r.path.endsWith("1020000")) {
                o = orderOfDetail(st, u, r.s("order_detail_id"));
                JSONArray ids = new JSONArray();
                ids.add(r.s("order_detail_id"));
                chosen = chosenLines(st, o, ids);
            } else {
                o = order(st, u, r.s("orderId", "order_id"));
                chosen = chosenLines(st, o, r.arr("orderDetailList"));
            }
            int status = o.getIntValue("order_status");
            if (status < 2) {
                throw new Server.Err(400, "该订单暂不能退款");
            }
            BigDecimal max = BigDecimal.ZERO.setScale(2);
            JSONArray ids = new JSONArray();
            for (JSONObject it : chosen) {
                if (it.getString("refund_id") != null) {
                    throw new Server.Err(400, "该商品已申请过退款");
                }
                max = max.add(refundable(st, o, it));
                ids.add(it.getString("order_detail_id"));
            }
            if ("1".equals(r.s("is_shipping_fee_goods")) && chosen.size() == o.getJSONArray("lines").size() && status == 2) {
                max = max.add(Store.money(o.get("shipping_fee")));
            }
            BigDecimal apply = r.s("apply_amount").isEmpty() ? max : Store.money(r.s("apply_amount"));
            if (apply.signum() <= 0 || apply.compareTo(max) > 0) {
                throw new Server.Err(400, "退款金额不能超过¥" + max);
            }
            if (r.s("reason").isEmpty()) {
                throw new Server.Err(400, "请选择退款原因");
            }
            JSONObject rf = new JSONObject(true);
            rf.put("refund_id", st.nextId());
            rf.put("lines", ids);
            rf.put("reason", r.s("reason"));
            rf.put("refund_type", r.s("refund_type").isEmpty() ? "1" : r.s("refund_type"));
            rf.put("apply_amount", apply);
            rf.put("is_shipping_fee_goods", r.s("is_shipping_fee_goods"));
            JSONArray imgs = new JSONArray();
            for (byte[] f : r.files.values()) {
                String name = "upload/refund-" + st.nextId() + ".jpg";
                st.files.put(name, f);
                imgs.add(st.base + "/static/" + name);
            }
            rf.put("refund_img", imgs);
            rf.put("log", new JSONArray());
            for (JSONObject it : chosen) {
                it.put("refund_id", rf.getString("refund_id"));
            }
            o.getJSONArray("refunds").add(rf);
            // the seller reviews it refundReviewSeconds later (tick)
            rf.put("createtime", Store.now());
            setRefund(rf, 0, 0, "退款申请已提交", "退款原因：" + rf.getString("reason") + "，退款金额：¥" + apply);
            return null;
        }, "/shop/order/refund/refundSubmit", "/shop/order/refund/apply/1020000");

        s.on(r -> {
            JSONObject o = order(st, r.user(), r.s("orderId", "order_id"));
            JSONArray rfs = o.getJSONArray("refunds");
            if (rfs.isEmpty()) {
                throw new Server.Err(400, "该订单没有退款");
            }
            JSONObject rf = rfs.getJSONObject(rfs.size() - 1);
            JSONObject m = new JSONObject(true);
            m.put("refund_id", rf.getString("refund_id"));
            m.put("refund_status", rf.getIntValue("refund_status"));
            m.put("refund_type", rf.getString("refund_type"));
            m.put("refundable_amount", rf.get("apply_amount"));
            m.put("reason", rf.getString("reason"));
            m.put("is_shipping_fee_goods", rf.getString("is_shipping_fee_goods"));
            m.put("shipping_fee", Store.money(o.get("shipping_fee")));
            m.put("refund_img", rf.getJSONArray("refund_img"));
            return m;
        }, "/shop/order/refund/getRefund");

        s.on(r -> {
            JSONObject[] found = refund(st, r.user(), r.s("refund_id", "refundId"));
            JSONArray out = new JSONArray();
            out.addAll(found[1].getJSONArray("log"));
            return out;
        }, "/shop/refund/detail");

        s.on(r -> {
            JSONObject[] found = refund(st, r.user(), r.s("refundId", "refund_id"));
            JSONObject rf = found[1];
            if (rf.getIntValue("refund_status") != 0 && rf.getIntValue("refund_status") != 2 || rf.getString("deliveryNumber") != null) {
                throw new Server.Err(400, rf.getIntValue("refund_status") == 4 ? "退款已完成，无法撤销" : "当前退款无法撤销");
            }
            setRefund(rf, 3, 0, "撤销退款申请", "您已撤销退款申请");
            for (Object it : found[0].getJSONArray("lines")) {
                if (rf.getString("refund_id").equals(((JSONObject) it).getString("refund_id"))) {
                    ((JSONObject) it).remove("refund_id");
                }
            }
            return null;
        }, "/shop/order/refund/cancel");

        s.on(r -> {
            JSONArray out = new JSONArray();
            for (Object n : st.list("deliveryCompanies")) {
                JSONObject c = new JSONObject();
                c.put("name", n);
                out.add(c);
            }
            return out;
        }, "/shop/order/refund/deliveryCompanies");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject[] found = refund(st, u, r.s("refundId", "refund_id"));
            JSONObject rf = found[1];
            if (rf.getIntValue("refund_status") != 2 || !"2".equals(rf.getString("refund_type")) || rf.getString("deliveryNumber") != null) {
                throw new Server.Err(400, "当前退款无需填写物流");
            }
            if (r.s("deliveryNumber").isEmpty() || r.s("deliveryCompanyName").isEmpty()) {
                throw new Server.Err(400, "请填写物流公司和单号");
            }
            rf.put("deliveryCompanyName", r.s("deliveryCompanyName"));
            rf.put("deliveryNumber", r.s("deliveryNumber"));
            rf.put("deliveryMobile", r.s("mobile"));
            rf.put("refundMark", r.s("refundMark"));
            rf.put("deliveryTime", Store.now());
            log(rf, 2, 0, "已填写退货物流", r.s("deliveryCompanyName") + " " + r.s("deliveryNumber"));
            return null;
        }, "/shop/order/refund/writeDelivery");
    }

    // ---------------------------------------------------------------- order state

    static JSONObject order(Store st, JSONObject u, String id) {
        JSONObject o = st.orders.get(id);
        if (o == null || !o.getString("user_id").equals(u.getString("id")) || o.getBooleanValue("deleted")) {
            throw new Server.Err(400, "订单不存在");
        }
        tick(st, o);
        return o;
    }

    static JSONObject orderOfDetail(Store st, JSONObject u, String detailId) {
        for (JSONObject o : st.orders.values()) {
            for (Object it : o.getJSONArray("lines")) {
                if (((JSONObject) it).getString("order_detail_id").equals(detailId)) {
                    return order(st, u, o.getString("id"));
                }
            }
        }
        throw new Server.Err(400, "订单商品不存在");
    }

    static List<JSONObject> userOrders(Store st, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : st.orders.values()) {
            if (o.getString("user_id").equals(u.getString("id")) && !o.getBooleanValue("deleted")) {
                tick(st, o);
                out.add(o);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** Time passes: unpaid orders expire, refunds are reviewed and returned goods received, paid orders ship. */
    static void tick(Store st, JSONObject o) {
        long now = System.currentTimeMillis();
        long review = st.seed.getIntValue("refundReviewSeconds") * 1000L;
        boolean refunding = false;
        for (Object x : o.getJSONArray("refunds")) {
            JSONObject rf = (JSONObject) x;
            if (rf.getIntValue("refund_status") == 0 && Store.parseTime(rf.getString("createtime")) + review < now) {
                if ("2".equals(rf.getString("refund_type"))) {
                    setRefund(rf, 2, 1, "退款申请已通过", "请寄回商品并填写退货物流单号");
                } else {
                    finishRefund(o, rf);
                }
            } else if (rf.getIntValue("refund_status") == 2 && rf.getString("deliveryTime") != null
                    && Store.parseTime(rf.getString("deliveryTime")) + review < now) {
                log(rf, 2, 1, "商家已收到退货", "退货商品已签收");
                finishRefund(o, rf);
            }
            refunding = refunding || rf.getIntValue("refund_status") == 0 || rf.getIntValue("refund_status") == 2;
        }
        if (o.getIntValue("order_status") == 1
                && Store.parseTime(o.getString("createtime")) + st.seed.getIntValue("unpaidMinutes") * 60000L < now) {
            cancel(st, o);
        }
        if (o.getIntValue("order_status") == 2
                && Store.parseTime(o.getString("pay_time")) + st.seed.getIntValue("shipAfterSeconds") * 1000L < now
                && !refunding) {
            o.put("order_status", 3);
            o.put("shipping_status", 1);
            o.put("shipping_time", Store.now());
            o.put("delivery_company_name", st.list("deliveryCompanies").getString(0));
            o.put("delivery_company_code", "shunfeng");
            o.put("delivery_number", "SF" + o.getString("order_sn"));
        }
    }

    static boolean payable(JSONObject o) {
        return o.getIntValue("order_status") == 1 || o.getIntValue("order_status") == 7 && "1".equals(o.getString("presaleOrderType"));
    }

    static BigDecimal due(JSONObject o) {
        return Store.money(o.get("order_amount"));
    }

    static void releaseStock(Store st, JSONObject o) {
        if (o.getBooleanValue("reserved")) {
            for (Object it : o.getJSONArray("lines")) {
                JSONObject l = (JSONObject) it;
                JSONObject g = st.goods(l.getString("goods_id"));
                g.put("stock_number", g.getIntValue("stock_number") + l.getIntValue("goods_number"));
            }
            o.put("reserved", false);
        }
    }

    static void cancel(Store st, JSONObject o) {
        releaseStock(st, o);
        JSONObject u = st.users.get(o.getString("user_id"));
        if (u != null) {
            for (JSONObject c : st.coupons(u)) {
                if (c.getString("id").equals(o.getString("coupon_id")) && c.getIntValue("state") == 2) {
                    c.put("state", 0);
                }
            }
            for (JSONObject c : st.cards(u)) {
                if (c.getString("id").equals(o.getString("card_id")) && c.getIntValue("state") == 2) {
                    c.put("state", 0);
                }
            }
            u.put("points", u.getIntValue("points") + o.getIntValue("creditPoints"));
            u.put("commission", Store.money(u.get("commission")).add(Store.money(o.get("commissionAmount"))));
        }
        o.put("order_status", -1);
    }

    /** Closed before it was paid (cancelled by the user or for want of payment). */
    static boolean cancelled(JSONObject o) {
        return o.getIntValue("order_status") == -1 && o.get("pay_time") == null;
    }

    static void markPaid(Store st, JSONObject o, String payCode) {
        if (!payable(o)) {
            return;
        }
        if (!o.getBooleanValue("reserved")) {
            for (Object it : o.getJSONArray("lines")) {
                JSONObject l = (JSONObject) it;
                PresaleApi.checkStock(st.goods(l.getString("goods_id")), l.getIntValue("goods_number"));
            }
            for (Object it : o.getJSONArray("lines")) {
                JSONObject l = (JSONObject) it;
                JSONObject g = st.goods(l.getString("goods_id"));
                g.put("stock_number", g.getIntValue("stock_number") - l.getIntValue("goods_number"));
            }
            o.put("reserved", true);
        }
        if ("0".equals(o.getString("presaleOrderType"))) {
            o.put("order_status", 7);
            o.put("pay_time", Store.now());
            o.put("money_paid", o.get("deposit"));
            return;
        }
        for (Object it : o.getJSONArray("lines")) {
            JSONObject l = (JSONObject) it;
            JSONObject g = st.goods(l.getString("goods_id"));
            g.put("sales_volume", g.getIntValue("sales_volume") + l.getIntValue("goods_number"));
        }
        JSONObject u = st.users.get(o.getString("user_id"));
        for (JSONObject c : st.coupons(u)) {
            c.put("state", c.getString("id").equals(o.getString("coupon_id")) ? 1 : c.getIntValue("state"));
        }
        for (JSONObject c : st.cards(u)) {
            c.put("state", c.getString("id").equals(o.getString("card_id")) ? 1 : c.getIntValue("state"));
        }
        u.put("user_flag", 1);
        o.put("order_status", 2);
        o.put("pay_code", payCode);
        o.put("pay_time", Store.now());
        o.put("money_paid", Store.money(o.get("order_amount")).add(Store.money(o.get("deposit"))));
    }

    /** OrderListDataModel. */
    static JSONObject view(Store st, JSONObject o) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "order_sn", "order_status", "orderType", "goods_amount", "order_amount", "shipping_fee",
                "discount", "couponAmount", "creditAmount", "rebateAmount", "commissionAmount", "matchRebateMoney", "pay_time",
                "recive_time", "consignee", "mobile", "member_address", "delivery_number", "delivery_company_name",
                "delivery_company_code", "isShippingCard", "createtime", "postscript", "presaleOrderType"}) {
            v.put(k, o.get(k));
        }
        // the screens read the pay and receipt times as epoch milliseconds
        for (String k : new String[]{"pay_time", "recive_time"}) {
            v.put(k, o.get(k) == null ? null : String.valueOf(Store.parseTime(o.getString(k))));
        }
        v.put("money_paid", o.get("money_paid") == null ? BigDecimal.ZERO.setScale(2) : o.get("money_paid"));
        v.put("totalAmount", o.get("goods_amount"));
        v.put("payable_flag", payable(o) ? 1 : 0);
        v.put("expired_flag", cancelled(o) ? 1 : 0);
        v.put("shipping_status", o.getIntValue("shipping_status"));
        v.put("order_channel", "android");
        // no order lottery runs on this server
        JSONObject lottery = new JSONObject(true);
        lottery.put("is_join_order_lottery", "0");
        v.put("orderLotteryBrief", lottery);
        JSONArray lines = new JSONArray();
        int size = 0;
        boolean canApply = false;
        for (Object it : o.getJSONArray("lines")) {
            lines.add(lineView(st, o, (JSONObject) it));
            size += ((JSONObject) it).getIntValue("goods_number");
            canApply = canApply || "1".equals(lines.getJSONObject(lines.size() - 1).getString("apply_refund_flag"));
        }
        v.put("orderDetails", lines);
        v.put("order_size", size);
        // the detail's refund button: 0 none, 1 may apply, 2 under review, 3 accepted, 5 refunded
        int refundState = 0;
        for (Object x : o.getJSONArray("refunds")) {
            int rs = ((JSONObject) x).getIntValue("refund_status");
            refundState = rs == 0 ? 2 : rs == 2 && refundState != 2 ? 3 : rs == 4 && refundState == 0 ? 5 : refundState;
        }
        v.put("order_refund_status", canApply && (refundState == 0 || refundState == 5) ? 1 : refundState);
        JSONArray gifts = new JSONArray();
        for (Object g : o.getJSONArray("gifts")) {
            JSONObject gv = ((JSONObject) g).clone();
            gv.remove("stock_number");
            gifts.add(gv);
        }
        v.put("gifts", gifts);
        if (o.get("presale") != null) {
            v.put("presaleActivityInfo", GoodsApi.presaleInfo(st, st.find("presales", o.getString("presale")), st.users.get(o.getString("user_id"))));
        }
        return v;
    }

    /** An order line as GoodsModel with its refund state. */
    static JSONObject lineView(Store st, JSONObject o, JSONObject it) {
        JSONObject v = st.goodsBrief(st.goods(it.getString("goods_id")));
        v.put("order_detail_id", it.getString("order_detail_id"));
        v.put("goods_number", it.getIntValue("goods_number"));
        v.put("shop_price", it.get("shop_price"));
        v.put("goods_source", it.getString("goods_source"));
        v.put("refundable_amount", refundable(st, o, it));
        JSONObject rf = lineRefund(o, it);
        // the line's mark: "1" refunded, "2" refunding, "0" none
        int rs = rf == null ? -1 : rf.getIntValue("refund_status");
        v.put("refundStatus", rs == 4 ? "1" : rs == 0 || rs == 2 ? "2" : "0");
        v.put("apply_refund_flag", rf == null && o.getIntValue("order_status") >= 2 ? "1" : "0");
        return v;
    }

    /** The refund the order line is in, or null. */
    static JSONObject lineRefund(JSONObject o, JSONObject it) {
        JSONObject rf = null;
        for (Object x : o.getJSONArray("refunds")) {
            rf = ((JSONObject) x).getString("refund_id").equals(it.getString("refund_id")) ? (JSONObject) x : rf;
        }
        return rf;
    }

    /** The line's share of what was paid (discounts spread by amount), shipping excluded. */
    static BigDecimal refundable(Store st, JSONObject o, JSONObject it) {
        BigDecimal goods = Store.money(o.get("goods_amount"));
        BigDecimal paidForGoods = Store.money(o.get("money_paid") == null ? o.get("order_amount") : o.get("money_paid"))
                .subtract(Store.money(o.get("shipping_fee"))).max(BigDecimal.ZERO);
        BigDecimal line = Store.money(it.get("shop_price")).multiply(BigDecimal.valueOf(it.getIntValue("goods_number")));
        return goods.signum() == 0 ? BigDecimal.ZERO.setScale(2) : line.multiply(paidForGoods).divide(goods, 2, RoundingMode.DOWN);
    }

    static List<JSONObject> chosenLines(Store st, JSONObject o, JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids) {
            for (Object it : o.getJSONArray("lines")) {
                if (((JSONObject) it).getString("order_detail_id").equals(id.toString())) {
                    out.add((JSONObject) it);
                }
            }
        }
        if (out.isEmpty()) {
            throw new Server.Err(400, "请选择要退款的商品");
        }
        return out;
    }

    static JSONObject[] refund(Store st, JSONObject u, String refundId) {
        for (JSONObject o : userOrders(st, u)) {
            for (Object rf : o.getJSONArray("refunds")) {
                if (((JSONObject) rf).getString("refund_id").equals(refundId)) {
                    return new JSONObject[]{o, (JSONObject) rf};
                }
            }
        }
        throw new Server.Err(400, "退款不存在");
    }

    /** One progress message: message_type 0 the user's own step (shown with contentList), 1 the seller's. */
    static void log(JSONObject rf, int status, int type, String title, String content) {
        JSONObject l = new JSONObject(true);
        l.put("title", title);
        l.put("content", content);
        JSONArray lines = new JSONArray();
        lines.add(content);
        l.put("contentList", lines);
        l.put("createtime", Store.now());
        l.put("message_type", type);
        l.put("refund_status", status);
        rf.getJSONArray("log").add(l);
    }

    /** refund_status as the app reads it: 0 under review, 1 refused, 2 accepted (return the goods), 3 revoked, 4 refunded. */
    static void setRefund(JSONObject rf, int status, int type, String title, String content) {
        rf.put("refund_status", status);
        log(rf, status, type, title, content);
    }

    static void finishRefund(JSONObject o, JSONObject rf) {
        setRefund(rf, 4, 1, "退款成功", "¥" + rf.get("apply_amount") + " 已原路退回");
        boolean all = true;
        for (Object it : o.getJSONArray("lines")) {
            JSONObject lr = lineRefund(o, (JSONObject) it);
            all = all && lr != null && lr.getIntValue("refund_status") == 4;
        }
        if (all && (o.getIntValue("order_status") == 2 || o.getIntValue("order_status") == 3)) {
            o.put("order_status", -1);
        }
    }

    /** RefundOrderDetailModel. */
    static JSONObject refundView(Store st, JSONObject o, JSONObject rf) {
        JSONObject v = new JSONObject(true);
        v.put("refund_id", rf.getString("refund_id"));
        v.put("order_id", o.getString("id"));
        v.put("number", rf.getJSONArray("lines").size());
        v.put("refund_status", rf.getIntValue("refund_status"));
        v.put("goods_amount", rf.get("apply_amount"));
        JSONArray lines = new JSONArray();
        for (Object it : o.getJSONArray("lines")) {
            if (rf.getJSONArray("lines").contains(((JSONObject) it).getString("order_detail_id"))) {
                lines.add(lineView(st, o, (JSONObject) it));
            }
        }
        v.put("orderDetailList", lines);
        v.put("deliveryNumber", rf.getString("deliveryNumber"));
        v.put("deliveryCompanyName", rf.getString("deliveryCompanyName"));
        v.put("deliveryCompanyCode", rf.getString("deliveryCompanyName"));
        // 2 the goods are to be sent back, 3 they are on their way
        boolean toReturn = rf.getIntValue("refund_status") == 2 && "2".equals(rf.getString("refund_type"));
        v.put("writeDeliveryState", rf.getString("deliveryNumber") != null ? "3" : toReturn ? "2" : "0");
        return v;
    }

    static void fillAddress(Req r, JSONObject a) {
        for (String k : new String[]{"region_id", "address_detail", "consignee", "mobile"}) {
            if (r.s(k).isEmpty()) {
                throw new Server.Err(400, "请填写完整的地址信息");
            }
            a.put(k, r.s(k));
        }
        if (!r.s("mobile").matches("1\\d{10}")) {
            throw new Server.Err(400, "请输入正确的手机号");
        }
    }

    static JSONObject address(Store st, JSONObject u, String id) {
        for (JSONObject a : st.addresses(u)) {
            if (a.getString("id").equals(id)) {
                return a;
            }
        }
        throw new Server.Err(400, "地址不存在");
    }
}
