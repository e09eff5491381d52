/*
 * Shows the stored user's profile as a list of rows and edits sex and avatar through bottom
 * dialogs. Row types decide what a tap does: the password and nickname rows open other screens,
 * the avatar row opens dialog 2 (camera or gallery), and the sex row opens dialog 1. A chosen sex
 * is posted to /user/updateInfo. A photo, taken or picked, goes to ClipPictureActivity under
 * request code 3, and the file it returns is uploaded as multipart under key image. Successful
 * responses replace the user saved in prefs, rebuild the rows and refresh the adapter through the
 * handler.
 */
package com.jalnevo.ynf.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.EditUserInfoAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.FileUtil;
import com.jalnevo.ynf.util.DrawableUtil;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.EditUserInfoViewModel;
import com.jalnevo.ynf.data.UserModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class EditUserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private String tag = "EditUserInfoActivity";
	private String sex;
	/**
	 * Row type codes; type 4 is the nickname row, handled by the default branch and by onResume.
	 */
	private final int typePassword = 1, typeIcon = 2, typeSex = 3;
	UserModel user;
	EditUserInfoAdapter adapter;
	/**
	 * The adapter holds this same list, so rebuilding it in place and notifying refreshes the
	 * view.
	 */
	List<EditUserInfoViewModel> items = new ArrayList<EditUserInfoViewModel>();
	/**
	 * Screen width in pixels, used as the dialogs' minimum width and horizontal offset.
	 */
	private int dialogWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target name before anything else, because the activity can be
		// recreated while the camera app runs and onActivityResult rebuilds the photo path from
		// this name.
		if (savedInstanceState != null
				&& savedInstanceState.getString("captureFileName") != null)
			captureFileName = savedInstanceState.getString("captureFileName");
		setContentView(R.layout.edit_user_info_layout);
		loadUser();
		initTitleBar();
		ListView listView = (ListView) findViewById(R.id.lv_edit_user_info);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dispatches on the row's type, not its position, because the password row is
				// present only for some users.
				EditUserInfoViewModel item = items.get(position);
				int type = item.getType();
				switch (type) {
				case typePassword:
					startActivity(new Intent(EditUserInfoActivity.this, item.getCls()));
					break;
				case typeIcon:
					// Dialog ids double as the type passed to createSelectionDialog: 2 is the
					// avatar picker and 1 the sex picker.
					showDialog(2);
					break;
				case typeSex:
					showDialog(1);
					break;

				default:
					startActivity(new Intent(EditUserInfoActivity.this, item.getCls()));
					break;
				}

			}

		});
	}

	private void loadUser() {
		user = (UserModel) PrefUtils.readObject(EditUserInfoActivity.this,
				"com.yujiahui.ynf.user", UserModel.class);
		// With no stored user the screen finishes, and the rows and adapter are never built.
		if (user == null) {
			finish();
		} else {
			sex = user.getSex();
			buildItems(user);
			adapter = new EditUserInfoAdapter(this, items);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			dialogWidth = dm.widthPixels;
		}
	}

	private void buildItems(UserModel user) {
		if (user != null) {
			items.add(new EditUserInfoViewModel(
					getString(R.string.edit_user_info_icon), user.getIcon(),
					null, typeIcon));
			// The password row is added only when login_type is null or the string 0.
			if (user.getLogin_type() == null || "0".equals(user.getLogin_type()))
				items.add(new EditUserInfoViewModel(
						getString(R.string.edit_user_info_change_password),
						"", ChangePasswordActivity.class, typePassword));
			items.add(new EditUserInfoViewModel(
					getString(R.string.edit_user_info_nick_name), user
							.getNick_name(), ChangeNickNameActivity.class, 4));
			LogUtil.debug(tag, user.getSexStr());
			items.add(new EditUserInfoViewModel(
					getString(R.string.edit_user_info_sex), user.getSexStr(),
					null, typeSex));
		}
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_tilte))
				.setText(getString(R.string.edit_user_info));
		ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
		ibtnBack.setVisibility(View.VISIBLE);
		ibtnBack.setOnClickListener(this);
	}

	/**
	 * Inflates the shared three-option layout and tags the first two options with the dialog type,
	 * so onClick can tell an avatar choice from a sex choice. The third option gets no tag and is
	 * shown only for the sex dialog. The window sits at the bottom-left, at least dialogWidth
	 * wide.
	 */
	private Dialog createSelectionDialog(int type, int layoutId,
			int dialogStyle, int dialogWidth) {
		LayoutInflater ll = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout root = (LinearLayout) ll.inflate(layoutId, null);
		// 产生一个背景框样式dialog
		Dialog dialog = new Dialog(this, dialogStyle);
		// 获取dialog窗体的属性
		LayoutParams attr = dialog.getWindow().getAttributes();
		// dialog居底部位置
		attr.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// dialog 水平偏移为屏幕宽
		attr.x = dialogWidth;
		// dialog 垂直偏移为0
		attr.y = 0;
		// 设置dialog宽度
		root.setMinimumWidth(dialogWidth);
		dialog.onWindowAttributesChanged(attr);
		// 设置模式为结果调整页面
		dialog.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// dialog可以按返回键退出
		dialog.setCancelable(true);
		// dialog可点击边框外的时候退出dialog
		dialog.setCanceledOnTouchOutside(true);
		// 获取popuo的所有点击控件并设置标志
		TextView tv1 = (TextView) root
				.findViewById(R.id.tv_edit_user_info_selection_1);
		tv1.setTag(type);
		TextView tv2 = (TextView) root
				.findViewById(R.id.tv_edit_user_info_selection_2);
		tv2.setTag(type);
		TextView tv3 = (TextView) root
				.findViewById(R.id.tv_edit_user_info_selection_3);
		if (type == 2) {
			tv1.setText(getString(R.string.edit_user_info_icon_take));
			tv2.setText(getString(R.string.edit_user_info_icon_select));
			tv3.setVisibility(View.GONE);
		} else {
			tv1.setText(getString(R.string.edit_user_info_sex_girly));
			tv2.setText(getString(R.string.edit_user_info_sex_boy));
			tv3.setText(getString(R.string.edit_user_info_sex_unknown));
			tv3.setVisibility(View.VISIBLE);
			tv3.setOnClickListener(this);
		}
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		dialog.setContentView(root);
		return dialog;
	}

	/**
	 * Opens a picker for images in external storage under requestPick. If no app handles the
	 * intent, the exception becomes a toast.
	 */
	private void openGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, requestPick);
		} catch (Exception e) {
			showToast(getString(R.string.edit_user_info_image_no_browser));
		}

	}

	/**
	 * Runs only with an SD card present: makes sure DCIM exists, picks a new file name, and asks
	 * the camera to write the photo to that file. Both captureFile and captureFileName are set
	 * before launching, but only the name is saved across recreation.
	 */
	private void capturePhoto() {
		if (DrawableUtil.hasSdcard()) {
			FileUtil.mkdirs(Environment.getExternalStorageDirectory()
					+ "/DCIM/");
			String filename = DrawableUtil
					.getPhotoFileName();
			captureFile = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/", filename);
			captureFileName = filename;
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(captureFile));
				startActivityForResult(intent, requestCamera);
			} catch (Exception e) {
				showToast(getString(R.string.edit_user_info_image_not_support));
				LogUtil.reportError(this, tag, e);
			}
		} else
			showToast(getString(R.string.edit_user_info_image_no_sdcard));

	}

	@Override
	public String getRetryEntity(String url) {
		// For updateInfo, the body is the format string filled with the current sex; a null sex
		// becomes the text null through string concatenation. Other URLs get null.
		String message = null;
		if (url.contains("/user/updateInfo")) {
			message = getString(R.string.edit_user_info_format_sex, sex + "");
		}
		return message;
	}

	@Override
	public RequestHandle executeSample(
			AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface handler) {
		RequestHandle handle = null;
		// updateInfo posts the given entity as is. The avatar URL ignores the entity and sends
		// imageFile as a multipart part named image. Any other URL, or a missing file, returns a
		// null handle.
		if (url.contains("/user/updateInfo")) {
			handle = client.post(this, url, headers, entity,
					null, handler);
		} else if (url.contains(updateImagePath)) {
			try {
				// 修改头像
				RequestParams params = new RequestParams();
				params.put(imageKey, imageFile);
				handle = client.post(this, url, headers, params,
						"multipart/form-data", handler);
			} catch (FileNotFoundException e) {
				LogUtil.reportError(this, tag, e);
			}
		}
		return handle;
	}

	@Override
	public void httpSuccess(String tag, int statusCode, String headers,
			String response) {
		super.httpSuccess(tag, statusCode, headers, response);
		// Both update calls answer with the full user. login_type is copied from the old user
		// before saving because buildItems uses it to decide whether the password row appears.
		if (tag.contains("/user/updateInfo")
				|| tag.contains(updateImagePath)) {
			if (!StringUtils.isEmpty(response)) {
				UserModel user = JSON.parseObject(response, UserModel.class);

				if (user != null) {
					user.setLogin_type(this.user.getLogin_type());
					PrefUtils
							.saveObject(EditUserInfoActivity.this, "com.yujiahui.ynf.user", user);
					YNFApplication.setUserId(user.getId());
					this.user = user;
					// items is cleared and refilled in place because the adapter holds this same
					// list.
					items.clear();
					buildItems(user);
				}
				if (tag.contains(updateImagePath))
					showToast(getString(R.string.edit_user_info_image_toast));
			}
			// Refreshes the list even when the response body was empty.
			handler.sendEmptyMessage(0);
		}

	}

	@Override
	public void httpFailure(String tag, int errorNo, String error, String content) {
		super.httpFailure(tag, errorNo, error, content);
		showToast(error);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_edit_user_info_selection_1:
			// The tag holds the dialog type set in createSelectionDialog: 2 means take a photo,
			// anything else is a sex choice.
			int type = (Integer) v.getTag();
			if (type == 2) {
				capturePhoto();
				if (!isFinishing())
					dismissDialog(2);
			} else {
				updateSex(v);
			}
			break;
		case R.id.tv_edit_user_info_selection_2:

			type = (Integer) v.getTag();
			if (type == 2) {
				openGallery();
				dismissDialog(2);
			} else {
				updateSex(v);
			}
			break;

		case R.id.tv_edit_user_info_selection_3:
			// The third option is visible only in the sex dialog, so it needs no tag check.
			updateSex(v);
			break;
		case R.id.ibtn_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the tapped option's text to a sex id, posts it, and closes dialog 1. sex must be set
	 * first because getRetryEntity reads it to build the body.
	 */
	private void updateSex(View v) {
		sex = UserModel.getSexId(((TextView) v).getText()
				.toString());
		sendRequest(YNFApplication.PROTOCOL_MOBILE
				+ "/user/updateInfo", getRetryEntity("/user/updateInfo"));
		if (!isFinishing())
			dismissDialog(1);
	}

	/**
	 * Android calls this once per dialog id. The id becomes the type, so dialog 1 gets sex options
	 * and dialog 2 avatar options.
	 */
	protected Dialog onCreateDialog(int id) {
		return createSelectionDialog(id,
				R.layout.edit_user_info_popuo_window_layout,
				R.style.custom_dialog, dialogWidth);
	}

	/**
	 * Runs before every showing. In the sex dialog, the option whose text equals the user's
	 * current sex string gets color_main and the others text_color_2; if neither of the first two
	 * matches, the third is highlighted.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 1:
			TextView tv1 = (TextView) dialog
					.findViewById(R.id.tv_edit_user_info_selection_1);
			TextView tv2 = (TextView) dialog
					.findViewById(R.id.tv_edit_user_info_selection_2);
			TextView tv3 = (TextView) dialog
					.findViewById(R.id.tv_edit_user_info_selection_3);
			String str1 = tv1.getText().toString();
			String str2 = tv2.getText().toString();
			if (user.getSexStr().equals(str1)) {
				tv1.setTextColor(getResources().getColor(R.color.color_main));
				tv2.setTextColor(getResources()
						.getColor(R.color.text_color_2));
				tv3.setTextColor(getResources()
						.getColor(R.color.text_color_2));
			} else if (user.getSexStr().equals(str2)) {
				tv1.setTextColor(getResources()
						.getColor(R.color.text_color_2));
				tv2.setTextColor(getResources().getColor(R.color.color_main));
				tv3.setTextColor(getResources()
						.getColor(R.color.text_color_2));

			} else {
				tv1.setTextColor(getResources()
						.getColor(R.color.text_color_2));
				tv2.setTextColor(getResources()
						.getColor(R.color.text_color_2));
				tv3.setTextColor(getResources().getColor(R.color.color_main));
			}
			break;

		default:
			break;
		}
	}

	/* 请求识别码 */
	private final int requestCamera = 1;
	/**
	 * Request code 3, written as a literal elsewhere, is the crop screen.
	 */
	private final int requestPick = 2;

	private File captureFile;
	private String captureFileName = "";
	private File imageFile;

	private final String imageKey = "image";
	/**
	 * Matched with contains against request URLs and response tags to recognise the avatar upload.
	 */
	public static String updateImagePath = "/user/updateImage";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the file name is persisted; onActivityResult rebuilds the path from it.
		outState.putString("captureFileName", captureFileName);
	}

	/**
	 * Copies the nickname saved in prefs into the type-4 row each time the screen is shown,
	 * including the first time, then refreshes the list.
	 */
	protected void onResume() {
		super.onResume();
		String nickName = PrefUtils.readString(this,
				"com.yujiahui.ynf.user", "nick_name");
		for (EditUserInfoViewModel view : items) {
			if (view.getType() == 4)
				view.setDes(nickName);
		}
		adapter.notifyDataSetChanged();
	}

	private Handler handler = new Handler() {
		// Every message only refreshes the list; httpSuccess posts 0 after rebuilding items.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			default:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled camera, picker or crop does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍摄回来的照片
			case requestCamera:
				// The photo path is rebuilt from captureFileName, which survives recreation,
				// rather than taken from captureFile.
				LogUtil.debug(tag, "onActivityResult... TEMP_PHONE_FILENAME..." + captureFileName);
				startCrop(Uri.fromFile(new File(
						Environment.getExternalStorageDirectory() + "/DCIM/",
						captureFileName)));
				break;
			case requestPick:
				startCrop(data.getData());
				break;
			case 3:
				handleCropResult(data);
				break;
			}
		}
	}

	/*
	 * 剪切图片
	 */
	/** 图片的裁剪 **/
	private void startCrop(Uri uri) {
		// ClipPictureActivity reads the image to crop from this intent's data URI.
		Intent intent = new Intent(this, ClipPictureActivity.class);
		intent.setDataAndType(uri, "image/*");
		startActivityForResult(intent, 3);

	}

	/**
	 * Returns the File stored as the serializable extra data. It returns null when the intent or
	 * the extra is missing, and any other serializable type throws ClassCastException.
	 */
	public File getFileExtra(Intent data) {
		Serializable serializable = null;
		if (data != null)
			serializable = data.getSerializableExtra("data");
		if (serializable != null) {
			return (File) serializable;
		}
		return null;
	}

	/**
	 * 处理图片裁剪结果
	 * 
	 * @param data
	 */
	public void handleCropResult(Intent data) {
		// imageFile must be set before sendRequest, because executeSample reads it to build the
		// upload. A missing or deleted file shows a crop-failure toast instead.
		final File file = getFileExtra(data);
		// 处理裁剪之后的图片
		if (file != null && file.exists()) {
			imageFile = file;
			sendRequest(
					YNFApplication.PROTOCOL_MOBILE + updateImagePath, null);

		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(getString(R.string.clip_picture_image_crop_fail));
				}
			});
		}
	}

}
