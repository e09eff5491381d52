/*
 * Turns a numeric action code and an optional data string into a screen to open. `getIntent` is
 * the router: most codes map directly to a `JumpServices` opener. A few are handled here: the
 * share-commission entry goes through `checkIntent`, a goods detail is built from a JSON payload,
 * and a WeChat mini program is launched through `jumpToMiniprogram`. The Uri helpers read the
 * `action`, `login_check` and `data` query parameters and return -1 or null when these are absent
 * or unreadable, so a link's action and data can be fed into `getIntent`.
 */
package com.jalnevo.ynf.server;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.mvp.activity.commission.CommissionHomeActivity;
import com.jalnevo.ynf.mvp.model.GoodsPackage;
import com.jalnevo.ynf.mvp.model.JumpMiniProgramProtocol;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.setting.ThirdLoginCallback;
import com.jalnevo.ynf.setting.ThirdLoginEmpty;
import com.jalnevo.ynf.setting.WebActivity;
import com.jalnevo.ynf.setting.WebsSettingHelper;
import com.app.util.LogUtil;

/**
 * 跳转的意图
 */
public class JumpIntent {

    private static final String TAG = "getJumpIntent";

    /**
     * `data` is passed unchanged to the opener for its code. Only codes 81 and 88 parse it here as
     * JSON.
     */
    public static void getIntent(final Context context, int type, String data) {
        Logger.debug(TAG, Logger.getCallerInfo() + "type:" + type + ",data:" + data);
        switch (type) {
            // -1 is also what `getActionType` returns for a missing or non-numeric action, so such
            // links open home tab 0, the same as code 0.
            case -1:
            case 0:
                JumpServices.openHome(context, 0);
                break;
            case 1:
                // Code 1 uses the logged-in web variant; codes 27, 34 and 75 further down open the
                // URL through `openWebUrl` with `false`.
                JumpServices.openWebUrlLogged(context, data);
                break;
            case 2:
                JumpServices.openGoodsDetail(context, data);
                break;
            case 3:
                // The only opener that also receives the code itself.
                JumpServices.openPushMessageDetail(context, type, data);
                break;
            case 4:
                JumpServices.openLotteryDetail(context, data);
                break;
            case 5:
                JumpServices.openLogin(context, false);
                break;
            case 6:
                JumpServices.openHome(context, 5);
                break;
            case 7:
                JumpServices.openLogin(context, true);
                break;
            case 8:
                // Codes 8 and 21 open the same order list index 0; codes 22 to 25 open indexes 1
                // to 4.
                JumpServices.openMyOrder(context, 0);
                break;
            case 10:
                JumpServices.openCheckUpdate(context);
                break;
            case 12:
                JumpServices.openEditUserInfo(context);
                break;
            case 15:
                JumpServices.openHome(context, 4);
                break;
            case 17:
                JumpServices.openCheckMore(context, data);
                break;
            case 18:
                JumpServices.openSubject(context, data);
                break;
            case 19:
                JumpServices.openSearchResults(context, data);
                break;
            case 20:
                JumpServices.openGroupBuyList(context);
                break;
            case 21:
                JumpServices.openMyOrder(context, 0);
                break;
            case 22:
                JumpServices.openMyOrder(context, 1);
                break;
            case 23:
                JumpServices.openMyOrder(context, 2);
                break;
            case 24:
                JumpServices.openMyOrder(context, 3);
                break;
            case 25:
                JumpServices.openMyOrder(context, 4);
                break;
            case 27:
            case 75:
                JumpServices.openWebUrl(context, data, false);
                break;
            case 34:
                JumpServices.openWebUrl(context, data, false);
                break;
            case 37:
                JumpServices.openForgetPassword(context);
                break;
            case 38:
                JumpServices.openChangePassword(context);
                break;
            case 40:
                JumpServices.openAllCoupons(context);
                break;
            case 47:
                JumpServices.openMyLottery(context);
                break;
            case 48:
                JumpServices.openMyCollection(context);
                break;
            case 49:
                JumpServices.openChat(context);
                break;
            case 50:
                JumpServices.openFeedBack(context);
                break;
            case 51:
                JumpServices.openAboutUs(context);
                break;
            case 52:
                JumpServices.openMore(context);
                break;
            case 53:
                JumpServices.openSecondAd(context);
                break;
            case 56:
                JumpServices.openMyIntegral(context);
                break;
            case 57:
                JumpServices.openCorrelationTaobao(context);
                break;
            case 58:
                JumpServices.openCorrelationTaoBaoPrompt(context);
                break;
            case 59:
                JumpServices.openCredit(context);
                break;
            case 60:
                JumpServices.openCollocationSale(context);
                break;
            case 61:
                JumpServices.openCollocationSaleDetail(context, data);
                break;
            case 69:
                JumpServices.openFaceIntroduce(context);
                break;
            case 70:
                JumpServices.openHome(context, 1);
                break;
            case 71:
                JumpServices.openMyTopicList(context);
                break;
            case 72:
                JumpServices.openGroupGoodsDetail(context, data);
                break;
            case 73:
                JumpServices.openMyCoupon(context, 0);
                break;
            case 74:
                JumpServices.openMyCoupon(context, 1);
                break;
            case 76:
                JumpServices.openMyDraft(context);
                break;
            case 77:
                JumpServices.openPublishTopic(context, data);
                break;
            case 78:
                JumpServices.openEditTopic(context, data);
                break;
            case 79:
                JumpServices.openGroupBuyDetail(context, data);
                break;
            //分享金相关
            case 80:
                //我的分享金
                Logger.debug(TAG, Logger.getCallerInfo() + "我的分享金");
                // Codes 80 and 82 both lead to the same entry check in `checkIntent`.
                checkIntent(context);
                break;
            case 81:
                Logger.debug(TAG, Logger.getCallerInfo() + "分享金商品详情(个人中心跳转用的)");
                // Both default to empty strings. If parsing throws, for example on malformed JSON,
                // the exception is caught and the goods detail screen still opens with empty
                // extras.
                String goodsId = "";
                String commissionActivityId = "";
                try {
                    GoodsPackage goodsPackage = JSON.parseObject(data, GoodsPackage.class);
                    goodsId = goodsPackage.getGoodsId();
                    commissionActivityId = goodsPackage.getCommissionActivityId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, GoodsDetail.class);
                intent.putExtra("jump_to_goods_detail_goods_id", goodsId);
                intent.putExtra("activity_id", commissionActivityId);
                context.startActivity(intent);
                break;
            case 82:
                //招募分享官（下面带“马上加入”按钮）
                Logger.debug(TAG, Logger.getCallerInfo() + "招募分享官（下面带“马上加入”按钮）82 5.1.0 Y Y");
                checkIntent(context);
                break;
            case 84:
                Logger.debug(TAG, Logger.getCallerInfo() + "预售商品详情 84");
                // Codes 84 and 85 open the same goods detail screen as code 2.
                JumpServices.openGoodsDetail(context, data);
                break;
            case 85:
                Logger.debug(TAG, Logger.getCallerInfo() + "限时抢购商品详情 85");
                JumpServices.openGoodsDetail(context, data);
                break;
            case 88:
                try {
                    Logger.info(TAG, Logger.getCallerInfo() + "TYPE_JUMP_MINI_PROGRAM_88 called with data:" + data);
                    // Any parse failure, or a null result that makes the getter calls throw, is
                    // caught and logged, and no screen is opened.
                    JumpMiniProgramProtocol protocol = JSON.parseObject(data, JumpMiniProgramProtocol.class);
                    jumpToMiniprogram(context, protocol.getName(), protocol.getPath(), protocol.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, Logger.getCallerInfo(), e);
                }
                break;
            default:
                // Any code not listed above, such as 9 or 11, falls back to the first home tab.
                JumpServices.openHome(context, JumpServices.TAB_FIRST);
                break;
        }
    }

    /**
     * 打开小程序
     */
    public static void jumpToMiniprogram(Context context, String userName, String path, int miniprogramType) {
        Logger.info(TAG, Logger.getCallerInfo() + "called with: context = [" + context + "], miniProgramId = [" + userName + "], path = [" + path + "], type = [" + miniprogramType + "]");
        // A new WeChat API object is created on each call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        // The request's `userName`, `path` and `miniprogramType` come straight from the arguments.
        // The boolean returned by `sendReq` is ignored, so the caller is not told whether the
        // launch request was accepted.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * 分享金入口：未登录弹登录框，第三方登录跳绑定页，非分享官跳加入说明页
     */
    private static void checkIntent(final Context context) {
        if (!LoginService.isCheckLogining(context)) {
            // A new dialog is created on each call. The login callback dismisses it and starts the
            // implicit `android.intent.action.Login` action, while the cancel callback only
            // dismisses it.
            final Dialog mDialog = new Dialog(context, R.style.custom_dialog);
            WebsSettingHelper.showLoginDialog(mDialog, context, new ThirdLoginCallback() {

                @Override
                public void login() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    Intent intent = new Intent("android.intent.action.Login");
                    context.startActivity(intent);
                }

                @Override
                public void cannel() {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            });
        } else {
            if (LoginService.isThirdLogin(context)) {
                context.startActivity(new Intent(context, ThirdLoginEmpty.class));
            } else {
                // The static `tempIsCommissionUser` flag is read at call time and picks between
                // the join instructions web page and `CommissionHomeActivity`.
                if (!YNFApplication.tempIsCommissionUser) {
                    Intent intent = new Intent(context, WebActivity.class);
                    // The `WebActivity` page is built from `PROTOCOL_WAP`, with its title set to
                    // the rules text, refresh turned off, and the flags
                    // `is_jump_to_from_user_fragment` and `register` set to true.
                    intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/commission/join.html");
                    intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "玩法说明");
                    intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                    intent.putExtra("is_jump_to_from_user_fragment", true);
                    intent.putExtra("register", true);
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, CommissionHomeActivity.class));
                }
            }
        }
    }


    /**
     * 获取动作类型
     */
    public static int getActionType(Uri intent) {
        if (intent == null) {
            return -1;
        }
        int actionType;
        // A missing parameter reaches `parseInt` as null, and a non-hierarchical URI makes
        // `getQueryParameter` throw. Both cases are caught and give -1. For example, `?action=2`
        // gives 2 and `?action=abc` gives -1.
        try {
            String action_str = intent.getQueryParameter("action");
            actionType = Integer.parseInt(action_str);
        } catch (Exception e) {
            LogUtil.logException(YNFApplication.INSTANCE, TAG, e);
            actionType = -1;
        }
        return actionType;
    }

    /**
     * 获取login_check
     */
    public static String getLoginCheck(Uri intent) {
        if (intent == null) {
            return null;
        }
        // Null when the Uri is null, the parameter is absent, or reading it throws.
        String login_check = null;
        try {
            login_check = intent.getQueryParameter("login_check");
        } catch (Exception e) {
            LogUtil.logException(YNFApplication.INSTANCE, TAG, e);
        }
        return login_check;
    }

    /**
     * 获取intent_data
     */
    public static String getDataFromUri(Uri intent) {
        if (intent == null) {
            return null;
        }
        // Same contract as `getLoginCheck`: null when the Uri is null, the parameter is absent, or
        // reading it throws.
        String data = null;
        try {
            data = intent.getQueryParameter("data");
        } catch (Exception e) {
            LogUtil.logException(YNFApplication.INSTANCE, TAG, e);
        }
        return data;
    }


    public static String getBody(Context context) {
        // Formats the `logout` string resource with the device's JPush registration ID.
        return context.getString(R.string.logout, JPushInterface.getRegistrationID(context));
    }


    /**
     * Instance state with plain accessors; the static methods above use local variables of the
     * same names, not these fields.
     */
    private String goodsId;
    private String commissionActivityId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCommissionActivityId() {
        return commissionActivityId;
    }

    public void setCommissionActivityId(String commissionActivityId) {
        this.commissionActivityId = commissionActivityId;
    }
}
