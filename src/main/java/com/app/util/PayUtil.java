/*
 * Builds a JSON payment request from either a confirm-order model or an order-list model and posts
 * it to the same `/alipayapp/payAppOpenApi` endpoint under `YNFApplication.PROTOCOL_MOBILE`. The
 * caller's `HttpUtilInterface` receives the response. Both build methods join the goods names with
 * underscores, use that string as both description and order name, and serialize an `AlipayModel`
 * with fastjson. A separate check reports whether WeChat is installed and supports a minimum SDK
 * API level. The constructor stores its context in a static field that all instances share.
 */
package com.app.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.AlipayModel;
import com.jalnevo.ynf.data.ConfirmDataModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.util.http.HttpRequestUtil;

import java.util.logging.Handler;

public class PayUtil {

	private final String tag = "PayUtil";

	public Handler handler;

	/**
	 * Static and reassigned by every constructor call, so it holds the context of the most
	 * recently created instance.
	 */
	public static Context appContext;

	public PayUtil(Context context, Handler handler) {
		PayUtil.appContext = context;
		this.handler = handler;
	}

	/**
	 * `isWeChatInstalled` and `isWeixinInstalled` are interchangeable; both return whatever
	 * `getIsWeChat` computes.
	 */
	public static boolean isWeChatInstalled(Context context) {
		return getIsWeChat(context);
	}

	public static boolean isWeixinInstalled(Context context) {
		return getIsWeChat(context);
	}

	/**
	 * Returns true only when WeChat is installed and its reported API level reaches the threshold
	 * below; if either check fails, the result stays false.
	 */
	public static boolean getIsWeChat(Context context) {
		boolean isWeChat = false;
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		boolean isWeChatInstalled = api.isWXAppInstalled();
		int collectedWeChatVersion = api.getWXAppSupportAPI();

		// WeChat must be installed and support at least this SDK API level
		if (isWeChatInstalled && collectedWeChatVersion >= 570425345) {
			isWeChat = true;
		}
		return isWeChat;

	}

	/**
	 * Sending happens inside `onRunButtonPressed`; this method returns nothing, and the outcome
	 * reaches the caller only through `httpUtilInterface`.
	 */
	public static void payConfirmOrder(ConfirmDataModel mOrderDetailDataModel, double needPayFee, String OrderSn,
									   String OrderType, HttpRequestUtil.HttpUtilInterface httpUtilInterface) {
		String urlString = YNFApplication.PROTOCOL_MOBILE + "/alipayapp/payAppOpenApi";
		String goodsName = buildConfirmPayJson(mOrderDetailDataModel, needPayFee, OrderSn, OrderType);

		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(httpUtilInterface);
		httpRequestUtil.onRunButtonPressed(urlString, goodsName);
	}

	/**
	 * The goods names are joined with `_` between entries, not after the last one. For example,
	 * names A, B, C give `A_B_C`; a single item gives just its name; an empty list gives an empty
	 * string. The fee is converted with `String.valueOf`, so 12.5 becomes `12.5`.
	 */
	public static String buildConfirmPayJson(ConfirmDataModel model, double needPayFee, String OrderSn, String orderType) {
		String goodsName;
		// 增加goodsname的显示
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < model.getGoodsList().size(); i++) {
			sb.append(model.getGoodsList().get(i).getGoods_name());
			if ((model.getGoodsList().size() - 1) != i) {
				sb.append("_");
			}
		}
		goodsName = String.valueOf(sb);
		AlipayModel alipayModel = new AlipayModel();
		alipayModel.setTotal_fee(String.valueOf(needPayFee));
		alipayModel.setOrder_sn(OrderSn);
		alipayModel.setGoods_descript(goodsName);
		alipayModel.setOrder_name(goodsName);
		alipayModel.setOrderType(orderType);
		return JSON.toJSONString(alipayModel);
	}

	public static void payOrderList(OrderListDataModel orderDataModel, HttpRequestUtil.HttpUtilInterface httpUtilInterface) {
		String urlString = YNFApplication.PROTOCOL_MOBILE + "/alipayapp/payAppOpenApi";
		String getOrderSn;

		getOrderSn = buildOrderPayJson(orderDataModel);

		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(httpUtilInterface);
		httpRequestUtil.onRunButtonPressed(urlString, getOrderSn);
	}

	/**
	 * Name joining is the same as in `buildConfirmPayJson`, but the fee comes from
	 * `getOrder_amount` and no order type is set on the model.
	 */
	public static String buildOrderPayJson(OrderListDataModel orderDataModel) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < orderDataModel.getOrderDetails().size(); i++) {
			sb.append(orderDataModel.getOrderDetails().get(i).getGoods_name());
			if ((orderDataModel.getOrderDetails().size() - 1) != i) {
				sb.append("_");
			}
		}
		String goodsName;
		String orderAmount;
		String orderSn;
		goodsName = String.valueOf(sb);
		orderAmount = String.valueOf(orderDataModel.getOrder_amount());
		orderSn = orderDataModel.getOrder_sn();
		AlipayModel alipayModel = new AlipayModel();
		alipayModel.setTotal_fee(orderAmount);
		alipayModel.setOrder_sn(orderSn);
		alipayModel.setGoods_descript(goodsName);
		alipayModel.setOrder_name(goodsName);
		return JSON.toJSONString(alipayModel);
	}

}
