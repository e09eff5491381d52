/*
 * Presenter that asks the server whether the current user is a commission user and caches the
 * answer on the YNFApplication. shareThenFinish uses that answer to open either the commission
 * share screen or a web page, and then always finishes the given activity. isCommissionUser only
 * refreshes the cached flag, and register fires a registration call and logs the result. Every
 * request goes through HttpApi with a BaseRequestCallback created as an inner instance of the
 * stored AppBaseActivity.
 */
package com.jalnevo.ynf.mvp.presenter;

import android.app.Activity;
import android.content.Intent;

import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.activity.commission.CommissionShareHelp;
import com.jalnevo.ynf.mvp.contract.CommissionRegisterContract;
import com.jalnevo.ynf.mvp.model.JumpPackage;

import java.util.Objects;

public class ApplicationPresenter implements CommissionRegisterContract.Presenter {
    private static final String TAG = "ApplicationPresenter";
    /**
     * The callbacks are inner classes of this activity, so it must be non-null before any request
     * method runs.
     */
    public AppBaseActivity appBaseActivity;
    public YNFApplication ynfApplication;

    public ApplicationPresenter(AppBaseActivity appBaseActivity) {
        this.appBaseActivity = appBaseActivity;
        // The cast assumes the activity's Application is a YNFApplication; any other type fails
        // here with ClassCastException.
        this.ynfApplication = (YNFApplication) appBaseActivity.getApplication();
    }

    @Override
    public void start() {

    }

    /**
     * Only the success path does anything: it chooses a destination from the commission flag and
     * then finishes activity, which may be a different object from appBaseActivity.
     */
    public void shareThenFinish(Activity activity, JumpPackage jumpPackage) {
        Logger.info(TAG, Logger.callerMethod() + " called with: jumpPackage = [" + jumpPackage + "]");
        // requireNonNull turns a missing activity into an immediate NullPointerException rather
        // than a failure later inside the callback.
        AppBaseActivity.BaseRequestCallback baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                try {
                    // Parsing also stores the flag on the application, so the branch below and
                    // later readers of the application see the same value.
                    boolean isCommission = parseValueOfIsCommission(apiResponse);
                    Logger.info(TAG, Logger.callerMethod() + "shareThenFinish() isCommission：" + isCommission);
                    if (isCommission) {
                        CommissionShareHelp.openCommissionShare(appBaseActivity, jumpPackage);
                    } else {
                        Logger.info(TAG, Logger.callerMethod() + "跳转到 玩法说明");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.WebActivity");
                        // Opens the join page under the app's WAP protocol prefix, using the
                        // intent action and extras that the web activity reads.
                        intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/commission/join.html");
                        intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "玩法说明");
                        intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                        // The package extra is added only when there is one, so the web activity
                        // gets no "package" key at all for a null jumpPackage.
                        if (jumpPackage!=null) {
                            intent.putExtra("package", jumpPackage);
                        }
                        appBaseActivity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(TAG, Logger.callerMethod(), e);
                } finally {
                    // In finally, so the activity is finished whether navigation succeeded or
                    // threw.
                    activity.finish();
                }
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                // On failure the call is only logged: no navigation happens and the activity is
                // not finished.
                Logger.info(TAG, Logger.callerMethod() + " called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
            }
        };

        HttpApi.isCommissionUser(appBaseActivity, baseRequestCallback);
    }

    /**
     * Returns false unless the response data is a Boolean true. When data is null the false result
     * is still written to the application. When data is not a Boolean the cast throws, the
     * exception is logged, setCommissionUser is skipped and false is returned.
     */
    private boolean parseValueOfIsCommission(ApiResponse apiResponse) {
        boolean isCommission = false;
        try {
            Object data = apiResponse.getData();
            if (data != null) {
                isCommission = (boolean) data;
            }
            // Re-reads the application from the activity before writing the flag, rather than
            // relying only on the field set in the constructor.
            ynfApplication = (YNFApplication) appBaseActivity.getApplication();
            ynfApplication.setCommissionUser(isCommission);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.callerMethod(), e);
        }
        return isCommission;
    }

    @Override
    public void isCommissionUser() {
        AppBaseActivity.BaseRequestCallback baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                boolean isCommission = parseValueOfIsCommission(apiResponse);
                Logger.info(TAG, Logger.callerMethod() + "isCommissionUser() isCommission：" + isCommission);
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.info(TAG, Logger.callerMethod() + "isCommissionUser() called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage + "]");
            }
        };
        HttpApi.isCommissionUser(appBaseActivity, baseRequestCallback);
    }

    @Override
    public void register() {
        Logger.info(TAG,Logger.callerMethod());
        AppBaseActivity.BaseRequestCallback baseRequestCallback = Objects.requireNonNull(appBaseActivity).new BaseRequestCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Logger.info(TAG, Logger.callerMethod() + "apiResponse:" + apiResponse);
            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                Logger.info(TAG, Logger.callerMethod() );
            }
        };
        HttpApi.register(appBaseActivity, baseRequestCallback);
    }
}
