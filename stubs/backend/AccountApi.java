package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** Part of the backend stand-in: login, register, SMS codes, password, phone binding, user info. */
class AccountApi {

    static void register(Server s) {
        Store st = s.store;

        s.on(r -> send(st, "login", r), "/shop/user/sendcode/login");
        s.on(r -> {
            if (st.userByMobile(mobile(r)) != null) {
                throw new Server.Err(400, "该手机号已注册，请直接登录");
            }
            return send(st, "register", r);
        }, "/shop/user/sendcode/register");
        s.on(r -> {
            if (st.userByMobile(mobile(r)) == null) {
                throw new Server.Err(400, "该手机号未注册");
            }
            return send(st, "reset", r);
        }, "/shop/user/sendcode/reset");
        s.on(r -> send(st, "associate", r), "/shop/user/sendcode/associate");
        s.on(r -> {
            r.user();
            return send(st, "change", r);
        }, "/shop/userChange/sendMobileValidateCode");

        // account + password; 303 = the account has no password yet (prompt to use the SMS login)
        s.on(r -> {
            String account = r.s("user_name", "mobile_phone", "mobile");
            JSONObject u = st.userByMobile(account);
            if (u == null) {
                throw new Server.Err(400, "账号或密码错误");
            }
            if (u.getString("password") == null) {
                throw new Server.Err(303, "该账号尚未设置密码，请使用手机验证码登录");
            }
            if (!u.getString("password").equals(r.s("password"))) {
                throw new Server.Err(400, "账号或密码错误");
            }
            return login(st, u, r);
        }, "/shop/user/login");

        // SMS login; a new mobile gets an account (UserwithCouponModel)
        s.on(r -> {
            String mobile = mobile(r);
            st.checkSms("login", mobile, code(r), true);
            JSONObject u = st.userByMobile(mobile);
            JSONObject coupon = null;
            if (u == null) {
                u = newUser(st, mobile, null);
                coupon = welcome(st, u);
            }
            return withCoupon(st, login(st, u, r), coupon);
        }, "/shop/user/weblogin");

        s.on(r -> {
            String mobile = mobile(r);
            if (st.userByMobile(mobile) != null) {
                throw new Server.Err(400, "该手机号已注册，请直接登录");
            }
            checkPassword(r.s("password"));
            st.checkSms("register", mobile, code(r), true);
            JSONObject u = newUser(st, mobile, r.s("password"));
            String invite = r.s("invite_code", "inviteCode");
            if (!invite.isEmpty()) {
                for (JSONObject inviter : st.users.values()) {
                    if (invite.equalsIgnoreCase(inviter.getString("inviteCode"))) {
                        u.put("invitedBy", inviter.getString("id"));
                        st.giveCredit(inviter, st.credit("registerGift"), "邀请好友注册");
                    }
                }
            }
            JSONObject coupon = welcome(st, u);
            return withCoupon(st, login(st, u, r), coupon);
        }, "/shop/user/register/1010000");

        s.on(r -> {
            st.checkSms("reset", mobile(r), code(r), false);
            return null;
        }, "/shop/user/validatecode");

        s.on(r -> {
            String mobile = mobile(r);
            JSONObject u = st.userByMobile(mobile);
            if (u == null) {
                throw new Server.Err(400, "该手机号未注册");
            }
            checkPassword(r.s("password"));
            st.checkSms("reset", mobile, code(r), true);
            u.put("password", r.s("password"));
            return login(st, u, r);
        }, "/shop/user/resetpassword/1010000");

        s.on(r -> {
            JSONObject u = r.userOrNull();
            if (u != null) {
                u.remove("registrationID");
            }
            return "ok";
        }, "/shop/user/logout");

        // third-party login; the legacy screen sends `token` and wants ThridPartyModel, the MVP one a UserModel
        s.on(r -> {
            String type = r.s("socialType");
            String value = r.s("socialValue", "openId");
            if (type.isEmpty() || value.isEmpty()) {
                throw new Server.Err(400, "第三方登录信息不完整");
            }
            JSONObject u = bySocial(st, type, value);
            boolean first = u == null;
            if (first) {
                u = new JSONObject();
                u.put("user_name", "social_" + type + "_" + value);
                u.put("login_type", 2);
                if (!r.s("nickName").isEmpty()) {
                    u.put("nick_name", r.s("nickName"));
                }
                if (!r.s("icon").isEmpty()) {
                    u.put("icon", r.s("icon"));
                }
                if (!r.s("sex").isEmpty()) {
                    u.put("sex", r.s("sex"));
                }
                st.addUser(u);
                u.getJSONArray("social").add(social(st, type, value, u.getString("nick_name")));
            }
            JSONObject view = login(st, u, r);
            if (r.p.containsKey("token")) {
                JSONObject o = new JSONObject(true);
                o.put("first_login", first ? 1 : 0);
                o.put("user", view);
                return o;
            }
            return view;
        }, "/shop/user/unionlogin");

        // binds a mobile to the signed-in (third-party) account; a mobile that has its own account takes the binding.
        // If that account already has a binding of the same platform, the answer names it (its social userId) and the
        // code stays valid: the app unbinds it (/user/unbindUser) and sends the same code again.
        s.on(r -> {
            JSONObject u = r.user();
            String mobile = mobile(r);
            String code = r.s("verificationCode", "verification_code", "code");
            st.checkSms("login", mobile, code, false);
            JSONObject owner = st.userByMobile(mobile);
            JSONObject o = new JSONObject(true);
            if (owner != null && owner != u) {
                for (Object so : u.getJSONArray("social")) {
                    String type = ((JSONObject) so).getString("socialType");
                    for (Object os : owner.getJSONArray("social")) {
                        if (type.equals(((JSONObject) os).getString("socialType"))) {
                            JSONObject fail = new JSONObject(true);
                            fail.put("socialUserId", ((JSONObject) os).getString("userId"));
                            fail.put("mobilePhone", mobile);
                            fail.put("nickName", ((JSONObject) os).getString("nickName"));
                            fail.put("socialType", type);
                            o.put("isSuccess", "0");
                            o.put("failureResult", fail);
                            u.put("verifiedMobile", mobile);
                            return o;
                        }
                    }
                }
            }
            st.checkSms("login", mobile, code, true);
            if (owner != null && owner != u) {
                owner.getJSONArray("social").addAll(u.getJSONArray("social"));
                st.users.remove(u.getString("id"));
                u = owner;
            } else {
                u.put("mobile_phone", mobile);
            }
            u.remove("verifiedMobile");
            o.put("isSuccess", "1");
            o.put("successResult", st.userView(u));
            return o;
        }, "/shop/user/bindMobileUser", "/shop/user/bindingUser");

        s.on(r -> {
            JSONObject u = r.user();
            String type = r.s("socialType", "platform");
            String value = r.s("socialValue", "socialId", "unionid");
            JSONObject other = bySocial(st, type, value);
            if (other != null && other != u) {
                throw new Server.Err(400, "该第三方账号已绑定其他账号");
            }
            unbind(u, type);
            u.getJSONArray("social").add(social(st, type, value, r.s("nickName", "socialInfo")));
            return null;
        }, "/shop/user/bindSocialUser");

        // {userId (of a social binding), mobile_phone}: takes that binding off the account of the mobile. The caller is
        // that account, or a user who has just proved the mobile in /user/bindMobileUser
        s.on(r -> {
            JSONObject u = r.user();
            String mobile = mobile(r);
            JSONObject owner = st.userByMobile(mobile);
            if (owner == null) {
                throw new Server.Err(400, "该手机号未绑定账号");
            }
            if (owner != u && !mobile.equals(u.getString("verifiedMobile"))) {
                throw new Server.Err(400, "请先验证该手机号");
            }
            String id = r.s("userId");
            if (!owner.getJSONArray("social").removeIf(so -> id.equals(((JSONObject) so).getString("userId")))) {
                throw new Server.Err(400, "该第三方账号未绑定");
            }
            return null;
        }, "/shop/user/unbindUser");

        s.on(r -> {
            JSONObject u = r.user();
            JSONObject o = new JSONObject(true);
            o.put("mobilePhone", u.getString("mobile_phone"));
            // the bound platforms only: the app marks every entry as bound
            JSONArray list = new JSONArray();
            for (Object so : u.getJSONArray("social")) {
                JSONObject b = new JSONObject(true);
                b.put("userId", ((JSONObject) so).getString("userId"));
                b.put("socialType", ((JSONObject) so).getString("socialType"));
                b.put("nickName", ((JSONObject) so).getString("nickName"));
                list.add(b);
            }
            o.put("socialUserList", list);
            return o;
        }, "/shop/user/getSocialInfo");

        // changing the phone: first the old phone's code, then (within 10 minutes) the new phone's code
        s.on(r -> {
            JSONObject u = r.user();
            String mobile = mobile(r);
            if (!mobile.equals(u.getString("mobile_phone"))) {
                throw new Server.Err(400, "请输入当前绑定的手机号");
            }
            st.checkSms("change", mobile, code(r), true);
            u.put("identityVerifiedAt", System.currentTimeMillis());
            return null;
        }, "/shop/userChange/verifyIdentity");

        s.on(r -> {
            JSONObject u = r.user();
            String mobile = mobile(r);
            if (u.getLongValue("identityVerifiedAt") < System.currentTimeMillis() - 600000) {
                throw new Server.Err(400, "请先验证原手机号");
            }
            JSONObject owner = st.userByMobile(mobile);
            if (owner != null && owner != u) {
                throw new Server.Err(400, "该手机号已被其他账号使用");
            }
            st.checkSms("change", mobile, code(r), true);
            if (u.getString("user_name").equals(u.getString("mobile_phone"))) {
                u.put("user_name", mobile);
            }
            u.put("mobile_phone", mobile);
            u.remove("identityVerifiedAt");
            return null;
        }, "/shop/userChange/verifyNewIdentity");

        s.on(r -> {
            String id = r.user().getString("id");
            st.users.remove(id);
            st.carts.remove(id);
            st.addresses.remove(id);
            st.userCoupons.remove(id);
            st.userCards.remove(id);
            st.collects.remove(id);
            return null;
        }, "/shop/userChange/cancel");

        s.on(r -> st.userView(r.user()), "/shop/user/getInfo");

        s.on(r -> {
            JSONObject u = r.user();
            for (String k : new String[]{"sex", "nick_name", "icon", "birthday", "skinType"}) {
                String v = r.s(k);
                if (!v.isEmpty()) {
                    if (k.equals("birthday")) {
                        v = birthday(v);
                    }
                    u.put(k, v);
                }
            }
            return st.userView(u);
        }, "/shop/user/updateInfo");

        s.on(r -> {
            JSONObject u = r.user();
            byte[] img = r.files.get("image");
            if (img == null && !r.files.isEmpty()) {
                img = r.files.values().iterator().next();
            }
            if (img == null) {
                throw new Server.Err(400, "请选择头像图片");
            }
            String name = "upload/avatar-" + u.getString("id") + "-" + st.nextId() + ".jpg";
            st.files.put(name, img);
            u.put("icon", st.base + "/static/" + name);
            return st.userView(u);
        }, "/shop/user/updateImage");

        // the gift for a complete profile (sex, birthday, skin type), once
        s.on(r -> {
            JSONObject u = r.user();
            JSONObject view = st.userView(u);
            if ("2".equals(view.getString("updateInfoGiftStatus"))) {
                throw new Server.Err(400, "您已领取过该奖励");
            }
            if ("0".equals(view.getString("updateInfoGiftStatus"))) {
                throw new Server.Err(400, "请先完善性别、生日和肤质");
            }
            u.put("infoGift", true);
            return st.giveCredit(u, st.credit("infoGift"), "完善资料");
        }, "/shop/user/receiveUpdateInfoGift");

        s.on(r -> {
            JSONObject u = r.user();
            String uid = u.getString("id");
            int[] counts = new int[8];
            int total = 0;
            for (JSONObject o : st.orders.values()) {
                if (uid.equals(o.getString("user_id")) && !o.getBooleanValue("deleted")) {
                    int status = o.getIntValue("order_status");
                    counts[Math.max(0, Math.min(7, status))]++;
                    total++;
                }
            }
            int refunds = 0;
            for (JSONObject o : st.orders.values()) {
                if (uid.equals(o.getString("user_id"))) {
                    for (Object rf : o.getJSONArray("refunds")) {
                        refunds += ((JSONObject) rf).getIntValue("refund_status") < 3 ? 1 : 0;
                    }
                }
            }
            int usable = 0;
            for (JSONObject c : st.coupons(u)) {
                usable += c.getIntValue("state") == 0 ? 1 : 0;
            }
            JSONObject o = new JSONObject(true);
            o.put("WFP", String.valueOf(counts[1]));
            o.put("WFD", String.valueOf(counts[2]));
            o.put("WFR", String.valueOf(counts[3]));
            o.put("WFC", String.valueOf(counts[4]));
            o.put("REF", String.valueOf(refunds));
            o.put("CCS", String.valueOf(counts[0]));
            o.put("coupon", String.valueOf(usable));
            o.put("couponNum", String.valueOf(usable));
            int lotteries = 0;
            for (JSONObject e : st.lotteryEntries) {
                lotteries += e.getString("user_id").equals(uid) ? 1 : 0;
            }
            o.put("lottery", String.valueOf(lotteries));
            o.put("order", String.valueOf(total));
            o.put("points", u.getDoubleValue("points"));
            o.put("commissionAmount", u.getDoubleValue("commission"));
            o.put("isCommissionUser", u.getBooleanValue("commissionUser") ? "1" : "0");
            return o;
        }, "/shop/personal/detail");

        s.on(r -> {
            JSONObject u = r.user();
            JSONArray levels = st.list("memberLevels");
            int points = u.getIntValue("points");
            JSONObject cur = levels.getJSONObject(0);
            JSONObject next = null;
            for (int i = 0; i < levels.size(); i++) {
                if (points >= levels.getJSONObject(i).getIntValue("score")) {
                    cur = levels.getJSONObject(i);
                    next = i + 1 < levels.size() ? levels.getJSONObject(i + 1) : null;
                }
            }
            JSONObject score = new JSONObject(true);
            score.put("cur_member_level", cur.getString("level"));
            score.put("cur_member_level_desc", cur.getString("name"));
            score.put("cur_member_score", String.valueOf(points));
            score.put("next_member_level", next == null ? cur.getString("level") : next.getString("level"));
            score.put("next_member_score", String.valueOf(next == null ? points : next.getIntValue("score")));
            score.put("user_id", u.getString("id"));
            score.put("level_ratio", next == null ? 1.0 : (double) points / next.getIntValue("score"));
            JSONObject o = new JSONObject(true);
            o.put("is_bind", u.getString("tb_user_name") != null);
            o.put("points", points);
            o.put("beingExpireCredit", "0");
            o.put("userScore", score);
            o.put("memberCircularAds", st.ads("memberCircular"));
            o.put("memberBottomAds", st.ads("homeBottom"));
            o.put("myRightsList", cur.getJSONArray("rights"));
            return o;
        }, "/shop/member/getMemberInfo");

        // Taobao member link: the phones the shop knows for that Taobao name (seed taobaoMembers; the app masks them
        // for display and sends the one picked), then an SMS check of that phone
        s.on(r -> {
            r.user();
            return taobaoMobiles(st, r.s("tb_user_name"));
        }, "/shop/member/getmoblies");

        s.on(r -> {
            JSONObject u = r.user();
            String mobile = r.s("associate_mobile", "mobile_phone");
            try {
                if (!taobaoMobiles(st, r.s("tb_user_name")).contains(mobile)) {
                    throw new Server.Err(400, "该手机号不是此淘宝会员的手机号");
                }
                st.checkSms("associate", mobile, code(r), true);
            } catch (Server.Err e) {
                return e.getMessage();
            }
            u.put("tb_user_name", r.s("tb_user_name"));
            return null;
        }, "/shop/member/associate");
    }

    /** The birthday picker sends yyyy-M-d; kept as yyyy-MM-dd. */
    private static String birthday(String v) {
        try {
            String[] ymd = v.split("-");
            return java.time.LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])).toString();
        } catch (RuntimeException e) {
            throw new Server.Err(400, "生日格式不正确");
        }
    }

    private static JSONArray taobaoMobiles(Store st, String tbUserName) {
        for (Object o : st.list("taobaoMembers")) {
            if (tbUserName.equals(((JSONObject) o).getString("tb_user_name"))) {
                return ((JSONObject) o).getJSONArray("mobiles");
            }
        }
        return new JSONArray();
    }

    static String mobile(Req r) {
        String m = r.s("mobile_phone", "mobile", "user_name", "mobilePhone");
        if (!m.matches("1\\d{10}")) {
            throw new Server.Err(400, "请输入正确的手机号");
        }
        return m;
    }

    static String code(Req r) {
        return r.s("verification_code", "verificationCode", "code");
    }

    private static Object send(Store st, String purpose, Req r) {
        st.sendSms(purpose, mobile(r));
        return null;
    }

    private static void checkPassword(String pw) {
        if (pw.length() < 6 || pw.length() > 20) {
            throw new Server.Err(400, "密码长度为6-20位");
        }
    }

    private static JSONObject newUser(Store st, String mobile, String password) {
        JSONObject u = new JSONObject();
        u.put("user_name", mobile);
        u.put("mobile_phone", mobile);
        if (password != null) {
            u.put("password", password);
        }
        st.addUser(u);
        u.put("inviteCode", "YN" + u.getString("id"));
        return u;
    }

    /** New-user gifts: credit, the newUser coupons and shipping cards; returns the first coupon. */
    private static JSONObject welcome(Store st, JSONObject u) {
        st.giveCredit(u, st.credit("registerGift"), "注册");
        JSONObject first = null;
        for (JSONObject c : st.coupons.values()) {
            if (c.getBooleanValue("newUser")) {
                JSONObject uc = st.issueCoupon(u, c.getString("id"));
                first = first == null ? uc : first;
            }
        }
        for (Object o : st.list("shippingCards")) {
            if (((JSONObject) o).getBooleanValue("newUser")) {
                st.issueCard(u, (JSONObject) o);
            }
        }
        return first;
    }

    private static JSONObject login(Store st, JSONObject u, Req r) {
        if (!r.s("registrationID").isEmpty()) {
            u.put("registrationID", r.s("registrationID"));
        }
        u.put("lastLogin", Store.now());
        JSONObject view = st.userView(u);
        // a mobile the Taobao shop knows, not linked yet: Login offers the link (CorrelationTaobao)
        for (Object m : st.list("taobaoMembers")) {
            if (u.getString("tb_user_name") == null
                    && ((JSONObject) m).getJSONArray("mobiles").contains(u.getString("mobile_phone"))) {
                view.put("associate_tb_msg", "您的手机号是淘宝店铺会员，关联淘宝账号后可同步会员等级与积分");
            }
        }
        return view;
    }

    private static JSONObject withCoupon(Store st, JSONObject user, JSONObject coupon) {
        JSONObject o = new JSONObject(true);
        o.put("user", user);
        o.put("coupon", coupon);
        return o;
    }

    private static JSONObject bySocial(Store st, String type, String value) {
        for (JSONObject u : st.users.values()) {
            for (Object so : u.getJSONArray("social")) {
                if (type.equals(((JSONObject) so).getString("socialType")) && value.equals(((JSONObject) so).getString("socialValue"))) {
                    return u;
                }
            }
        }
        return null;
    }

    /** One platform binding; userId is the id of the binding (the app's "social user"). */
    private static JSONObject social(Store st, String type, String value, String nickName) {
        JSONObject so = new JSONObject(true);
        so.put("userId", st.nextId());
        so.put("socialType", type);
        so.put("socialValue", value);
        so.put("nickName", nickName);
        return so;
    }

    private static void unbind(JSONObject u, String type) {
        List<Object> list = u.getJSONArray("social");
        list.removeIf(so -> type.equals(((JSONObject) so).getString("socialType")));
    }
}
