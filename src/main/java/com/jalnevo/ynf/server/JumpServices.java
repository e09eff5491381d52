/*
 * Starts screens across the app by building Intents with implicit action strings and extras, and
 * holds some of them back until the user is logged in. Most open methods build one Intent, put
 * extras under fixed keys that the receiving screen reads back, and call startActivity. Several of
 * them do nothing when the id or keyword is empty, and the JSON-driven ones parse with fastjson
 * and log any failure instead of throwing. The login-gated methods share one shape: if
 * LoginService reports a session, a third-party login is sent to the ThirdLoginEmpty action
 * carrying the wanted target, and any other session starts the target directly; with no session, a
 * WebsSettingHelper dialog offers Login. handleJumpUri turns "jump" URIs into a numeric action and
 * dispatches to these methods or to JumpIntent, while openCredit and openPushMessageDetail fetch
 * data over HTTP and act in the success callback.
 */
package com.jalnevo.ynf.server;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.community.data.PostModel;
import com.jalnevo.ynf.data.ClassifyInfoModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.LotteryDetailModel;
import com.jalnevo.ynf.mvp.activity.commission.CommissionHomeActivity;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.setting.ThirdLoginCallback;
import com.jalnevo.ynf.setting.ThirdLoginEmpty;
import com.jalnevo.ynf.setting.WebActivity;
import com.jalnevo.ynf.setting.WebsSettingHelper;
import com.app.util.GetCouponDialog;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.HttpRequestUtil;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class JumpServices {
    /**
     * Log tag shared by the Logger and LogUtil calls in this class.
     */
    private final static String TAG = "JumpServices";

    public static void openSecondAd(Context c) {
        Intent intent = new Intent("android.intent.action.TheSecondAd");
        c.startActivity(intent);
    }

    /**
     * Zero-based tab indexes for openHome's JUMP_TO_MAINACTIVITY_INDEX extra; openHomeTab passes
     * TAB_THIRD, which is 2.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int TAB_FOURTH = 3;
    public static final int TAB_FIFTH = 4;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that, if Home is already in the task, the activities above it
     * are finished and it is reused instead of stacked again. The index is passed on without a
     * range check.
     */
    public static void  openHome(Context c, int index) {
        Intent intent = new Intent("android.intent.action.Home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("JUMP_TO_MAINACTIVITY_INDEX", index);
        c.startActivity(intent);
    }

    /**
     * Uses the same clear-top flag as openHome, so an existing draft screen is brought forward
     * rather than duplicated.
     */
    public static void openMyDraft(Context c) {
        Intent intent = new Intent("android.intent.action.MyDraft");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(intent);
    }

    public static void openPublishTopic(Context c, String data) {
        Intent intent = new Intent("android.intent.action.PubliserTopic");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With null or empty data the extra is left out entirely, so the receiver sees no
        // third_login_data key. jumpAfterLogin fills the same key when handleJumpUri routes action
        // 72 here.
        if (!StringUtils.isEmpty(data)) {
            intent.putExtra("third_login_data", data);
        }
        c.startActivity(intent);
    }

    /**
     * Reuses the PubliserTopic action and marks it as an edit with fromUpdatePublicTopic. If
     * postId is empty, the screen opens in edit mode without a PostModel extra.
     */
    public static void openEditTopic(Context c, String postId) {
        Intent intent = new Intent("android.intent.action.PubliserTopic");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromUpdatePublicTopic", true);
        if (!StringUtils.isEmpty(postId)) {
            PostModel postModel = new PostModel();
            postModel.setFromDraft(false);
            // postId must be a decimal int string. Integer.parseInt throws NumberFormatException
            // for input such as "12a", and that exception reaches the caller because this method
            // has no catch.
            postModel.setId(Integer.parseInt(postId));
            intent.putExtra("PubliserTopic", postModel);
        }
        c.startActivity(intent);
    }

    /**
     * status travels under the ISDEDAL key; the values defined here are STATUS_ALL (0) and
     * STATUS_PENDING (1).
     */
    public static void openMyCoupon(Context c, int status) {
        Intent intent = new Intent("android.intent.action.MyCoupon");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ISDEDAL", status);
        c.startActivity(intent);
    }

    public static void openSearchResults(Context c, String keyWord) {
        // A null or empty keyword starts nothing and gives no feedback.
        if (!StringUtils.isEmpty(keyWord)) {
            Intent intent = new Intent("android.intent.action.SearchResults");
            intent.putExtra("JUMP_SEARCH_GOODS_WORD", keyWord);
            c.startActivity(intent);
        }
    }

    /**
     * title is a JSON object, not a display title. It must carry cat_name, position and a children
     * array of ClassifyInfoModel; for example
     * {"cat_name":"A","position":2,"children":[{"cat_name":"x"},{"cat_name":"y"}]} gives the title
     * A, index 2 and tab titles [x, y].
     */
    public static void openMoreClassify(Context c, String title) {
        if (!StringUtils.isEmpty(title)) {
            try {
                Intent intent = new Intent("android.intent.action.MoreClassifyGoods");
                JSONObject jsonObject = JSON.parseObject(title);
                intent.putExtra("JUMP_TO_MORE_CLASSIFY_LIST_TITLE", jsonObject.getString("cat_name"));
                intent.putExtra("JUMP_TO_MORE_CLASSIFY_LIST_INDEX", jsonObject.getInteger("position"));
                ArrayList<ClassifyInfoModel> list = (ArrayList<ClassifyInfoModel>) JSON.parseArray(jsonObject.getString("children"), ClassifyInfoModel.class);
                intent.putExtra("children", list);
                ArrayList<String> titleList = new ArrayList<String>();
                // Tab titles are built in the same order as the children list, so index i of both
                // extras refers to the same category.
                for (int i = 0; i < list.size(); i++) {
                    titleList.add(list.get(i).getCat_name());
                }
                intent.putExtra("JUMP_TO_MORE_CLASSIFY_LIST_TABLE_TITLE", titleList);
                c.startActivity(intent);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }
        }
    }

    /**
     * title is a JSON object whose id and title fields are copied as strings. A parse failure is
     * logged and nothing starts.
     */
    public static void openCheckMore(Context c, String title) {
        if (!StringUtils.isEmpty(title)) {
            try {
                Intent intent = new Intent("android.intent.action.CheckMore");
                JSONObject jsonObject = JSON.parseObject(title);
                intent.putExtra("jump_to_check_more_detail_id", jsonObject.getString("id"));
                intent.putExtra("jump_to_check_more_detail_title", jsonObject.getString("title"));
                c.startActivity(intent);
            } catch (Exception e) {
                LogUtil.logException(TAG, e);
            }

        }
    }

    public static void openGoodsDetail(Context c, String gooId) {
        // An empty goods id is ignored, so no detail screen opens without an id.
        if (!StringUtils.isEmpty(gooId)) {
            Intent intent = new Intent("android.intent.action.GoodsDetail");
            intent.putExtra("jump_to_goods_detail_goods_id", gooId);
            c.startActivity(intent);
        }
    }

    public static void openAllGoodsList(Context c) {
        Intent intent = new Intent("android.intent.action.AllGoodsList");
        c.startActivity(intent);
    }

    /**
     * index is passed on as is; the order screen decides what each value selects.
     */
    public static void openMyOrder(Context c, int index) {
        Intent intent = new Intent("android.intent.action.MyOrder");
        intent.putExtra("JUMP_TO_MY_ORDER_LIST_INDEX", index);
        c.startActivity(intent);
    }

    public static void openCohereList(Context c) {
        Intent intent = new Intent("android.intent.action.CohereList");
        c.startActivity(intent);
    }

    public static void openLotteryDetail(Context c, String activityId) {
        // Opens nothing for an empty activity id.
        if (!StringUtils.isEmpty(activityId)) {
            Intent intent = new Intent("android.intent.action.LotteryDetail");
            intent.putExtra("JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID", activityId);
            c.startActivity(intent);
        }
    }

    public static void openConfirmLottery(Context c, String detail) {
        if (!StringUtils.isEmpty(detail)) {
            try {
                // The whole LotteryDetailModel is rebuilt from JSON and sent as one extra, so the
                // confirm screen needs no further lookup by id. A null parse result skips the
                // launch, and a parse exception is logged with the context overload of LogUtil.
                LotteryDetailModel detailModel = JSON.parseObject(detail, LotteryDetailModel.class);
                if (null != detailModel) {
                    Intent intent = new Intent("android.intent.action.ConfirmLottery");
                    intent.putExtra("JUMP_TO_CONFIRM_LOTTERY_ACTIVITY_MODEL", detailModel);
                    c.startActivity(intent);
                }
            } catch (Exception e) {
                LogUtil.logException(c, TAG, e);
            }
        }
    }

    public static void openForgetPassword(Context c) {
        Intent intent = new Intent("android.intent.action.ForgetPassword");
        c.startActivity(intent);
    }

    public static void openChangePassword(Context c) {
        Intent intent = new Intent("android.intent.action.ChangePassword");
        c.startActivity(intent);
    }

    public static void openEditUserInfo(Context c) {
        Intent intent = new Intent("android.intent.action.EditUserInfo");
        c.startActivity(intent);
    }

    public static void openRegister(Context c) {
        Intent intent = new Intent("android.intent.action.Register");
        c.startActivity(intent);
    }

    public static void openLogin(Context c, boolean isLogout) {
        // On logout the server call is made with the app header and a body built from this
        // context, and local login info is cleared afterwards. Both arguments are evaluated before
        // clearLoginInfo runs. Login then opens in either case.
        if (isLogout) {
            HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(), JumpIntent.getBody(c));
            LoginService.clearLoginInfo(c);
        }
        Intent intent = new Intent("android.intent.action.Login");
        c.startActivity(intent);
    }

    public static void openThirdLoginEmpty(Context c) {
        Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
        c.startActivity(intent);
    }

    public static void openAllCoupons(Context c) {
        // Shortcut for openMyCoupon with STATUS_ALL (0).
        openMyCoupon(c, STATUS_ALL);
    }

    /**
     * Values for the ISDEDAL extra read in openMyCoupon.
     */
    public static final int STATUS_ALL = 0;
    public static final int STATUS_PENDING = 1;

    public static void openCorrelationTaobao(Context c) {
        // Gated through startActionAfterLogin, so a user without a session sees the login dialog
        // first.
        startActionAfterLogin(c, "android.intent.action.CorrelationTaobao");
    }

    public static void openMyLottery(Context c) {
        Intent intent = new Intent("android.intent.action.MyLottery");
        c.startActivity(intent);
    }

    public static void openMyCollection(Context c) {
        Intent intent = new Intent("android.intent.action.MyCollection");
        c.startActivity(intent);
    }

    public static void openChat(Context c) {
        Intent intent = new Intent("android.intent.action.Chat");
        c.startActivity(intent);
    }

    public static void openOrderDetail(Context c, String orderId) {
        if (!StringUtils.isEmpty(orderId)) {
            Intent intent = new Intent("android.intent.action.OrderDetail");
            intent.putExtra("JUMP_ORDER_DETAIL_ORDER_ID", orderId);
            c.startActivity(intent);
        }
    }

    public static void openFeedBack(Context c) {
        Intent intent = new Intent("android.intent.action.FeedBack");
        c.startActivity(intent);

    }

    public static void openAboutUs(Context c) {
        Intent intent = new Intent("android.intent.action.AboutUs");
        c.startActivity(intent);
    }

    public static void openMore(Context c) {
        Intent intent = new Intent("android.intent.action.More");
        c.startActivity(intent);

    }

    public static void openGroupBuyList(Context c) {
        Intent intent = new Intent("android.intent.action.GroupBuyList");
        c.startActivity(intent);

    }

    public static void openGroupBuyDetail(Context c, String id) {
        Intent intent = new Intent("android.intent.action.GroupBuyDetail");
        intent.putExtra("coopId ", id);
        c.startActivity(intent);
    }

    public static void openGroupGoodsDetail(Context c, String goodsId) {
        // Same GoodsDetail action as openGoodsDetail; only the extra key differs, and there is no
        // empty-id check here.
        Intent intent = new Intent("android.intent.action.GoodsDetail");
        intent.putExtra("jump_to_group_goods_detail_goods_id", goodsId);
        c.startActivity(intent);
    }

    public static void openSubject(Context c, String data) {
        // data becomes the id of a fresh ClassifyInfoModel. The title is the localized classify
        // string, and the NoTab action variant is used.
        ClassifyInfoModel model = new ClassifyInfoModel();
        model.setId(data);
        Intent intent = new Intent("android.intent.action.MoreClassifyGoodsNoTab");
        intent.putExtra("JUMP_TO_MORE_CLASSIFY_LIST_TITLE", c.getString(R.string.classify));
        intent.putExtra("model", model);
        c.startActivity(intent);
    }

    public static void openMyTopicList(Context c) {
        // The page URL is the WAP base plus the configured myEssay path. Because it goes through
        // openWebUrlLogged, any login_check parameter in the configured URL decides whether login
        // is asked for.
        openWebUrlLogged(c, YNFApplication.PROTOCOL_WAP + StringUtils.getConfigUrl("myEssay"));
    }

    public static void openHomeTab(Context c) {
        // Opens Home on the third tab (index 2).
        openHome(c, TAB_THIRD);
    }

    public static void openMyIntegral(Context c) {
        startActionAfterLogin(c, "android.intent.action.MyIntegral");
    }

    public static void openCheckUpdate(Context c) {
        Intent intent = new Intent("android.intent.action.CheckUpdate");
        c.startActivity(intent);
    }

    /**
     * Has three outcomes. With a third-party session, ThirdLoginEmpty gets both the action and the
     * data for request code 0. With any other session, the target action starts with data under
     * third_login_data. With no session, the login dialog is shown. The context must be an
     * Activity for the startActivityForResult branches, or the cast throws ClassCastException.
     */
    public static void jumpAfterLogin(final Context context, String action, String data) {
        if (LoginService.isCheckLogining(context)) {
            if (LoginService.isThirdLogin(context)) {
                Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
                intent.putExtra("third_login_actions", action);
                intent.putExtra("third_login_data", data);
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                Intent intent1 = new Intent(action);
                intent1.putExtra("third_login_data", data);
                context.startActivity(intent1);
            }
        } else {
            // A new dialog is made per call. Each callback dismisses it only while it is showing,
            // so a second tap or an already closed dialog does no harm.
            final Dialog dialog = new Dialog(context, R.style.custom_dialog);

            WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback() {
                @Override
                public void login() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The requested action and data are not passed on to Login; only
                    // is_third_party_gone is set, with request code 1.
                    Intent intent = new Intent("android.intent.action.Login");
                    intent.putExtra("is_third_party_gone", true);
                    ((Activity) context).startActivityForResult(intent, 1);
                }

                @Override
                public void cannel() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            });

        }
    }

    /**
     * Same gate as jumpAfterLogin but with no data payload. It logs the action and which session
     * branch was taken.
     */
    public static void jumpActionAfterLogin(final Context context, String action) {
        Logger.debug(TAG, Logger.tracePrefix() + "action:" + action);
        if (LoginService.isCheckLogining(context)) {
            if (LoginService.isThirdLogin(context)) {
                Logger.debug(TAG, Logger.tracePrefix() + "LoginService.isThirdLogin(context) true");
                Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
                intent.putExtra("third_login_actions", action);
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                Logger.debug(TAG, Logger.tracePrefix() + "LoginService.isThirdLogin(context) false");
                context.startActivity(new Intent(action));
            }
        } else {
            final Dialog dialog = new Dialog(context, R.style.custom_dialog);
            WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback() {
                @Override
                public void login() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Intent intent = new Intent("android.intent.action.Login");
                    intent.putExtra("is_third_party_gone", true);
                    ((Activity) context).startActivityForResult(intent, 1);
                }

                @Override
                public void cannel() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            });

        }
    }

    /**
     * Differs from jumpActionAfterLogin in the dialog branch: Login starts with plain
     * startActivity, so no result comes back and no Activity cast is needed there. The third-party
     * branch still casts the context to Activity.
     */
    public static void startActionAfterLogin(final Context context, String action) {
        if (LoginService.isCheckLogining(context)) {
            if (LoginService.isThirdLogin(context)) {
                Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
                intent.putExtra("third_login_actions", action);
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                context.startActivity(new Intent(action));
            }
        } else {
            final Dialog dialog = new Dialog(context, R.style.custom_dialog);
            WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback() {
                @Override
                public void login() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Intent intent = new Intent("android.intent.action.Login");
                    intent.putExtra("is_third_party_gone", true);
                    context.startActivity(intent);
                }

                @Override
                public void cannel() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }


            });
        }

    }

    public static void openCorrelationTaoBaoPrompt(final Context context) {
        startActionAfterLogin(context, "android.intent.action.CorrelationTaoBaoPrompt");
    }

    public static void openCollocationSale(Context context) {
        Intent intent = new Intent("android.intent.action.CollocationSale");
        context.startActivity(intent);
    }

    public static void openCollocationSaleDetail(Context context, String ruleId) {
        if (!StringUtils.isEmpty(ruleId)) {
            Intent intent = new Intent("android.intent.action.CollocationSaleDetail");
            intent.putExtra("JUMP_CONFIRM_ORDER_MYRULE_ID", ruleId);
            context.startActivity(intent);
        }
    }

    /**
     * Same gate again, but third_login_actions carries the int type here where the other methods
     * store a String. A logged-in user is handed to JumpIntent.getIntent with type and data, and
     * data is not forwarded on the third-party branch.
     */
    public static void jumpByType(final Context context, int type, String data) {
        if (LoginService.isCheckLogining(context)) {
            if (LoginService.isThirdLogin(context)) {
                Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
                intent.putExtra("third_login_actions", type);
                ((Activity) context).startActivityForResult(intent, 0);
            } else {
                JumpIntent.getIntent(context, type, data);
            }
        } else {
            final Dialog dialog = new Dialog(context, R.style.custom_dialog);
            WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback() {
                @Override
                public void login() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Intent intent = new Intent("android.intent.action.Login");
                    intent.putExtra("is_third_party_gone", true);
                    context.startActivity(intent);

                }

                @Override
                public void cannel() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            });

        }
    }

    public static void openFaceIntroduce(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.WebActivity");
        // The URL is the WAP base plus StringUtils.getUrl("scanFaceAdIntro"), with page refresh
        // turned off.
        intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getUrl("scanFaceAdIntro"));
        intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", context.getString(R.string.face_introduce));
        intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
        context.startActivity(intent);
    }

    /**
     * The Intent is built before the empty check, so an empty uri just returns. The uri is
     * URL-decoded as UTF-8, so "%3D" becomes "=" and "+" becomes a space. A malformed escape
     * throws IllegalArgumentException, which is printed and swallowed like every other exception
     * here. isNewTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not
     * an Activity.
     */
    public static void openWebUrl(final Context context, String uri, final boolean isNewTask) {
        final Intent intent = new Intent("android.intent.action.WebActivity");
        if (StringUtils.isEmpty(uri)) return;

        try {
            String decodeUrl = URLDecoder.decode(uri, "UTF-8");

            // This is a plain substring test, so "login_check" anywhere in the decoded string, not
            // only as a query key, triggers the lookup through JumpIntent.getLoginCheck.
            if (decodeUrl.contains("login_check")) {
                final String checkLogin = JumpIntent.getLoginCheck(Uri.parse(decodeUrl));
                final Dialog dialog = new Dialog(context, R.style.custom_dialog);
                // The value is checked before the session. A logged-in user, or any value other
                // than "1" or "2", falls through to open the page. "1" leads to Login without
                // is_third_party_gone, and "2" to Login with it set to true.
                if (checkLogin.equals("1") && !LoginService.isCheckLogining(context)) {
                    WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback() {
                        @Override
                        public void login() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent("android.intent.action.Login");
                            if (isNewTask) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }

                        @Override
                        public void cannel() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (checkLogin.equals("2") && !LoginService.isCheckLogining(context)) {
                    WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback() {
                        @Override
                        public void login() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent("android.intent.action.Login");
                            intent.putExtra("is_third_party_gone", true);
                            if (isNewTask) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }

                        @Override
                        public void cannel() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    // Both page-opening branches set the same extras: the decoded URL, refresh off
                    // and share on.
                    intent.putExtra("JUMP_TO_WEBACTIVITY_URL", decodeUrl);
                    intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                    intent.putExtra("JUMP_TO_WEBACTIVITY_SHARE", true);
                    if (isNewTask) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            } else {
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", decodeUrl);
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                intent.putExtra("JUMP_TO_WEBACTIVITY_SHARE", true);
                if (isNewTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openWebUrl without the isNewTask option, so the context must be able to start
     * activities without FLAG_ACTIVITY_NEW_TASK. It also logs the login_check value it finds.
     */
    public static void openWebUrlLogged(final Context context, String uri) {
        final Intent intent = new Intent("android.intent.action.WebActivity");
        if (StringUtils.isEmpty(uri)) return;

        try {
            String decodeUrl = URLDecoder.decode(uri, "UTF-8");

            if (decodeUrl.contains("login_check")) {
                final String checkLogin = JumpIntent.getLoginCheck(Uri.parse(decodeUrl));
                Logger.debug(TAG, Logger.tracePrefix() + "checkLogin:" + checkLogin);

                final Dialog dialog = new Dialog(context, R.style.custom_dialog);
                if (checkLogin.equals("1") && !LoginService.isCheckLogining(context)) {
                    WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback() {
                        @Override
                        public void login() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent("android.intent.action.Login");
                            context.startActivity(intent);
                        }

                        @Override
                        public void cannel() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else if (checkLogin.equals("2") && !LoginService.isCheckLogining(context)) {
                    WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback() {
                        @Override
                        public void login() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent("android.intent.action.Login");
                            intent.putExtra("is_third_party_gone", true);
                            context.startActivity(intent);
                        }

                        @Override
                        public void cannel() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    intent.putExtra("JUMP_TO_WEBACTIVITY_URL", decodeUrl);
                    intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                    intent.putExtra("JUMP_TO_WEBACTIVITY_SHARE", true);
                    context.startActivity(intent);
                }
            } else {
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", decodeUrl);
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                intent.putExtra("JUMP_TO_WEBACTIVITY_SHARE", true);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //跳转信用
    public static void openCredit(final Context context) {

        // Makes a GET request and opens the Credit screen only in requestSuccess, passing the raw
        // response body as the "url" extra without parsing it. httpSuccess and httpFailure are
        // empty, so a failed request shows nothing to the user.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(new HttpRequestUtil.HttpUtilInterface() {
            @Override
            public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] header, HttpEntity entity, final ResponseHandlerInterface callback) {
                // Null params, so the GET carries no query string; the headers come from
                // HttpRequestUtil.
                return client.get(context, url, header, null, callback);
            }

            @Override
            public void httpSuccess(String url, int method, String message, String result) {

            }

            @Override
            public void httpFailure(String url, int method, String message, String result) {


            }

            @Override
            public boolean requestSuccess(String url, int method, boolean hasError, String message, String result) {
                Intent intent = new Intent("android.intent.action.Credit");
                intent.putExtra("url", result);
                context.startActivity(intent);
                return false;
            }

        });
        // The endpoint is the mobile API base plus a fixed path; the null second argument means no
        // request entity is supplied.
        String CREDIT_URL_ACTION = YNFApplication.PROTOCOL_MOBILE + "/creditShop/loginDuiBa";
        httpRequestUtil.onRunButtonPressed(CREDIT_URL_ACTION, null);
    }

    /**
     * Asks the server for a push message's detail and, on success, parses it as CouponsBaseModel
     * and shows a GetCouponDialog for it.
     */
    public static void openPushMessageDetail(final Context context, final int type, final String id) {


        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(new HttpRequestUtil.HttpUtilInterface() {

            @Override
            public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] header, HttpEntity entity, ResponseHandlerInterface callback) {

                // type and id are final and captured by this callback, so they are added as query
                // parameters only when HttpRequestUtil calls executeSample.
                RequestParams params = new RequestParams();
                params.put("type", type);
                params.put("data", id);
                return client.get(context, url, header, params, callback);
            }

            @Override
            public void httpSuccess(String url, int method, String message, String result) {

            }

            @Override
            public void httpFailure(String url, int method, String message, String result) {


            }

            @Override
            public boolean requestSuccess(String url, int method, boolean hasError, String message, String result) {
                // Parse errors are swallowed without logging, and a null model shows no dialog.
                try {
                    CouponsBaseModel couponsModel = JSON.parseObject(result, CouponsBaseModel.class);
                    if (couponsModel != null) {
                        GetCouponDialog getCouponDialog
                                = new GetCouponDialog(context, couponsModel);
                        Dialog dialog = getCouponDialog.createDialog();
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                }

                return false;
            }

        });
        String GETCOUPON_URL_ACTION = YNFApplication.PROTOCOL_MOBILE + "/pushmessage/getdetail";
        httpRequestUtil.onRunButtonPressed(GETCOUPON_URL_ACTION, null);
    }

    /**
     * 跳转到佣金活动首页
     */
    public static void openCommission(Activity context, boolean isUserFlag) {
        // With isUserFlag true, a user without a session is sent to Login, and one with a
        // third-party session to ThirdLoginEmpty, opened by class here and not by action; both
        // return early. With isUserFlag false these checks are skipped.
        Logger.debug(TAG, Logger.tracePrefix() + ">>> 第一步：检查是否手机登录");
        if (isUserFlag) {
            if (!LoginService.isCheckLogining(context)) {
                Intent intent = new Intent("android.intent.action.Login");
                Logger.debug(TAG, Logger.tracePrefix() + ">>> 第一步：检查是否手机登录 :");
                context.startActivity(intent);
                return;
            } else {
                if (LoginService.isThirdLogin(context)) {

                    Intent intent = new Intent(context, ThirdLoginEmpty.class);
                    context.startActivity(intent);
                    return;
                }
            }
        }
        // The cast requires the application object to be YNFApplication, which holds the
        // commission flag.
        YNFApplication app = (YNFApplication) context.getApplication();

        boolean isCommissionUser = app.isCommissionUser();
        Logger.debug(TAG, Logger.tracePrefix() + "isCommissionUser:" + isCommissionUser);
        // A non-commission user gets the join page in WebActivity with the register and
        // is_jump_to_from_user_fragment flags set; a commission user goes straight to
        // CommissionHomeActivity.
        if (!isCommissionUser) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("JUMP_TO_WEBACTIVITY_URL",
                    YNFApplication.PROTOCOL_WAP + "/commission/join.html");
            intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "玩法说明");
            intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
            intent.putExtra("is_jump_to_from_user_fragment", true);
            intent.putExtra("register", true);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, CommissionHomeActivity.class);
            context.startActivity(intent);
        }
    }

    public static void handleJumpUri(Activity context, String uri) {
        String data = "";
        try {
            // Null or empty input returns before any parsing.
            if (TextUtils.isEmpty(uri)) {
                return;
            }

            if (uri.contains("\\"))
                uri = uri.replace("\\", "/");
            // The variable named scheme actually holds the host; only URIs whose host is exactly
            // "jump" are handled, and all others are ignored.
            String scheme = Uri.parse(uri).getHost();
            if (!StringUtils.isEmpty(scheme) && scheme.equals("jump")) {
                Uri myUri = Uri.parse(uri);
                if (uri.contains("data")) {
                    // data is everything after the first "data" in the whole string plus one more
                    // character. For "?action=1&data=x/y" that skips "data=" and yields "x/y",
                    // taken raw and not URL-decoded, along with any text that follows it.
                    data = uri.substring(uri.indexOf("data") + "data".length() + 1);
                }
                int action = JumpIntent.getActionType(myUri);
                // Dispatch on the numeric action. 5 opens Login for request code 0. 7 logs out if
                // a session exists and then opens Login. 1 is handed on only when handleLoginCheck
                // returns false. 58, 10 and 57 go through jumpActionAfterLogin, 56 opens the home
                // tab, 72 opens topic publishing with data, and every other value goes to
                // JumpIntent.getIntent.
                if (action == 5) {
                    Intent intent = new Intent("android.intent.action.Login");
                    context.startActivityForResult(intent, 0);
                } else if (action == 7) {
                    //退出登录

                    if (LoginService.isCheckLogining(context)) {
                        // Unlike openLogin(c, true), the logout request here is sent only when a
                        // session exists.
                        HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(), JumpIntent.getBody(context));
                        LoginService.clearLoginInfo(context);
                    }
                    Intent intent = new Intent("android.intent.action.Login");
                    context.startActivityForResult(intent, 0);

                } else if (action == 1) {
                    boolean isLoginCheck = WebsSettingHelper.handleLoginCheck(data, context);
                    // When handleLoginCheck returns true it has handled the jump itself, so
                    // JumpIntent is skipped.
                    if (!isLoginCheck) {
                        JumpIntent.getIntent(context, action, data);
                    }
                } else if (action == 58) {//需登录后跳转
                    jumpActionAfterLogin(context, "android.intent.action.CorrelationTaoBaoPrompt");
                } else if (action == 10) {
                    jumpActionAfterLogin(context, "android.intent.action.CorrelationTaobao");
                } else if (action == 56) {
                    openHomeTab(context);
                } else if (action == 57) {
                    jumpActionAfterLogin(context, "android.intent.action.MyIntegral");
                } else if (action == 72) {
                    jumpAfterLogin(context, "android.intent.action.PubliserTopic", data);
                } else {
                    JumpIntent.getIntent(context, action, data);
                }
            }
        } catch (Exception e) {
            // Any exception during parsing or dispatch is logged with the context, and nothing is
            // opened.
            LogUtil.logException(context, TAG, e);
        }
    }
}
