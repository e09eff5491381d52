/*
 * Shows a just-taken face photo and lets the user retake it or submit it. The image Uri arrives as
 * the launching Intent's data. onCreate reads it in initData, then builds the title bar and the
 * views, where Glide loads the Uri into an ImageView sized from the screen's long side. The bottom
 * bar takes its size from a WidthHeightModel stored in shared preferences under the same key that
 * FaceTakePhoto reads. Each handled click either returns to FaceTakePhoto or passes the same Uri
 * on to FaceDistinguish, and then finishes this screen.
 */
package com.jalnevo.ynf.face.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.LogUtil;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 人脸预览
 * 
 */
public class FacePreview extends ActivityBase {

	private static final String TAG = "FacePreview";

	private ImageView ivPreview;
	private MyStyleTextView tvTitle;
	private ImageView ivSubmit;
	/**
	 * Holds the Intent data from the capture screen. It is null when no data was supplied; then no
	 * image is loaded, but submit still forwards null.
	 */
	private Uri imageUri;
	private LinearLayout llBottom;

	/** 初始化类 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_preview);
		// initData must run before initViews, because initViews reads imageUri to decide whether
		// to load an image.
		initData();
		initTitleBar();
		initViews();
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	/** 接收数据 */
	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			LogUtil.e(TAG, "Intent 数据位null");
			// finish() only schedules the close, so onCreate still runs initTitleBar and initViews
			// afterwards, with imageUri left null.
			finish();
			return;
		}
		imageUri = intent.getData();
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	/** 标题栏 */
	private void initTitleBar() {
		tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.take_photo_preview));

		ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
		ibtnBack.setVisibility(View.VISIBLE);
		ibtnBack.setOnClickListener(this);
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	/** 界面相关 */
	private void initViews() {
		ivPreview = (ImageView) findViewById(R.id.iv_face_preview);
		LinearLayout.LayoutParams previewLayoutParamsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The height is 17/25 of the screen's long side plus 10 dp, computed in int arithmetic
		// with the multiply done first. For example, a 1920 px long side gives 32640 / 25 = 1305
		// px, plus dip2px(10).
		previewLayoutParamsParams.height = DeviceInfo.getScreenLongSide(this) * 17 / 25 + DensityUtil.dip2px(this, 10.0F);
		ivPreview.setLayoutParams(previewLayoutParamsParams);
		if (imageUri != null) {
			// dontAnimate shows the loaded image without Glide's transition.
			com.bumptech.glide.Glide.with(this).load(imageUri).dontAnimate().into(ivPreview);
		}

		llBottom = (LinearLayout) findViewById(R.id.ll_face_preview_bottom);
		RelativeLayout.LayoutParams bottomLayoutParamsParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomLayoutParamsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// This uses the same preference key as FaceTakePhoto.initLayout, so both bottom bars take
		// the same stored width and height.
		WidthHeightModel widthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(this, "FACE_TAKE_PHOTO_BOTTOM_MODEL", WidthHeightModel.class);
		bottomLayoutParamsParams.width = widthHeightModel.getWidth();
		bottomLayoutParamsParams.height = widthHeightModel.getHeight();
		llBottom.setLayoutParams(bottomLayoutParamsParams);

		ImageView ivTakePhotoAgain = (ImageView) findViewById(R.id.iv_face_preview_take_photo_again);
		ivTakePhotoAgain.setImageResource(R.drawable.face_take_photo_again);
		ivTakePhotoAgain.setOnClickListener(this);

		ivSubmit = (ImageView) findViewById(R.id.iv_face_preview_submit);
		ivSubmit.setImageResource(R.drawable.face_submit);
		ivSubmit.setOnClickListener(this);

		Logger.trace(TAG, Logger.getCallerInfo());
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// ActivityBase's own click handling runs before the switch below.
		super.onClick(view);
		Logger.trace(TAG, Logger.getCallerInfo());
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			// Back and retake behave the same way: they start a fresh FaceTakePhoto and finish
			// this screen, so the two screens don't stack.
			startActivity(new Intent(this, FaceTakePhoto.class));
			finish();
			Logger.trace(TAG, Logger.getCallerInfo() + "ibtn_title_back");
			break;
		case R.id.iv_face_preview_take_photo_again:
			startActivity(new Intent(this, FaceTakePhoto.class));
			finish();
			Logger.trace(TAG, Logger.getCallerInfo() + "iv_face_preview_take_photo_again");
			break;
		case R.id.iv_face_preview_submit:
			Intent intent = new Intent(this, FaceDistinguish.class);
			// Forwards the Uri unchanged, even if it is null.
			intent.setData(imageUri);
			startActivity(intent);
			finish();
			Logger.trace(TAG, Logger.getCallerInfo() + "iv_face_preview_submit mUri:" + imageUri);
			break;
		}
		// Reports the click to Sensors Data after the switch, for every view id, including ids the
		// switch ignores.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
}
