/*
 * Fetches popup window data: loadPopWindow shows loading and sends the request. PopWindowCallback
 * hands any data to the view and hides loading.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.PopWindowContract;

public class PersonalDetailPresenter3 implements PopWindowContract.Presenter {
    private static final String logTag = "PersonalDetailPresenter";
    private AppBaseActivity activity;
    PopWindowContract.View2 view;

    /**
     * The view2 argument is stored in view and given this presenter before start runs.
     */
    public PersonalDetailPresenter3(AppBaseActivity activity, PopWindowContract.View2 view2) {
        this.activity = activity;
        this.view = view2;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadPopWindow() {
        view.showLoading();
        PopWindowCallback callback = new PopWindowCallback(this, activity);
        HttpApi.popWindowGetPop(activity, callback);
    }

}
