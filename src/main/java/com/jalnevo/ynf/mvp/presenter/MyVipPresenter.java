/*
 * Serves the membership screen with two requests. loadMemberInfo shows the member loading
 * indicator and fetches info for the member id fixed at construction, and MemberInfoCallback hides
 * the indicator. refreshMemberInfo sends the loginDuiBa request, and DuiBaLoginCallback passes its
 * string result to the view's showMemberError.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.MemberInfoContract;

public class MyVipPresenter implements MemberInfoContract.Presenter {
    private static final String logTag = "MyVipFragment.MyVipPresenter";
    private String memberId;
    private AppBaseActivity activity;
    /**
     * Package-private, so the callbacks in this package can reach the view.
     */
    MemberInfoContract.View2 view;

    public MyVipPresenter(AppBaseActivity activity, MemberInfoContract.View2 view, String memberId) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        this.memberId = memberId;
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadMemberInfo() {
        view.showMemberLoading();
        MemberInfoCallback callback = new MemberInfoCallback(this, activity);
        HttpApi.getMemberInfo(activity, callback, memberId);
    }

    @Override
    public void refreshMemberInfo() {
        DuiBaLoginCallback callback = new DuiBaLoginCallback(this, activity);
        HttpApi.loginDuiBa(activity, callback);
    }

}
