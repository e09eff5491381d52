/*
 * Settings screen with six fixed rows (help, about, feedback, clear cache, check for updates,
 * customer service) and a logout button shown only when logged in. The row models are built once
 * into menuItems and bound to ItemHolders by index 0 to 5, so the order in buildMenuItems must
 * match bindMenuItems. Each resume starts an UpdateCheckThread unless the cache is being cleared.
 * The version GET goes through startRequest, and onRequestSuccess opens UpdateVersion when an
 * update is needed. Versions pushed through AppMessageHandler arrive in onVersionUpdated, and both
 * paths post message 2 to the handler.
 */
package com.jalnevo.ynf.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.FragmentActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MoreListDataModel;
import com.jalnevo.ynf.data.UpdateVersionModel;
import com.jalnevo.ynf.util.DrawableUtil;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.AppMessageHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Function:设置
 */
public class MoreActivity extends FragmentActivityBase implements View.OnClickListener, AppMessageHandler.UpdateVersionListener {

	/**
	 * Holds the four views of one settings row. bindItemViews fills them from that row's layout.
	 */
	class ItemHolder {
		ImageView icon;// 图标
		TextView name;// 名称
		TextView description;// 描述
		ImageView arrow;// 箭头

	}

	/**
	 * Full URLs built with PROTOCOL_MOBILE. They are matched against request URLs with contains.
	 */
	final static String VERSION_URL = YNFApplication.PROTOCOL_MOBILE + "/version";
	final static String LOGOUT_URL = YNFApplication.PROTOCOL_MOBILE + "/user/logout";

	private final String TAG = "MoreActivity";
	private final String HELP_PATH = "/help";

	private ItemHolder aboutUsItem;
	private ItemHolder helpCenterItem;
	private ItemHolder feedbackItem;
	ItemHolder cacheCleanItem;
	// 关于我们，帮助中心界面，清除缓存,检查更新
	ItemHolder checkUpdateItem;
	private ItemHolder customerServiceItem;
	private final int ITEM_TYPE_HELP = 0;
	private final int ITEM_TYPE_ABOUT = 1;
	private final int ITEM_TYPE_FEEDBACK = 2;
	private final int ITEM_TYPE_CACHE = 3;
	private final int ITEM_TYPE_UPDATE = 4;
	private final int ITEM_TYPE_SERVICE = 5;

	/**
	 * Receives message 2 whenever a newer version is known.
	 */
	Handler handler = new MoreHandler(this);

	// 退出登录对话框
	Dialog exitDialog;
	Dialog logoutDialog;
	Button optionButtonA;
	Button optionButtonB;

	// 已经提示最新版
	boolean latestToastShown;

	private final double ratio = 8.8;
	private final double BYTES_PER_KB = 1024;
	long lastCheckTime;
	// 是否有更新
	private boolean hasUpdate = false;

	// 缓存大小
	TextView cacheSizeText;
	boolean unusedFlag;

	// 登陆还是退出登陆
	boolean isLoggedIn;
	// 退出登录按钮
	private Button exitLoginButton;

	ProgressBar progressBar;
	private int requestTimeout = 5000;

	// 是否在清除缓存
	boolean isClearingCache;

	/**
	 * Once true, clearCache does nothing.
	 */
	boolean isCacheCleaned;

	private List<MoreListDataModel> menuItems = new ArrayList<MoreListDataModel>();

	@Override
	public void onRequestSuccess(String url, int statusCode,
			String errorMessage, String response) {
		super.onRequestSuccess(url, statusCode, errorMessage, response);
			// Handles only version responses with a non-empty body. isNeedUpdate in the parsed
			// model decides between opening the update screen and the toast logic.
			if (url != null && url.contains(VERSION_URL)
					&& !StringUtils.isEmpty(response)) {
				updateVersionModel = JSON.parseObject(
						response, UpdateVersionModel.class);
				hasUpdate = updateVersionModel.isNeedUpdate();
				if (hasUpdate) {
					handler.sendEmptyMessage(2);
					Intent intent = new Intent(this,
							UpdateVersion.class);
					// The update screen receives the whole model under "updateversion_info".
					intent.putExtra("updateversion_info",
							updateVersionModel);
					startActivity(intent);
				} else if (latestToastShown) {
					showToast(getString(R.string.latestversion_toast));
				} else {
					latestToastShown = true;
				}
			}
	}

	private UpdateVersionModel updateVersionModel;

	@Override
	public void onRequestFailure(String url, int statusCode,
			String errorMessage, String response) {
		super.onRequestFailure(url, statusCode, errorMessage, response);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		exitLoginButton = (Button) findViewById(R.id.btn_more_exit_login);
		exitLoginButton.setOnClickListener(this);

		// Login state comes from stored preferences and is read again on each resume.
		isLoggedIn = isLoggedIn();

		// menuItems starts as a new empty list for each instance, so this builds the six models
		// once per activity and never duplicates them.
		if (menuItems.size() <= 0) {
			buildMenuItems();
		}
		lastCheckTime = 0;

		// Registers this activity to receive version information through onVersionUpdated.
		AppMessageHandler.getInstance().setListener((AppMessageHandler.UpdateVersionListener) this);

		initTitleBar();
		bindMenuItems();
		refreshLogoutButton();

	}

	private void startUpdateCheck() {
		if (!isClearingCache) {
			// 检查更新
			new UpdateCheckThread(this).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state and the update check run twice in a row here. Each startUpdateCheck call
		// starts its own thread unless cache clearing is in progress.
		isLoggedIn = isLoggedIn();
		refreshLogoutButton();

		startUpdateCheck();

		isLoggedIn = isLoggedIn();
		refreshLogoutButton();

		startUpdateCheck();
		// Umeng page tracking starts under the same page name that onPause uses to end it.
		MobclickAgent.onPageStart(getString(R.string.more));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.more));
	}

	@Override
	public void onClick(View v) {
		// Clicks are not handled directly. Each is queued through addPendingRequest, keyed by view
		// id, with a MoreClickListener.
		addPendingRequest(v.getId()+"", new MoreClickListener(this, v));
	}

	@Override
	public void onVersionUpdated(UpdateVersionModel model) {
		updateVersionModel = model;
		String last_version = model.getLast_version();
		LogUtil.d(TAG, "mLastVersion"+last_version);
		// Any difference from clientVersion counts as an update, compared as strings. For example,
		// "1.2" against "1.1" posts message 2. A null last_version posts nothing.
		if (last_version != null && !last_version.equals(YNFApplication.clientVersion)) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 清除缓存
	 */
	final void clearCache() {
		// There are three states: a clear already running (toast and return), not yet cleaned
		// (show the cleaning text and start the thread), or already cleaned (nothing).
		if (isClearingCache) {
			showToast(getString(R.string.more_clear_cache_counting));
			return;
		}else if(!isCacheCleaned){
		cacheCleanItem.description
				.setText(getString(R.string.more_cache_cleaning));
		// 清除缓存
		new CacheCleanThread(this).start();
		}
	}

	/**
	 * 检查是否已登陆
	 * 
	 * @return 已登陆时返回true
	 */
	private boolean isLoggedIn() {
		// Logged in means a non-empty "id" under the "com.yujiahui.ynf.user" preference file.
		return !StringUtils.isEmpty(PrefUtils.getString(
				getApplicationContext(), "com.yujiahui.ynf.user", "id"));
	}

	private void buildMenuItems() {

		helpCenterItem = new ItemHolder();
		aboutUsItem = new ItemHolder();
		feedbackItem = new ItemHolder();
		cacheCleanItem = new ItemHolder();
		checkUpdateItem = new ItemHolder();
		customerServiceItem = new ItemHolder();

		// List positions 0 to 5 are read by fixed index in bindMenuItems, so adding, removing or
		// reordering entries here shifts which text each row shows.
		menuItems.add(new MoreListDataModel(R.string.buy_notice, null, BaseActivity.class, 1));
		menuItems.add(new MoreListDataModel(R.string.more_text_about_us, null, BaseActivity.class, 1));
		menuItems.add(new MoreListDataModel(R.string.more_text_feedback, null, BaseActivity.class, 1));
		menuItems.add(new MoreListDataModel(R.string.more_text_clear_cache, null, BaseActivity.class, 3));
		// Only the update and customer-service rows carry a description string. The others start
		// with a null one.
		menuItems.add(new MoreListDataModel(R.string.more_check_update, getString(R.string.latestversion), BaseActivity.class, 1));
		menuItems.add(new MoreListDataModel(R.string.more_customerservice_call, getString(R.string.customerservice_call_number), BaseActivity.class, 1));

	}

	/**
	 * 刷新退出登陆按钮
	 */
	final void refreshLogoutButton() {
		if (exitLoginButton != null) {
			// 如果已登陆
			if (isLoggedIn) {
				exitLoginButton.setVisibility(View.VISIBLE);
			} else {
				exitLoginButton.setVisibility(View.GONE);
			}
		}
	}

	private void initTitleBar() {
		// title
		((TextView) findViewById(R.id.tv_tilte))
				.setText(getString(R.string.settings));
		// left button
		ImageButton backView = (ImageButton) findViewById(R.id.ibtn_title_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);

	}

	private void bindMenuItems() {

		View helpCenterView = findViewById(R.id.view_more_help_center);
		bindItemViews(helpCenterItem, helpCenterView);
		bindItem(helpCenterItem, menuItems.get(0));
		helpCenterView.setOnClickListener(this);

		View aboutUsView = findViewById(R.id.view_more_about_us);
		bindItemViews(aboutUsItem, aboutUsView);
		bindItem(aboutUsItem, menuItems.get(1));
		// The about row shows a QR drawable as the background of its description view.
		aboutUsItem.description
				.setBackgroundDrawable(DrawableUtil.getDrawable(
						this, R.drawable.about_us_code));
		aboutUsView.setOnClickListener(this);

		View feedbackView = findViewById(R.id.view_more_feedback);
		bindItemViews(feedbackItem, feedbackView);
		bindItem(feedbackItem, menuItems.get(2));
		feedbackView.setOnClickListener(this);

		View cacheCleanView = findViewById(R.id.view_more_cache_clean);
		bindItemViews(cacheCleanItem, cacheCleanView);
		bindItem(cacheCleanItem, menuItems.get(3));
		// Rows that act in place (clear cache, check update, customer service) hide the arrow.
		cacheCleanItem.arrow.setVisibility(View.GONE);
		cacheCleanView.setOnClickListener(this);

		View checkUpdateView = findViewById(R.id.view_more_checkupdate);
		bindItemViews(checkUpdateItem, checkUpdateView);
		bindItem(checkUpdateItem, menuItems.get(4));
		checkUpdateItem.arrow.setVisibility(View.GONE);
		checkUpdateView.setOnClickListener(this);
		
		View customerServiceView = findViewById(R.id.view_more_customerservice);
		bindItemViews(customerServiceItem, customerServiceView);
		bindItem(customerServiceItem, menuItems.get(5));
		customerServiceItem.arrow.setVisibility(View.GONE);
		customerServiceItem.description.setTextColor(getResources().getColor(R.color.color_main));
		customerServiceView.setOnClickListener(this);

	}

	/**
	 * 绑定list item views
	 * 
	 * @param item
	 * @param view
	 */
	private void bindItemViews(final ItemHolder item, View view) {
		item.icon = (ImageView) view
				.findViewById(R.id.iv_more_list_item_icon);
		item.name = (TextView) view
				.findViewById(R.id.tv_more_list_item_name);
		item.description = (TextView) view
				.findViewById(R.id.tv_more_list_item_des);
		item.arrow = (ImageView) view
				.findViewById(R.id.iv_more_list_item_arrow);
	}

	/**
	 * 绑定item的text
	 * 
	 * @param item
	 * @param more
	 */
	private void bindItem(final ItemHolder item, MoreListDataModel more) {

		// A null model leaves the row texts as set in the layout.
		if (more != null) {
			item.name.setText(getString(more.getText()));
			item.description.setText(more.getDes());
		}
	}

	/**
	 * Reuses the delete dialog layout with exit texts. Both buttons go to onClick, so they are
	 * also queued through addPendingRequest.
	 */
	final Dialog createExitDialog() {

		Dialog dialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.delete_dialog, null);

		((TextView) view.findViewById(R.id.tv_dialog_msg))
				.setText(getString(R.string.more_text_exit_msg));
		Button okButton = ((Button) view.findViewById(R.id.btn_dialog_ok));
		okButton.setText(getString(R.string.more_text_exit_confirm));
		view.findViewById(R.id.btn_dialog_cancel)
				.setOnClickListener(this);
		okButton.setOnClickListener(this);
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public String getRequestParams(String url) {
		// The logout body contains the JPush registration id formatted into R.string.logout. Other
		// URLs send no body.
		if (url.contains(LOGOUT_URL)) {
			return getString(R.string.logout, JPushInterface
					.getRegistrationID(this));
		}
		return null;
	}

	@Override
	public RequestHandle startRequest(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		// Only the version URL is sent: a GET with clientVersion and clientType "android". Other
		// URLs send nothing, the entity is ignored, and null is returned even when a request was
		// made.
		if (url.contains(VERSION_URL)) {
			String version = YNFApplication.clientVersion;
			RequestParams params = new RequestParams();
			params.add("clientVersion", version);
			params.add("clientType", "android");
			client.get(getApplicationContext(), url, headers, params, responseHandler);
		}
		return null;
	}
}
