/*
 * Runs the face-capture camera screen. Once the camera and storage permissions are granted, it
 * sizes the preview surface, opens the FaceCameraManager singleton on a worker thread, and builds
 * the title bar and bottom controls. Both onCameraOpened and the thread started in onResume can
 * start the preview. A shutter press sets a photo file, asks the manager to take a picture, and
 * posts a delayed message whose handler opens FacePreview with the image Uri. The volatile resumed
 * flag lets onPause stop the waiting thread, and onDestroy releases the camera.
 */
package com.jalnevo.ynf.face.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.FileProviderUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.face.CameraHelper;
import com.jalnevo.ynf.face.FaceCameraManager;
import com.jalnevo.ynf.face.FaceSurfaceView;
import com.app.util.DeviceInfo;
import com.app.util.ImageUtils;
import com.app.util.LogUtil;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.File;

/**
 * 人脸拍照
 * 
 */
public class FaceTakePhoto extends ActivityBase implements View.OnClickListener, FaceCameraManager.CameraManager {

	private static final String TAG = "FaceTakePhoto";

	private ImageView ivTakePhoto;
	/**
	 * This is the Message.what value for the delayed open-preview message; the handler ignores any
	 * other value.
	 */
	private final int MSG_PREVIEW = 1;
	/** 预览视图 */
	private FaceSurfaceView surfaceView;
	/**
	 * Stays -1 until initSurfaceView fills it from CameraHelper, which happens only after
	 * permission is granted, so startPreview can still receive -1 if it is reached earlier.
	 */
	private float previewRatio = -1f;
	/**
	 * Written on the main thread in onResume and onPause and read by the onResume worker thread;
	 * volatile lets that thread's loop see the change.
	 */
	private volatile boolean resumed;

	private final static int REQUEST_CODE_PERMISSION = 9;
	/**
	 * Set on each shutter press before takePicture. Because it is static, every instance shares it
	 * and it outlives this activity.
	 */
	public static File photoFile;

	/** 初始化类 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.face_take_photo);
		// All view setup happens only inside onPermissionGranted. On denial, surfaceView and the
		// other views stay unset and only a toast is shown.
		PermissionHelper.requestPermissions(this, REQUEST_CODE_PERMISSION, new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new PermissionHelper.PermissionCallback() {
					@Override
					public void onPermissionGranted() {
						Logger.trace(TAG, Logger.getCallerInfo());
						initSurfaceView();
						// openCamera runs off the main thread and receives this activity as its
						// FaceCameraManager.CameraManager listener.
						new Thread() {
							@Override
							public void run() {
								FaceCameraManager.getInstance().openCamera(FaceTakePhoto.this);
							}
						}.start();
						initTitleBar();
						initLayout();
					}

					@Override
					public void onPermissionDenied() {
						Logger.trace(TAG, Logger.getCallerInfo());
						ToastUtil.show(FaceTakePhoto.this, getResources().getString(R.string.request_camera_toast), 1);
					}
				});
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	/** 预览视图尺寸 */
	private void initSurfaceView() {
		surfaceView = (FaceSurfaceView) findViewById(R.id.face_take_photo_surfaceView);
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		// The surface gets the pixel size that CameraHelper computes for this device, not the
		// layout's own size.
		Point point = CameraHelper.getSurfaceSize(this);
		params.width = point.x;
		params.height = point.y;
		previewRatio = CameraHelper.getPreviewRatio(this);
		surfaceView.setLayoutParams(params);
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	/** 界面布局 */
	private void initLayout() {
		RelativeLayout rlTakePhoto = (RelativeLayout) findViewById(R.id.rl_face_take_photo);
		LinearLayout.LayoutParams takePhotoLayoutParamsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The capture area is made as tall as the screen's long side.
		takePhotoLayoutParamsParams.height = DeviceInfo.getScreenLongSide(this);
		rlTakePhoto.setLayoutParams(takePhotoLayoutParamsParams);

		RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.ll_face_take_photo_bottom);
		RelativeLayout.LayoutParams bottomLayoutParamsParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomLayoutParamsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Uses the same preference key as FacePreview, so both bottom bars share one stored size.
		WidthHeightModel widthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(this, "FACE_TAKE_PHOTO_BOTTOM_MODEL", WidthHeightModel.class);
		bottomLayoutParamsParams.width = widthHeightModel.getWidth();
		bottomLayoutParamsParams.height = widthHeightModel.getHeight();
		bottomView.setLayoutParams(bottomLayoutParamsParams);

		ivTakePhoto = (ImageView) findViewById(R.id.iv_face_take_photo);
		ivTakePhoto.setOnClickListener(this);
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	/** 标题栏 */
	private void initTitleBar() {
		MyStyleTextView tvTitleLeft = (MyStyleTextView) findViewById(R.id.tv_tilte);
		tvTitleLeft.setVisibility(View.VISIBLE);
		tvTitleLeft.setText(getString(R.string.take_photo));

		ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
		ibtnBack.setVisibility(View.VISIBLE);
		ibtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	@Override
	public void onCameraOpened() {
		SurfaceHolder holder = surfaceView.getSurfaceHolder();
		try {
			// startPreview can be reached from here and from the onResume thread; any exception on
			// this path is discarded.
			FaceCameraManager.getInstance().startPreview(holder, previewRatio, DeviceInfo.getScreenShortSide(this));
		} catch (Exception e) {
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(final View view) {
		Action action = new Action() {

			@Override
			public void doAction() {
				switch (view.getId()) {
				case R.id.iv_face_take_photo:
					// Without an available SD card, no file is made and only a toast is shown.
					if (ImageUtils.isSdcardAvailable()) {
						try {
							String fileName = FileProviderUtils.createImageFileName();
							photoFile = new File(FileProviderUtils.getDcimPath(fileName));
							// photoFile is assigned before takePicture is called.
							FaceCameraManager.getInstance().takePicture();
							Uri uri = FileProviderUtils.getFileUri(FaceTakePhoto.this.getApplicationContext(), fileName);
							Message msg = handler.obtainMessage(MSG_PREVIEW, uri);
							// The preview opens after a fixed 2000 ms delay, not on any completion
							// signal from the camera manager.
							handler.sendMessageDelayed(msg, 2 * 1000);
						} catch (Exception ex) {
							// Any exception from file naming, capture or Uri creation shows an
							// unsupported-image toast and is logged, and no message is posted.
							showToast(getString(R.string.edit_user_info_image_not_support));
							LogUtil.logException(FaceTakePhoto.this, TAG, ex);
						}
					} else {
						showToast(getString(R.string.edit_user_info_image_no_sdcard));
					}
					break;
				}
			}
		};
		// The click work is wrapped in an Action and handed to runOnce with the view id as a
		// string key; the tracking call is made outside it.
		runOnce("" + view.getId(), action);
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/** 拍照后延迟打开预览页 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// After the default dispatch, messages with another what value, or with a null Uri,
			// are ignored.
			if (msg.what == MSG_PREVIEW && msg.obj != null) {
				Uri uri = (Uri) msg.obj;
				openPreview(uri);
			}
		}
	};

	public void openPreview(Uri uri) {
		try {
			// The picture size from the manager is sent as the previewW and previewH extras
			// alongside the Uri.
			int previewHeight = FaceCameraManager.getInstance().getPictureHeight();
			int previewWidth = FaceCameraManager.getInstance().getPictureWidth();
			Intent intent = new Intent(this, FacePreview.class);
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("previewW", previewWidth);
			intent.putExtra("previewH", previewHeight);
			startActivity(intent);
			// Any exception while building or starting the intent is discarded, which leaves this
			// screen open.
			finish();
		} catch (Exception e) {
		}
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Before permission is granted, surfaceView is null, so the exception here is
					// printed and no preview starts from this thread.
					SurfaceHolder holder = surfaceView.getSurfaceHolder();
					// Polls every 50 ms until the surface is valid or onPause clears resumed;
					// after a pause the thread returns without starting the preview.
					while (resumed && !holder.getSurface().isValid())
						Thread.sleep(50);
					if (!resumed)
						return;
					FaceCameraManager.getInstance().startPreview(holder, previewRatio, DeviceInfo.getScreenShortSide(FaceTakePhoto.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// 未授权时预览视图尚未初始化
		if (surfaceView != null) {
			SurfaceHolder holder = surfaceView.getSurfaceHolder();
			// Invokes the view's surfaceDestroyed directly with its holder; onResume later starts
			// the preview again.
			surfaceView.surfaceDestroyed(holder);
		}
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared camera singleton is released only when the activity is destroyed, not on
		// pause.
		FaceCameraManager.getInstance().release();
		Logger.trace(TAG, Logger.getCallerInfo());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] ps, int[] grantResults) {
		// Forwards every permission result with its request code to PermissionHelper;
		// REQUEST_CODE_PERMISSION marks the request made in onCreate.
		PermissionHelper.onRequestPermissionsResult(requestCode, ps, grantResults);
	}
}
