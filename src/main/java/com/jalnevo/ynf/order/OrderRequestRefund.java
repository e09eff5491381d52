/*
 * Activity screen where the user asks for a refund on order items that were picked on an earlier
 * screen. The items, the refund type and the refund data come in through the Intent, and the
 * screen shows the postage, credit and price-match deduction notes and the maximum refundable
 * amount. The user can attach up to three evidence photos from the camera or the gallery. Each
 * photo is compressed into the cache folder, and its path is stored under its slot number (1 to
 * 3). A slot counts as taken only while its container view is VISIBLE, so the path map and the
 * slot visibility must stay in step. On submit, a confirm dialog runs the input checks and sends a
 * multipart POST through the base class. The HTTP callbacks then post message 0 (success) or 1
 * (failure) to the Handler, which updates the UI.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.FileProviderUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.RefundGoodsModel;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.app.util.DensityUtil;
import com.app.util.NumberUtils;
import com.app.util.DeviceInfo;
import com.app.util.FilePathUtils;
import com.app.util.ImageUtils;
import com.app.util.LogUtil;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class OrderRequestRefund extends ActivityBase implements
		View.OnClickListener {
	/**
	 * The same request code is used for both the camera and the gallery permission requests, and
	 * onRequestPermissionsResult passes every result on to PermissionHelper.
	 */
	private static final int REQUEST_PERMISSION_CODE = 9;
	/**
	 * Used twice: to build the submit URL (PROTOCOL_MOBILE + path), and as the substring that
	 * executeSample and httpSuccess check with contains() to spot this request.
	 */
	public static final String REFUND_SUBMIT_PATH = "/order/refund/refundSubmit";
	private static final String TAG = "OrderRequestRefund";
	private static final int ITEM_TAKE_PHOTO = 0;
	private static final int ITEM_PICK_ALBUM = 1;
	/**
	 * One shared params object, built in computePhotoSize and applied to the add button and all
	 * three slot containers, so computePhotoSize must run before those views are laid out.
	 */
	private LinearLayout.LayoutParams mPhotoLayoutParams;

	/**
	 * Uri the camera writes into, set in openCamera; for request code 1 the code uses this stored
	 * Uri instead of reading one from the result Intent.
	 */
	private Uri photoUri;
	// 证据1 2 3
	private EvidenceSlot evidenceSlot1, evidenceSlot2, evidenceSlot3;

	// 邮费承担 和 积分承担
	private MyStyleTextView postagePromptView, integralPromptView, matchPromptView;

	/**
	 * Spacer whose height is set once in the pre-draw listener so the content fills the screen.
	 */
	private MyStyleTextView marginView;

	// 填写信息 和 提交
	private Button submitButton;
	/**
	 * The refund amount text is checked in validateInput and then sent exactly as typed as
	 * apply_amount.
	 */
	private EditText refundValueEdit, messageEdit;

	private MyStyleTextView refundTypeView, maxRefundView;// 退货类型、最大可退
	/**
	 * Selected order item list as a string; double quotes are removed before it is sent as
	 * orderDetailList.
	 */
	private String selectedList;
	private RefundGoodsModel refundGoods;
	/**
	 * readIntentExtras defaults to 1; any value other than 1 or 2 shows the wrong-type label and
	 * fails validateInput.
	 */
	private final int REFUND_ONLY_TYPE = 1;// 仅退货
	private final int REFUND_ALL_TYPE = 2;// 退货退款
	private final int REFUND_NONE_TYPE = 0;// 无效类型

	private Button addEvidenceButton;
	/**
	 * 屏幕长边
	 */
	private int screenHeight;

	/**
	 * 屏幕短边
	 */
	private int screenWidth;
	/**
	 * Side length in pixels of each square photo tile; the spacer height and the scroll offset
	 * also subtract it.
	 */
	private int photoSize;
	/**
	 * 图片之间间隔
	 */
	private int gridSpacing = 10;
	/**
	 * 退货类型
	 */
	private int refundType = 1;// 也可以是2
	/**
	 * Key 1, 2 or 3 is the slot number and the value is the compressed JPEG path; each entry is
	 * uploaded as form field "image" + key, and the delete buttons remove their key.
	 */
	private HashMap<Integer, String> evidencePaths = new HashMap<>(3);
	private LoadingDialog loadingDialog;

	/**
	 * Message 0 follows a successful submit and message 1 any HTTP failure; both hide the loading
	 * dialog shown by the confirm button.
	 */
	private Handler loadprofile = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					loadingDialog.hideLoading();
					showToast(getString(R.string.refund_success));
					setResult(RESULT_OK);
					// finish() does not stop this method, so the refund detail screen for this
					// order is still started afterwards.
					finish();

					Intent intent = new Intent();
					intent.setAction("android.intent.action.OrderRequestRefundDetail");
					intent.putExtra("jump_to_order_refund_detail_id",
							refundGoods.getOrder_id());
					startActivity(intent);

					break;
				case 1:
					loadingDialog.hideLoading();
					showToast(getString(R.string.refund_failed));

					break;
				default:
					break;
			}
		}
	};
	/**
	 * 拍照后图片路径
	 */
	private String photoPath = "";
	private String captureId = "";
	private boolean permissionGranted = false;
	/**
	 * The same three permissions are requested whether the user picks the camera or the gallery.
	 */
	String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"};

	@Override
	protected void onCreate(Bundle bundle) {
		// readIntentExtras must run before initViews, which reads refundType for the label, and
		// bindRefundInfo must run after it, because it writes into the views found there.
		super.onCreate(bundle);
		setContentView(R.layout.order_request_refund);
		readIntentExtras();

		initViews();
		bindRefundInfo();
	}

	private void readIntentExtras() {
		// With no Intent, refundType stays 1 and refundGoods stays null, which makes
		// bindRefundInfo do nothing.
		Intent intent = getIntent();
		if (intent != null) {
			refundType = intent.getIntExtra("refund_type", 1);
			selectedList = intent.getStringExtra("mSelectedList");
			refundGoods = (RefundGoodsModel) intent.getSerializableExtra("refundModel");
		}
	}

	private void bindRefundInfo() {
		// The shipping-fee flag is an int compared with 1, while the credit and price-match flags
		// are strings compared with "1"; each prompt is hidden when its flag doesn't match.
		if (refundGoods != null) {
			if (refundGoods.getIs_shipping_fee_goods() == 1) {
				postagePromptView.setVisibility(View.VISIBLE);
				postagePromptView.setText(getString(R.string.order_refund_cut_package_fee_format, refundGoods.getShipping_fee()));
			} else {
				postagePromptView.setVisibility(View.GONE);
			}
			if (refundGoods.getIs_credit_goods().equals("1")) {
				integralPromptView.setVisibility(View.VISIBLE);
				String integralString = "需扣除商品使用"
						+ refundGoods.getCredit_num() + "U币抵的"
						+ refundGoods.getCredit_fee() + "元现金";
				integralPromptView.setText(integralString);
			} else {
				integralPromptView.setVisibility(View.GONE);
			}
			if(refundGoods.getIsMatchPriceGoods().equals("1")){
				matchPromptView.setVisibility(View.VISIBLE);
				matchPromptView.setText(refundGoods.getMatchPriceGoodsDesc());
			}else{
				matchPromptView.setVisibility(View.GONE);
			}

			maxRefundView.setText(getString(R.string.refund_max_value_fomat,
					refundGoods.getRefundable_amount()));
			// Puts the cursor after any text already in the refund amount field.
			refundValueEdit.setSelection(refundValueEdit.getText().toString()
					.length());

		}
	}

	private void initViews() {
		// The loading dialog is shown and then hidden again within this same call.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();
		initTitleBar();
		computePhotoSize();
		initEvidenceSlots();// 证据

		refundTypeView = (MyStyleTextView) findViewById(R.id.tv_refund_type);
		if (refundType == REFUND_ONLY_TYPE) {
			refundTypeView.setText(getString(R.string.refund_request_only));
		} else if (refundType == REFUND_ALL_TYPE) {
			refundTypeView.setText(getString(R.string.refund_request_all));
		} else {
			refundTypeView.setText(getString(R.string.refund_wrong_type));
		}
		postagePromptView = (MyStyleTextView) findViewById(R.id.tv_order_request_postage_prompt);
		integralPromptView = (MyStyleTextView) findViewById(R.id.tv_order_request_integral_prompt);
		matchPromptView = (MyStyleTextView) findViewById(R.id.tv_order_request_match_prompt);
		refundValueEdit = (EditText) findViewById(R.id.et_refund_value);
		messageEdit = (EditText) findViewById(R.id.et_order_refund_message);
		addEvidenceButton = (Button) findViewById(R.id.btn_add_evidence);
		submitButton = (Button) findViewById(R.id.btn_order_refund_do_request);
		marginView = (MyStyleTextView) findViewById(R.id.tv_refund_order_margin);
		Button chatButton = (Button) findViewById(R.id.btn_goods_detail_chat);
		chatButton.setOnClickListener(this);
		// 最大可退货款
		maxRefundView = (MyStyleTextView) findViewById(R.id.tv_max_refund_value);
		// 添加证据按钮 放第一位
		applyPhotoLayout(addEvidenceButton);
		// The postage prompt is made visible here, and bindRefundInfo, which runs next, sets its
		// final visibility.
		postagePromptView.setVisibility(View.VISIBLE);

		addEvidenceButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		loadingDialog.hideLoading();
		screenHeight = DeviceInfo.getScreenLongSide(this);
		// On the first draw only (prelayoutDone), the spacer height is set to the screen's long
		// side minus the message box, one photo tile, the bottom bar, 55dp and 76px. Example: 1920
		// - 300 - 314 - 150 - 165 (55dp at 3x) - 76 = 915. The flag matters because
		// setLayoutParams asks for a new layout, which would call this listener again.
		messageEdit.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						if (!prelayoutDone) {
							prelayoutDone = true;
							int parentHeight = ((LinearLayout) findViewById(R.id.ll_order_refund_bottom))
									.getMeasuredHeight();
							int editHeight = messageEdit
									.getMeasuredHeight();
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) marginView
									.getLayoutParams();
							params.height = screenHeight - editHeight
									- photoSize - parentHeight
									- DensityUtil.dp2px(OrderRequestRefund.this, 55)
									- 76;
							marginView.setLayoutParams(params);
						}

						return true;
					}
				});
		// When the finger lifts from the message box, the scroll view moves to the content height
		// minus the message box, a photo tile, the message label, the spacer and 70dp. Returning
		// false lets the EditText still take focus and show the keyboard.
		messageEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

					View content = findViewById(R.id.order_refund_ll_content);

					ScrollView scrollView = (ScrollView) findViewById(R.id.ll_scroll);
					MyStyleTextView tv_order_refund_message = (MyStyleTextView) findViewById(R.id.tv_order_refund_message);
					int height3 = marginView.getMeasuredHeight();
					int height1 = messageEdit.getMeasuredHeight();
					int height2 = tv_order_refund_message.getMeasuredHeight();
					scrollView.smoothScrollTo(0, content.getMeasuredHeight() - height1 - photoSize - height2 - height3 - DensityUtil.dp2px(OrderRequestRefund.this, 70));

				}

				return false;
			}
		});
	}

	private boolean prelayoutDone;

	/**
	 * Slot n is tied to key n in evidencePaths: each delete button removes its own key and then
	 * hides its parent container, which frees the slot.
	 */
	private void initEvidenceSlots() {
		evidenceSlot1 = new EvidenceSlot();
		evidenceSlot2 = new EvidenceSlot();
		evidenceSlot3 = new EvidenceSlot();
		evidenceSlot1.photoView = (ImageView) findViewById(R.id.iv_evidence_photo1);
		evidenceSlot2.photoView = (ImageView) findViewById(R.id.iv_evidence_photo2);
		evidenceSlot3.photoView = (ImageView) findViewById(R.id.iv_evidence_photo3);
		evidenceSlot1.container = (FrameLayout) findViewById(R.id.fl_evidence_info1);
		evidenceSlot2.container = (FrameLayout) findViewById(R.id.fl_evidence_info2);
		evidenceSlot3.container = (FrameLayout) findViewById(R.id.fl_evidence_info3);
		evidenceSlot1.deleteButton = (MyStyleTextView) findViewById(R.id.tv_evidence_del1);
		evidenceSlot2.deleteButton = (MyStyleTextView) findViewById(R.id.tv_evidence_del2);
		evidenceSlot3.deleteButton = (MyStyleTextView) findViewById(R.id.tv_evidence_del3);
		evidenceSlot1.deleteButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {

						evidencePaths.remove(1);
						hideEvidenceSlot(v);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		evidenceSlot2.deleteButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						evidencePaths.remove(2);
						hideEvidenceSlot(v);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		evidenceSlot3.deleteButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						evidencePaths.remove(3);
						hideEvidenceSlot(v);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
		applyPhotoLayout(evidenceSlot1.container);
		applyPhotoLayout(evidenceSlot2.container);
		applyPhotoLayout(evidenceSlot3.container);
	}

	/**
	 * Tile side = (short side - 40dp) / 3 - 2dp. Example at 3x density: 1080 - 120 = 960, 960 / 3
	 * = 320, 320 - 6 = 314px. The right margin of 20 is in raw pixels.
	 */
	private void computePhotoSize() {
		screenWidth = DeviceInfo.getScreenShortSide(this);
		int window = screenWidth - DensityUtil.dp2px(this, gridSpacing * 4);
		photoSize = (window / 3) - DensityUtil.dp2px(this, 2f);
		mPhotoLayoutParams = new LinearLayout.LayoutParams(photoSize, photoSize);
		mPhotoLayoutParams.setMargins(0, 0, 20, 0);
	}

	/**
	 * Expects v's parent to be the slot's FrameLayout. Hiding it frees the slot, so the add button
	 * is shown again.
	 */
	private void hideEvidenceSlot(View v) {
		((FrameLayout) v.getParent()).setVisibility(View.GONE);
		if (addEvidenceButton.getVisibility() == View.GONE) {
			addEvidenceButton.setVisibility(View.VISIBLE);
		}
	}

	private void applyPhotoLayout(View photoContainer) {
		photoContainer.setLayoutParams(mPhotoLayoutParams);
		photoContainer.setPadding(1, 1, 1, 1);
	}

	private void initTitleBar() {
		MyStyleTextView titleText = (MyStyleTextView) findViewById(R.id.tv_tilte);
		titleText.setText(getString(R.string.order_refund_do_request));

		ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
		Button righttxt = (Button) findViewById(R.id.btn_title_right_2);
		righttxt.setText(getString(R.string.refund_explain));
		righttxt.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(this);
		righttxt.setOnClickListener(this);
	}

	/**
	 * Request code 1 is the camera and 2 the gallery; results that are not RESULT_OK, such as a
	 * cancelled capture, change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case 1:
					handlePickedImage(photoUri, data);

					break;
				case 2:
					handlePickedImage(null, data);

					break;
				default:
					break;
			}
		}
	}

	/**
	 * Gets the first free slot number, or -1 when all three are taken, in which case nothing
	 * happens. A camera photo is compressed from the path saved in openCamera, and a gallery pick
	 * has its file path resolved from the returned content Uri. The compressed path is stored, and
	 * the Uri (not the compressed file) is what the tile displays.
	 */
	private void handlePickedImage(Uri takePhotoUri, Intent data) {
		int index = findEmptySlotIndex();
		Logger.info(TAG, Logger.getCallerInfo() + "index:" + index
				+ ",realPath:" + photoPath);
		String imagePath = "";
		if (index > 0) {
			Uri photoUri = null;

			if (takePhotoUri != null) {
				imagePath = photoPath;
				photoUri = takePhotoUri;
				imagePath = compressImage(imagePath);
				Logger.info(TAG, Logger.getCallerInfo()
						+ "拍照 imagePath:" + imagePath);
			} else if (data != null) {
				photoUri = data.getData();
				imagePath = FilePathUtils.getPath(this, photoUri);
				imagePath = compressImage(imagePath);
				Logger.info(TAG, Logger.getCallerInfo()
						+ "相册 imagePath:" + imagePath);
			}
			// compressImage returns null when the path is null or the image can't be decoded, so
			// that pick is dropped without filling a slot.
			if (imagePath != null) {
				evidencePaths.put(index, imagePath);
				showPickedImage(photoUri);
			}
		}
	}

	private void showPickedImage(Uri photoUri) {
		// findFreeSlot checks slots in the same order as findEmptySlotIndex, so the image lands in
		// the slot whose number was just stored in evidencePaths.
		EvidenceSlot freeSlot = findFreeSlot();
		showImageInSlot(photoUri, freeSlot);
	}

	/**
	 * 找到未被占用的 slot
	 *
	 * @return -1 1 2 3
	 */
	private int findEmptySlotIndex() {
		// Returns the first slot whose container is not VISIBLE, checked in order 1, 2, 3.
		// Example: slot 1 visible and slot 2 gone gives 2.
		if (!isVisibleView(evidenceSlot1.container)) {
			return 1;
		} else if (!isVisibleView(evidenceSlot2.container)) {
			return 2;
		} else if (!isVisibleView(evidenceSlot3.container)) {
			return 3;
		}
		return -1;

	}

	/**
	 * Showing the container marks the slot as taken; once no free slot is left, the add button is
	 * hidden.
	 */
	private void showImageInSlot(Uri uri, EvidenceSlot slot) {
		Glide.with(this).load(uri).into(slot.photoView);
		slot.container.setVisibility(View.VISIBLE);

		if (findFreeSlot() == null) {
			addEvidenceButton.setVisibility(View.GONE);
		}
	}

	private EvidenceSlot findFreeSlot() {
		EvidenceSlot target = null;
		if (!isVisibleView(evidenceSlot1.container)) {
			target = evidenceSlot1;
		} else if (!isVisibleView(evidenceSlot2.container)) {
			target = evidenceSlot2;
		} else if (!isVisibleView(evidenceSlot3.container)) {
			target = evidenceSlot3;
		}
		return target;
	}

	private boolean isVisibleView(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/**
	 * Writes bmp as a JPEG at quality 90. Returns the File whenever filename is non-null, even
	 * when the write failed and was only logged.
	 */
	private File saveBitmap(Bitmap bmp, String filename) {
		File file = null;
		try {
			if (filename != null) {
				file = new File(filename);
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
				bos.close();
			}
		} catch (IOException e) {
			LogUtil.logException(this, TAG, e);
		}
		return file;
	}

	/**
	 * Builds the bottom-left picker with the take-photo and choose-from-album options; both route
	 * through onClick. The dialog is created for showDialog(0), and dismissDialog(0) in openCamera
	 * and openGallery closes it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.ppw_edit_user_info, null);
		// 创建浮窗，点击窗口外部关闭窗口

		final Dialog dialog = new Dialog(this, R.style.custom_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		params.x = screenWidth;
		params.y = 0;
		layout.setMinimumWidth(screenWidth);
		MyStyleTextView selection_1 = (MyStyleTextView) layout
				.findViewById(R.id.tv_edit_user_info_selection_1);

		MyStyleTextView selection_2 = (MyStyleTextView) layout
				.findViewById(R.id.tv_edit_user_info_selection_2);

		dialog.onWindowAttributesChanged(params);

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCancelable(true); // 设置手机返回键有效
		dialog.setCanceledOnTouchOutside(true); // 设置点击窗口外关闭
		selection_1.setText(getString(R.string.edit_user_info_icon_take));
		selection_2.setText(getString(R.string.edit_user_info_icon_select));
		selection_1.setOnClickListener(this);
		selection_2.setOnClickListener(this);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * Opens an image picker with request code 2. The picker dialog closes only after the launch
	 * succeeds; if no app can handle the pick, the toast shows and the dialog stays open.
	 */
	private void openGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 2);
			dismissDialog(0);
		} catch (Exception e) {
			showToast(getString(R.string.edit_user_info_image_no_browser));
		}
	}

	/**
	 * For the submit URL, the passed entity is ignored and a multipart form is built from the
	 * order data, the typed inputs and the evidence files. Any other URL goes to the base class.
	 */
	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url,
	                                   Header[] headers, HttpEntity entity, ResponseHandlerInterface handler) {
		if (url.contains(REFUND_SUBMIT_PATH)) {

			RequestParams params = new RequestParams();

			params.put("orderId", refundGoods.getOrder_id());
			params.put("orderDetailList",
					selectedList.replaceAll("\"", ""));
			params.put("reason", StringUtils.filterText(messageEdit.getText().toString()));
			params.put("refund_type", refundType);
			params.put("apply_amount", refundValueEdit.getText().toString());
			params.put("refundable_amount", refundGoods.getRefundable_amount());
			params.put("is_shipping_fee_goods", refundGoods.getIs_shipping_fee_goods());

			// Field names come from the slot key, not from the iteration order. Example: keys {1,
			// 3} give fields image1 and image3. A file that can't be opened is logged and skipped,
			// and the others are still sent.
			for (Integer index : evidencePaths.keySet()) {
				String path = evidencePaths.get(index);
				File uploadFile = new File(path);
				String photoName = "image" + index;
				if (photoName != null) {
					try {
						params.put(photoName, uploadFile);
						LogUtil.log(TAG, "imagename=" + photoName
								+ ",---file=" + uploadFile);
					} catch (FileNotFoundException e) {
						LogUtil.logException(this, TAG, e);
					}
				}
			}

			return client.post(this, url, headers, params, "multipart/form-data",
					handler);
		} else {
			return super.executeSample(client, url, headers, entity, handler);
		}
	}

	/**
	 * 按拍摄角度旋转并压缩图片，保存到缓存目录
	 *
	 * @return 新图片路径
	 */
	private String compressImage(String path) {
		// Reads the EXIF rotation, decodes at 1/4 scale (inSampleSize 4 turns 4000x3000 into
		// 1000x750), rotates, and writes a JPEG at quality 80 to the cache path. A write error is
		// only logged, and newPath is still returned.
		String name = ImageUtils.createFileName();

		String newPath = Glide.getPhotoCacheDir(this)
				.getAbsolutePath() + name;
		if (path == null) {
			return null;
		}
		int degree = ImageUtils.readPictureDegree(path);
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 4;
		bitmap = BitmapFactory.decodeFile(path, opt);
		if (bitmap == null) {
			return null;
		}
		Bitmap mBitMap = ImageUtils.rotateBitmap(degree, bitmap);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(newPath));
			mBitMap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();

		} catch (Exception e) {
			LogUtil.logException(this, TAG, e);
		} finally {
			bitmap.recycle();
		}

		return newPath;
	}

	private void openCamera() {

		// The capture path is kept in photoPath for compression later, and the Uri is passed as
		// EXTRA_OUTPUT so the camera writes to that file; the result comes back with request code
		// 1.
		if (ImageUtils.hasSdcard()) {
			try {
				String photoName = FileProviderUtils.createImageFileName();
				captureId = photoName;
				photoPath = FileProviderUtils.getDcimPath(photoName);
				photoUri = FileProviderUtils.getFileUri(getApplicationContext(), photoName);
				Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(photoIntent, 1);
				dismissDialog(0);
			} catch (Exception e) {
				showToast(getString(R.string.edit_user_info_image_not_support));
			}
		} else {
			showToast(getString(R.string.edit_user_info_image_no_sdcard));
		}
	}

	/**
	 * The confirm button sends the request and shows loading only when validateInput passes; the
	 * dialog closes whether or not it passes. The dialog is not shown while the activity is
	 * finishing.
	 */
	private void showSubmitConfirm() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dlg_delete, null);
		MyStyleTextView descriptionTextView = (MyStyleTextView) dialogView
				.findViewById(R.id.tv_dialog_msg);
		descriptionTextView
				.setText("兑换、限购产品退款后不能重拍，使用现金券的订单退款后，现金券不退回");
		Button confirmBtn = (Button) dialogView
				.findViewById(R.id.btn_dialog_ok);
		confirmBtn.setText(getString(R.string.shopping_cart_dialog_comfri));
		Button dissmissBtn = (Button) dialogView
				.findViewById(R.id.btn_dialog_cancel);

		dissmissBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				if (validateInput()) {

					LogUtil.log(TAG, "type:" + refundType);

					// getRetryEntity and sendRequest come from ActivityBase; the body sent for
					// this path is built in executeSample.
					sendRequest(YNFApplication.PROTOCOL_MOBILE + REFUND_SUBMIT_PATH,
							getRetryEntity(REFUND_SUBMIT_PATH));

					loadingDialog.showLoading();
				}
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		dialog.setContentView(dialogView);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Each photo tile and the add button open picker dialog 0. The picker options request
	 * permissions first and open the camera or gallery only once they are granted. Every click is
	 * tracked after the switch.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_goods_detail_chat: {
				openChat();
				break;
			}
			case R.id.iv_evidence_photo1:
				showDialog(0);
				break;
			case R.id.iv_evidence_photo2:
				showDialog(0);
				break;
			case R.id.iv_evidence_photo3:
				showDialog(0);
				break;
			case R.id.btn_add_evidence:
				showDialog(0);
				break;
			case R.id.btn_order_refund_do_request: {
				showSubmitConfirm();
				break;
			}
			case R.id.tv_edit_user_info_selection_1:
				// 检测权限
				PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_CODE, permissions, new PermissionHelper.PermissionCallback() {
					@Override
					public void onPermissionGranted() {
						Logger.info(TAG, Logger.getCallerInfo());
						permissionGranted = true;
						openCamera();

					}

					@Override
					public void onPermissionDenied() {
						Logger.info(TAG, Logger.getCallerInfo());
						ToastUtil.show(OrderRequestRefund.this, getResources().getString(R.string.request_camera_toast),
								Toast.LENGTH_LONG);
					}
				});
				break;

			case R.id.tv_edit_user_info_selection_2:
				PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_CODE, permissions, new PermissionHelper.PermissionCallback() {
					@Override
					public void onPermissionGranted() {
						Logger.info(TAG, Logger.getCallerInfo());
						permissionGranted = true;
						openGallery();
					}

					@Override
					public void onPermissionDenied() {
						Logger.info(TAG, Logger.getCallerInfo());
						ToastUtil.show(OrderRequestRefund.this, getResources().getString(R.string.request_camera_toast),
								Toast.LENGTH_LONG);
					}
				});

				break;
			case R.id.ibtn_title_back:
				finish();
				break;
			case R.id.btn_title_right_2:
				Intent intent_title = new Intent();
				intent_title.setAction("android.intent.action.WebActivity");
				intent_title.putExtra("JUMP_TO_WEBACTIVITY_URL",
						"https://h.store.example/h/refund.html");
				startActivity(intent_title);
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Passing the result on is what fires the granted or denied callbacks registered in onClick.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void openChat() {
		SensorsDataUtil.trackContactService(OrderRequestRefund.this, "other");
		Intent intent = new Intent();
		intent.setAction("android.intent.action.Chat");
		startActivity(intent);
	}

	/**
	 * 检验用户输入信息的正确性 <br>
	 *
	 * @return boolean 所有校验合法返回true, 否则返回false
	 */
	private boolean validateInput() {

		/**
		 * 第一步：验证退款金额
		 */
		if (StringUtils.isEmpty(refundValueEdit.getText().toString())) {
			// The checks run in order (amount, message, type), and the first failure shows its
			// toast and returns false.
			showToast(getString(R.string.refund_money_can_not_be_null));
			focusEditText(refundValueEdit);
			return false;
		} else {
			double refundValue = 0.00;
			try {
				refundValue = Double.valueOf(
						refundValueEdit.getText().toString()).doubleValue();
				// The input and the refundable amount are both rounded to 2 decimals before being
				// compared. Example: max 50.00 lets "50" through but rejects "60" with the
				// too-large toast.
				refundValue = NumberUtils.round(refundValue, 2);
			} catch (NumberFormatException nfe) {
				showToast(getString(R.string.refund_money_illegal));
				return false;
			}
			double max_refund = NumberUtils.round(
					refundGoods.getRefundable_amount(), 2);
			if (refundValue > max_refund) {
				showToast(getString(R.string.refund_money_too_large));

				return false;
			}

		}
		/**
		 * 第二步：验证补充说明是否为空
		 */
		if (StringUtils.isEmpty(messageEdit.getText().toString())) {
			showToast(getString(R.string.refund_extra_message_can_not_be_null));
			focusEditText(messageEdit);
			return false;
		}
		/**
		 * 第三步：验证退款类型是否合法<br>
		 * 既不是仅退货，也不是全额退款，代表无效类型
		 */

		if (refundType != REFUND_ONLY_TYPE && refundType != REFUND_ALL_TYPE) {
			// Rejects any type other than 1 or 2, such as a refund_type extra of 0.
			showToast(getString(R.string.refund_wrong_type));
			return false;
		}

		return true;
	}

	/**
	 * Only moves focus; nothing here opens the keyboard.
	 */
	private void focusEditText(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

	}

	@Override
	public void httpSuccess(String method, int statusCode, String data,
	                        String jsonString) {
		super.httpSuccess(method, statusCode, data, jsonString);
		// Only the refund submit response sends the success message; other responses get just the
		// base class handling.
		if (method.contains(REFUND_SUBMIT_PATH)) {
			loadprofile.sendEmptyMessage(0);
		}
	}

	@Override
	public void httpFailure(String method, int statusCode, String data, String message) {
		super.httpFailure(method, statusCode, data, message);
		// Sends the failure message for every failed request, whatever its method.
		loadprofile.sendEmptyMessage(1);
	}

	/**
	 * Holds one evidence tile. The container's visibility is the only record of whether the slot
	 * is taken.
	 */
	class EvidenceSlot {
		ImageView photoView;
		MyStyleTextView deleteButton;
		FrameLayout container;
	}
}
