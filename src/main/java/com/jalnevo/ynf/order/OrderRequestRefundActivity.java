/*
 * Lets the user file a refund request for one order line: an amount capped by the goods'
 * refundable amount, a written reason, a refund type chosen from a drop-down popup, and up to
 * three photo evidence slots. Photos come from a bottom dialog that launches the camera or the
 * gallery. onActivityResult hands the bitmap to saveEvidence, which writes a JPEG, records it in
 * evidenceFiles under the slot number and fills the matching slot view. Slot occupancy is read
 * from each slot container's visibility, so evidenceFiles and the three containers must change
 * together. Submitting runs validateInput, then sendRequest for the apply URL, which executeSample
 * turns into a multipart POST; success and failure reach a RequestRefundHandler as messages 0 and
 * 1.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.DensityUtil;
import com.app.util.FileUtil;
import com.jalnevo.ynf.util.DrawableUtil;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.MathUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.setting.WebActivity;
import com.jalnevo.ynf.user.ChatActivity;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * The title buttons, popup items, dialog choices, chat, add and submit buttons all register this
 * activity as their listener, and onClick dispatches on view id.
 */
public class OrderRequestRefundActivity extends BaseActivity implements View.OnClickListener {
	
	private GoodsModel goods;
	private Button addEvidenceButton;
	private Button submitButton;
	/**
	 * One LayoutParams instance is shared by the add button and all three slot containers, so they
	 * all get the same square size and margin.
	 */
	private LinearLayout.LayoutParams evidenceLayoutParams;
	private int screenWidth;

	/**
	 * Side length in pixels of each square evidence view, computed in initLayoutParams.
	 */
	int evidenceSize;
	private ImageView evidence1PhotoView;
	private FrameLayout evidence1Info;
	private TextView evidence1DelButton;
	private ImageView evidence2PhotoView;
	private FrameLayout evidence2Info;
	private TextView evidence2DelButton;
	private ImageView evidence3PhotoView;
	private FrameLayout evidence3Info;
	private TextView evidence3DelButton;
	private TextView refundTypeView;
	private PopupWindow refundTypePopup;
	private EditText refundValueEdit;
	EditText refundMessageEdit;
	private File cacheDir;

	private final int REQUEST_CAPTURE = 1;// 请求拍摄照片
	private final int REQUEST_PICK = 2;// 请求挑选照片
	private final int NO_REQUEST = 0;// 无请求状态
	/**
	 * Four of these dp units are subtracted from the screen width before it is divided by three.
	 */
	private int evidencePaddingDp = 10;
	/**
	 * Set to 1 by the tv_only_refund popup item and to 2 by tv_return_all; validateInput rejects
	 * any other value, and executeSample sends it as refund_type.
	 */
	private int refundType = 1;
	/**
	 * Maps slot number 1 to 3 to the JPEG saved for that slot, and the number also names the
	 * upload field, image1 to image3. A slot that is filled again overwrites its key.
	 */
	HashMap<Integer, File> evidenceFiles = new HashMap<Integer, File>(3);
	/**
	 * Target file of the pending camera capture. takePhoto sets it and onActivityResult reads it
	 * back, because the camera writes into this file instead of returning the image.
	 */
	private String photoPath;
	int screenHeight;
	LoadingDialog loadingDialog;
	boolean keyboardShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_request_refund_layout);
		// Cast without a null check, and initViews reads getRefundable_amount from it straight
		// away.
		goods = (GoodsModel) getIntent().getSerializableExtra(
				"GoodsModel");
		 // Gallery picks are written into this cache directory; camera shots stay at their DCIM
		 // path.
		 cacheDir = StorageUtils.getCacheDirectory(OrderRequestRefundActivity.this,
				false);
		initViews();
	}

    private void initViews() {
		loadingDialog = new LoadingDialog(this);
		// The loading dialog is shown here and dismissed at the end of this same synchronous
		// method.
		loadingDialog.show();
		initTitleBar();
		// Must run before initEvidenceViews and applyEvidenceLayout(addEvidenceButton), since both
		// apply evidenceLayoutParams, which is null until this call.
		initLayoutParams();
		initEvidenceViews();
		refundTypeView = (TextView) findViewById(R.id.tv_refund_type);
		refundValueEdit = (EditText) findViewById(R.id.et_refund_value);
		refundMessageEdit = (EditText) findViewById(R.id.et_order_refund_message);
		addEvidenceButton = (Button) findViewById(R.id.btn_add_evidence);
		submitButton = (Button) findViewById(R.id.btn_order_refund_do_request);
		refundOrderMarginView = (TextView) findViewById(R.id.tv_refund_order_margin);
		Button goodsChatButton = (Button) findViewById(R.id.btn_goods_detail_chat);
		goodsChatButton.setOnClickListener(this);
        View tv_max_refund_view = findViewById(R.id.tv_max_refund_value);
        TextView max_refund_info = (TextView) tv_max_refund_view;
        max_refund_info.setText(getString(R.string.refund_max_value_fomat, goods.getRefundable_amount()));

		// set widget properties
		applyEvidenceLayout(addEvidenceButton);
		refundTypeView.setText(getString(R.string.refund_request_only));
		refundValueEdit.setText(getString(R.string.refund_value_fomat, goods.getRefundable_amount()));
		// Puts the cursor at the end of the prefilled amount.
		refundValueEdit.setSelection(refundValueEdit.getText().toString()
				.length());
		// set listeners
		addEvidenceButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		refundTypeView.setOnClickListener(this);
		loadingDialog.dismiss();
		screenHeight = 	getWindowManager().getDefaultDisplay().getHeight();
		refundMessageEdit.getViewTreeObserver().addOnPreDrawListener(new EditTextPreDrawListener(this));
		refundMessageEdit.setOnTouchListener(new EditTextTouchListener(this));
	}

	TextView refundOrderMarginView;

	private void initEvidenceViews() {
		evidence1PhotoView = (ImageView) findViewById(R.id.iv_evidence_photo1);
		evidence2PhotoView = (ImageView) findViewById(R.id.iv_evidence_photo2);
		evidence3PhotoView = (ImageView) findViewById(R.id.iv_evidence_photo3);
		evidence1Info = (FrameLayout) findViewById(R.id.fl_evidence_info1);
		evidence2Info = (FrameLayout) findViewById(R.id.fl_evidence_info2);
		evidence3Info = (FrameLayout) findViewById(R.id.fl_evidence_info3);
		evidence1DelButton = (TextView) findViewById(R.id.tv_evidence_del1);
		evidence2DelButton = (TextView) findViewById(R.id.tv_evidence_del2);
		evidence3DelButton = (TextView) findViewById(R.id.tv_evidence_del3);

		// hide
		 evidence1DelButton.setOnClickListener(new DeleteEvidence1Listener(this));
		 evidence2DelButton.setOnClickListener(new DeleteEvidence2Listener(this));
		 evidence3DelButton.setOnClickListener(new DeleteEvidence3Listener(this));

		// widget properties
		applyEvidenceLayout(evidence1Info);
		applyEvidenceLayout(evidence2Info);
		applyEvidenceLayout(evidence3Info);
	}


    private void initLayoutParams() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// For example, if dip2px gives 120 px for 40 dp on a 1080-pixel-wide screen, each slot is
		// (1080 - 120) / 3 = 320 px square.
		evidenceSize = (screenWidth - DensityUtil.dip2px(OrderRequestRefundActivity.this,
				evidencePaddingDp * 4)) / 3;
		evidenceLayoutParams = new LinearLayout.LayoutParams(evidenceSize,
				evidenceSize);
		// The right margin is 20 raw pixels, not dp, and is not counted in the evidenceSize
		// calculation.
		evidenceLayoutParams.setMargins(0, 0, 20, 0);
	}


    /**
     * Takes a view whose parent is a slot's FrameLayout, as with the delete views, and hides that
     * container, which marks the slot empty for firstEmptySlotIndex and nextEmptySlot.
     * evidenceFiles is not changed here. The add button is shown again because at least one slot
     * is now free.
     */
    final void hideEvidenceSlot(View v) {
		FrameLayout layout = (FrameLayout) (v.getParent());
		layout.setVisibility(View.GONE);
		if (addEvidenceButton.getVisibility() == View.GONE) {
			addEvidenceButton.setVisibility(View.VISIBLE);
		}
	}

	private void applyEvidenceLayout(View v) {
		v.setLayoutParams(evidenceLayoutParams);
		v.setPadding(1, 1, 1, 1);
	}

	/**
	 * The popup is built lazily on the first click, and later clicks only toggle it between shown
	 * and dismissed.
	 */
	private void toggleRefundTypePopup() {
		if (refundTypePopup == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View contentView = inflater.inflate(
					R.layout.order_request_refund_popuwindow, null);

			TextView refundItem = (TextView) contentView
					.findViewById(R.id.tv_only_refund);
			TextView returnItem = (TextView) contentView
					.findViewById(R.id.tv_return_all);
			refundItem.setOnClickListener(this);
			returnItem.setOnClickListener(this);

			// Sized to refundTypeView's width and twice its height, one row per item, read at the
			// first click once layout has measured the view.
			refundTypePopup = new PopupWindow(contentView,
					refundTypeView.getWidth(), refundTypeView.getHeight() * 2);

			refundTypePopup.setFocusable(true);
			// PopupWindow needs a background drawable before a touch outside it or the back key
			// can dismiss it.
			refundTypePopup.setBackgroundDrawable(new BitmapDrawable());
			refundTypePopup.showAsDropDown(refundTypeView);
		} else {
			if (refundTypePopup.isShowing()) {
				refundTypePopup.dismiss();
			} else {
				refundTypePopup.showAsDropDown(refundTypeView);
			}
		}
	}

	private void initTitleBar() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_tilte);
		titleTextView.setText(getString(R.string.order_request_refund_title));

		ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
		Button explainBtn = (Button) findViewById(R.id.btn_title_right_2);
		explainBtn.setText(getString(R.string.refund_explain));
		explainBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		explainBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap;
			switch (requestCode) {
			case REQUEST_CAPTURE:
				// The camera's full-size file is decoded at reduced size, and saveEvidence then
				// overwrites that same file with the smaller JPEG.
				bitmap = decodeSampledBitmap(photoPath);
				saveEvidence(photoPath, bitmap);
				break;
			case REQUEST_PICK:
				// Gallery picks arrive as a content URI in data; saveEvidence gets a null path, so
				// it creates a new file in cacheDir.
				bitmap = DrawableUtil.getBitmapFromUri(OrderRequestRefundActivity.this,
						data.getData());
				saveEvidence(null, bitmap);
			default:
				break;
			}
		}
	}

	/**
	 * Writes the bitmap to a file, then records and shows it in the first free slot. A null
	 * bitmap, such as from a failed decode, stops here before anything is written. When all three
	 * slots are full (index -1), the file is still written but is neither recorded nor shown.
	 */
	private void saveEvidence(String photoPath, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (photoPath == null) {
			photoPath = cacheDir + "/" + DrawableUtil.createFileName();
		}
		File file = saveBitmapToFile(bitmap, photoPath);
		int emptySlotIndex = firstEmptySlotIndex();
		// firstEmptySlotIndex and nextEmptySlot scan the same containers in the same order, and
		// nothing changes visibility between the two calls, so the key stored here matches the
		// slot that receives the bitmap.
		if (emptySlotIndex > 0 && file != null) {
			evidenceFiles.put(emptySlotIndex, file);
			showEvidence(bitmap);
		}
	}

	private void showEvidence(Bitmap bitmap) {
		EvidenceSlot slot = nextEmptySlot();
		fillEvidenceSlot(bitmap, slot);
	}

	/**
	 * Returns 1, 2 or 3 for the lowest slot whose container is not VISIBLE, or -1 when all three
	 * are visible; with slot 1 deleted and slot 2 filled it returns 1.
	 */
	private int firstEmptySlotIndex() {
		if (!isViewVisible(evidence1Info)) {
			return 1;
		} else if (!isViewVisible(evidence2Info)) {
			return 2;
		} else if (!isViewVisible(evidence3Info)) {
			return 3;
		} else {
			return -1;
		}
	}

	private void fillEvidenceSlot(Bitmap bitmap, EvidenceSlot slot) {
		slot.photoView.setImageBitmap(bitmap);
		slot.container.setVisibility(View.VISIBLE);
		// Checked after this slot is made visible: if it was the last free one, the add button is
		// hidden until hideEvidenceSlot frees a slot.
		if (nextEmptySlot() == null) {
			addEvidenceButton.setVisibility(View.GONE);
		}
	}

	private EvidenceSlot nextEmptySlot() {
		if (!isViewVisible(evidence1Info)) {
			return new EvidenceSlot(evidence1PhotoView, evidence1Info,
					evidence1DelButton);
		} else if (!isViewVisible(evidence2Info)) {
			return new EvidenceSlot(evidence2PhotoView, evidence2Info,
					evidence2DelButton);
		} else if (!isViewVisible(evidence3Info)) {
			return new EvidenceSlot(evidence3PhotoView, evidence3Info,
					evidence3DelButton);
		} else {
			return null;
		}
	}

	/**
	 * Bundles the three views of one slot; nextEmptySlot builds a new instance on each call
	 * instead of keeping them.
	 */
	private class EvidenceSlot {
		ImageView photoView;
		FrameLayout container;
		TextView deleteButton;

		public EvidenceSlot(ImageView photoView, FrameLayout container,
				TextView deleteButton) {
			super();
			this.photoView = photoView;
			this.container = container;
			this.deleteButton = deleteButton;
		}

	}

	/**
	 * Decodes an image file downsampled with a sample size of 6.
	 */
	private Bitmap decodeSampledBitmap(String filePath) {
		// Returns null for a null path or when BitmapFactory cannot decode the file, and
		// saveEvidence then drops the result.
		Bitmap bitmap = null;

		if (filePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 6;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		}

		return bitmap;
	}

	/**
	 * Only VISIBLE counts as filled, so INVISIBLE and GONE both read as an empty slot.
	 */
	private boolean isViewVisible(View v) {
		return (v.getVisibility() == View.VISIBLE);
	}

	/**
	 * Encodes the bitmap as JPEG at quality 90, replacing any existing file at path. For any
	 * non-null path the File object is returned even when the write threw and was only logged; a
	 * null path returns null.
	 */
	private File saveBitmapToFile(Bitmap bitmap, String path) {
		File destFile = null;
		if (path != null) {
			destFile = new File(path);
			try {
				BufferedOutputStream outputStream = new BufferedOutputStream(
						new FileOutputStream(destFile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
				LogUtil.logException(this, "OrderRequestRefundActivity", e);
			}
		}

		return destFile;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the photo-source dialog whatever id is passed. It is opened with
		// showDialog(NO_REQUEST), so id is 0, and the Activity keeps the created dialog for that
		// id and reuses it on later showDialog calls.
		Dialog dialog;
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.edit_user_info_popuo_window_layout, null);
		dialog = new Dialog(this, R.style.custom_dialog);
		WindowManager.LayoutParams lParams = dialog.getWindow()
				.getAttributes();

		// Anchored to the bottom edge, with a minimum width of the full screen width.
		lParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		lParams.x = screenWidth;
		lParams.y = 0;
		layout.setMinimumWidth(screenWidth);

		TextView signPhotoTextView = (TextView) layout
				.findViewById(R.id.tv_edit_user_info_selection_1);
		TextView selectPhotoTextView = (TextView) layout
				.findViewById(R.id.tv_edit_user_info_selection_2);

		dialog.onWindowAttributesChanged(lParams);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		signPhotoTextView.setText(getString(R.string.edit_user_info_icon_take));
		selectPhotoTextView.setText(getString(R.string.edit_user_info_icon_select));
		// Both choices call back into onClick: selection_1 leads to takePhoto and selection_2 to
		// pickImageFromGallery.
		signPhotoTextView.setOnClickListener(this);
		selectPhotoTextView.setOnClickListener(this);
		dialog.setContentView(layout);

		return dialog;
	}

	private void pickImageFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_PICK);
			// The dialog closes only after the intent has started; if no app handles the intent,
			// the exception skips this line and the dialog stays open behind the toast.
			dismissDialog(NO_REQUEST);
		} catch (Exception e) {
			showToast(getString(R.string.edit_user_info_image_no_browser));
		}
	}

	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient requestClient, String url,
			Header[] headers, HttpEntity body, com.loopj.android.http.ResponseHandlerInterface callback) {
		// Only the refund-apply URL is built here; any other URL goes through BaseActivity's
		// executeSample with the given body.
		if (url.contains("/order/refund/apply/1020000")) {

			RequestParams params = new RequestParams();// 必选

			params.put("order_detail_id", goods.getOrder_detail_id());
			params.put("reason", refundMessageEdit.getText().toString());
			params.put("refund_type", refundType);
			// apply_amount is the raw field text, not the rounded value that validateInput
			// compared.
			params.put("apply_amount", refundValueEdit.getText().toString());

			// Each stored slot becomes a file part named image1 to image3, so HashMap order does
			// not matter. A file that RequestParams cannot find is logged and left out, and the
			// request is still sent.
			for (Integer key : evidenceFiles.keySet()) {
				File imageFile = evidenceFiles.get(key);
				String imageFormKey = imageFormKey(key);
				if (imageFile != null && imageFormKey != null) {
					try {
						params.put(imageFormKey, imageFile);
					} catch (FileNotFoundException e) {
						LogUtil.logException(this, "OrderRequestRefundActivity", e);
					}
				}
			}

			// multipart/form-data lets the image files travel in the same request as the text
			// fields.
			return requestClient.post(this, url, headers,
					params, "multipart/form-data", callback);
		} else {
			return super
					.executeSample(requestClient, url, headers, body, callback);
		}
	}

	private String imageFormKey(Integer key) {
		// Slot 2 gives "image2".
		return "image" + key;
	}

	private void takePhoto() {
		// Needs external storage, because the photo goes to a new file under DCIM.
		if (DrawableUtil.isSdcardAvailable()) {
			FileUtil.mkdirs(Environment
					.getExternalStorageDirectory() + "/DCIM/");
			String fileName = DrawableUtil.createFileName();
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/", fileName);
			// Kept before the camera starts because the result intent is not used to locate the
			// image.
			photoPath = file.getAbsolutePath();
			try {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image into that file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CAPTURE);
				dismissDialog(NO_REQUEST);
			} catch (Exception e) {
				// Reached when no activity handles the capture intent; the user gets a toast and
				// the dialog stays open.
				showToast(getString(R.string.edit_user_info_image_not_support));
			}
		} else {
			showToast(getString(R.string.edit_user_info_image_no_sdcard));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit_user_info_selection_1:
			takePhoto();
			break;
		case R.id.tv_edit_user_info_selection_2:
			pickImageFromGallery();
			break;
		case R.id.btn_goods_detail_chat:
			openChat();
			break;
		case R.id.btn_order_refund_do_request:
			// The request is sent and the loading dialog shown only when every check passes; a
			// failing check has already shown its own toast.
			if (validateInput()) {
				LogUtil.log(OrderRequestRefundActivity.class.getSimpleName(), "type:"+ refundType);
				sendRequest(YNFApplication.PROTOCOL_MOBILE + "/order/refund/apply/1020000", null);
				loadingDialog.show();
			}
			break;
		case R.id.tv_refund_type:
			toggleRefundTypePopup();
			break;
		// All four evidence ids open the same source dialog, and a new photo always goes to the
		// lowest free slot, not necessarily the one tapped.
		case R.id.iv_evidence_photo1:
			showDialog(NO_REQUEST);
			break;
		case R.id.iv_evidence_photo2:
			showDialog(NO_REQUEST);
			break;
		case R.id.iv_evidence_photo3:
			showDialog(NO_REQUEST);
			break;
		case R.id.btn_add_evidence:
			showDialog(NO_REQUEST);
			break;
		case R.id.tv_only_refund:
			refundTypeView.setText(getString(R.string.refund_request_only));
			// The label and refundType change together, and the popup closes after either choice.
			refundType = 1;
			refundTypePopup.dismiss();
			break;
		case R.id.tv_return_all:
			refundTypeView.setText(getString(R.string.refund_request_all));
			refundType = 2;
			refundTypePopup.dismiss();
			break;
		case R.id.ibtn_title_back:
			finish();
			break;
		case R.id.btn_title_right_2:
			Intent intentRefundExplain = new Intent();
			intentRefundExplain.setClass(OrderRequestRefundActivity.this,
					WebActivity.class);
			// Opens the refund explanation page in WebActivity, built from
			// YNFApplication.PROTOCOL_WAP.
			intentRefundExplain.putExtra("JUMP_TO_WEBACTIVITY_URL",
                    YNFApplication.PROTOCOL_WAP
					+ "/h/refund.html");
			startActivity(intentRefundExplain);
			break;
		default:
			break;
		}
	}

	private void openChat() {
		Intent chatIntent = new Intent(this, ChatActivity.class);
		startActivity(chatIntent);
	}

	/**
	 * Checks in this order and stops at the first failure: the amount is not empty, it parses as a
	 * double, rounded to 2 places by MathUtils.round it is not above getRefundable_amount, the
	 * reason is not empty, and refundType is 1 or 2. With a refundable amount of 50, entering 60
	 * shows the too-large toast and entering abc shows the illegal-amount toast. Only the two
	 * empty-field cases move focus to the field.
	 */
	private boolean validateInput() {

		if (StringUtils.isEmpty(refundValueEdit.getText().toString())) {
			showToast(getString(R.string.refund_money_can_not_be_null));
			focusEditText(refundValueEdit);
			return false;
		}

		double value;
		try {
			value = MathUtils.round(
					Double.valueOf(refundValueEdit.getText().toString()), 2);
		} catch (NumberFormatException e) {
			showToast(getString(R.string.refund_money_illegal));
			return false;
		}

		if (value > goods.getRefundable_amount()) {
			showToast(getString(R.string.refund_money_too_large));
			return false;
		}

		if (StringUtils.isEmpty(refundMessageEdit.getText().toString())) {
			showToast(getString(R.string.refund_extra_message_can_not_be_null));
			focusEditText(refundMessageEdit);
			return false;
		}

		if (refundType == 1 || refundType == 2) {
			return true;
		} else {
			showToast(getString(R.string.refund_wrong_type));
			return false;
		}
	}

	private void focusEditText(EditText editText) {// 获取焦点
		// Making the field focusable in both modes comes first, because requestFocus has no effect
		// on a view that cannot take focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}

	@Override
	public void httpSuccess(String url, int statusCode, String successMessage,
			String jsonString) {
		super.httpSuccess(url, statusCode, successMessage, jsonString);
		// Only the apply request sends message 0; other successful requests leave the handler
		// alone.
		if (url.contains("/order/refund/apply/1020000")) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void httpFailure(String url, int statusCode, String errorMessage,
			String jsonString) {
		super.httpFailure(url, statusCode, errorMessage, jsonString);
		// Any failing request, whatever its URL, sends message 1.
		handler.sendEmptyMessage(1);
	}

    /**
     * Created during construction by the field initializer, so it exists before any HTTP callback
     * posts to it.
     */
    private Handler handler = new RequestRefundHandler(this);
}
