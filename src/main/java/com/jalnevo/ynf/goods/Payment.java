/*
 * Shows the payment methods for an order passed in the launching intent, lets the user pick one,
 * checks with the server that the order is still payable, and then pays through Alipay or WeChat.
 * On create it reads the order and requests the method list; the list comes back through
 * httpSuccess and is handed to the main-thread handler. The pay button runs submitOrder, then the
 * payable check, then payOrder, which branches on payCode. Alipay fetches order text over HTTP and
 * runs PayTask on a worker thread, while WeChat results arrive as a broadcast. Both end in
 * MSG_PAY_RESULT, which reports success to the caller or requests a stock unlock, then closes the
 * screen.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.PaymentMethodAdapter;
import com.jalnevo.ynf.alipay.PayResult;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.PaymentMethodModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.LogUtil;
import com.app.util.PayUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.jalnevo.ynf.weixin.OrderStatusTask;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class Payment extends ActivityBase implements View.OnClickListener {
	public static final String PAY_SYNC_PATH = "/notify/paySync";

	/**
	 * Message codes for the handler below; each is handled in its own case of dispatchMessage.
	 */
	private static final int MSG_LOAD_PAY_METHODS = 0x01;
	private static final int MSG_PAY_RESULT = 0x02;
	private static final int MSG_HIDE_LOADING = 0x04;
	private static final int MSG_PAY_SYNC_RESULT = 0x05;

	private static final String PAY_TYPE_ALIPAY = "alipay";
	private static final String PAY_TYPE_WEIXIN = "weixin";

	private static final String LOG_TAG = "Payment.v5.1_Pay";

	private ViewHolder viewHolder;

	/**
	 * The same list object is shared with paymentAdapter, so the handler clears and refills it in
	 * place instead of replacing it.
	 */
	private ArrayList<PaymentMethodModel> paymentMethods;// 支付方式数据
	private PaymentMethodAdapter paymentAdapter;
	private PaymentMethodModel selectedMethod;// 选择的支付方式

	/**
	 * Compared against PAY_TYPE_ALIPAY and PAY_TYPE_WEIXIN in payOrder; any other code, or an
	 * empty one, makes the pay attempt do nothing.
	 */
	private String payCode;// 支付方式编码
	/**
	 * Filled in readIntent with each goods name followed by "_"; payByWeixin builds its own local
	 * buffer instead of reading this one.
	 */
	private StringBuffer goodsNames;

	private String orderId;
	private String orderSn;
	/**
	 * Set to true by the Alipay worker thread or by the WeChat broadcast, then read in the
	 * MSG_PAY_RESULT case; nothing here sets it back to false.
	 */
	private boolean paySucceeded;
	private PayResult payResult;
	private LoadingDialog loadingDialog;
	/**
	 * The resultText field of the /alipayapp/payAppOpenApi response, later given to PayTask as its
	 * order info.
	 */
	private String alipayResultText;

	private final String payMethodsPath = "/deal/listPayMethod";
	@Override
	public String getRetryEntity(String path) {
		Logger.debug(LOG_TAG, Logger.methodInfo());
		if (path.contains(PAY_SYNC_PATH)) {
			return getString(R.string.pay_sync_format, orderId, "PAY_ALIPAY",
					payResult.getResultStatus(), orderModel.getOrderType());
		} else if (path.contains(unlockPath)) {
			return getString(R.string.unlock_stock, orderId);
		} else {
			return null;
		}
	}

	private final String payablePath = "/order/payable";
	private final String unlockPath = "/order/unlock";
	private OrderListDataModel orderModel;
	private Boolean isSubmitting = false;
	@Override
	public RequestHandle executeSample(AsyncHttpClient sender, String url,
			Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		Logger.debug(LOG_TAG, Logger.methodInfo() + "url = [" + url + "], entity = ["
				+ entity + "], responseHandler = [" + responseHandler + "]");
		if (url.contains(payMethodsPath)) {
			return sender.get(this, url, headers, null, responseHandler);
		} else if (url.contains(payablePath)) {
			RequestParams params = new RequestParams();
			params.put("orderId", orderId);
			params.put("orderType", orderModel.getOrderType());
			return sender.get(this, url, headers, params, responseHandler);
		} else if (url.contains(PAY_SYNC_PATH)) {
			return sender.post(this, url, headers, entity, null,
					responseHandler);
		} else if (url.contains(unlockPath)) {
			return sender.post(this, url, headers, entity, null,
					responseHandler);
		} else {
			return null;
		}
	}

	@Override
	public void httpSuccess(final String path, final int code, String msg,
			final String data) {
		Logger.debug(LOG_TAG, Logger.methodInfo() + "url = [" + path + "], code = [" + code
				+ "], msg = [" + msg + "], data = [" + data + "]");
		// Runs before the path checks so the base class sees every response.
		super.httpSuccess(path, code, msg, data);

		if (path.contains(payMethodsPath)) {
			// The raw list is parsed here on the callback and only applied to paymentMethods on
			// the handler.
			final List list = JSON.parseArray(data, PaymentMethodModel.class);

			Message msg_ = handler.obtainMessage(MSG_LOAD_PAY_METHODS, list);
			handler.sendMessage(msg_);
		} else if (path.contains(payablePath)) {
			// Clearing the flag lets the pay button start a new check after this one finishes.
			synchronized (isSubmitting) {
				isSubmitting = false;
			}
			if (!StringUtils.isEmpty(data)) {
				com.alibaba.fastjson.JSONObject json = JSON.parseObject(data);
				// Example: data {"payable_flag":1} goes on to payOrder; any other flag value shows
				// the cannot-pay toast and hides the loading dialog.
				int payableFlag = json.getInteger("payable_flag");
				if (payableFlag == 1) {
					payOrder();// 检查可支付
				} else {
					showToast(getString(R.string.order_can_not_pay));
					handler.sendEmptyMessage(MSG_HIDE_LOADING);
				}
			} else {
				handler.sendEmptyMessage(MSG_HIDE_LOADING);
			}
		}
	}

	@Override
	public void httpFailure(final String path, final int code, String msg,
			final String data) {
		Logger.debug(LOG_TAG, Logger.methodInfo() + "url = [" + path + "], code = [" + code
				+ "], msg = [" + msg + "], data = [" + data + "]");
		super.httpFailure(path, code, msg, data);
		// Only a failed payable check needs cleanup here; the user sees the server message and can
		// press pay again.
		if (path.contains(payablePath)) {
			synchronized (isSubmitting) {
				isSubmitting = false;
			}
			showToast(msg);
			handler.sendEmptyMessage(MSG_HIDE_LOADING);
		}
	}

	@Override
	protected void onBroadcastReceived(String action, Object value) {
		super.onBroadcastReceived(action, value);
		// WeChat reports its result as a string containing "true" or "false", possibly prefixed by
		// the order id.
		if (action.equals("ACTION_WEIXIN_PAY_PAYMENT")) {
			loadingDialog.dismissLoading();
			String value_ = (String) value;
			LogUtil.log(LOG_TAG, value_);
			if (value_.contains("true")) {
				paySucceeded = true;
			}
			// If the order id is missing, it is recovered by stripping the flag word, e.g.
			// "12345true" gives orderId "12345" and paySucceeded true.
			if (StringUtils.isEmpty(orderId)) {
				if (paySucceeded) {
					orderId = value_.replace("true", "");
				} else {
					orderId = value_.replace("false", "");
				}
			}
			// Same 500 ms delay the Alipay path uses before handling the result.
			handler.sendEmptyMessageDelayed(MSG_PAY_RESULT, 500);

		}
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity; worker
	 * threads and HTTP callbacks post here to touch views and shared fields.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_PAY_METHODS:
				// A null payload keeps the old list; otherwise the contents are replaced before
				// the selection is reapplied.
				if (msg.obj != null) {
					List paymentMethods_ = (List) msg.obj;
					paymentMethods.clear();
					if (paymentMethods_ != null) {
						paymentMethods.addAll(paymentMethods_);
					}
				}
				randomNonce();
				break;
			case MSG_PAY_RESULT:
				Logger.debug(LOG_TAG, Logger.methodInfo() + "WHAT_PAY_RESULT 支付宝或者微信支付成功 mIsOk:"
						+ paySucceeded + ",mModel:" + orderModel);
				loadingDialog.dismissLoading();
				if (paySucceeded) {
					// Only Alipay sets payResult, so a WeChat success skips the pay-sync request
					// and the user update.
					if (payResult != null) {
						sendRequest(YNFApplication.PROTOCOL_MOBILE + PAY_SYNC_PATH,
								getRetryEntity(PAY_SYNC_PATH));
						LoginService.updateUserToOlder(Payment.this);
					}
					// The caller receives the order id and order model, plus chat-message extras
					// when the model is present.
					Intent data = new Intent();
					data.putExtra("mOrderId", orderId);

					// Errors while adding extras are logged so RESULT_OK is still set and the
					// screen still closes.
					try {
						data.putExtra("JUMP_FROM_MY_ORDER_LIST_DATA",
								orderModel);
						if (orderModel != null) {
							String orderType = orderModel.getOrderType() + "";
							String presaleOrderType = orderModel
									.getPresaleOrderType();
							putChatMessageExtra(true, data, orderType,
									presaleOrderType, "Payment.java");
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.error(LOG_TAG, Logger.methodInfo(), e);
					}

					setResult(RESULT_OK, data);
				} else { // 支付宝支付失败，请求解锁库存
					Logger.debug(LOG_TAG, Logger.methodInfo() + "支付宝支付失败");
					// Releases the order's reserved stock after a failed or cancelled payment.
					sendRequest(YNFApplication.PROTOCOL_MOBILE + unlockPath,
							getRetryEntity(unlockPath));
				}
				finish();
				break;

			case MSG_HIDE_LOADING:
				if (loadingDialog != null) {
					loadingDialog.dismissLoading();
				}
				break;
			case MSG_PAY_SYNC_RESULT:
				// Starts the Alipay SDK with the text fetched in payByAlipay's HTTP callback.
				removePendingAction(alipayResultText);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(LOG_TAG, Logger.methodInfo());
		setContentView(R.layout.payment_select);
		initTitleBar();
		// initData must run before readIntent, which appends to goodsNames and triggers the method
		// request whose reply fills the adapter list.
		initData();
		readIntent();
		// Runs last because the price label reads orderModel, which readIntent sets.
		initViews();
	}

	/*
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.payment));
		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		paymentMethods = new ArrayList<PaymentMethodModel>();// 支付方式数据
		paymentAdapter = new PaymentMethodAdapter(this, paymentMethods);
		goodsNames = new StringBuffer();
		loadingDialog = new LoadingDialog(this, true);
	}

	/*
	 * 读取Intent
	 */
	private void readIntent() {

		Intent intent = getIntent();
		if (intent != null) {
			// The order extra is required: orderId, orderSn, the goods names and the price label
			// all read from it.
			orderModel = (OrderListDataModel) intent
					.getSerializableExtra("JUMP_FROM_MY_ORDER_LIST_DATA");
			Logger.debug(LOG_TAG, Logger.methodInfo() + "mModel:" + orderModel);
			orderId = orderModel.getId();

			orderSn = orderModel.getOrder_sn(); // 订单号
		}

		for (GoodsModel goods : orderModel.getOrderDetails()) {
			goodsNames.append(goods.getGoods_name());// 拼接商品名称
			goodsNames.append("_");
		}
		requestPaymentMethods();
	}

	/** 根据已选支付方式更新列表选中状态，未选时默认选第一个 */
	protected void randomNonce() {
		// Keeps the earlier choice after the list reloads by matching ids. Example: selected id
		// "2", new ids 1, 2, 3 gives item 2 checked and the others cleared. With no earlier
		// choice, the first item is selected.
		if (selectedMethod != null) {
			for (int i = 0; i < paymentMethods.size(); i++) {
				PaymentMethodModel paymentMethodModel = paymentMethods.get(i);
				if (paymentMethodModel.getId().equals(selectedMethod.getId())) {
					selectedMethod = paymentMethodModel;
					selectedMethod.isCheck = true;
				} else {
					paymentMethodModel.isCheck = false;
				}
			}
			// If the earlier id is absent from the new list, every item is unchecked but
			// selectedMethod and payCode keep the old method.
			payCode = selectedMethod.getPay_code();
		} else if (paymentMethods.size() > 0) {
			selectedMethod = paymentMethods.get(0);
			selectedMethod.isCheck = true;
			payCode = selectedMethod.getPay_code();
		}

		paymentAdapter.notifyDataSetChanged();
		Logger.debug(LOG_TAG, Logger.methodInfo());
	}

	private void initViews() {
		viewHolder = new ViewHolder();
		viewHolder.scrollView = (ScrollView) findViewById(R.id.scrollview_confirm_order);
		viewHolder.payButton = (Button) findViewById(R.id.btn_confirm_order_pay);
		viewHolder.paymentList = (MListView) findViewById(R.id.mlv_confirm_order_payment_model_list);
		viewHolder.priceText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_accout_price_botoom);
		viewHolder.paymentList.setAdapter(paymentAdapter);
		viewHolder.payButton.setOnClickListener(this);
		viewHolder.paymentList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selectedMethod = (PaymentMethodModel) parent
								.getAdapter().getItem(position);
						// Clears every flag first so exactly one row shows as checked.
						for (int i = 0; i < paymentMethods.size(); i++) {
							paymentMethods.get(i).isCheck = false;// 将列表中全部选中状态置为false
						}
						selectedMethod.isCheck = true;// 其中单个选中的设为true；

						payCode = selectedMethod.getPay_code();

						paymentAdapter.notifyDataSetChanged();
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);

					}

				});
		// The bottom label joins a fixed prefix with the order amount formatted by price_format.
		viewHolder.priceText.setText(getString(R.string.confirm_order_account_price)
				+ getString(R.string.price_format,
						orderModel.getOrder_amount()));
		Logger.debug(LOG_TAG, Logger.methodInfo());
	}

	/** 获取支付方法 **/
	private void requestPaymentMethods() {

		sendRequest(YNFApplication.PROTOCOL_MOBILE + payMethodsPath, null);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(final View v) {
		// Both buttons go through runOnce, keyed by the view id as a string.
		runOnce(v.getId() + "", new ActivityBase.Action() {
			@Override
			public void doAction() {
				switch (v.getId()) {
				case R.id.ibtn_title_back:
					finish();
					break;
				case R.id.btn_confirm_order_pay:
					submitOrder();
					break;
				default:
					break;
				}
			}
		});
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 按选择的支付方式发起支付
	 */
	private void payOrder() {
		Logger.debug(LOG_TAG, Logger.methodInfo() + "mPayId:" + payCode);
		if (!StringUtils.isEmpty(payCode)) {
			if (payCode.equals(PAY_TYPE_ALIPAY)) {
				// Alipay hides the dialog at once, since its work continues in an HTTP callback
				// and a worker thread.
				payByAlipay();
				handler.sendEmptyMessage(MSG_HIDE_LOADING);
			} else if (payCode.equals(PAY_TYPE_WEIXIN)) {
				payByWeixin();
				// WeChat keeps the dialog for one second while OrderStatusTask starts.
				handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 1000);
			}
		}
	}

	/**
	 * 在子线程中调起支付宝支付，并发送支付结果消息
	 */
	private void removePendingAction(final String orderInfo) {
		// Named removePendingAction, but it runs the Alipay payment; payV2 blocks until the SDK
		// returns, so it runs on a new thread and reports back through the handler.
		Logger.debug(LOG_TAG, Logger.methodInfo() + "orderInfo:" + orderInfo);
		Runnable mPayThread = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(Payment.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				// Stored in the field so the MSG_PAY_RESULT case and getRetryEntity can read its
				// status.
				payResult = new PayResult(result);// 构造PayResult对象
				payResult.getResult();
				/**
				 * orderId不为空且resultStatus等于9000时，视为支付成功。
				 */
				String resultStatus = payResult.getResultStatus();
				if (!StringUtils.isEmpty(orderId) && resultStatus.equals("9000")) {
					paySucceeded = true;
				}
				// The result is always posted, success or not, so the failure path can unlock
				// stock.
				handler.sendEmptyMessageDelayed(MSG_PAY_RESULT, 500);
			}
		};

		Thread payThread = new Thread(mPayThread);
		payThread.start();
	}

	/**
	 * 支付宝支付
	 */
	private void payByAlipay() {
		Logger.debug(LOG_TAG, Logger.methodInfo());
		try {
			PayUtil.payOrderList(orderModel, new HttpRequestUtil.HttpUtilInterface() {
				@Override
				public void httpSuccess(final String path, final int code,
						String msg, final String data) {
					if (path.contains("/alipayapp/payAppOpenApi")
							&& !StringUtils.isEmpty(data)) {
						try {
							// If parsing fails, alipayResultText keeps its earlier value and the
							// message is still sent.
							JSONObject json = new JSONObject(data.toString());
							alipayResultText = json.getString("resultText");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						Payment.this.handler
								.sendEmptyMessage(MSG_PAY_SYNC_RESULT);
					}
				}

				@Override
				public void httpFailure(final String path, final int code,
						String msg, final String data) {
					if (path.contains("/alipayapp/payAppOpenApi")) {
						Toast.makeText(Payment.this, msg, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public RequestHandle executeSample(AsyncHttpClient sender,
						String url, Header[] headers, HttpEntity entity,
						ResponseHandlerInterface responseHandler) {
					return sender.post(Payment.this, url, headers, entity,
							null, responseHandler);
				}

				@Override
				public boolean requestSuccess(String path, int code,
						final boolean isCache, final String msg, final String data) {
					// Returning false here leaves the shared HTTP utility to continue with its
					// httpSuccess and httpFailure handling.
					return false;
				}
			});
		} catch (Exception e) {
			LogUtil.logError(this, "Payment", e);
		}
	}

	/**
	 * 微信支付
	 */
	private void payByWeixin() {
		Logger.debug(LOG_TAG, Logger.methodInfo() + "微信支付，Payment");
		// A local buffer with no separators that hides the field; names are joined after sorting
		// by goods id.
		StringBuffer goodsNames = new StringBuffer();
		GoodsIdComparator gim = new GoodsIdComparator();
		// Example: goods ids "12" and "3" sort as 3 then 12, so their names are joined in that
		// order.
		Collections.sort(orderModel.getOrderDetails(), gim);
		for (int i = 0; i < orderModel.getOrderDetails().size(); i++) {
			goodsNames.append(orderModel.getOrderDetails().get(i)
					.getGoods_name());
		}
		OrderStatusTask orderStatusTask = new OrderStatusTask(Payment.this,
				orderModel, goodsNames.toString(), orderModel.getOrderType());
		// If WeChat is missing, only a toast is shown; payOrder still hides the loading dialog
		// after one second.
		if (PayUtil.getIsWeChat(this)) {
			orderStatusTask.execute();
		} else {
			Toast.makeText(this, R.string.wx_not_install, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Orders goods numerically by goods_id, so "3" comes before "12", unlike string order.
	 * Example: "3" against "12" gives 3 - 12 = -9. An id that is not a number makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public class GoodsIdComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			GoodsModel user0 = (GoodsModel) arg0;
			GoodsModel user1 = (GoodsModel) arg1;
			int flag = Integer.parseInt(user0.getGoods_id())
					- Integer.parseInt(user1.getGoods_id());// 按商品id号排序
			return flag;
		}

	}

	/**
	 * 提交订单前调用，检查该商品可否支付
	 */
	private synchronized void submitOrder() {
		// Only the first press sets the flag and sends the check. Further presses return at once
		// until httpSuccess or httpFailure for the payable path clears it.
		synchronized (isSubmitting) {
			if (!isSubmitting) {
				isSubmitting = true;
			} else {
				return;
			}
		}
		loadingDialog.showLoading();
		sendRequest(YNFApplication.PROTOCOL_MOBILE + payablePath, null);
	}

	/**
	 * Holds the views found in initViews; scrollView is stored but not used elsewhere in this
	 * class.
	 */
	class ViewHolder {
		ScrollView scrollView;
		MListView paymentList;
		MyStyleTextView priceText;
		Button payButton;
	}

}
