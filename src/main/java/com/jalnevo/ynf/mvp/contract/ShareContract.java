/*
 * The presenter shares content to a Umeng SHARE_MEDIA target using extra string values and a
 * JumpPackage. The view learns of success or cancel, and can also show user info.
 */
package com.jalnevo.ynf.mvp.contract;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

import java.util.Map;

public class ShareContract {

    public interface View2 extends BaseView<Presenter> {

        void showLoading();

        void dismissLoading();

        void showUserInfo(UserModel info);

        void onShareSuccess();

        void onShareCancel();
    }

    public interface Presenter extends BasePresenter {

        void shareContent(SHARE_MEDIA share_media, Map<String, String> extraMap, JumpPackage jumpPackage);
    }

}
