/*
 * Wraps each remote endpoint the app calls in a static method. Each method builds a list of
 * RequestParameter name/value pairs and a Gson TypeToken that describes the expected ApiResponse
 * shape, then passes the endpoint name, parameters, type and callback to
 * RemoteService.getInstance().invoke; results come back only through the RequestCallback. Many
 * endpoints take a single "json" parameter holding serialized JSON text, which is either prepared
 * by the caller or built here from a HashMap with fastjson. The cart-changing methods call
 * cleanCache for "cart_list" before they invoke. CallbackInterface turns the RequestCallback
 * events into the older httpSuccess/httpFailure pair. Apart from the constant TAG there is no
 * shared state, because every call builds its own list and type.
 */
package com.jalnevo.ynf.mvp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.component.infrastructure.activity.BaseActivity;
import com.component.infrastructure.net.ApiResponse;
import com.component.infrastructure.net.RequestCallback;
import com.component.infrastructure.net.RequestManager;
import com.component.infrastructure.net.RequestParameter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnevo.ynf.data.AllRightsModel;
import com.jalnevo.ynf.data.ChatMessageInfoModel;
import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.InlineModel2;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.ShoppingCartDataModel;
import com.jalnevo.ynf.data.ShoppingCartPromptModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.groupbuy.data.JoinGroupModel;
import com.jalnevo.ynf.message.data.MessageModel;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;
import com.jalnevo.ynf.mvp.engine.RemoteService;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.mvp.model.BindMobileUserResponseBean;
import com.jalnevo.ynf.mvp.model.CommissionInfo;
import com.jalnevo.ynf.mvp.model.CommissionOrder;
import com.jalnevo.ynf.mvp.model.CommissionRecordData;
import com.jalnevo.ynf.mvp.model.ExpressCompany;
import com.jalnevo.ynf.mvp.model.GetMemberInfoResponse;
import com.jalnevo.ynf.mvp.model.PersonalDetailResponse;
import com.jalnevo.ynf.mvp.model.PersonalStatusResponse;
import com.jalnevo.ynf.mvp.model.PopWindowGetPopResponse;
import com.jalnevo.ynf.mvp.model.SocialInfoDataBean;
import com.jalnevo.ynf.mvp.model.WxshareActivityDTO;
import com.jalnevo.ynf.mvp.model.request.ConfirmOrderRequest;
import com.app.util.ShareUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every endpoint method is static, so callers use HttpApi.method(...) without creating an
 * instance; the nested CallbackInterface is the only type meant to be subclassed.
 */
public class HttpApi
{
	/**
	 * Log tag used by most methods here; unionLogin logs under its own local tag instead.
	 */
	private static final String TAG = "HttpApi";

	/**
	 * 以旧回调（httpSuccess/httpFailure）接收接口结果：data 为返回数据的 json
	 */
	public static abstract class CallbackInterface implements RequestCallback
	{
		/**
		 * Kept only so onCookieExpired can clear the stored login information; the success and
		 * failure paths never use it.
		 */
		private final Context context;

		public CallbackInterface(Context context)
		{
			this.context = context;
		}

		@Override
		public void onSuccess(ApiResponse response)
		{
			// Re-serializes the already parsed data with a new Gson instance, so subclasses
			// receive JSON text and parse it themselves; the url argument is always null here, and
			// null data arrives as the text "null".
			httpSuccess(null, response.getCode(), response.getMsg(), new Gson().toJson(response.getData()));
		}

		@Override
		public void onFail(int code, String msg)
		{
			// Code and message are forwarded unchanged, so subclasses see the same values
			// RequestManager reported.
			httpFailure(code, msg);
		}

		@Override
		public void onCookieExpired(int code, String msg)
		{
			// Only clears the login info: neither httpSuccess nor httpFailure is called for this
			// request, so a subclass waiting on one of them gets no signal when the cookie has
			// expired.
			LoginService.clearLoginInfo(context);
		}

		/**
		 * url is always passed as null by onSuccess above; implementations must not depend on it.
		 */
		public abstract void httpSuccess(String url, int code, String msg, String data);

		public abstract void httpFailure(int code, String msg);
	}

	/**
	 * 返利商品列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param sortType
	 * @param rowCount
	 * @param rowNum
	 */
	public static void searchRebateGoods(BaseActivity ourActivity, RequestCallback requestCallback, String sortType, String rowCount, String
			rowNum)
	{
		// The three values are sent exactly as given, as strings, with no check for null or range,
		// and the endpoint decides how to sort and page.
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("sortType", sortType));
		parameters.add(new RequestParameter("rowCount", rowCount));
		parameters.add(new RequestParameter("rowNum", rowNum));
		// The empty braces create an anonymous subclass, so the full generic type
		// ApiResponse<List<GoodsModel>> survives erasure and getType() can hand it to
		// RemoteService for parsing data; every method here uses this pattern.
		Type type = new TypeToken<ApiResponse<List<GoodsModel>>>()
		{
		}.getType();
		// Argument order for invoke is activity, endpoint name, parameter list, response type,
		// callback; the string is the endpoint name and must match the server exactly.
		RemoteService.getInstance().invoke(ourActivity, "searchRebateGoods", parameters, type, requestCallback);
	}

	/**
	 * 我的积分
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void myCommission(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		// Sends an empty list rather than null, unlike the methods that pass null for "no
		// parameters".
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		Type type = new TypeToken<ApiResponse<CommissionInfo>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "myCommission", parameters, type, requestCallback);
	}

	/**
	 * 积分订单列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param orderType
	 * @param rowNum
	 */
	public static void listCommissionOrder(BaseActivity ourActivity, RequestCallback requestCallback, String orderType, int rowNum)
	{
		List<RequestParameter> parameters = new ArrayList<>();
		Type type = new TypeToken<ApiResponse<List<CommissionOrder>>>()
		{
		}.getType();
		// String concatenation turns a null orderType into the literal text "null", so the
		// parameter is always present.
		parameters.add(new RequestParameter("orderType", "" + orderType));
		parameters.add(new RequestParameter("rowNum", "" + rowNum));
		// Page size is fixed at 20 here and in listCommissionRecord; callers choose only rowNum.
		parameters.add(new RequestParameter("rowCount", "20"));
		RemoteService.getInstance().invoke(ourActivity, "listCommissionOrder",
				parameters, type, requestCallback);
	}

	/**
	 * 积分记录列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param rowNum
	 */
	public static void listCommissionRecord(BaseActivity ourActivity, RequestCallback requestCallback, int rowNum)
	{
		List<RequestParameter> parameters = new ArrayList<>();
		// Parsed into a single CommissionRecordData object, not a List as in listCommissionOrder,
		// so the two paging screens read their responses differently.
		Type type = new TypeToken<ApiResponse<CommissionRecordData>>()
		{
		}.getType();
		parameters.add(new RequestParameter("rowNum", "" + rowNum));
		parameters.add(new RequestParameter("rowCount", "20"));
		RemoteService.getInstance().invoke(ourActivity, "listCommissionRecord",
				parameters, type, requestCallback);
	}

	/**
	 * 消费分享-点赞商品详情
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param goodsId
	 * @param commissionSecurityId 活动安全标志
	 * @param commissionActId      推荐ID
	 */
	public static void commissionShareDetail(BaseActivity ourActivity, RequestCallback requestCallback, String goodsId, String
			commissionSecurityId, String commissionActId)
	{
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("goodsId", goodsId));
		parameters.add(new RequestParameter("commissionSecurityId", commissionSecurityId));
		// The commissionActId argument is sent under the key "recommendId"; commissionGoodsDetail
		// sends a value of the same name under "commissionActId".
		parameters.add(new RequestParameter("recommendId", commissionActId));
		Type type = new TypeToken<ApiResponse<GoodsDetailModel>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "commissionShareDetail", parameters, type, requestCallback);
	}

	/**
	 * 是否消费分享用户
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void isCommissionUser(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		List<RequestParameter> parameters = new ArrayList<>();
		// A raw ApiResponse token names no model type for data, so callers should rely only on
		// code and message here and in the other methods that use it.
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "isCommissionUser",
				parameters, type, requestCallback);
	}

	public static void register(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		List<RequestParameter> parameters = new ArrayList<>();
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		// Sends no parameters, so whatever identifies the user must already travel with the
		// request made by RemoteService.
		RemoteService.getInstance().invoke(ourActivity, "register", parameters, type, requestCallback);
	}

	/**
	 * 第三方登陆
	 *
	 * @param ourActivity
	 * @param callback
	 * @param params
	 */
	public static void unionLogin(BaseActivity ourActivity, RequestCallback callback, String params)
	{
		// Local tag, so these log lines appear under "UnionLoginPresenter" rather than TAG.
		String tag = "UnionLoginPresenter";
		// The full login payload is written to the log before it is sent.
		Logger.log(tag, Logger.callerInfo() + ">>> param:" + params);
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		Type type = new TypeToken<ApiResponse<UserModel>>()
		{
		}.getType();
		// The caller must pass the complete login body as JSON text; it is forwarded in one "json"
		// parameter without being parsed or checked.
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "unionlogin", parameters, type, callback);
	}

	/**
	 * 保存用户信息
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param params
	 */
	public static void bindMobileUser(BaseActivity ourActivity, RequestCallback requestCallback, String params)
	{
		Logger.log(TAG, Logger.callerInfo() + "param:" + params);
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Unlike bindingUser and bindSocialUser, this call expects a typed
		// BindMobileUserResponseBean in data.
		Type type = new TypeToken<ApiResponse<BindMobileUserResponseBean>>()
		{
		}.getType();
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "bindMobileUser", parameters, type, requestCallback);
	}


	/**
	 * 发送绑定手机号的短信验证码
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param mobile
	 */
	public static void sendBindSmsCode(BaseActivity ourActivity, RequestCallback requestCallback, String mobile)
	{
		Map<String, String> mobileInfo = new HashMap<>();
		// Builds a one-entry map so that, for example, mobile "123" is sent as the JSON text
		// {"mobile_phone":"123"} inside the "json" parameter.
		mobileInfo.put("mobile_phone", mobile);
		String params = JSON.toJSONString(mobileInfo);
		Logger.log(TAG, Logger.callerInfo() + "param:" + params);
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "sendcode_login", parameters, type, requestCallback);
	}

	/**
	 * 绑定用户信息 -- 注册时
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param params
	 */
	public static void bindingUser(BaseActivity ourActivity, RequestCallback requestCallback, String params)
	{
		Logger.log(TAG, Logger.callerInfo() + ">>> param:" + params);
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// bindingUser, bindSocialUser and unbindUser share one shape: the caller's JSON text is
		// logged, sent as "json", and answered with an untyped ApiResponse.
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "bindingUser", parameters, type, requestCallback);
	}


	/**
	 * 绑定用户信息 -- 登录时
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param params
	 */
	public static void bindSocialUser(BaseActivity ourActivity, RequestCallback requestCallback, String params)
	{
		Logger.log(TAG, Logger.callerInfo() + "param:" + params);
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "bindSocialUser", parameters, type, requestCallback);
	}

	/**
	 * 解除绑定用户信息
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param params
	 */
	public static void unbindUser(BaseActivity ourActivity, RequestCallback requestCallback, String params)
	{
		Logger.log(TAG, Logger.callerInfo() + "param:" + params);
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "unbindUser", parameters, type, requestCallback);
	}


	/**
	 * 获取绑定信息
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void getSocialInfo(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		// Logs only caller information, because no parameters are sent.
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		Type type = new TypeToken<ApiResponse<SocialInfoDataBean>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "getSocialInfo", parameters, type, requestCallback);
	}


	/**
	 * 获取分页信息
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void getSocialOrderList(BaseActivity ourActivity, RequestCallback requestCallback, int rowNum, int rowCount, String
			socialType)
	{
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		Type type = new TypeToken<ApiResponse<List<OrderListDataModel>>>()
		{
		}.getType();
		// rowNum and rowCount are ints turned into text, while socialType is passed as given, so a
		// null socialType stays null inside its RequestParameter.
		parameters.add(new RequestParameter("rowNum", "" + rowNum));
		parameters.add(new RequestParameter("rowCount", "" + rowCount));
		parameters.add(new RequestParameter("socialType", socialType));
		RemoteService.getInstance().invoke(ourActivity, "getSocialOrderList", parameters, type, requestCallback);
	}

	/**
	 * 获取个人中心个人信息
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param user
	 */
	public static void getInfo(BaseActivity ourActivity, RequestCallback requestCallback, String user)
	{
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		Type type = new TypeToken<ApiResponse<UserModel>>()
		{
		}.getType();
		// A null or empty user leaves the parameter out entirely, so the request carries no "user"
		// key; a value such as "abc" is sent as user=abc.
		if (!TextUtils.isEmpty(user))
		{
			parameters.add(new RequestParameter("user", "" + user));
		}
		RemoteService.getInstance().invoke(ourActivity, "getInfo", parameters, type, requestCallback);
	}

	/**
	 * 聊天--网络拉取
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param seq
	 */
	public static void chatPull(BaseActivity ourActivity, RequestCallback requestCallback, String seq)
	{
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// The seq key is sent only when seq is non-empty, so a pull with no known sequence (null
		// or "") goes out with no parameters.
		if (!TextUtils.isEmpty(seq))
		{
			parameters.add(new RequestParameter("seq", "" + seq));
		}
		// Declared as ArrayList rather than List, so the parsed data is an ArrayList of
		// ChatMessageInfoModel.
		Type type = new TypeToken<ApiResponse<ArrayList<ChatMessageInfoModel>>>()
		{
		}.getType();
		// The endpoint name here is "pull", while chatHs below uses "hs" with the same seq rule
		// and the same result type.
		RemoteService.getInstance().invoke(ourActivity, "pull", parameters, type, requestCallback);
	}

	/**
	 * 聊天--暖场欢迎语接口
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void chatWant(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// The welcome messages come back as a list of InlineModel2, a type different from the
		// ChatMessageInfoModel used by pull and hs.
		Type type = new TypeToken<ApiResponse<ArrayList<InlineModel2>>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "want", parameters, type, requestCallback);
	}

	/**
	 * 聊天--历史消息
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param seq
	 */
	public static void chatHs(BaseActivity ourActivity, RequestCallback requestCallback, String seq)
	{
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Same optional-seq rule as chatPull: null or empty omits the key.
		if (!TextUtils.isEmpty(seq))
		{
			parameters.add(new RequestParameter("seq", "" + seq));
		}
		Type type = new TypeToken<ApiResponse<ArrayList<ChatMessageInfoModel>>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "hs", parameters, type, requestCallback);
	}

	/**
	 * 提交订单
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param confirmOrderRequest
	 */
	public static void confirmOrder(BaseActivity ourActivity, RequestCallback requestCallback, ConfirmOrderRequest confirmOrderRequest)
	{
		// The request object is serialized with fastjson, not Gson, so fastjson's getter and
		// annotation rules on ConfirmOrderRequest decide the field names in the body.
		String params = JSON.toJSONString(confirmOrderRequest);
		// The whole order JSON is logged before it is sent.
		Logger.log(TAG, Logger.callerInfo() + "jsonStr:" + params);
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "confirmOrder", parameters, type, requestCallback);
	}

	/**
	 * 提交调研
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param param
	 */
	public static void submitSurvey(BaseActivity ourActivity, RequestCallback requestCallback, String param)
	{
		// The caller's survey JSON is logged, then sent unchanged as the "json" parameter.
		Logger.log(TAG, Logger.callerInfo() + "param:" + param);
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("json", param));
		RemoteService.getInstance().invoke(ourActivity, "submitSurvey", parameters, type, requestCallback);
	}

	/**
	 * 领取更新信息优惠券
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void receiveUpdateInfoGift(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		// Passes null instead of a parameter list; any parameter later added here must first
		// replace the null with a new list. getUploadToken, messageList, home, getGoodsOrActAds,
		// queryAllRights and loginDuiBa follow the same null form.
		RemoteService.getInstance().invoke(ourActivity, "receiveUpdateInfoGift", null, type, requestCallback);
	}

	/**
	 * 获取上传token
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void getUploadToken(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		// data is expected to be a single string, which is the token itself.
		Type type = new TypeToken<ApiResponse<String>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "getUploadToken", null, type, requestCallback);
	}

	/**
	 * 登出
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param registrationID
	 */
	public static void logout(BaseActivity ourActivity, RequestCallback requestCallback, String registrationID)
	{
		Logger.log(TAG, Logger.callerInfo() + "registrationID:" + registrationID);
		Type type = new TypeToken<ApiResponse<String>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// registrationID is sent as given, with no empty check, unlike the optional keys in
		// getInfo and chatPull.
		parameters.add(new RequestParameter("registrationID", registrationID));
		RemoteService.getInstance().invoke(ourActivity, "logout", parameters, type, requestCallback);
	}

	/**
	 * 消息列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void messageList(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		// Parsed into an ArrayList of MessageModel; the request carries no paging parameters.
		Type type = new TypeToken<ApiResponse<ArrayList<MessageModel>>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "messageList", null, type, requestCallback);
	}

	/**
	 * 首页数据接口
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void home(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		// The home page arrives as one MobileHomeResponse object holding the page data.
		Type type = new TypeToken<ApiResponse<MobileHomeResponse>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "home", null, type, requestCallback);
	}

	/**
	 * 获取首页的广告位
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void getGoodsOrActAds(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		// Ads are parsed into the nested MobileHomeResponse.GoodsOrActADsBean type, so they share
		// their model with the home response.
		Type type = new TypeToken<ApiResponse<List<MobileHomeResponse.GoodsOrActADsBean>>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "getGoodsOrActAds", null, type, requestCallback);
	}

	/**
	 * 获取个人中心积分
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param user_name
	 */
	public static void getMemberInfo(BaseActivity ourActivity, RequestCallback requestCallback, String user_name)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse<GetMemberInfoResponse>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Sent under the snake_case key "user_name", not "user" as in getInfo.
		parameters.add(new RequestParameter("user_name", user_name));
		RemoteService.getInstance().invoke(ourActivity, "getMemberInfo", parameters, type, requestCallback);
	}

	/**
	 * 获取积分权益
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void queryAllRights(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		// Parsed into a list of AllRightsModel; no parameters are sent.
		Type type = new TypeToken<ApiResponse<List<AllRightsModel>>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "queryAllRights", null, type, requestCallback);
	}

	/**
	 * 兑吧登陆
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void loginDuiBa(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		// data is expected to be a single string; no parameters are sent.
		Type type = new TypeToken<ApiResponse<String>>()
		{
		}.getType();
		RemoteService.getInstance().invoke(ourActivity, "loginDuiBa", null, type, requestCallback);
	}

	/**
	 * 购物车列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void cartlist(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse<ShoppingCartDataModel>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// "cart_list" is the name passed to cleanCache by updateNumber, cartDelete, settleRemind
		// and cartAdd, so those calls must keep using this exact string.
		RemoteService.getInstance().invoke(ourActivity, "cart_list", parameters, type, requestCallback);
	}

	/**
	 * 更新购物车中的数量
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param cartId
	 */
	public static void updateNumber(BaseActivity ourActivity, RequestCallback requestCallback, String cartId)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// cartId is placed in the "json" parameter as is, so the caller must supply the body text
		// the endpoint expects, not just a bare id.
		parameters.add(new RequestParameter("json", cartId));
		// getApplication() dereferences ourActivity, so a null activity throws here before any
		// request; cleanCache runs before invoke, so it happens whether or not the update then
		// succeeds.
		RemoteService.getInstance().cleanCache(ourActivity.getApplication(), "cart_list");
		RemoteService.getInstance().invoke(ourActivity, "cartupdateNumber", parameters, type, requestCallback);
	}

	/**
	 * 删除购物车的数据
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param cartId
	 */
	public static void cartDelete(BaseActivity ourActivity, RequestCallback requestCallback, String cartId)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("json", cartId));
		// Same cache step as updateNumber, done before the delete request is sent.
		RemoteService.getInstance().cleanCache(ourActivity.getApplication(), "cart_list");
		RemoteService.getInstance().invoke(ourActivity, "cartdelete", parameters, type, requestCallback);
	}

	/**
	 * 结算提醒-购物车
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param param
	 */
	public static void settleRemind(BaseActivity ourActivity, RequestCallback requestCallback, String param)
	{
		Logger.log(TAG, Logger.callerInfo() + "param:" + param);
		Type type = new TypeToken<ApiResponse<ShoppingCartPromptModel>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("json", param));
		// Cleans the cart cache even though this call only asks for a settlement reminder; the
		// reminder is parsed into ShoppingCartPromptModel.
		RemoteService.getInstance().cleanCache(ourActivity.getApplication(), "cart_list");
		RemoteService.getInstance().invoke(ourActivity, "settleremind", parameters, type, requestCallback);
	}

	/**
	 * 加入购物车
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param param
	 */
	public static void cartAdd(BaseActivity ourActivity, RequestCallback requestCallback, String param)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse<GoodsModel>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("json", param));
		// Same cache step as updateNumber; the response data is parsed as the added GoodsModel.
		RemoteService.getInstance().cleanCache(ourActivity.getApplication(), "cart_list");
		RemoteService.getInstance().invoke(ourActivity, "cartadd", parameters, type, requestCallback);
	}

	/**
	 * 商品详情
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param goodsId
	 */
	public static void goodsDetail(BaseActivity ourActivity, RequestCallback requestCallback, String goodsId)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse<GoodsDetailModel>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// The goods id is sent under the key "id"; goodsComment uses "goods_id" and other calls
		// use "goodsId", so each key must match its own endpoint.
		parameters.add(new RequestParameter("id", goodsId));
		RemoteService.getInstance().invoke(ourActivity, "goods_detail", parameters, type, requestCallback);
	}

	/**
	 * 拼团 - 商品详情
	 * @param ourActivity
	 * @param requestCallback
	 * @param activityId
	 */
	public static void  groupBuyingGoodsDetail(BaseActivity ourActivity, RequestCallback requestCallback, String activityId) {
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse<GoodsDetailModel>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Looked up by activity id rather than goods id, but parsed into the same GoodsDetailModel
		// as goodsDetail.
		parameters.add(new RequestParameter("activityId", activityId));
		RemoteService.getInstance().invoke(ourActivity, "groupBuyingGoodsDetail", parameters, type, requestCallback);
	}

	/**
	 * The callback comes last in this signature, unlike every other method here, so positional
	 * callers must follow this order.
	 */
	public static void commissionGoodsDetail(BaseActivity ourActivity, String goodsId, String commissionActId, RequestCallback
			requestCallback) {
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		Type type = new TypeToken<ApiResponse<GoodsDetailModel>>()
		{
		}.getType();
		parameters.add(new RequestParameter("goodsId", goodsId));
		parameters.add(new RequestParameter("commissionActId", commissionActId));
		// No caller information is logged for this request.
		RemoteService.getInstance().invoke(ourActivity, "commissionGoodsDetail",parameters, type, requestCallback);
	}
	/**
	 * 获取商品评论数据
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param goodsId
	 * @param rowNum
	 */
	public static void goodsComment(BaseActivity ourActivity, RequestCallback requestCallback, String goodsId, int rowNum)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse<List<CommentModel>>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Only goods_id and rowNum are sent; no rowCount goes with this paging call, unlike the
		// commission lists.
		parameters.add(new RequestParameter("goods_id", goodsId));
		parameters.add(new RequestParameter("rowNum", "" + rowNum));
		RemoteService.getInstance().invoke(ourActivity, "goodsComment", parameters, type, requestCallback);
	}

	/**
	 * 获取商品支持积分形式
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param goodsId
	 */
	public static void getExchangeCreditList(BaseActivity ourActivity, RequestCallback requestCallback, String goodsId)
	{
		Logger.log(TAG, Logger.callerInfo());
		// data is expected to be a list of plain strings, one entry for each form of credit.
		Type type = new TypeToken<ApiResponse<List<String>>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("goodsId", goodsId));
		RemoteService.getInstance().invoke(ourActivity, "getExchangeCreditList", parameters, type, requestCallback);
	}

	/**
	 * 获取优惠券列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void couponList(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse<List<CouponsBaseModel>>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Sends an empty list and expects a list of CouponsBaseModel.
		RemoteService.getInstance().invoke(ourActivity, "couponList", parameters, type, requestCallback);
	}

	/**
	 * 商品适用的优惠券列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param goodsId
	 */
	public static void canUse4Goods(BaseActivity ourActivity, RequestCallback requestCallback, String goodsId)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse<List<CouponsBaseModel>>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Uses the same result type as couponList but is narrowed by the "goodsId" key.
		parameters.add(new RequestParameter("goodsId", goodsId));
		RemoteService.getInstance().invoke(ourActivity, "canUse4Goods", parameters, type, requestCallback);
	}

	/**
	 * 领取优惠券
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param couponsModel
	 */
	public static void couponDraw(BaseActivity ourActivity, RequestCallback requestCallback, String couponsModel)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// The couponsModel string goes out as the "json" parameter unchanged, so it must already
		// be serialized JSON text.
		parameters.add(new RequestParameter("json", couponsModel));
		RemoteService.getInstance().invoke(ourActivity, "couponDraw", parameters, type, requestCallback);
	}

	/**
	 * 商品预约
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param goodsId
	 * @param industriesTel
	 */
	public static void appointAdd(BaseActivity ourActivity, RequestCallback requestCallback, String goodsId, String industriesTel)
	{
		Map<String, String> goodsInfo = new HashMap<>();
		// The "" + prefix turns a null goodsId into the text "null", so the goods_id key is always
		// present; industriesTel is stored under the key "goods_number".
		goodsInfo.put("goods_id", "" + goodsId);
		goodsInfo.put("goods_number", "" + industriesTel);
		String params = JSON.toJSONString(goodsInfo);
		Logger.log(TAG, Logger.callerInfo() + "param:" + params);
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "appointAdd", parameters, type, requestCallback);
	}

	/**
	 * 预售预约
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param activityId
	 */
	public static void presaleActivityReserve(BaseActivity ourActivity, RequestCallback requestCallback, String activityId)
	{
		Map<String, String> goodsInfo = new HashMap<>();
		// activityId is put into the map without the "" + prefix, so fastjson's own null handling
		// applies to it.
		goodsInfo.put("activityId", activityId);
		String params = JSON.toJSONString(goodsInfo);
		Logger.log(TAG, Logger.callerInfo() + "param:" + params);
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "presaleActivityReserve", parameters, type, requestCallback);
	}

	/**
	 * 用户发起的拼团列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param activityId
	 */
	public static void userCoopSponsor(BaseActivity ourActivity, RequestCallback requestCallback, String activityId)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse<JoinGroupModel>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// activityId is sent directly as the "json" parameter, so the caller must pass JSON text,
		// not a bare id.
		parameters.add(new RequestParameter("json", activityId));
		RemoteService.getInstance().invoke(ourActivity, "userCoopSponsor", parameters, type, requestCallback);
	}

	/**
	 * 拼团预约
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param cooperationId
	 */
	public static void coopActivityReserve(BaseActivity ourActivity, RequestCallback requestCallback, String cooperationId)
	{
		Logger.log(TAG, Logger.callerInfo());
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// Like userCoopSponsor, cooperationId is forwarded as the "json" parameter without being
		// wrapped.
		parameters.add(new RequestParameter("json", cooperationId));
		RemoteService.getInstance().invoke(ourActivity, "coopActivityReserve", parameters, type, requestCallback);
	}

	/**
	 * 取消退款申请
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param cooperationId
	 */
	public static void cancelRefund(BaseActivity ourActivity, RequestCallback requestCallback, String cooperationId)
	{
		Map<String, String> refundInfo = new HashMap<>();
		// The cooperationId argument is stored under the key "refundId", giving, for example,
		// {"refundId":"7"} for an argument of "7".
		refundInfo.put("refundId", cooperationId);
		String params = JSON.toJSONString(refundInfo);
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		Logger.log(TAG, Logger.callerInfo() + "param:" + params);
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("json", params));
		RemoteService.getInstance().invoke(ourActivity, "cancelRefund", parameters, type, requestCallback);
	}

	/**
	 * 获取快递公司
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void getRefundDeliveryCompany(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		// Parsed into a list of ExpressCompany; no parameters are sent.
		Type type = new TypeToken<ApiResponse<List<ExpressCompany>>>()
		{
		}.getType();
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<>();
		RemoteService.getInstance().invoke(ourActivity, "getRefundDeliveryCompany", parameters, type, requestCallback);
	}

	/**
	 * 手动填写快递单号
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void writeDelivery(BaseActivity ourActivity, RequestCallback requestCallback, String writeDelivery)
	{
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<>();
		// The delivery details must be prepared by the caller as JSON text.
		parameters.add(new RequestParameter("json", writeDelivery));
		RemoteService.getInstance().invoke(ourActivity, "writeDelivery", parameters, type, requestCallback);
	}


	/**
	 * 获取所有的商品
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void getallgoods(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<>();
		// Sends an empty list and uses an untyped ApiResponse, so data is not mapped to a goods
		// model.
		RemoteService.getInstance().invoke(ourActivity, "getallgoods", parameters, type, requestCallback);
	}

	/**
	 * 获取个人中心信息
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void personalDetail(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		// Parsed into PersonalDetailResponse; the request has no parameters.
		Type type = new TypeToken<ApiResponse<PersonalDetailResponse>>()
		{
		}.getType();
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<>();
		RemoteService.getInstance().invoke(ourActivity, "personal_detail", parameters, type, requestCallback);
	}

	/**
	 * 获取个人中心状态
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void personalStatus(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		// Parsed into PersonalStatusResponse; the request has no parameters.
		Type type = new TypeToken<ApiResponse<PersonalStatusResponse>>()
		{
		}.getType();
		Logger.log(TAG, Logger.callerInfo());
		List<RequestParameter> parameters = new ArrayList<>();
		RemoteService.getInstance().invoke(ourActivity, "personal_status", parameters, type, requestCallback);
	}

	/**
	 * 分页获取一级订单
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void orderList(BaseActivity ourActivity, RequestCallback requestCallback, String orderType, int rowNum)
	{
		Type type = new TypeToken<ApiResponse<List<OrderListDataModel>>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<>();
		// orderType is passed as given, not through "" + as in listCommissionOrder, so null stays
		// null inside its RequestParameter.
		parameters.add(new RequestParameter("orderType", orderType));
		parameters.add(new RequestParameter("rowNum", "" + rowNum));
		// No rowCount is sent, so the page size is not set by this client.
		RemoteService.getInstance().invoke(ourActivity, "order_list", parameters, type, requestCallback);
	}

	/**
	 * 获取分类的商品列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param categoryId
	 * @param sort 大于0时才传排序参数
	 */
	public static void categoryDetail(BaseActivity ourActivity, RequestCallback requestCallback, String categoryId, int sort)
	{
		Type type = new TypeToken<ApiResponse<List<GoodsBaseModel>>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<>();
		parameters.add(new RequestParameter("category_id", categoryId));
		// sort is sent only when positive: 0 or -1 omits the key so the server default applies,
		// while 3 sends sort=3.
		if (sort > 0)
		{
			parameters.add(new RequestParameter("sort", "" + sort));
		}
		RemoteService.getInstance().invoke(ourActivity, "category_list", parameters, type, requestCallback);
	}

	/**
	 * 获取需要弹出的窗口
	 *
	 * @param ourActivity
	 * @param requestCallback
	 */
	public static void popWindowGetPop(BaseActivity ourActivity, RequestCallback requestCallback)
	{
		Type type = new TypeToken<ApiResponse<PopWindowGetPopResponse>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<>();
		// Sends an empty list; data is parsed into PopWindowGetPopResponse.
		RemoteService.getInstance().invoke(ourActivity, "popWindowGetPop", parameters, type, requestCallback);
	}

	/**
	 * 启动上报
	 *
	 * @param application
	 * @param requestManager
	 * @param callback
	 * @param param
	 */
	public static void reportOnstart(Application application, RequestManager requestManager, RequestCallback callback,
									 String param)
	{
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<>();
		parameters.add(new RequestParameter("json", param));
		// Uses the invoke overload that takes an Application and a RequestManager instead of an
		// activity, so this report can be sent where no BaseActivity exists.
		RemoteService.getInstance().invoke(application, requestManager, "report_onstart", parameters, type, callback);
	}

	/**
	 * 修改个人信息
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param param
	 */
	public static void updateInfo(BaseActivity ourActivity, RequestCallback requestCallback, String param)
	{
		// The endpoint returns the updated user as a UserModel in data.
		Type type = new TypeToken<ApiResponse<UserModel>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<>();
		parameters.add(new RequestParameter("json", param));
		RemoteService.getInstance().invoke(ourActivity, "updateInfo", parameters, type, requestCallback);
	}

	/**
	 * 获取分享模板
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param templateId     作为activityType传递
	 * @param activityType   作为templateType传递
	 */
	public static void getTemplate(BaseActivity ourActivity, RequestCallback requestCallback, String templateId, String activityType)
	{
		Type type = new TypeToken<ApiResponse<WxshareActivityDTO>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("activityType", templateId));
		parameters.add(new RequestParameter("templateType", activityType));
		RemoteService.getInstance().invoke(ourActivity, "getTemplate", parameters, type, requestCallback);
	}

	/**
	 * 获取分享列表
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param mpsType
	 */
	public static void listTemplate(BaseActivity ourActivity, RequestCallback requestCallback, ShareUtil.MpsType mpsType)
	{
		Type type = new TypeToken<ApiResponse<List<WxshareActivityDTO>>>()
		{
		}.getType();
		List<RequestParameter> parameters = new ArrayList<>();
		// Only WEB_INVITE maps to activityType "1"; for any other type, null included,
		// activityType stays empty, no request is sent and requestCallback is never called, so
		// callers must not wait on it.
		String activityType = "";
		if (mpsType == ShareUtil.MpsType.WEB_INVITE)
		{
			activityType = "1";
		}
		// 只有已知的分享类型才请求
		if (!TextUtils.isEmpty(activityType))
		{
			parameters.add(new RequestParameter("activityType", activityType));
			RemoteService.getInstance().invoke(ourActivity, "listTemplate", parameters, type, requestCallback);

		}
	}

	/**
	 * 获取小程序码
	 *
	 * @param ourActivity
	 * @param requestCallback
	 * @param mpsType
	 * @param params
	 */
	public static void getWxacode(BaseActivity ourActivity, RequestCallback requestCallback, ShareUtil.MpsType mpsType, String params)
	{
		Map<String, String> goodsInfo = new HashMap<>();
		String page;
		int bizType;
		// Compared with ==, so a null mpsType raises no exception and takes the else branch,
		// giving bizType 2 with "pages/goods".
		if (mpsType == ShareUtil.MpsType.WEB_INVITE)
		{
			bizType = 1;
			page = "pages/invite/accept";
		}
		else
		{
			bizType = 2;
			page = "pages/goods";
		}
		// All three values are stored as text; a null params becomes the text "scene":"null"
		// because of the "" + prefix.
		goodsInfo.put("bizType", "" + bizType);
		goodsInfo.put("page", "" + page);
		goodsInfo.put("scene", "" + params);
		// With WEB_INVITE and params "x", the map holds bizType "1", page "pages/invite/accept"
		// and scene "x"; HashMap leaves the key order in the JSON text to fastjson.
		String jsonParams = JSON.toJSONString(goodsInfo);
		Type type = new TypeToken<ApiResponse>()
		{
		}.getType();
		// The three inputs are logged first and the serialized JSON second, so both can be
		// compared in the log.
		Logger.log(TAG, Logger.callerInfo() + "bizType:" + bizType + ",page:" + page + ",scene:" + params);
		Logger.log(TAG, Logger.callerInfo() + "param:" + jsonParams);
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("json", jsonParams));
		RemoteService.getInstance().invoke(ourActivity, "getWxacode", parameters, type, requestCallback);
	}
}
