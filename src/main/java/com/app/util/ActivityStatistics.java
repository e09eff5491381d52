/*
 * Sends user-interaction events to MobclickAgent, each under a fixed event id and often with a
 * small map of string attributes built from the call's arguments. The public static string fields
 * hold the login and share type codes. The SHARE_* and LOGIN_* fields reuse those same codes as
 * the values callers pass to trackShare and trackLogin, through onEvent and trackLoginType. The
 * lower part of the class holds one-line aliases that forward to the track* methods, so an alias
 * and its target always report the same event id and attributes. No state is kept between calls,
 * and each method builds a fresh map.
 */
package com.app.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ActivityStatistics {

    // login types
    public static String quickLoginType = "QUICK";
    public static String passwordLoginType = "PWD";


    // share types
    public static String qqType = "QQ";
    public static String qZoneType = "QZone";
    public static String weChatType = "WX";
    public static String weChatSessionType = "WXSe";
    public static String weiboType = "WB";
    public static String faceToFaceType = "FTF";

    // share types as passed to onEvent
    public static String SHARE_WX = weChatSessionType;
    /**
     * These fields are not final, so each SHARE_* and LOGIN_* field copies the code its source
     * field held at class initialisation; reassigning weChatType later leaves SHARE_WX_CIRCLE and
     * LOGIN_WEIXIN unchanged. Note that SHARE_WX takes the session code "WXSe" while
     * SHARE_WX_CIRCLE takes "WX".
     */
    public static String SHARE_WX_CIRCLE = weChatType;
    public static String SHARE_QZONE = qZoneType;
    public static String SHARE_WEIBO = weiboType;
    public static String SHARE_QQ = qqType;
    public static String SHARE_FACE = faceToFaceType;

    // login types as passed to trackLoginType
    public static String LOGIN_ACCOUNT = passwordLoginType;
    public static String LOGIN_MOBILE = quickLoginType;
    /**
     * LOGIN_WEIXIN and SHARE_WX_CIRCLE both carry "WX", and LOGIN_QQ and SHARE_QQ both carry "QQ".
     * They stay apart in reports only because they go under different event ids and attribute keys
     * ("loginType" versus "shareType").
     */
    public static String LOGIN_WEIXIN = weChatType;
    public static String LOGIN_QQ = qqType;


    /**
     * Home page(1)
     */
    public static void trackHomeBannerClick(int pos, Context ctx) {
        HashMap<String, String> attributes = new HashMap<String, String>();

        // The position is sent as its decimal string, so pos 2 becomes index "2"; every attribute
        // map in this class is string to string.
        attributes.put("index", String.valueOf(pos));

        MobclickAgent.onEvent(ctx, "home_lunbo", attributes);
    }

    /**
     * Home page(2)
     */
    public static void trackHomeCircleClick(Context ctx, String pushCode, String code, String circleDetailPage) {

        HashMap<String, String> attributes = new HashMap<String, String>();

        // Arguments are put as given; HashMap accepts null values, so a null pushCode still
        // produces a "pushCode" entry.
        attributes.put("pushCode", pushCode);
        attributes.put("code", code);
        attributes.put("detail", circleDetailPage);

        MobclickAgent.onEvent(ctx, "hom_circle", attributes);
    }


    /**
     * Home page(3)
     */

    public static void
    trackHomeActivityClick(Context ctx, String active, String pushCode, String actDetailPage) {

        HashMap<String, String> attributes = new HashMap<String, String>();


        // The active argument is stored under "id" and pushCode under "actId", so the keys follow
        // this order rather than the parameter names.
        attributes.put("id", active);
        attributes.put("actId", pushCode);
        attributes.put("detail", actDetailPage);

        MobclickAgent.onEvent(ctx, "home_activ", attributes);

    }

    /**
     * Home page(4)
     */
    public static void trackBestSellerClick(String bestSellerId, Context ctx, boolean isBestSeller) {
        HashMap<String, String> eventAttr = new HashMap<>();


        // Exactly one key is set, chosen by the flag: with bestSellerId "12" and true the map is
        // {bestSellerId=12}, with false it is {goodsId=12}, both under the same event id.
        if (isBestSeller) {
            eventAttr.put("bestSellerId", bestSellerId);
        }
        else {
            eventAttr.put("goodsId", bestSellerId);
        }

        MobclickAgent.onEvent(ctx, "home_bestSells", eventAttr);
    }


    /**
     * Home page(5)
     */
    public static void trackSubjectClick(Context ctx, String id, boolean isTopic) {


        HashMap<String, String> eventAttr = new HashMap<String, String>();

        // Same pattern as the best-seller event: isTopic picks "subjectId" or "goodsId" for the
        // single attribute, so subjects and plain goods share one event id.
        if (isTopic) {
            eventAttr.put("subjectId", id);
        }
        else {
            eventAttr.put("goodsId", id);
        }

        MobclickAgent.onEvent(ctx, "home_subjects", eventAttr);
    }

    /**
     * Home page(6)
     */
    public static void trackDefaultGoodsClick(Context ctx, String goodsId) {
        HashMap<String, String> eventAttr = new HashMap<String, String>();

        // Only the goods id is sent; no position or list information goes with this event.
        eventAttr.put("goodsId", goodsId);

        MobclickAgent.onEvent(ctx, "home_defaultGoods", eventAttr);
    }

    /**
     * Home page(7)
     */
    public static void trackHomeAllClick(Context ctx) {

        // Events without attributes use the two-argument onEvent overload, so only the event id is
        // sent.
        MobclickAgent.onEvent(ctx, "home_all");
    }

    /**
     * Search page
     */
    public static void trackSearchHome(Context ctx) {
        MobclickAgent.onEvent(ctx, "se_home");
    }

    /**
     * Search page(1)
     */
    public static void trackSearchCategory(Context ctx, String category) {
        HashMap<String, String> eventAttr = new HashMap<String, String>();
        // The category is passed through as given under "cateId".
        eventAttr.put("cateId", category);

        MobclickAgent.onEvent(ctx, "se_cate", eventAttr);
    }

    /**
     * Search page(2)
     */
    public static void trackSearchStar(Context ctx, String goodsId) {
        HashMap<String, String> eventAttr = new HashMap<String, String>();
        eventAttr.put("goodsId", goodsId);
        MobclickAgent.onEvent(ctx, "se_star", eventAttr);
    }

    /**
     * Search page(3)
     */
    public static void trackSearchAll(Context ctx) {
        MobclickAgent.onEvent(ctx, "se_all");
    }

    /**
     * Cart page(1)
     */
    public static void trackCartEdit(Context ctx) {

        MobclickAgent.onEvent(ctx, "car_edit");
    }

    /**
     * Cart page(2)
     */
    public static void trackCartDelete(Context ctx) {
        MobclickAgent.onEvent(ctx, "car_delete");
    }

    /**
     * Cart page(3)
     */
    public static void trackCartEditNumber(Context ctx, boolean increase) {

        HashMap<String, String> eventAttr = new HashMap<String, String>();
        // The direction becomes "1" for an increase and "0" for a decrease under "isAdd"; the
        // amount of the change is not sent.
        if (increase) {
            eventAttr.put("isAdd", "1");
        }
        else {
            eventAttr.put("isAdd", "0");
        }

        MobclickAgent.onEvent(ctx, "car_editNumber", eventAttr);
    }


    /**
     * Cart page(4)
     */
    public static void trackCartPay(Context ctx) {
        MobclickAgent.onEvent(ctx, "car_pay");
    }

    /**
     * User page(1)
     */
    public static void trackUserSign(Context ctx) {
        MobclickAgent.onEvent(ctx, "usr_sign");
    }

    /**
     * User page(2)
     */
    public static void trackUserMember(Context ctx) {
        MobclickAgent.onEvent(ctx, "usr_member");
    }

    /**
     * User page(3)
     */
    public static void trackUserInvite(Context ctx) {
        MobclickAgent.onEvent(ctx, "usr_invite");
    }

    /**
     * User page(4)
     */
    public static void trackUserCollect(Context ctx) {
        MobclickAgent.onEvent(ctx, "usr_collect");
    }

    /**
     * Login page(1)
     */

    public static void trackLogin(Context ctx, String loginType) {
        HashMap<String, String> eventAttr = new HashMap<String, String>();

        // loginType is put as given, without checking it against the LOGIN_* codes.
        eventAttr.put("loginType", loginType);
        MobclickAgent.onEvent(ctx, "login", eventAttr);
    }

    /**
     * Share page
     */
    public static void trackShare(Context ctx, String shareType) {

        HashMap<String, String> eventAttr = new HashMap<String, String>();

        // shareType is likewise put unchecked, so any string reaches the report.
        eventAttr.put("shareType", shareType);


        MobclickAgent.onEvent(ctx, "share", eventAttr);
    }

    /**
     * Share page, share type one of SHARE_*
     */
    public static void onEvent(Context ctx, String shareType) {
        // Despite its general name, this reports only the share event; it is not an entry point
        // for other events.
        trackShare(ctx, shareType);
    }

    /**
     * Login page, login type one of LOGIN_*
     */
    public static void trackLoginType(Context ctx, String loginType) {
        // Forwards unchanged, so LOGIN_* codes end up as the "loginType" attribute.
        trackLogin(ctx, loginType);
    }

    /**
     * Home page(1)
     */
    public static void trackPosition(int pos, Context ctx) {
        trackHomeBannerClick(pos, ctx);
    }

    /**
     * Home page(2)
     */
    public static void trackAdClick(Context ctx, String pushCode, String code, String circleDetailPage) {
        trackHomeCircleClick(ctx, pushCode, code, circleDetailPage);
    }

    /**
     * Home page(3)
     */
    public static void trackActivityClick(Context ctx, String active, String pushCode, String actDetailPage) {
        trackHomeActivityClick(ctx, active, pushCode, actDetailPage);
    }

    /**
     * Home page(4)
     */
    public static void trackRankClick(String bestSellerId, Context ctx, boolean isBestSeller) {
        trackBestSellerClick(bestSellerId, ctx, isBestSeller);
    }

    /**
     * Home page(5)
     */
    public static void trackSubjectGoodsClick(Context ctx, String id, boolean isTopic) {
        trackSubjectClick(ctx, id, isTopic);
    }

    /**
     * Reports the same subject or goods event as trackSubjectGoodsClick, with the same flag
     * meaning.
     */
    public static void recordGoodsClick(Context ctx, String id, boolean isTopic) {
        trackSubjectClick(ctx, id, isTopic);
    }

    /**
     * Home page(6)
     */
    public static void trackGoodsClick(Context ctx, String goodsId) {
        trackDefaultGoodsClick(ctx, goodsId);
    }

    /**
     * Cart page(1)
     */
    public static void onCartEdit(Context ctx) {
        trackCartEdit(ctx);
    }

    /**
     * Cart page(2)
     */
    public static void onCartDelete(Context ctx) {
        trackCartDelete(ctx);
    }

    /**
     * Reports the same cart delete event as onCartDelete.
     */
    public static void recordDeleteEvent(Context ctx) {
        trackCartDelete(ctx);
    }

    /**
     * Cart page(4)
     */
    public static void onCartSettle(Context ctx) {
        // The settle action is reported under the cart pay event id.
        trackCartPay(ctx);
    }

    /**
     * User page(3)
     */
    public static void recordAction(Context ctx) {
        // Despite its general name, this reports only the user invite event.
        trackUserInvite(ctx);
    }


}
