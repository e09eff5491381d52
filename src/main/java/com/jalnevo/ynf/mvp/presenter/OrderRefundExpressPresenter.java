/*
 * Drives the refund shipping form: loadExpressCompanies fetches the courier list for the view, and
 * submitExpress sends the entered shipment details. Both show the loading indicator first and
 * leave hiding it to their callbacks, ExpressCompaniesCallback and SubmitExpressCallback. Those
 * callbacks reach the view through the package-private field.
 */
package com.jalnevo.ynf.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.ExpressCompanyContract;

import java.util.HashMap;
import java.util.Map;

public class OrderRefundExpressPresenter implements ExpressCompanyContract.Presenter {
    private static final String logTag = "OrderRefundExpressPresenter";
    private AppBaseActivity activity;
    ExpressCompanyContract.View2 view;

    public OrderRefundExpressPresenter(AppBaseActivity activity, ExpressCompanyContract.View2 view) {
        this.activity = activity;
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void loadExpressCompanies() {
        view.showLoading();
        ExpressCompaniesCallback callback = new ExpressCompaniesCallback(this, activity);
        HttpApi.getRefundDeliveryCompany(activity, callback);
    }

    /**
     * The five form values go into a map under fixed keys and are serialised with fastjson into
     * one JSON string, which is the only data parameter HttpApi.writeDelivery receives. For
     * example, deliveryNumber "123" appears as "deliveryNumber":"123" in that string.
     */
    @Override
    public void submitExpress(String deliveryCompanyName, String deliveryNumber, String mobile, String refundMark, String refundId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("deliveryCompanyName", deliveryCompanyName);
        paramMap.put("deliveryNumber", deliveryNumber);
        paramMap.put("mobile", mobile);
        paramMap.put("refundMark", refundMark);
        paramMap.put("refundId", refundId);
        String param = JSON.toJSONString(paramMap);
        Logger.log(logTag, Logger.callerInfo() + "param:" + param);

        view.showLoading();
        SubmitExpressCallback callback = new SubmitExpressCallback(this, activity);
        HttpApi.writeDelivery(activity, callback, param);
    }

}
