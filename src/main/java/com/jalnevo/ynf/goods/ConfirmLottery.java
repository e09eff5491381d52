/*
 * Confirms taking part in a lottery prize whose model arrives as a serializable intent extra; the
 * screen closes at once without it. It loads the user's address list, keeps the first default
 * address, and enables the confirm button only while an address is shown. Confirm posts a body
 * that getRetryEntity builds from the prize and the address, and the participating flag blocks a
 * second post until a response arrives. On success a share dialog offers to close or to share, and
 * the choice goes back to the caller through setResult. Network callbacks post messages to the
 * handler, which updates the views and the loading dialog.
 */
package com.jalnevo.ynf.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.LotteryDetailModel;
import com.jalnevo.ynf.data.MyAddressModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ConfirmLottery extends ActivityBase {
	/**
	 * Key under which the caller puts the LotteryDetailModel into the launching intent.
	 */
	public static final String EXTRA_LOTTERY_MODEL 				= "JUMP_TO_CONFIRM_LOTTERY_ACTIVITY_MODEL";
	private static final int MSG_ADDRESS_LOADED 				= 0;
	private static final int MSG_ADDRESS_FAILED 				= 1;
	private static final int MSG_PARTICIPATE_OK 				= 2;
	private static final int MSG_PARTICIPATE_FAILED 			= 3;


	private static final String ADDRESS_LIST_URL 				= YNFApplication.PROTOCOL_MOBILE
																+ "/userAddress/list";
	private static final String PARTICIPATE_URL 				= YNFApplication.PROTOCOL_MOBILE
																+ "/userlottery/participate";
	
	/**
	 * Request codes for the add-address screen, which triggers a list reload, and the
	 * select-address screen, whose returned model is used directly.
	 */
	private final int ADDRESS_REQUEST_CODE 				= 1;
	private final int SELECT_ADDRESS_REQUEST_CODE  		= 2;

	private ImageView lotteryImage;
	private MyStyleTextView consigneeText, mobileText, 
			addressDetailText, prizeNameText,
			marketPriceText, prizeNumText, 
			participantsText;
	private ScrollView scrollView;
	private Button confirmButton;																	//参与.免费参与
	private LinearLayout addAddressLayout, addressDetailLayout;										//新建地址.跳转地址选择
	private Dialog shareDialog;
	private LoadingDialog loadingDialog;
	private LotteryDetailModel lotteryDetail;
	/**
	 * Chosen delivery address; null until a default is found or one is selected, and while null
	 * the confirm button stays disabled.
	 */
	private MyAddressModel address;
	/**
	 * Set when the participate post is sent and cleared in either response callback, so taps in
	 * between send nothing.
	 */
	private boolean participating;
	/**
	 * Response body of a successful participation, inserted into the share dialog text.
	 */
	private String shareMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_lottery);
		initLoadingAndIntent();
		initTitleBar();
		initViews();
		if (lotteryDetail != null) {
			bindLotteryInfo();
			loadingDialog.show();
			sendRequest(ADDRESS_LIST_URL, null);
		} else
			finish();
	}

	private void initLoadingAndIntent() {
		loadingDialog					= new LoadingDialog(this);
		
		Intent intent 					= getIntent();

		if (intent != null) {
			lotteryDetail 				= (LotteryDetailModel) intent.getSerializableExtra(EXTRA_LOTTERY_MODEL);
		}
	}

	private void initTitleBar() {
		MyStyleTextView tvTitle 		= (MyStyleTextView) findViewById(R.id.tv_tilte);
		tvTitle.setText(getString(R.string.confirm_lottery));
		ImageButton ibtn_title_back 	= (ImageButton) findViewById(R.id.ibtn_title_back);
		ibtn_title_back.setVisibility(View.VISIBLE);
		ibtn_title_back.setOnClickListener(this);
	}

	private void initViews() {
		addressDetailLayout 			= (LinearLayout) findViewById(R.id.ll_confirm_lottery_address_detail);
		addAddressLayout 				= (LinearLayout) findViewById(R.id.ll_confirm_lottery_address_set);
		addressDetailText 				= (MyStyleTextView) findViewById(R.id.tv_confirm_lottery_address_detail);
		consigneeText 					= (MyStyleTextView) findViewById(R.id.tv_confirm_lottery_consignee);
		mobileText 						= (MyStyleTextView) findViewById(R.id.tv_confirm_lottery_mobile);

		lotteryImage 					= (ImageView) findViewById(R.id.iv_confirm_lottery_pic);

		prizeNameText 					= (MyStyleTextView) findViewById(R.id.tv_confirm_lottery_name);
		prizeNumText 					= (MyStyleTextView) findViewById(R.id.tv_confirm_lottery_num);
		participantsText 				= (MyStyleTextView) findViewById(R.id.tv_confirm_lottery_participants);
		marketPriceText 				= (MyStyleTextView) findViewById(R.id.tv_confirm_lottery_value);

		confirmButton 					= (Button) findViewById(R.id.btn_confirm_lottery);
		scrollView 						= (ScrollView) findViewById(R.id.scrollview_confirm_lottery);

		// Button
		confirmButton.setOnClickListener(this);
		addressDetailLayout.setOnClickListener(this);
		addAddressLayout.setOnClickListener(this);

		// Content stays hidden until the address request finishes; address is still null here, so
		// this call shows the add-address row and disables confirm.
		scrollView.setVisibility(View.INVISIBLE);
		showAddress(address);
	}

	private void showAddress(MyAddressModel address) {
		if (address != null) {
			confirmButton.setEnabled(true);
			addAddressLayout.setVisibility(View.GONE);
			addressDetailLayout.setVisibility(View.VISIBLE);

			// The full address is province, city, region and detail joined with no separators;
			// getRetryEntity builds the same string for the post.
			addressDetailText.setText(address.getProvince_name()
					+ address.getCity_name() + address.getRegion_name()
					+ address.getAddress_detail());
			consigneeText.setText(address.getConsignee());
			mobileText.setText(address.getMobile());
		} else {
			confirmButton.setEnabled(false);
			addAddressLayout.setVisibility(View.VISIBLE);
			addressDetailLayout.setVisibility(View.GONE);
		}
	}

	private void bindLotteryInfo() {
		if (lotteryDetail != null) {
			Glide.with(this)
					.load(lotteryDetail.getLottery_img())
					.into(lotteryImage);

			prizeNameText.setText(lotteryDetail.getPrize_name());
			prizeNumText.setText(getString(R.string.lottery_detail_lottery_num_format_amount,
					String.valueOf(lotteryDetail.getPrize_number())));
			participantsText.setText(getString(
					R.string.lottery_confirm_lottery_participants_format,
					String.valueOf(lotteryDetail.getPcp_number())));
			marketPriceText.setText(getString(R.string.price_format, lotteryDetail.getMarket_price()));
			
			// Confirm stays disabled after binding; only showAddress with a non-null address
			// enables it.
			confirmButton.setEnabled(false);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;

		switch (v.getId()) {
		case R.id.ll_confirm_lottery_address_set:
			intent = new Intent();
			intent.setAction("android.intent.action.AddAddress");
			startActivityForResult(intent, ADDRESS_REQUEST_CODE);
			break;
		case R.id.ll_confirm_lottery_address_detail:
			intent = new Intent();
			intent.setAction("android.intent.action.SelectAddress");
			if (address != null) {
				intent.putExtra("default_address_id", address.getId());
			}
			startActivityForResult(intent, SELECT_ADDRESS_REQUEST_CODE);
			break;
		case R.id.btn_confirm_lottery:
			// The flag is reset in httpSuccess or httpFailure for the participate URL.
			if (!participating) {
				participating = true;
				sendRequest(PARTICIPATE_URL, getRetryEntity(PARTICIPATE_URL));
			}
			break;
		// These two ids belong to the share dialog's buttons, which use this same listener: cancel
		// returns RESULT_OK with no data, while share returns RESULT_OK with
		// JUMP_TO_LOTTERY_DETAIL_SHARE set to true, so the caller can tell them apart.
		case R.id.btn_lottery_succeed_dialog_cancel:
			if (shareDialog != null){
				shareDialog.dismiss();
			}
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_lottery_succeed_dialog_share:
			if (shareDialog != null) {
				shareDialog.dismiss();
			}
			intent = new Intent();
			intent.putExtra("JUMP_TO_LOTTERY_DETAIL_SHARE", true);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.ibtn_title_back:
			finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private Dialog createShareDialog() {
		final Dialog builder = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.dlg_lottery_share, null);
		MyStyleTextView tvMessage = (MyStyleTextView) view.findViewById(R.id.tv_lottery_succeed_dialog_msg);
		if (!StringUtils.isEmpty(shareMessage)) {
			tvMessage.setText(getString(R.string.lottery_share_dialog_msg,
					shareMessage));
		}

		Button btnCancel,  btnShare;						//取消,分享
		btnCancel = (Button) view.findViewById(R.id.btn_lottery_succeed_dialog_cancel);
		btnShare = (Button) view.findViewById(R.id.btn_lottery_succeed_dialog_share);
		btnCancel.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		builder.setContentView(view);
		return builder;
	}

	@Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
		// Leaving login without signing in closes this screen as well.
		finish();
	}

	@Override
	public String getRetryEntity(String tag) {
		// Fills lottery_confirm_format with the lottery id, region id, joined address text and
		// address id to form the participate body; returns null when either model is missing.
		// Other tags go to the base class.
		if (tag.contains(PARTICIPATE_URL)) {
			if (address != null && lotteryDetail != null) {
				return getString(R.string.lottery_confirm_format,
						lotteryDetail.getId(), address.getRegion_id(),
						address.getProvince_name() + address.getCity_name()
								+ address.getRegion_name()
								+ address.getAddress_detail(),
						address.getId());
			} else {
				return null;
			}
		}
		return super.getRetryEntity(tag);
	}

	@Override
	public void httpSuccess(String tag, int statusCode, String error, String content) {
		super.httpSuccess(tag, statusCode, error, content);

		if (tag.contains(ADDRESS_LIST_URL)) {
			if (!StringUtils.isEmpty(content)) {
				// Only the first address flagged as default is kept; if none is flagged, address
				// keeps its previous value, which is null on the first load.
				List<MyAddressModel> mAddress = JSON.parseObject(
						content,
						new TypeReference<List<MyAddressModel>>() {
						});
				if (mAddress != null) {
					for (int i = 0; i < mAddress.size(); i++) {
						MyAddressModel model = mAddress.get(i);
						if (model.isDefaultAddress()) {
							address 		= model;
							break;
						}
					}
				}
			}
			// Posted even for an empty body, so the dialog is dismissed and the content made
			// visible either way.
			handler.sendEmptyMessage(MSG_ADDRESS_LOADED);
		} else if (tag.contains(PARTICIPATE_URL)) {
			shareMessage 					= content;
			participating 					= false;
			handler.sendEmptyMessage(MSG_PARTICIPATE_OK);
		}
	}

	@Override
	public void httpFailure(String tag, int statusCode, String error, String content) {
		super.httpFailure(tag, statusCode, error, content);
		// Every failure shows a toast, including failures for tags not handled below.
		showToast(error);
		if (tag.contains(ADDRESS_LIST_URL)) {
			handler.sendEmptyMessage(MSG_ADDRESS_FAILED);
		} else if (tag.contains(PARTICIPATE_URL)) {
			participating 					= false;
			handler.sendEmptyMessage(MSG_PARTICIPATE_FAILED);
		}
	}

	@Override
	public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient sender, String url,
			Header[] headers, HttpEntity entity, ResponseHandlerInterface cb) {
		// Participate is a POST carrying the entity from getRetryEntity, the address list is a
		// plain GET, and any other URL gets null.
		if (url.contains(PARTICIPATE_URL)) {
			return sender.post(this, url, headers, entity, null, cb);
		} else if (url.contains(ADDRESS_LIST_URL)) {
			return sender.get(this, url, headers, null, cb);
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ADDRESS_REQUEST_CODE:
			// An added address is not returned here, so the whole list is fetched again and the
			// default picked anew.
			sendRequest(ADDRESS_LIST_URL, null);
			break;
		case SELECT_ADDRESS_REQUEST_CODE:
			// The select screen returns the chosen model under this key; a null model leaves the
			// current address in place.
			MyAddressModel selectedAddress 	= (MyAddressModel) data.getSerializableExtra("JUMP_SELECTED_ADDRESS_MODEL");
			if (selectedAddress != null) {
				address 					= selectedAddress;
				showAddress(address);
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDRESS_LOADED:
				showAddress(address);
				scrollView.setVisibility(View.VISIBLE);
				loadingDialog.dismiss();
				break;
			case MSG_ADDRESS_FAILED:
				loadingDialog.dismiss();
				showDisconnected(ADDRESS_LIST_URL, null,
						getString(R.string.confirm_order));
				break;
			case MSG_PARTICIPATE_OK:
				// Built on the first success and then reused, so its message comes from
				// shareMessage as it was at that time.
				if (shareDialog == null) {
					shareDialog = createShareDialog();
				}
				// Not shown again while already visible, nor once the activity is finishing.
				if (!shareDialog.isShowing() && !isFinishing())
					shareDialog.show();
				loadingDialog.dismiss();
				break;
			case MSG_PARTICIPATE_FAILED:
				loadingDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
