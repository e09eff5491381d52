/*
 * The presenter loads or refreshes member info. The view has two loading pairs, a general one and
 * a member-specific one, and gets errors as a message only.
 */
package com.jalnevo.ynf.mvp.contract;

import com.jalnevo.ynf.mvp.model.GetMemberInfoResponse;
import com.jalnevo.ynf.mvp.presenter.BasePresenter;

public class MemberInfoContract {
    public interface View2 extends BaseView<Presenter> {
        void showMemberInfo(GetMemberInfoResponse memberInfo);

        void showMemberError(String msg);

        void showLoading();

        void dismissLoading();

        void showMemberLoading();

        void dismissMemberLoading();
    }
    public interface Presenter extends BasePresenter {
        void loadMemberInfo();

        void refreshMemberInfo();
    }
}
