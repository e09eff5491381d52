/*
 * Provides web-page helpers for an activity that hosts a BridgeWebView: domain whitelist checks,
 * login gating of links that carry login_check, JSON snapshots of app and user info, serving
 * cached H5 resources from local storage, and building the user agent, request headers and share
 * dialog. The static methods need only a Context. The instance methods read version and login data
 * through the activity given to the constructor. Whitelist matching feeds both getRequestHeaders
 * and appendUserToken, so the extra headers and the token go only to listed hosts. Both login
 * checks show a prompt through showLoginDialog and start the login screen from its callback.
 */
package com.jalnevo.ynf.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.jsbridge.BridgeWebView;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.ShareUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.app.util.DeviceInfo;
import com.app.util.FileUtil;
import com.app.util.ChannelUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要是Web服务,如访问拦截等
 * 
 */
public class WebsSettingHelper
{
	/**
	 * Activity used as the Context for version lookup, login state and the share dialog; set once
	 * in the constructor.
	 */
	private AppBaseActivity activity;
	private static final String TAG = "WebsService";
	/**
	 * Holds the ShareUtil built by the latest share call; each call replaces it.
	 */
	private ShareUtil shareUtil;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public WebsSettingHelper(AppBaseActivity activity)
	{
		this.activity = activity;
	}

	// 业务方法
	/**
	 * 请求是否在白名单中
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isInWhiteList(String url)
	{
		// The configured whitelist comes from StringUtils; when it is null or empty, the two
		// built-in domains below serve as the default list.
		List<String> whiteList = StringUtils.getWhiteList();
		// The host is lowercased so matching ignores case; a URL without a host leaves it null,
		// isHostMatch then returns false for every entry, and such URLs are never whitelisted.
		String host = Uri.parse(url).getHost();
		if (null != host)
			host = host.toLowerCase();

		// 默认的名单
		if (null == whiteList || whiteList.size() == 0)
		{
			if (isHostMatch(host, "hmeili.com") || isHostMatch(host, "yunifang.com"))
			{
				return true;
			}

			return false;
		}

		// Returns on the first matching entry; e.g. with entries [a.com, b.com] and host m.b.com,
		// the second entry matches as a subdomain.
		for (int i = 0; i < whiteList.size(); i++)
		{
			if (isHostMatch(host, whiteList.get(i)))
				return true;
		}

		return false;
	}

	/**
	 * 域名是否匹配(本域或子域)
	 * 
	 * @param host
	 * @param domain
	 * @return
	 */
	private static boolean isHostMatch(String host, String domain)
	{
		// A null host or an empty domain never matches.
		if (null == host || StringUtils.isEmpty(domain))
			return false;
		String d = domain.toLowerCase();
		// Matches the exact host or any subdomain, because a dot is prefixed before the suffix
		// test: domain x.com matches x.com and m.x.com but not ax.com. A domain that already
		// starts with a dot matches only subdomains.
		return host.equals(d) || host.endsWith(d.startsWith(".") ? d : "." + d);
	}

	/**
	 * 处理需要登录状态的链接
	 * 
	 * @param mUrl
	 * @param context
	 * @return 是否已拦截处理
	 */
	public static boolean handleLoginCheck(String mUrl, final Context context)
	{
		// 是否包含登录标志
		if (mUrl.contains("login_check"))
		{
			// 拆解URL
			Uri mUri = Uri.parse(mUrl);

			// The check type is read from the parsed URL; only "1" and "2" are acted on, and any
			// other value falls to default and returns false.
			String strLoginCheckType = JumpIntent.getLoginCheck(mUri);

			// The dialog is created before the switch so the anonymous callbacks can capture and
			// dismiss it; it is shown only on the branches that call showLoginDialog.
			final Dialog dialog = new Dialog(context, R.style.custom_dialog);

			// 进行登录验证
			switch (strLoginCheckType)
			{
			case "1": // 必须是已经登录的用户
				// Type 1 needs any logged-in user: if one is logged in, nothing is intercepted and
				// the caller loads the URL as usual.
				if (LoginService.isCheckLogining(context))
				{
					return false;
				}

				// For a user who is not logged in, the prompt is shown and true is returned so the
				// caller stops loading; context must be an Activity because of the casts in the
				// callbacks.
				WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback()
				{

					// 登录
					@Override
					public void login()
					{
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						// The login screen is started for a result with request code 0, which the
						// hosting activity can check in onActivityResult.
						final Intent intent = new Intent("android.intent.action.Login");

						((Activity) context).startActivityForResult(intent, 0);
					}

					// 取消
					@Override
					public void cannel()
					{
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				});

				return true;
			// Type 2 needs a phone account. A logged-in user who came through a third-party login
			// is sent to the ThirdLoginEmpty screen instead, and the link is intercepted.
			case "2": // 必须是手机用户
				if (LoginService.isCheckLogining(context))
				{
					if (LoginService.isThirdLogin(context))
					{
						final Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
						((Activity) context).startActivityForResult(intent, 0);

						return true;
					}

					return false;
				}

				WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback()
				{

					// 登录
					@Override
					public void login()
					{
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						final Intent intent = new Intent("android.intent.action.Login");
						// Same flow as type 1, except that the login screen also receives
						// is_third_party_gone=true.
						intent.putExtra("is_third_party_gone", true);
						((Activity) context).startActivityForResult(intent, 0);
					}

					// 取消
					@Override
					public void cannel()
					{
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				});

				return true;
			default:
				return false;
			}
		} else
		{
			// URLs without the login_check marker are never intercepted.
			return false;
		}
	}

	/**
	 * 处理需要登录状态的链接
	 * 
	 * @param mUrl
	 * @param context
	 * @param startDirectly
	 *        为true时直接启动登录页面,不等待返回结果
	 * @return 是否已拦截处理
	 */
	public static boolean handleLoginCheck(String mUrl, final Context context, final boolean startDirectly)
	{
		// 是否包含登录标志
		if (mUrl.contains("login_check"))
		{
			// 拆解URL
			Uri mUri = Uri.parse(mUrl);

			String strLoginCheckType = JumpIntent.getLoginCheck(mUri);

			final Dialog dialog = new Dialog(context, R.style.custom_dialog);

			// 进行登录验证
			switch (strLoginCheckType)
			{
			case "1": // 必须是已经登录的用户
				if (LoginService.isCheckLogining(context))
				{
					return false;
				}

				WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback()
				{

					// 登录
					@Override
					public void login()
					{
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						final Intent intent = new Intent("android.intent.action.Login");
						// startDirectly picks startActivity, which returns no result, over
						// startActivityForResult with code 0; apart from this, the overload
						// behaves like the two-argument one.
						if (startDirectly)
						{
							((Activity) context).startActivity(intent);
						} else
						{
							((Activity) context).startActivityForResult(intent, 0);
						}
					}

					// 取消
					@Override
					public void cannel()
					{
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				});

				return true;
			case "2": // 必须是手机用户
				if (LoginService.isCheckLogining(context))
				{
					if (LoginService.isThirdLogin(context))
					{
						// The ThirdLoginEmpty screen is always started for a result here, whatever
						// startDirectly says.
						final Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
						((Activity) context).startActivityForResult(intent, 0);

						return true;
					}

					return false;
				}

				WebsSettingHelper.showLoginDialog(dialog, context, new ThirdLoginCallback()
				{

					// 登录
					@Override
					public void login()
					{
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						final Intent intent = new Intent("android.intent.action.Login");
						intent.putExtra("is_third_party_gone", true);
						if (startDirectly)
						{
							((Activity) context).startActivity(intent);
						} else
						{
							((Activity) context).startActivityForResult(intent, 0);
						}
					}

					// 取消
					@Override
					public void cannel()
					{
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				});

				return true;
			default:
				return false;
			}
		} else
		{
			return false;
		}
	}

	/**
	 * 展示Dialog
	 * 
	 * @param dialog
	 */
	public static void showLoginDialog(final Dialog dialog, final Context context, final ThirdLoginCallback callback)
	{
		// Inflates the prompt layout anew on each call and puts it into the caller's dialog. The
		// buttons only forward to the callback, so dismissing the dialog is the callback's job.
		final View contentView = View.inflate(context, R.layout.dlg_login_prompt, null);

		// 设置title
		final MyStyleTextView titleTextView = (MyStyleTextView) contentView.findViewById(R.id.tv_dlg_log_prompt_title);
		titleTextView.setText(context.getResources().getString(R.string.login));

		// 提示内容
		final MyStyleTextView contentTextView = (MyStyleTextView) contentView.findViewById(R.id.tv_prompt_dialog_content);
		contentTextView.setText(context.getResources().getString(R.string.only_phone_login));

		// 取消
		final Button btnCancel = (Button) contentView.findViewById(R.id.btn_login_dialog_cancel);
		btnCancel.setText(context.getResources().getString(R.string.cancel));
		btnCancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				callback.cannel();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 手机
		final Button btnMobile = (Button) contentView.findViewById(R.id.btn_login_dialog_mobile);
		btnMobile.setText(context.getResources().getString(R.string.go_to_login));
		btnMobile.setOnClickListener(new View.OnClickListener()
		{

			@Override
			@SensorsDataInstrumented
			public void onClick(View v)
			{
				callback.login();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// 显示对话框
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * 基础json信息
	 * 
	 * @return
	 */
	public String getBaseInfoJson()
	{
		// Yields e.g.
		// {"channel":"channel1","AppVersion":"<versionName>","clientType":"android","phoneType":"<device
		// model>"}; the channel value is a fixed literal and does not come from ChannelUtil.
		JSONObject jo = new JSONObject();
		jo.put("channel", "channel1");
		jo.put("AppVersion", DeviceInfo.getVersionName(activity));
		jo.put("clientType", "android");
		jo.put("phoneType", Build.MODEL);
		return JSON.toJSONString(jo);
	}

	/**
	 * 用户信息
	 * 
	 * @return
	 */
	public String getUserInfoJson()
	{
		//		isLogin: true || false
		//				 userId: 用户标识信息
		//				 userName: 用户昵称
		//				 memberLevel: 用户的会员卡等级
		//				 dataUserId: 数据统计的用户id
		//				 loginType: 用户登录绑定的第三方
		JSONObject jo = new JSONObject();
		// Logged-in users get all six fields, read from the stored UserModel; otherwise the object
		// holds only isLogin:false.
		if (LoginService.isCheckLogining(activity))
		{
			UserModel um = LoginService.getUserInfo(activity);
			jo.put("isLogin", true);
			jo.put("userId", um.getId());
			jo.put("userName", um.getUser_name());
			jo.put("memberLevel", um.getMember_level());
			jo.put("dataUserId", um.getData_user_id());
			jo.put("loginType", um.getLogin_type());
		} else
		{
			jo.put("isLogin", false);
		}
		return JSON.toJSONString(jo);
	}

	/**
	 * 关于 去缓存文件中取对应的资源文件操作
	 * 
	 * @param url
	 * @param context
	 * @return
	 */
	public WebResourceResponse interceptWebResource(String url, Context context)
	{
		// Any exception, such as a malformed URL, is printed and leads to null, which makes the
		// WebView fetch the resource from the network.
		try
		{
			String productCode = "";
			URL mUrl = new URL(url);
			String filePath = mUrl.getPath();
			String fileNmae = filePath;

			if (filePath.contains("/"))
			{
				// Splits the path into its last segment (the file name) and the segment before it
				// (the product code); e.g. /shop/p123/index.html gives fileNmae index.html and
				// productCode p123. A one-segment path such as /a.css gives an empty product code.
				int productCodePosition = filePath.lastIndexOf("/");
				fileNmae = filePath.substring(productCodePosition + 1);
				productCode = filePath.substring(0, productCodePosition);
				int productCodeBeginPosition = productCode.lastIndexOf("/");
				productCode = productCode.substring(productCodeBeginPosition + 1);
			}
			
			// This is a substring test, so any product code that contains css, js or images, e.g.
			// jsapi, maps to the shared mdWebResource directory.
			if (productCode.contains("css") || productCode.contains("js") || productCode.contains("images")) {
				//css、js、images目录统一使用公共缓存目录
				productCode = "mdWebResource";
			}

			// The cache root is <storage>/yujiahui/h5cache/<productCode>/h5/, with one res
			// subfolder for each resource type.
			String fileBasePath = FileUtil.getStorageDir() + "/yujiahui/h5cache/" + productCode + "/h5/";

			// css
			if (fileNmae.contains(".css"))
			{
				// The branch is picked by a substring of the file name, in this order, so app.json
				// (which contains .js) is looked up under res/js. A file missing from the cache
				// falls through to null.
				String cssPath = fileBasePath + "res/css/" + fileNmae;
				if (FileUtil.fileExists(cssPath))
				{
					return new WebResourceResponse("text/css", "UTF-8", new FileInputStream(cssPath));
				}
			} else if (fileNmae.contains(".js"))
			{
				// js
				String jsPath = fileBasePath + "res/js/" + fileNmae;
				if (FileUtil.fileExists(jsPath))
				{
					return new WebResourceResponse("application/x-javascript", "UTF-8", new FileInputStream(jsPath));
				}
			} else if (fileNmae.contains(".jpg") || fileNmae.contains(".jpeg") || fileNmae.contains(".png") || fileNmae.contains(".webp"))
			{
				// images
				String imgPath = fileBasePath + "res/img/" + fileNmae;
				if (FileUtil.fileExists(imgPath))
				{
					return new WebResourceResponse("image/png", "UTF-8", new FileInputStream(imgPath));
				}
			} else if (fileNmae.contains(".ttf") || fileNmae.contains(".TTF"))
			{
				// 字体
				String ttfPath = "fonts/" + fileNmae;
				try
				{
					// Fonts come from the fonts/ folder of the APK assets rather than the cache,
					// whatever the productCode; a missing asset throws IOException and returns
					// null.
					return new WebResourceResponse("application/x-font-ttf", "UTF-8", context.getAssets().open(ttfPath));
				} catch (IOException e)
				{
					e.printStackTrace();
					return null;
				}
			} else if (fileNmae.contains(".html"))
			{
				String htmlPath = fileBasePath + "res/html/" + fileNmae;
				if (FileUtil.fileExists(htmlPath))
				{
					return new WebResourceResponse("text/html", "UTF-8", new FileInputStream(htmlPath));
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 设置User-Agent
	 * 
	 * @param webView
	 */
	public void appendUserAgent(BridgeWebView webView)
	{
		// Appends " android/ynfApp/<versionName>" to the current agent, so calling this twice
		// appends the suffix twice.
		String ua = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(ua + " android/ynfApp/" + DeviceInfo.getVersionName(activity));
	}

	/**
	 * 获取请求头
	 * 
	 * @param url 请求的链接
	 * @return
	 */
	public Map<String, String> getRequestHeaders(String url)
	{
		String version = DeviceInfo.getVersionName(activity);
		UserModel userModel = LoginService.getUserInfo(activity);
		Map<String, String> headers = new HashMap<String, String>();

		// Non-whitelisted URLs get an empty map, so app and user identifiers are sent only to
		// whitelisted hosts.
		if (isInWhiteList(url))
		{
			headers.put("clientVersion", version);
			// user_id is sent only when a user model with a non-empty id exists.
			if (null != userModel && !StringUtils.isEmpty(userModel.getId()))
			{
				headers.put("user_id", userModel.getId());
			}
			// The imei header carries the value returned by ChannelUtil.getChannel.
			headers.put("imei", ChannelUtil.getChannel(activity));
			headers.put("clientVersion", "" + DeviceInfo.getVersionName(activity));
			headers.put("clientType", "android");
		}

		return headers;
	}

	/**
	 * 给链接添加usertoken参数标识
	 * 
	 * @param url
	 * @return
	 */
	public String appendUserToken(String url)
	{
		UserModel userModel = LoginService.getUserInfo(activity);

		if (isInWhiteList(url))
		{
			// The token is added only when the URL is whitelisted and contains the configured
			// memberRight key. It is joined with &, so the URL must already have a query string:
			// e.g. .../member?x=1 becomes .../member?x=1&user_token=<id>.
			if (url.contains(StringUtils.getKey("memberRight")))
			{
				url = url + "&user_token=" + userModel.getId();
			}
		}

		return url;
	}

	/**
	 * 分享H5设置好的的分享内容
	 * 
	 * @param shareInfo
	 *        参数为空会分享传递进来的参数内容,非空会分享该参数里设置的内容
	 * @param title
	 * @param url
	 */
	public void share(String shareInfo, String title, String url)
	{
		// With empty shareInfo, the page title and URL are shared and the launcher icon serves as
		// the image.
		if (StringUtils.isEmpty(shareInfo))
		{
			shareUtil = new ShareUtil(activity, null, title, " ", title + " " + url, url, false);
			shareUtil.showShareDialog(R.drawable.ic_launcher);
		} else
		{
			// Otherwise shareInfo is parsed as JSON with the keys title, desc, link and imgUrl.
			// The share text joins the caller's title, desc and url with no separators, while link
			// is the shared target.
			JSONObject jObj = JSON.parseObject(shareInfo);
			String title2 = jObj.getString("title");
			String desc = jObj.getString("desc");
			String link = jObj.getString("link");
			String imgUrl = jObj.getString("imgUrl");
			shareUtil = new ShareUtil(activity, null, title2, desc, title + desc + url, link, false);
			shareUtil.showShareDialog(imgUrl);
		}

		//保存分享信息关联H5页面数据统计
		SensorsDataUtil.trackShare(activity, "other");
	}
}
