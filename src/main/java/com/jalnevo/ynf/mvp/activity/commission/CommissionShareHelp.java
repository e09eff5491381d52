/*
 * Static helpers that move a user through the commission-share flow by starting activities from a
 * caller Activity. checkLoginWithPackage checks login state and sends the user to a login or
 * completion screen when needed, passing the JumpPackage along under the "package" extra.
 * openCommissionShare tries the share-detail screen and falls back to the commission home screen.
 * openGoodsDetail opens a goods page for a goods id and an activity id. No state is kept between
 * calls.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.component.common.log.Logger;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.home.Login;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.setting.ThirdLoginEmpty;

public class CommissionShareHelp {
    private final static String TAG = "CommissionShareHelp";

    /**
     * 检查登录状态：未登录跳去登录页；第三方登录跳去完善信息页。
     */
    public static boolean checkLoginWithPackage(Activity activity, JumpPackage jumpPackage) {
        // Returns true only for a user logged in by phone who is not flagged as a third-party
        // login; in both other cases a screen is started and false is returned, so callers should
        // stop their own navigation on false.
        Logger.debug(TAG, Logger.callerInfo() + ">>> 第一步：检查是否手机登录");
        boolean result = LoginService.isCheckLogining(activity);
        if (!result) {
            String className = CommissionHomeActivity.class.getSimpleName();
            Intent intent = new Intent(activity, Login.class);
            if (jumpPackage != null) {
                // When jumpPackage is null the extra is simply left out and the login screen
                // starts without it.
                intent.putExtra("package", jumpPackage);
            }
            Logger.debug(TAG, Logger.callerInfo() + ">>> 第一步：检查是否手机登录 className:" + className);
            activity.startActivity(intent);
            return false;
        } else {
            // This check runs only after the phone login check passes; a third-party session is
            // sent to ThirdLoginEmpty with the same package.
            result = LoginService.isThirdLogin(activity);
            if (result) {
                String className = CommissionHomeActivity.class.getSimpleName();
                Intent intent = new Intent(activity, ThirdLoginEmpty.class);
                if (jumpPackage != null) {
                    intent.putExtra("package", jumpPackage);
                }
                activity.startActivity(intent);
                return false;
            }
        }
        return true; // 已手机登录
    }


    /**
     * Always starts the home screen and reports true, which makes it the last fallback of
     * openCommissionShare.
     */
    private static boolean jumpToCommissionHome(Activity activity) {
        Logger.debug(TAG, Logger.callerInfo() + "跳转到 CommissionHomeActivity");
        Intent intent = new Intent(activity, CommissionHomeActivity.class);
        activity.startActivity(intent);
        return true;
    }

    public static boolean openCommissionShare(Activity activity, JumpPackage jumpPackage) {
        Logger.debug(TAG, Logger.callerInfo() + " called with: activity = [" + activity + "], jumpPackage = [" + jumpPackage);
        // Example: a package whose goods id and commission activity id are both non-empty opens
        // the share detail; a null package, or either id empty, falls back to the home screen, so
        // every path that does not throw returns true.
        boolean result = openShareDetail(activity, jumpPackage);
        if (!result) {
            result = jumpToCommissionHome(activity);
        }
        return result;
    }

    private static boolean openShareDetail(Activity activity, JumpPackage jumpPackage) {
        if (jumpPackage == null) {
            return false;
        } else {
            String mGoods_Id = jumpPackage.getmGoods_Id();
            String activity_id = jumpPackage.getCommissionActId();
            // TextUtils.isEmpty treats null and "" alike, so a missing id and a blank id both lead
            // to the fallback.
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

    public static boolean openGoodsDetail(Activity activity, String mGoods_Id, String activity_id) {
        Logger.debug(TAG, Logger.callerInfo() + " called with: activity = [" + activity + "], mGoods_Id = [" + mGoods_Id + ",activity_id:" + activity_id);
        // Nothing is started when either id is missing, and false tells the caller so.
        if (TextUtils.isEmpty(mGoods_Id) || TextUtils.isEmpty(activity_id)) {
            return false;
        } else {
            Intent intent2 = new Intent(activity, GoodsDetail.class);
            // The goods id and activity id go as two separate string extras here, not wrapped in a
            // JumpPackage.
            intent2.putExtra("jump_to_goods_detail_goods_id", mGoods_Id);
            intent2.putExtra("activity_id", activity_id);
            activity.startActivity(intent2);
            return true;
        }
    }
}
