/*
 * Pairs the view and presenter for binding a mobile number. The presenter sends and checks SMS
 * codes, binds the number or a social account, and fetches social info. The view is driven through
 * loading, failure, social-info and success callbacks.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.model.BindMobileUserResponseBean;
import com.jalnevo.ynf.mvp.model.SocialInfoDataBean;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class BindMobileContract {
    public interface View2 extends BaseView<Presenter> {
        void showLoading();

        /**
         * Failure arrives as the response's failure payload rather than as an error code and
         * message.
         */
        void showBindFailure(BindMobileUserResponseBean.FailureResultBean failureResultBean);

        void showSocialInfo(SocialInfoDataBean socialInfoDataBean);

        void dismissLoading();

        void onBindSuccess();
    }

    public interface Presenter extends BasePresenter {
        void sendSmsCode(String mobile);

        void checkCaptcha(String mobile, String smsCode);

        void bindMobile(String mobile, String smsCode);

        void fetchSocialInfo();

        void bindSocialAccount(String socialId, String socialType, String socialInfo, String unionid, String id, String platform);
    }

}
