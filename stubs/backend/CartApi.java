/*
 * Serves cart, checkout, order and payment requests from an in-memory Store, and register attaches
 * every handler to the Server. Cart handlers edit the user's line list through addLine, line and
 * checkBuyable. Settle handlers turn the requested items into lines and price them with Calc,
 * whose constructor applies match price, rebate, coupon, shipping card, points and commission in
 * that order, each discount lowering the base the next one sees, before confirm renders the
 * result. createOrder prices the same way, then takes stock, coupon, card, points, commission and
 * the ordered cart lines out of the shared Store, and marks a zero-total order paid at once.
 * Payment handlers build order strings and prepay fields without contacting any payment service.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Part of the backend stand-in: cart, checkout prices, order creation and payment. */
class CartApi {

    static void register(Server s) {
        Store st = s.store;

        s.on(r -> cart(st, r.user()), "/shop/cart/list");

        s.on(r -> {
            JSONObject u = r.user();
            return lineView(st, addLine(st, u, r.s("goods_id", "goodsId"), Math.max(1, r.i("goods_number", 1)), "0", null, null, null));
        }, "/shop/cart/add");

        s.on(r -> {
            JSONObject line = line(st, r.user(), r.s("id"));
            int n = r.i("goods_number", 0);
            if (n < 1) {
                throw new Server.Err(400, "商品数量不能少于1件");
            }
            checkBuyable(st.goods(line.getString("goods_id")), n);
            line.put("goods_number", n);
            return null;
        }, "/shop/cart/updateNumber");

        s.on(r -> {
            List<JSONObject> cart = st.cart(r.user());
            for (Object o : r.arr("goods_list")) {
                String id = ((JSONObject) o).getString("id");
                cart.removeIf(l -> l.getString("id").equals(id));
            }
            return null;
        }, "/shop/cart/delete");

        // the nudge before checkout: a rebate or gift threshold not reached yet by the selected lines
        s.on(r -> {
            JSONObject u = r.user();
            List<JSONObject> lines = lines(st, u, r.arr("goods_list"));
            BigDecimal total = sum(st, lines);
            JSONObject o = new JSONObject(true);
            o.put("isPopUp", 0);
            for (Object a : st.list("rebates")) {
                JSONObject rb = (JSONObject) a;
                BigDecimal part = BigDecimal.ZERO;
                for (JSONObject l : lines) {
                    part = rb.getJSONArray("goods").contains(l.getString("goods_id")) ? part.add(amount(st, l)) : part;
                }
                BigDecimal start = Store.money(rb.get("start_amount"));
                if (part.signum() > 0 && part.compareTo(start) < 0) {
                    JSONObject p = new JSONObject(true);
                    p.put("start_amount", start);
                    p.put("total_amount", part);
                    p.put("rebate_amount", Store.money(rb.get("rebate_amount")));
                    p.put("diff_amount", start.subtract(part));
                    o.put("rebate", p);
                    o.put("isPopUp", 1);
                    JSONArray suggest = new JSONArray();
                    for (Object gid : rb.getJSONArray("goods")) {
                        JSONObject g = st.goods(gid.toString());
                        boolean chosen = false;
                        for (JSONObject l : lines) {
                            chosen = chosen || l.getString("goods_id").equals(g.getString("id"));
                        }
                        if (!chosen && "1".equals(g.getString("is_on_sale")) && g.getIntValue("stock_number") > 0) {
                            JSONObject pg = new JSONObject(true);
                            pg.put("goods_id", g.getString("id"));
                            pg.put("goods_img", g.getString("goods_img"));
                            pg.put("shop_price", Store.money(g.get("shop_price")));
                            pg.put("width", 200);
                            pg.put("height", 200);
                            suggest.add(pg);
                        }
                    }
                    o.put("goodsList", suggest);
                    break;
                }
            }
            for (Object a : st.list("giftActivities")) {
                JSONObject ga = (JSONObject) a;
                BigDecimal start = Store.money(ga.get("start_amount"));
                if (total.compareTo(start) < 0) {
                    JSONObject m = new JSONObject(true);
                    m.put("start_amount", start);
                    m.put("total_amount", total);
                    m.put("diff_amount", start.subtract(total));
                    m.put("max_number", ga.getIntValue("max_num"));
                    o.put("meetActivity", m);
                    o.put("isPopUp", 1);
                }
            }
            return o;
        }, "/shop/settle/remind");

        s.on(r -> giftModel(st, activity(st, r.s("activity_id", "id")), true), "/shop/promotion/chooseGifts");

        s.on(r -> {
            JSONObject u = r.user();
            return new Calc(st, u, lines(st, u, r.arr("goods_list")), r, true).confirm();
        }, "/shop/settle/checkout");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject mp = r.obj("matchPriceBrief");
            List<JSONObject> lines = mp.getString("mp_rule_id") != null ? ruleLines(st, mp.getString("mp_rule_id"))
                    : lines(st, u, r.arr("goods_list"));
            return new Calc(st, u, lines, r, true).confirm();
        }, "/shop/settle/buyNow");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject mp = r.obj("matchPriceBrief");
            List<JSONObject> lines = mp.getString("mp_rule_id") != null && r.arr("goods_list").isEmpty()
                    ? ruleLines(st, mp.getString("mp_rule_id")) : lines(st, u, r.arr("goods_list"));
            return new Calc(st, u, lines, r, false).confirm();
        }, "/shop/settle/alterBook");

        s.on(r -> createOrder(st, r.user(), r), "/shop/order/create");

        s.on(r -> {
            JSONObject o = OrderApi.order(st, r.user(), r.s("orderId", "id"));
            if (o.getIntValue("order_status") == 1) {
                OrderApi.releaseStock(st, o);
            }
            return null;
        }, "/shop/order/unlock");

        s.on(r -> {
            JSONArray out = new JSONArray();
            for (Object o : st.list("payMethods")) {
                JSONObject m = ((JSONObject) o).clone();
                m.put("isCheck", out.isEmpty());
                out.add(m);
            }
            return out;
        }, "/shop/deal/listPayMethod");

        s.on(r -> {
            JSONObject o = OrderApi.order(st, r.user(), r.s("orderId", "id"));
            JSONObject p = new JSONObject();
            p.put("payable_flag", OrderApi.payable(o) ? 1 : 0);
            return p;
        }, "/shop/order/payable");

        // Alipay order string; the local Alipay stand-in does not pay, the app reports with /notify/paySync
        s.on(r -> {
            JSONObject u = r.user();
            JSONObject o = null;
            for (JSONObject x : st.orders.values()) {
                if (x.getString("order_sn").equals(r.s("order_sn")) && x.getString("user_id").equals(u.getString("id"))) {
                    o = x;
                }
            }
            if (o == null || !OrderApi.payable(o)) {
                throw new Server.Err(400, "订单不可支付");
            }
            JSONObject p = new JSONObject();
            // Real Alipay app-pay order strings put out_trade_no, total_amount and subject inside
            // a biz_content JSON parameter, and also carry charset, timestamp, version, sign_type
            // and sign. This string has those three fields at top level, a fixed app_id and no
            // signature at all.
            p.put("resultText", "app_id=local&method=alipay.trade.app.pay&out_trade_no=" + o.getString("order_sn")
                    + "&total_amount=" + OrderApi.due(o) + "&subject=" + r.s("order_name", "goods_descript"));
            return p;
        }, "/shop/alipayapp/payAppOpenApi");

        // WeChat prepay order for OrderStatusTask (body orderId, orderSn, goodsName, orderType): the PayReq fields
        // it hands to the WeChat SDK. The order keeps its prepay record; WeChat's own notice would mark it paid.
        s.on(r -> {
            JSONObject o = OrderApi.order(st, r.user(), r.s("orderId"));
            if (!OrderApi.payable(o)) {
                throw new Server.Err(400, "订单不可支付");
            }
            JSONObject p = new JSONObject(true);
            // A fixed placeholder appid, unlike WeChat, which expects the app's registered AppID
            // here.
            p.put("appid", "YOUR_WECHAT_APP_ID");
            p.put("partnerid", "local");
            // WeChat issues prepayid from its unified-order API. Here it is only "wx" plus the
            // order number, and no prepay order is created with WeChat.
            p.put("prepayid", "wx" + o.getString("order_sn"));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", Long.toHexString(System.nanoTime()));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat signs PayReq over the sorted appid, noncestr, package, partnerid, prepayid
            // and timestamp pairs with the merchant key, or with RSA in its v3 API. This stub
            // instead takes an upper-cased MD5 of the JSON text, the due amount and the goods
            // name.
            p.put("sign", Store.md5((p.toJSONString() + OrderApi.due(o) + r.s("goodsName")).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toUpperCase());
            o.put("prepay", p);
            return p;
        }, "/shop/weixinapp/payAppOpenApi");

        s.on(r -> {
            JSONObject o = OrderApi.order(st, r.user(), r.s("orderId", "id"));
            if ("9000".equals(r.s("resultStatus"))) {
                OrderApi.markPaid(st, o, r.s("payCode"));
            }
            return null;
        }, "/shop/notify/paySync");

        PresaleApi.register(s);
    }

    // ---------------------------------------------------------------- cart lines

    static JSONObject cart(Store st, JSONObject u) {
        List<JSONObject> cart = st.cart(u);
        JSONObject o = new JSONObject(true);
        JSONArray plain = new JSONArray();
        JSONArray rebateGroups = new JSONArray();
        List<JSONObject> grouped = new ArrayList<>();
        for (Object a : st.list("rebates")) {
            JSONObject rb = (JSONObject) a;
            JSONArray goods = new JSONArray();
            long last = 0;
            for (JSONObject l : cart) {
                if ("0".equals(l.getString("goods_source")) && rb.getJSONArray("goods").contains(l.getString("goods_id")) && !grouped.contains(l)) {
                    goods.add(lineView(st, l));
                    grouped.add(l);
                    last = Math.max(last, Store.parseTime(l.getString("createtime")));
                }
            }
            if (goods.isEmpty()) {
                continue;
            }
            JSONObject g = new JSONObject(true);
            g.put("id", rb.getString("id"));
            g.put("start_amount", rb.getIntValue("start_amount"));
            g.put("rebate_amount", rb.getIntValue("rebate_amount"));
            g.put("is_enabled", "Y");
            g.put("rebateType", rb.getIntValue("rebateType"));
            g.put("lastGoodsCreatetime", last);
            g.put("goods", goods);
            JSONObject rule = new JSONObject(true);
            rule.put("rebateAmount", rb.getIntValue("rebate_amount"));
            rule.put("startAmount", rb.getIntValue("start_amount"));
            rule.put("specifiedMark", rb.getString("specifiedMark"));
            JSONArray rules = new JSONArray();
            rules.add(rule);
            g.put("rebates", rules);
            rebateGroups.add(g);
        }
        int count = 0;
        for (JSONObject l : cart) {
            if (!grouped.contains(l)) {
                plain.add(lineView(st, l));
            }
            count += l.getIntValue("goods_number");
        }
        o.put("goodsList", plain);
        o.put("rebateGoodsList", rebateGroups);
        JSONArray gifts = new JSONArray();
        BigDecimal total = sum(st, cart);
        for (Object a : st.list("giftActivities")) {
            JSONObject ga = (JSONObject) a;
            if (total.compareTo(Store.money(ga.get("start_amount"))) >= 0) {
                for (Object gift : giftModel(st, ga, true).getJSONArray("gifts")) {
                    JSONObject gv = (JSONObject) gift;
                    gv.put("is_gift", 1);
                    gv.put("goods_number", 1);
                    gv.put("goods_source", "0");
                    gv.put("activity_id", ga.getString("id"));
                    gv.put("is_on_sale", 1);
                    gv.put("stock_number", st.find("gifts", gv.getString("id")).getIntValue("stock_number"));
                    gv.put("thresholdPrice", Store.money(ga.get("start_amount")));
                    gv.put("giftGoodsDesc", ga.getString("name"));
                    gifts.add(gv);
                }
            }
        }
        o.put("giftGoodsList", gifts);
        o.put("totalAmount", count);
        o.put("topGiftGoods", gifts.isEmpty() ? null : gifts.get(0));
        return o;
    }

    static void checkBuyable(JSONObject g, int n) {
        if (!"1".equals(g.getString("is_on_sale"))) {
            throw new Server.Err(400, g.getString("goods_name") + " 暂未开售");
        }
        if (g.getIntValue("stock_number") < n) {
            throw new Server.Err(400, g.getString("goods_name") + " 库存不足");
        }
        int limit = g.getIntValue("restrict_purchase_num");
        if (limit > 0 && n > limit) {
            throw new Server.Err(400, g.getString("goods_name") + " 每人限购" + limit + "件");
        }
    }

    /** Adds goods to the cart; the same goods from the same source adds up on one line. price null = shop price. */
    static JSONObject addLine(Store st, JSONObject u, String goodsId, int n, String source, String activityId, String relId, BigDecimal price) {
        JSONObject g = st.goods(goodsId);
        for (JSONObject l : st.cart(u)) {
            if (l.getString("goods_id").equals(goodsId) && l.getString("goods_source").equals(source)
                    && String.valueOf(l.getString("relId")).equals(String.valueOf(relId))) {
                checkBuyable(g, l.getIntValue("goods_number") + n);
                l.put("goods_number", l.getIntValue("goods_number") + n);
                return l;
            }
        }
        checkBuyable(g, n);
        JSONObject l = new JSONObject(true);
        l.put("id", st.nextId());
        l.put("goods_id", goodsId);
        l.put("goods_number", n);
        l.put("goods_source", source);
        l.put("activity_id", activityId);
        l.put("relId", relId);
        l.put("price", price);
        l.put("createtime", Store.now());
        st.cart(u).add(l);
        return l;
    }

    static JSONObject line(Store st, JSONObject u, String id) {
        for (JSONObject l : st.cart(u)) {
            if (l.getString("id").equals(id)) {
                return l;
            }
        }
        throw new Server.Err(400, "购物车中没有该商品");
    }

    /** A cart line as GoodsModel: id = line id, goods_id = the goods. */
    static JSONObject lineView(Store st, JSONObject l) {
        JSONObject v = st.goodsBrief(st.goods(l.getString("goods_id")));
        v.put("id", l.getString("id"));
        v.put("goods_number", l.getIntValue("goods_number"));
        v.put("shop_price", price(st, l));
        v.put("shopPrice", price(st, l));
        v.put("goods_source", l.getString("goods_source"));
        v.put("activity_id", l.getString("activity_id"));
        v.put("relId", l.getString("relId"));
        v.put("is_gift", 0);
        v.put("is_allow_credit", st.goods(l.getString("goods_id")).getBooleanValue("noCredit") ? "0" : "1");
        v.put("allow_goods_number_edit", !"2".equals(l.getString("goods_source")));
        return v;
    }

    static BigDecimal price(Store st, JSONObject l) {
        return l.get("price") != null ? Store.money(l.get("price")) : Store.money(st.goods(l.getString("goods_id")).get("shop_price"));
    }

    static BigDecimal amount(Store st, JSONObject l) {
        return price(st, l).multiply(BigDecimal.valueOf(l.getIntValue("goods_number")));
    }

    static BigDecimal sum(Store st, List<JSONObject> lines) {
        BigDecimal t = BigDecimal.ZERO.setScale(2);
        for (JSONObject l : lines) {
            t = t.add(amount(st, l));
        }
        return t;
    }

    /**
     * The lines a checkout is about: ConfirmOrderParamsModel / OrderDetailsModel items. An item naming one of the
     * user's cart lines (id or shoppingcart_id) takes that line's price and source; else it is the goods at its price.
     */
    static List<JSONObject> lines(Store st, JSONObject u, JSONArray items) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : items) {
            JSONObject it = (JSONObject) o;
            if ("1".equals(it.getString("is_gift")) || st.find("gifts", it.getString("goods_id")) != null) {
                continue; // gifts come with the order (/order/create), they are not priced lines
            }
            JSONObject l = null;
            for (String key : new String[]{"shoppingcart_id", "id"}) {
                for (JSONObject c : st.cart(u)) {
                    if (c.getString("id").equals(it.getString(key)) && c.getString("goods_id").equals(it.getString("goods_id"))) {
                        l = c.clone();
                    }
                }
            }
            if (l == null) {
                l = new JSONObject(true);
                l.put("goods_id", st.goods(it.getString("goods_id")).getString("id"));
                l.put("goods_source", "0");
            }
            int n = it.getIntValue("goods_number");
            if (n > 0) {
                l.put("goods_number", n);
            }
            out.add(l);
        }
        if (out.isEmpty()) {
            throw new Server.Err(418, "请选择要结算的商品");
        }
        return out;
    }

    static List<JSONObject> ruleLines(Store st, String ruleId) {
        JSONObject rule = st.find("matchPrice", ruleId);
        if (rule == null) {
            throw new Server.Err(418, "搭配活动不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object gid : rule.getJSONArray("goods")) {
            JSONObject l = new JSONObject(true);
            l.put("goods_id", gid.toString());
            l.put("goods_number", 1);
            l.put("goods_source", "2");
            l.put("activity_id", ruleId);
            out.add(l);
        }
        return out;
    }

    static JSONObject activity(Store st, String id) {
        JSONObject a = st.find("giftActivities", id);
        if (a == null) {
            throw new Server.Err(400, "活动不存在");
        }
        return a;
    }

    /** GiftModel{id, name, max_num, isEnabled, gifts:[GiftBaseModel]}. */
    static JSONObject giftModel(Store st, JSONObject ga, boolean enabled) {
        JSONObject m = new JSONObject(true);
        m.put("id", ga.getString("id"));
        m.put("name", ga.getString("name"));
        m.put("max_num", ga.getIntValue("max_num"));
        m.put("isEnabled", enabled ? "1" : "0");
        JSONArray gifts = new JSONArray();
        for (Object gid : ga.getJSONArray("gifts")) {
            JSONObject g = st.find("gifts", gid.toString());
            JSONObject v = new JSONObject(true);
            v.put("id", g.getString("id"));
            v.put("goods_id", g.getString("id"));
            v.put("goods_name", g.getString("goods_name"));
            v.put("goods_img", g.getString("goods_img"));
            v.put("worth_value", Store.money(g.get("worth_value")));
            v.put("shop_price", BigDecimal.ZERO.setScale(2));
            gifts.add(v);
        }
        m.put("gifts", gifts);
        return m;
    }

    // ---------------------------------------------------------------- prices

    /** The price of a checkout: coupon, credit points, commission, match price, rebates, shipping (card). */
    static class Calc {
        final Store st;
        final JSONObject u;
        final List<JSONObject> lines;
        BigDecimal goodsAmount, creditable = zero(), couponAmount = zero(), creditAmount = zero(), commissionAmount = zero(),
                matchRebate = zero(), rebateDiscount = zero(), rebateCash = zero(), delivery = zero(), total;
        int creditPoints;
        JSONObject coupon, card, rule, rebate, giftActivity;
        final List<JSONObject> enable = new ArrayList<>(), disable = new ArrayList<>(), cards = new ArrayList<>();
        final boolean useCredit, useCommission;

        Calc(Store st, JSONObject u, List<JSONObject> lines, Req r, boolean chooseCoupon) {
            this.st = st;
            this.u = u;
            this.lines = lines;
            for (JSONObject l : lines) {
                JSONObject g = st.goods(l.getString("goods_id"));
                if ("1".equals(l.getString("goods_source")) && g.getIntValue("stock_number") >= l.getIntValue("goods_number")) {
                    continue; // activity goods (presale, group buy) are sold through the activity
                }
                checkBuyable(g, l.getIntValue("goods_number"));
            }
            goodsAmount = sum(st, lines);
            for (JSONObject l : lines) {
                creditable = st.goods(l.getString("goods_id")).getBooleanValue("noCredit") ? creditable : creditable.add(amount(st, l));
            }
            String ruleId = r.obj("matchPriceBrief").getString("mp_rule_id");
            if (ruleId == null) {
                for (JSONObject l : lines) {
                    ruleId = "2".equals(l.getString("goods_source")) ? l.getString("activity_id") : ruleId;
                }
            }
            if (ruleId != null && !ruleId.isEmpty()) {
                rule = st.find("matchPrice", ruleId);
                if (rule != null && matches(rule)) {
                    matchRebate = GoodsApi.matchRule(st, rule).getBigDecimal("rebate_money");
                }
            }
            BigDecimal afterMatch = goodsAmount.subtract(matchRebate);
            for (Object a : st.list("rebates")) {
                JSONObject rb = (JSONObject) a;
                BigDecimal part = zero();
                for (JSONObject l : lines) {
                    part = rb.getJSONArray("goods").contains(l.getString("goods_id")) ? part.add(amount(st, l)) : part;
                }
                if (part.signum() > 0 && rebate == null) {
                    rebate = rb;
                    rebate.put("_met", part.compareTo(Store.money(rb.get("start_amount"))) >= 0);
                    if (rebate.getBooleanValue("_met")) {
                        if (rb.getBooleanValue("discount")) {
                            rebateDiscount = Store.money(rb.get("rebate_amount"));
                        } else {
                            rebateCash = Store.money(rb.get("rebate_amount"));
                        }
                    }
                }
            }
            BigDecimal base = afterMatch.subtract(rebateDiscount).subtract(rebateCash);
            for (JSONObject c : st.coupons(u)) {
                if (c.getIntValue("state") != 0) {
                    continue;
                }
                String why = couponProblem(c, base);
                JSONObject brief = couponBrief(c, why);
                (why == null ? enable : disable).add(brief);
            }
            String couponId = "-1".equals(r.s("coupon_id", "couponId")) ? "" : r.s("coupon_id", "couponId"); // -1: no coupon
            if (chooseCoupon && couponId.isEmpty()) {
                JSONObject best = null;
                for (JSONObject c : enable) {
                    best = best == null || c.getBigDecimal("price_value").compareTo(best.getBigDecimal("price_value")) > 0 ? c : best;
                }
                couponId = best == null ? "" : best.getString("id");
            }
            for (JSONObject c : enable) {
                coupon = c.getString("id").equals(couponId) ? c : coupon;
            }
            if (!couponId.isEmpty() && coupon == null) {
                throw new Server.Err(418, "该优惠券不可用于本订单");
            }
            if (coupon != null) {
                couponAmount = Store.money(coupon.get("price_value")).min(base);
            }
            base = base.subtract(couponAmount);
            for (JSONObject c : st.cards(u)) {
                if (c.getIntValue("state") == 0) {
                    cards.add(c);
                    card = c.getString("id").equals(r.s("shoppingCartId")) ? c : card;
                }
            }
            JSONObject ship = st.seed.getJSONObject("shipping");
            boolean free = base.compareTo(Store.money(ship.get("freeFrom"))) >= 0;
            // no card named: the checkout, and an alterBook that leaves the card to the server, use one where postage is due
            if (card == null && r.s("shoppingCartId").isEmpty() && !free && !cards.isEmpty()
                    && (chooseCoupon || "0".equals(r.s("isUpdateshoppingCard")))) {
                card = cards.get(0);
            }
            delivery = card != null || free ? zero() : Store.money(ship.get("fee"));
            useCredit = "1".equals(r.s("is_credit", "isCredit"));
            BigDecimal maxCredit = creditable.multiply(st.seed.getJSONObject("credit").getBigDecimal("maxRatio"))
                    .min(BigDecimal.valueOf(u.getIntValue("points")).divide(BigDecimal.valueOf(st.credit("perYuan")), 2, RoundingMode.DOWN))
                    .min(base).setScale(2, RoundingMode.DOWN);
            creditAmount = useCredit ? maxCredit : zero();
            creditPoints = creditAmount.multiply(BigDecimal.valueOf(st.credit("perYuan"))).intValue();
            base = base.subtract(creditAmount);
            useCommission = "1".equals(r.s("isCommission"));
            commissionAmount = useCommission ? Store.money(u.get("commission")).min(base) : zero();
            base = base.subtract(commissionAmount);
            total = base.add(delivery).max(zero());
            for (Object a : st.list("giftActivities")) {
                JSONObject ga = (JSONObject) a;
                if (goodsAmount.compareTo(Store.money(ga.get("start_amount"))) >= 0) {
                    giftActivity = ga;
                }
            }
        }

        static BigDecimal zero() {
            return BigDecimal.ZERO.setScale(2);
        }

        private boolean matches(JSONObject rule) {
            for (Object gid : rule.getJSONArray("goods")) {
                boolean found = false;
                for (JSONObject l : lines) {
                    found = found || l.getString("goods_id").equals(gid.toString());
                }
                if (!found) {
                    return false;
                }
            }
            return true;
        }

        /** Why a usable coupon can't serve this checkout, or null. */
        private String couponProblem(JSONObject c, BigDecimal base) {
            BigDecimal scope = base;
            JSONArray only = c.getJSONArray("goods");
            if (only != null && !only.isEmpty()) {
                scope = zero();
                for (JSONObject l : lines) {
                    scope = only.contains(l.getString("goods_id")) ? scope.add(amount(st, l)) : scope;
                }
                if (scope.signum() == 0) {
                    return "本订单没有适用该券的商品";
                }
            }
            BigDecimal threshold = Store.money(c.get("worth_value"));
            if (scope.compareTo(threshold) < 0) {
                return "还差¥" + threshold.subtract(scope) + "可用";
            }
            return null;
        }

        static JSONObject couponBrief(JSONObject c, String why) {
            JSONObject b = new JSONObject(true);
            for (String k : new String[]{"id", "coupon_id", "name", "type", "couponTypeDesc", "begin_date", "end_date", "state"}) {
                b.put(k, c.get(k));
            }
            b.put("price_value", Store.money(c.get("price_value")));
            b.put("worth_value", Store.money(c.get("worth_value")));
            b.put("unavailableDesc", why);
            return b;
        }

        /** ConfirmDataModel. */
        JSONObject confirm() {
            JSONObject o = new JSONObject(true);
            JSONObject price = new JSONObject(true);
            price.put("totalPrice", goodsAmount);
            price.put("deliveryFee", delivery);
            price.put("totalRealPay", total);
            price.put("couponAmount", couponAmount);
            price.put("creditAmount", creditAmount);
            price.put("commissionAmount", commissionAmount);
            price.put("matchRebateMoney", matchRebate);
            price.put("rebateAmount", rebateDiscount.add(rebateCash));
            o.put("price", price);
            JSONArray goods = new JSONArray();
            for (JSONObject l : lines) {
                JSONObject v = lineView(st, l);
                if (l.getString("id") == null) {
                    v.put("id", l.getString("goods_id"));
                }
                goods.add(v);
            }
            o.put("goodsList", goods);
            JSONArray pays = new JSONArray();
            for (Object m : st.list("payMethods")) {
                JSONObject pm = ((JSONObject) m).clone();
                pm.put("isCheck", pays.isEmpty());
                pays.add(pm);
            }
            o.put("paymentMethodList", pays);
            o.put("defaultAddress", st.defaultAddress(u));
            o.put("rebate", rebateModel(rebateCash, rebate != null && !rebate.getBooleanValue("discount")));
            o.put("rebateForDiscount", rebateModel(rebateDiscount, rebate != null && rebate.getBooleanValue("discount")));
            JSONObject credit = new JSONObject(true);
            BigDecimal canCredit = creditable.multiply(st.seed.getJSONObject("credit").getBigDecimal("maxRatio"))
                    .min(BigDecimal.valueOf(u.getIntValue("points")).divide(BigDecimal.valueOf(st.credit("perYuan")), 2, RoundingMode.DOWN))
                    .setScale(2, RoundingMode.DOWN);
            credit.put("is_show_credit", canCredit.signum() > 0 ? "1" : "0");
            credit.put("credit_amount_descript", "可用" + canCredit.multiply(BigDecimal.valueOf(st.credit("perYuan"))).intValue()
                    + "积分抵扣¥" + canCredit);
            credit.put("is_credit", useCredit ? "1" : "0");
            o.put("creditAmount", credit);
            JSONObject commission = new JSONObject(true);
            commission.put("isShowCommission", Store.money(u.get("commission")).signum() > 0 ? "1" : "0");
            commission.put("commissionDescript", "可用分享金¥" + Store.money(u.get("commission")));
            commission.put("isCommission", useCommission ? "1" : "0");
            o.put("commissionAmount", commission);
            // none reached: an activity without gifts (ConfirmOrder.isGiftListChanged reads the gifts of every answer)
            JSONObject noGift = new JSONObject(true);
            noGift.put("max_num", 0);
            noGift.put("isEnabled", "0");
            noGift.put("gifts", new JSONArray());
            o.put("meetActivity", giftActivity == null ? noGift : giftModel(st, giftActivity, true));
            if (rule != null) {
                JSONObject mp = new JSONObject(true);
                mp.put("mp_rule_id", rule.getString("id"));
                mp.put("matchPriceRuleEnable", matchRebate.signum() > 0 ? "1" : "0");
                mp.put("mp_goods_num", rule.getJSONArray("goods").size());
                o.put("matchPriceBrief", mp);
            }
            o.put("coupon", coupon);
            o.put("enableCouponList", enable);
            o.put("disableCouponList", disable);
            o.put("shippingCard", card);
            o.put("enableShippingCardList", cards);
            return o;
        }

        private JSONObject rebateModel(BigDecimal amount, boolean applies) {
            JSONObject m = new JSONObject(true);
            m.put("rebateAmount", applies && rebate != null ? Store.money(rebate.get("rebate_amount")) : zero());
            m.put("rebateEnable", applies && amount.signum() > 0 ? 1 : 0);
            m.put("startAmount", applies && rebate != null ? Store.money(rebate.get("start_amount")) : zero());
            m.put("rebateUrl", "");
            return m;
        }
    }

    // ---------------------------------------------------------------- order creation

    static JSONObject createOrder(Store st, JSONObject u, Req r) {
        JSONArray details = r.arr("orderDetails");
        JSONObject mp = r.obj("matchPriceBrief");
        List<JSONObject> lines = details.isEmpty() && mp.getString("mp_rule_id") != null ? ruleLines(st, mp.getString("mp_rule_id"))
                : lines(st, u, details);
        String token = r.s("token");
        for (JSONObject o : st.orders.values()) {
            if (!token.isEmpty() && token.equals(o.getString("token")) && o.getString("user_id").equals(u.getString("id"))) {
                throw new Server.Err(418, "请勿重复提交订单");
            }
        }
        if (r.s("consignee").isEmpty() || r.s("mobile").isEmpty() || r.s("member_address").isEmpty()) {
            throw new Server.Err(418, "请填写完整的收货地址");
        }
        if (r.s("postscript").length() > 200) {
            throw new Server.Err(418, "留言不能超过200字");
        }
        Calc c;
        try {
            c = new Calc(st, u, lines, r, false);
        } catch (Server.Err e) {
            throw new Server.Err(418, e.getMessage());
        }
        if (!r.s("goods_amount").isEmpty() && Store.money(r.s("goods_amount")).compareTo(c.goodsAmount) != 0) {
            throw new Server.Err(418, "商品价格有变动，请返回购物车重新结算");
        }
        JSONObject o = new JSONObject(true);
        o.put("id", st.nextId());
        o.put("order_sn", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + o.getString("id"));
        o.put("user_id", u.getString("id"));
        o.put("token", token);
        o.put("orderType", 1);
        o.put("order_status", 1);
        o.put("createtime", Store.now());
        o.put("goods_amount", c.goodsAmount);
        o.put("shipping_fee", c.delivery);
        o.put("couponAmount", c.couponAmount);
        o.put("creditAmount", c.creditAmount);
        o.put("creditPoints", c.creditPoints);
        o.put("commissionAmount", c.commissionAmount);
        o.put("matchRebateMoney", c.matchRebate);
        o.put("rebateAmount", c.rebateDiscount.add(c.rebateCash));
        o.put("discount", c.couponAmount.add(c.matchRebate).add(c.rebateDiscount).add(c.rebateCash));
        o.put("order_amount", c.total);
        o.put("coupon_id", c.coupon == null ? null : c.coupon.getString("id"));
        o.put("card_id", c.card == null ? null : c.card.getString("id"));
        o.put("isShippingCard", c.card == null ? 0 : 1);
        o.put("consignee", r.s("consignee"));
        o.put("mobile", r.s("mobile"));
        o.put("member_address", r.s("member_address"));
        o.put("region_id", r.s("region_id"));
        o.put("postscript", r.s("postscript"));
        JSONArray items = new JSONArray();
        for (JSONObject l : lines) {
            JSONObject g = st.goods(l.getString("goods_id"));
            JSONObject it = new JSONObject(true);
            it.put("order_detail_id", st.nextId());
            it.put("goods_id", g.getString("id"));
            it.put("goods_number", l.getIntValue("goods_number"));
            it.put("shop_price", price(st, l));
            it.put("goods_source", l.getString("goods_source"));
            it.put("activity_id", l.getString("activity_id"));
            it.put("relId", l.getString("relId"));
            items.add(it);
        }
        o.put("lines", items);
        JSONArray gifts = new JSONArray();
        if (c.giftActivity != null) {
            int max = c.giftActivity.getIntValue("max_num");
            for (Object d : details) {
                JSONObject it = (JSONObject) d;
                if ("1".equals(it.getString("is_gift")) && c.giftActivity.getJSONArray("gifts").contains(it.getString("goods_id")) && gifts.size() < max) {
                    gifts.add(st.find("gifts", it.getString("goods_id")));
                }
            }
        }
        o.put("gifts", gifts);
        o.put("refunds", new JSONArray());
        // reserve stock, hold the coupon/card, take the points and commission, empty the ordered cart lines
        for (JSONObject l : lines) {
            JSONObject g = st.goods(l.getString("goods_id"));
            g.put("stock_number", g.getIntValue("stock_number") - l.getIntValue("goods_number"));
        }
        o.put("reserved", true);
        if (c.coupon != null) {
            for (JSONObject uc : st.coupons(u)) {
                uc.put("state", uc.getString("id").equals(c.coupon.getString("id")) ? 2 : uc.getIntValue("state"));
            }
        }
        if (c.card != null) {
            c.card.put("state", 2);
        }
        u.put("points", u.getIntValue("points") - c.creditPoints);
        u.put("commission", Store.money(u.get("commission")).subtract(c.commissionAmount));
        for (Iterator<JSONObject> it = st.cart(u).iterator(); it.hasNext(); ) {
            JSONObject cl = it.next();
            for (JSONObject l : lines) {
                if (cl.getString("id").equals(l.getString("id"))) {
                    it.remove();
                    break;
                }
            }
        }
        st.orders.put(o.getString("id"), o);
        if (c.total.signum() == 0) {
            OrderApi.markPaid(st, o, "NONE");
        }
        JSONObject res = new JSONObject(true);
        res.put("id", o.getString("id"));
        res.put("order_sn", o.getString("order_sn"));
        res.put("order_status", o.getIntValue("order_status"));
        res.put("order_amount", c.total);
        res.put("goods_amount", c.goodsAmount);
        res.put("orderType", "1");
        res.put("presaleOrderType", null);
        return res;
    }
}
