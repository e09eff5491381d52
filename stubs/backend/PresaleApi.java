package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in: presale orders. The deposit order (orderType 2, presaleOrderType "0")
 * goes to status 7 once paid; the balance is then priced like a checkout (coupon, credit) and paid on the same order,
 * which stays at 7 (deposit paid) until the balance is paid.
 */
class PresaleApi {

    static void register(Server s) {
        Store st = s.store;

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject p = presaleFor(st, r.s("goodsId", "presaleId", "presaleActivityId"));
            int n = Math.max(1, r.i("goodsNumber", 1));
            JSONObject info = GoodsApi.presaleInfo(st, p, u);
            if (!"2".equals(info.getString("activityStatus"))) {
                throw new Server.Err(418, "不在定金支付时间内");
            }
            checkStock(st.goods(p.getString("goods_id")), n);
            JSONObject c = new CartApi.Calc(st, u, depositLines(p, n), r, false).confirm();
            c.getJSONObject("price").put("totalPrice", info.getBigDecimal("presalePrice").multiply(BigDecimal.valueOf(n)));
            c.put("presaleActivityInfo", info);
            c.getJSONObject("price").put("deliveryFee", BigDecimal.ZERO.setScale(2));
            c.getJSONObject("price").put("totalRealPay", info.getBigDecimal("reserveAmount").multiply(BigDecimal.valueOf(n)));
            return c;
        }, "/shop/presaleOrder/checkReserveOrder");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject o = balanceOrder(st, u, r.s("orderId"));
            hold(st, u, o, -1); // priced with what the order's unpaid balance attempt holds given back meanwhile
            try {
                JSONObject c = new CartApi.Calc(st, u, balanceLines(st, o), r, false).confirm();
                c.put("presaleActivityInfo", GoodsApi.presaleInfo(st, st.find("presales", o.getString("presale")), u));
                return JSON.parseObject(JSON.toJSONString(c, SerializerFeature.DisableCircularReferenceDetect)); // its cards as they read now
            } finally {
                hold(st, u, o, 1);
            }
        }, "/shop/presaleOrder/checkRetainOrder");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject p = presaleFor(st, r.s("presaleActivityId", "goodsId"));
            int n = Math.max(1, r.i("goodsNumber", 1));
            if (!"2".equals(GoodsApi.presaleInfo(st, p, u).getString("activityStatus"))) {
                throw new Server.Err(418, "不在定金支付时间内");
            }
            if (r.s("consignee").isEmpty() || r.s("mobile").isEmpty() || r.s("memberAddress").isEmpty()) {
                throw new Server.Err(418, "请填写完整的收货地址");
            }
            JSONObject g = st.goods(p.getString("goods_id"));
            checkStock(g, n);
            BigDecimal deposit = Store.money(p.get("reserveAmount")).multiply(BigDecimal.valueOf(n));
            JSONObject o = new JSONObject(true);
            o.put("id", st.nextId());
            o.put("order_sn", "P" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + o.getString("id"));
            o.put("user_id", u.getString("id"));
            o.put("orderType", 2);
            o.put("presaleOrderType", "0");
            o.put("presale", p.getString("id"));
            o.put("order_status", 1);
            o.put("createtime", Store.now());
            o.put("goods_amount", Store.money(p.get("presalePrice")).multiply(BigDecimal.valueOf(n)));
            o.put("shipping_fee", BigDecimal.ZERO.setScale(2));
            o.put("deposit", deposit);
            o.put("order_amount", deposit);
            o.put("discount", Store.money(p.get("discountAmount")).multiply(BigDecimal.valueOf(n)));
            o.put("consignee", r.s("consignee"));
            o.put("mobile", r.s("mobile"));
            o.put("member_address", r.s("memberAddress"));
            o.put("region_id", r.s("region"));
            o.put("postscript", r.s("postscript"));
            JSONArray lines = new JSONArray();
            JSONObject it = new JSONObject(true);
            it.put("order_detail_id", st.nextId());
            it.put("goods_id", g.getString("id"));
            it.put("goods_number", n);
            it.put("shop_price", Store.money(p.get("presalePrice")));
            it.put("goods_source", "1");
            it.put("activity_id", p.getString("id"));
            lines.add(it);
            o.put("lines", lines);
            o.put("gifts", new JSONArray());
            o.put("refunds", new JSONArray());
            g.put("stock_number", g.getIntValue("stock_number") - n);
            o.put("reserved", true);
            st.orders.put(o.getString("id"), o);
            return result(o);
        }, "/shop/presaleOrder/createReserveOrder");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject o = balanceOrder(st, u, r.s("orderId"));
            hold(st, u, o, -1); // an unpaid balance attempt gives back what it held before the new one takes its own
            CartApi.Calc c;
            try {
                c = new CartApi.Calc(st, u, balanceLines(st, o), r, false);
            } catch (RuntimeException e) {
                hold(st, u, o, 1);
                throw e;
            }
            o.put("presaleOrderType", "1");
            o.put("order_amount", c.total);
            o.put("shipping_fee", c.delivery);
            o.put("couponAmount", c.couponAmount);
            o.put("creditAmount", c.creditAmount);
            o.put("creditPoints", c.creditPoints);
            o.put("commissionAmount", c.commissionAmount);
            o.put("coupon_id", c.coupon == null ? null : c.coupon.getString("id"));
            o.put("card_id", c.card == null ? null : c.card.getString("id"));
            if (!r.s("consignee").isEmpty()) {
                o.put("consignee", r.s("consignee"));
                o.put("mobile", r.s("mobile"));
                o.put("member_address", r.s("memberAddress"));
            }
            hold(st, u, o, 1);
            return result(o);
        }, "/shop/presaleOrder/createRetainOrder");
    }

    /** Takes (1) or gives back (-1) the coupon, shipping card, U币 and share money the order's balance attempt holds. */
    private static void hold(Store st, JSONObject u, JSONObject o, int sign) {
        for (JSONObject c : st.coupons(u)) {
            c.put("state", c.getString("id").equals(o.getString("coupon_id")) ? 1 + sign : c.getIntValue("state"));
        }
        for (JSONObject c : st.cards(u)) {
            c.put("state", c.getString("id").equals(o.getString("card_id")) ? 1 + sign : c.getIntValue("state"));
        }
        u.put("points", u.getIntValue("points") - sign * o.getIntValue("creditPoints"));
        u.put("commission", Store.money(u.get("commission")).subtract(Store.money(o.get("commissionAmount")).multiply(BigDecimal.valueOf(sign))));
    }

    static void checkStock(JSONObject g, int n) {
        if (g.getIntValue("stock_number") < n) {
            throw new Server.Err(418, g.getString("goods_name") + " 库存不足");
        }
    }

    static JSONObject presaleFor(Store st, String id) {
        for (Object o : st.list("presales")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("id").equals(id) || p.getString("goods_id").equals(id)) {
                return p;
            }
        }
        throw new Server.Err(418, "预售活动不存在");
    }

    private static List<JSONObject> depositLines(JSONObject p, int n) {
        List<JSONObject> lines = new ArrayList<>();
        JSONObject l = new JSONObject(true);
        l.put("goods_id", p.getString("goods_id"));
        l.put("goods_number", n);
        l.put("goods_source", "1");
        l.put("activity_id", p.getString("id"));
        l.put("price", p.get("presalePrice"));
        lines.add(l);
        return lines;
    }

    /** The balance per unit: presale price − deposit − deposit bonus. */
    private static List<JSONObject> balanceLines(Store st, JSONObject o) {
        JSONObject p = st.find("presales", o.getString("presale"));
        JSONObject it = o.getJSONArray("lines").getJSONObject(0);
        List<JSONObject> lines = depositLines(p, it.getIntValue("goods_number"));
        lines.get(0).put("price", GoodsApi.presaleInfo(st, p, null).getBigDecimal("retainAmount"));
        return lines;
    }

    /** The order whose balance is due: by order id, or (from the goods detail) the user's deposit order of a presale or goods id. */
    private static JSONObject balanceOrder(Store st, JSONObject u, String id) {
        JSONObject o = null;
        for (JSONObject c : st.orders.values()) {
            if (u.getString("id").equals(c.getString("user_id")) && c.get("presale") != null && c.getIntValue("order_status") == 7
                    && (c.getString("presale").equals(id) || presaleFor(st, c.getString("presale")).getString("goods_id").equals(id))) {
                o = c;
            }
        }
        o = OrderApi.order(st, u, st.orders.containsKey(id) || o == null ? id : o.getString("id"));
        if (o.get("presale") == null || o.getIntValue("order_status") != 7) {
            throw new Server.Err(418, "该订单不需要支付尾款");
        }
        if (!"4".equals(GoodsApi.presaleInfo(st, st.find("presales", o.getString("presale")), u).getString("activityStatus"))) {
            throw new Server.Err(418, "不在尾款支付时间内");
        }
        return o;
    }

    private static JSONObject result(JSONObject o) {
        JSONObject res = new JSONObject(true);
        res.put("orderId", o.getString("id"));
        res.put("orderSn", o.getString("order_sn"));
        res.put("goodsAmount", o.get("order_amount"));
        res.put("orderType", "2");
        res.put("presaleOrderType", o.getString("presaleOrderType"));
        return res;
    }
}
