/*
 * Asks the server for a WeChat prepay order and hands the signed result to the WeChat client.
 * execute builds a JSON body from the order id and serial number, the goods names and the order
 * type. It posts the body to PREPAY_URL through a new HttpRequestUtil that calls back into this
 * object. executeSample sends the body as a JSON POST, and requestSuccess never consumes a reply.
 * On a code-200 reply, httpSuccess turns the data object into a PayReq and sends it through an
 * IWXAPI registered for the returned app id.
 */
package com.jalnevo.ynf.weixin;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 微信支付：向服务器要预支付单，再交给微信客户端；支付结果由微信回调页广播回来
 */
public class OrderStatusTask implements HttpRequestUtil.HttpUtilInterface {
    private static final String PREPAY_URL = YNFApplication.PROTOCOL_MOBILE + "/weixinapp/payAppOpenApi";

    private final Context context;
    private final OrderListDataModel order;
    private final String goodsNames;
    private final int orderType;

    public OrderStatusTask(Context context, OrderListDataModel order, String goodsNames, int orderType) {
        this.context = context;
        this.order = order;
        this.goodsNames = goodsNames;
        this.orderType = orderType;
    }

    public void execute() {
        JSONObject body = new JSONObject();
        body.put("orderId", order.getId());
        body.put("orderSn", order.getOrder_sn());
        body.put("goodsName", goodsNames);
        body.put("orderType", orderType);
        // Uses the two-argument overload, so isLogin is false and the reply is not cached.
        new HttpRequestUtil(this).onRunButtonPressed(PREPAY_URL, body.toJSONString());
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
                                       ResponseHandlerInterface responseHandler) {
        // The content type declares UTF-8 JSON, which matches the StringEntity that
        // HttpRequestUtil builds from the body string.
        return client.post(context, url, headers, entity, "application/json;charset=utf-8", responseHandler);
    }

    @Override
    public boolean requestSuccess(String url, int code, boolean isLogin, String msg, String data) {
        return false;
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        // data is read as a JSON object with the lowercase keys appid, partnerid, prepayid,
        // package, noncestr, timestamp and sign. Each value is copied as a string into the PayReq
        // field of the same meaning.
        JSONObject prepay = JSON.parseObject(data);
        PayReq req = new PayReq();
        req.appId = prepay.getString("appid");
        req.partnerId = prepay.getString("partnerid");
        req.prepayId = prepay.getString("prepayid");
        req.packageValue = prepay.getString("package");
        req.nonceStr = prepay.getString("noncestr");
        req.timeStamp = prepay.getString("timestamp");
        req.sign = prepay.getString("sign");
        // The API object is created and registered with the app id from the reply before sendReq
        // is called.
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        api.sendReq(req);
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
    }
}
