/*
 * Static navigation helpers for the commission flow, each one driven from a caller Activity.
 * checkLogin and checkLoginWithPackage check phone login and then third-party login, starting
 * Login or ThirdLoginEmpty and returning false when either check fails. openCommissionShare tries
 * the share-detail screen and falls back to the commission home screen, and openJoinPage opens the
 * rule page in WebActivity. The optional JumpPackage travels under the "package" extra so that the
 * screen opened can pass it on. isCommissionUser2 reads the commission flag held by the
 * YNFApplication instance.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.component.common.log.Logger;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.home.Login;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.setting.ThirdLoginEmpty;
import com.jalnevo.ynf.setting.WebActivity;

public class CommissionShareUtils {
    private final static String TAG = "CommissionShareUtils";

    /**
     * 检查是否登录，有返回true，没有返回false
     */
    public static boolean checkLogin(Activity activity) {
        // With no package, the login or completion screen starts without a "package" extra.
        return checkLoginWithPackage(activity, null);
    }

    public static boolean checkLoginWithPackage(Activity activity, JumpPackage jumpPackage) {
        // 检查手机登录
        Logger.debug(TAG, Logger.callerInfo() + ">>> 检查是否手机登录");
        // The order of checks decides the outcome: a user who is not logged in gets Login and
        // false, without the third-party check; a logged-in third-party user gets ThirdLoginEmpty
        // and false; only a logged-in user who is not third-party gets true.
        boolean result = LoginService.isCheckLogining(activity);
        if (!result) {
            Intent intent = new Intent(activity, Login.class);
            if (jumpPackage != null) {
                intent.putExtra("package", jumpPackage);
            }
            activity.startActivity(intent);
            return false;
        }
        // 检查第三方登录
        Logger.debug(TAG, Logger.callerInfo() + ">>> 检查是否第三方登录");
        result = LoginService.isThirdLogin(activity);
        if (result) {
            Intent intent = new Intent(activity, ThirdLoginEmpty.class);
            if (jumpPackage != null) {
                intent.putExtra("package", jumpPackage);
            }
            activity.startActivity(intent);
            return false;
        }
        return true; // 成功登录
    }

    public static boolean openCommissionShare(Activity activity, JumpPackage jumpPackage) {
        Logger.debug(TAG, Logger.callerInfo() + " called with: activity = [" + activity + "], jumpPackage = [" + jumpPackage);
        // Every path that does not throw returns true, because the home-screen fallback always
        // reports true.
        boolean result = openShareDetail(activity, jumpPackage);
        if (!result) {
            result = jumpToCommissionHome(activity);
        }
        return result;
    }

    public static boolean openGoodsDetail(Activity activity, String goodsId, String activityId) {
        Logger.debug(TAG, Logger.callerInfo() + " called with: activity = [" + activity + "], mGoods_Id = [" + goodsId + ",activity_id:" + activityId);
        // TextUtils.isEmpty treats null and "" alike, so either missing id means no screen is
        // started.
        if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(activityId)) {
            return false;
        } else {
            Intent intent2 = new Intent(activity, GoodsDetail.class);
            intent2.putExtra("jump_to_goods_detail_goods_id", goodsId);
            intent2.putExtra("activity_id", activityId);
            activity.startActivity(intent2);
            return true;
        }
    }

    public static boolean isCommissionUser2(Activity activity) {
        // The cast needs the app's Application object to be a YNFApplication; with any other class
        // it throws ClassCastException.
        YNFApplication application = (YNFApplication) activity.getApplication();
        boolean commissionUser2 = application.isCommissionUser();
        Logger.debug(TAG, Logger.callerInfo());
        return commissionUser2;
    }

    /**
     * 打开玩法说明页面
     */
    public static void openJoinPage(Activity activity) {
        openJoinPage(activity, null);
    }

    public static void openJoinPage(Activity activity, JumpPackage jumpPackage) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/commission/join.html");
        intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "玩法说明");
        intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
        // Unlike the join button in CommissionShareNotRegisterActivity, this sets
        // is_jump_to_from_user_fragment to true on the intent.
        intent.putExtra("is_jump_to_from_user_fragment", true);
        if (jumpPackage != null) {
            intent.putExtra("package", jumpPackage);
        }
        activity.startActivity(intent);
    }

    /**
     * Always starts the home screen and returns true, both on direct calls and as the fallback of
     * openCommissionShare.
     */
    public static boolean jumpToCommissionHome(Activity activity) {
        Logger.debug(TAG, Logger.callerInfo() + "跳转到 CommissionHomeActivity");
        Intent intent = new Intent(activity, CommissionHomeActivity.class);
        activity.startActivity(intent);
        return true;
    }

    private static boolean openShareDetail(Activity activity, JumpPackage jumpPackage) {
        if (jumpPackage == null) {
            return false;
        } else {
            String mGoods_Id = jumpPackage.getmGoods_Id();
            String activity_id = jumpPackage.getCommissionActId();
            // Both ids must be non-empty before the share detail opens; otherwise false makes
            // openCommissionShare fall back.
            if (TextUtils.isEmpty(mGoods_Id) || TextUtils.isEmpty(activity_id)) {
                return false;
            } else {
                Intent shareDetail = new Intent(activity, CommissionShareDetailActivity.class);
                shareDetail.putExtra("package", jumpPackage);
                activity.startActivity(shareDetail);
                return true;
            }
        }
    }
}
