/*
 * Builds the shared HTTP header list in YNFApplication.HEADER_LIST at startup and reports device
 * details. init first stores the network type and carrier in YNFApplication static fields, because
 * initHeaders reads them. It then clears the list and has initHeaders and addDeviceHeaders append
 * to it, applies the logged-in user's id, and finally calls reportDeviceInfo. reportDeviceInfo
 * starts JPush and sends one formatted report both through HttpServer and through a started
 * service.
 */
package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.common.utils.system.SystemUtils;
import com.app.util.StringUtils;
import com.component.common.log.Logger;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.server.HttpServer;
import com.jalnevo.ynf.service.LoginService;

import java.util.UUID;

import org.apache.http.message.BasicHeader;

public class AppInitializer {
	private static final String TAG = "XXXHeaderManager";

	public AppInitializer() {
	}

	/**
	 * 启动时初始化：网络和运营商、请求头（含已登录用户的 user_id）、上报设备信息
	 */
	public static void init(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When there is no connected network, netType is not reset and keeps whatever value it
		// held before.
		NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			// Any connected type other than Wi-Fi counts as "mobile".
			YNFApplication.netType = network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		}
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		YNFApplication.carrier = telephony == null ? null : telephony.getNetworkOperatorName();
		// initHeaders only appends, so without this clear a second init would add a second copy of
		// every header.
		YNFApplication.HEADER_LIST.clear();
		initHeaders(context);
		YNFApplication.updateHeaderUid(LoginService.getUserInfo(context).getId());
		reportDeviceInfo(context);
	}

	public static void initHeaders(Context context) {
		if (context == null) {
			return;
		}

		Logger.log(TAG, Logger.getCallerInfo() + "input HEADER_LIST:" + YNFApplication.HEADER_LIST);
		YNFApplication.HEADER_LIST.add(new BasicHeader("Accept", "application/json"));
		YNFApplication.HEADER_LIST.add(new BasicHeader("clientType", "android"));
		YNFApplication.HEADER_LIST.add(new BasicHeader("MemberLevel", LoginService.getUserInfo(context).getMember_level()));
		YNFApplication.HEADER_LIST.add(new BasicHeader("phoneType", Build.MODEL));
		YNFApplication.HEADER_LIST.add(new BasicHeader("systemversion", SystemUtils.getSystemVersion()));
		YNFApplication.HEADER_LIST.add(new BasicHeader("clientVersion", DeviceInfo.getVersionName(context) + ""));
		String netType = "Not Reachable";
		// Maps "wifi" to "WiFi" and "mobile" to "WWAN"; anything else, null included, is sent as
		// "Not Reachable".
		if(TextUtils.equals(YNFApplication.netType, "wifi")){
			netType = "WiFi";
		} else if(TextUtils.equals(YNFApplication.netType, "mobile")){
			netType = "WWAN";
		}
		YNFApplication.HEADER_LIST.add(new BasicHeader("networkType", netType));
		String carrier = "";
		// The carrier header is left out entirely when the name is null or empty; otherwise it is
		// sent as encoded by StringUtils.encode.
		if(!TextUtils.isEmpty(YNFApplication.carrier)){
			carrier = StringUtils.encode(YNFApplication.carrier);
			YNFApplication.HEADER_LIST.add(new BasicHeader("carrier",carrier));
		}
		addDeviceHeaders(context);
		Logger.log(TAG, Logger.getCallerInfo() + "output HEADER_LIST:" + YNFApplication.HEADER_LIST);
	}
	private static void addDeviceHeaders(Context context) {
		if(context==null){
			return;
		}

		// The start time is used only for the elapsed-time log line below.
		long start = System.currentTimeMillis();
		String deviceId = getDeviceId();
		YNFApplication.HEADER_LIST.add(new BasicHeader("deviceId", deviceId));
		YNFApplication.HEADER_LIST.add(new BasicHeader("imei", ""));

		Logger.log(TAG, Logger.getCallerInfo() + "out put HEADER_LIST:" + YNFApplication.HEADER_LIST + ",elapsed times:" + (System.currentTimeMillis() - start) + "ms");
	}
	public static String getDeviceId() {
		// Produces "35" followed by 13 digits, each the length mod 10 of one Build field, for
		// example a 6-character BRAND gives 6, so the result is 15 characters long.
		String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

		String uuid = null;
		try {
			String m_szLongID = null;
			// Any failure here, such as a missing SERIAL field or a null value reaching toString,
			// drops to the catch block.
			final String androidId = Build.class.getField("SERIAL").get(null).toString();
			m_szLongID = androidId;
			// Both int hashCodes are widened to long, so the same build fields and serial always
			// yield the same UUID string.
			uuid = new UUID(m_szDevIDShort.hashCode(), m_szLongID.hashCode()).toString();
		} catch (Exception e) {
			// Build.SERIAL 不可用时使用固定值
			uuid = new UUID(m_szDevIDShort.hashCode(), "serial".hashCode()).toString();
			Logger.log(TAG, Logger.getCallerInfo() + "--------> uuid :" );
		}
		return uuid;
	}
	public static void reportDeviceInfo(Context context){
		//0.初始化push
		JPushInterface.setDebugMode(false); 	//关闭调试日志
		// JPush must be initialised before getRegistrationID is called below.
		JPushInterface.init(context);     		// 初始化 JPush

		//1.上报设备信息
		String reportInfo = context.getString(R.string.report_device_info_formmat, DeviceInfo.getVersionCode(context)+"",
				"android",  DeviceInfo.getScreenSize(context), JPushInterface.getRegistrationID(context), ChannelUtil.getChannel(context));
		Logger.log(TAG, Logger.getCallerInfo() + "极光：" + reportInfo);
		HttpServer.reportDeviceInfo(reportInfo);

		//2.通过服务再次上报设备信息
		Intent start = new Intent("com.jalnevo.ynf.action.REPORT_ON_START");
		// Setting the package limits the intent to a service inside this app.
		start.setPackage(context.getPackageName());
		start.putExtra("param", reportInfo);
		context.startService(start);
	}


}
