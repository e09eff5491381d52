/*
 * Sends the logout request for a registration id through the message contract's sendMessage entry
 * point. LogoutCallback handles the reply and reaches the view through the public view field.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.component.common.log.Logger;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.MessageContract;

public class LogoutPresenter implements MessageContract.Presenter {
    private static final String logTag = "Login.LoginOutPresenter";
    public AppBaseActivity activity;
    public MessageContract.View2 view;

    public LogoutPresenter(AppBaseActivity activity, MessageContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void sendMessage(String registrationId) {
        // The registration id is logged and then passed unchanged to HttpApi.logout together with
        // a new callback.
        Logger.log(logTag, Logger.callerInfo() + "registrationID:" + registrationId);
        LogoutCallback callback = new LogoutCallback(this, activity);
        HttpApi.logout(activity, callback, registrationId);
    }

}
