/*
 * Shows one saved address passed in under "JUMP_SET_ADDRESS_DATA" and offers edit, set-as-default
 * and delete. Every click goes through runOnce, keyed by view id, with a SetAddressClickCallback.
 * Requests are POSTs whose body getRetryEntity builds from the address id. Any successful request
 * posts message 0 to the handler, and an OK result from the edit screen closes this screen with
 * RESULT_OK.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.data.MyAddressModel;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SetAddressActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null only when the extra is missing, in which case onCreate finishes at once. Every other
	 * method relies on it being non-null.
	 */
	MyAddressModel address;
	// 请求code
	private final int dialogDelete = 1;

	// url
	private final String setDefaultUrl = "/userAddress/setDefaultAddress";
	private final String deleteUrl = "/userAddress/delete";

	/**
	 * onActivityResult matches this code to recognise the edit screen's result.
	 */
	private final int requestEdit = 1;

	/**
	 * Receives message 0 after any successful request.
	 */
	private Handler handler = new SetAddressHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_address_info_layout);
		address = (MyAddressModel) getIntent().getSerializableExtra(
				"JUMP_SET_ADDRESS_DATA");
		// With no address, the screen closes without setting up the title bar or binding views, so
		// the click handlers are never attached.
		if (address == null) {
			finish();
		} else {
			initTitleBar();

			bindAddress();
		}

	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_tilte))
				.setText(getString(R.string.my_order_address));

		ImageButton backView = (ImageButton) findViewById(R.id.ibtn_title_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);

		// right button
		Button breadRightButton = (Button) findViewById(R.id.btn_title_right_2);
		breadRightButton.setText(getString(R.string.my_address_edit));
		breadRightButton.setVisibility(View.VISIBLE);
		breadRightButton.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Builds the delete confirmation for its id and leaves every other id to the base class.
		case dialogDelete:
			dialog = createDeleteDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private Dialog createDeleteDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View view = View.inflate(this, R.layout.delete_dialog, null);
		((TextView) view.findViewById(R.id.tv_dialog_msg))
				.setText(getString(R.string.my_address_del_msg));
		Button okButton = ((Button) view.findViewById(R.id.btn_dialog_ok));
		// Both dialog buttons are routed to this activity's onClick, so they pass through runOnce
		// like the other buttons.
		view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
		okButton.setOnClickListener(this);
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public String getRetryEntity(String url) {
		// Set-default and delete send the same body: the address id formatted into
		// my_address_set_format. Other URLs get null.
		if (url.contains(setDefaultUrl) || url.contains(deleteUrl)) {
			return getString(R.string.my_address_set_format,
					address.getId());
		}
		return null;
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface responseHandler) {
		BaseActivity context = this;
		RequestHandle requestHandle = null;
		// POSTs the prepared entity and passes null as the content type argument.
		requestHandle = client.post(context, url, headers, entity, null,
				responseHandler);
		return requestHandle;
	}

	@Override
	public void httpSuccess(String url, int statusCode, String errorMessage,
			String response) {
		super.httpSuccess(url, statusCode, errorMessage, response);
		// The URL is not checked, so set-default and delete both lead to the same handler message.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void httpFailure(String url, int statusCode, String errorMessage,
			String response) {
		super.httpFailure(url, statusCode, errorMessage, response);
		showToast(errorMessage);
	}

	@Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only an OK result from the edit screen closes this one, and it passes RESULT_OK on
			// to its own caller.
			if (requestCode == requestEdit) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Wraps every click in runOnce, keyed by the view id as a string; the callback is given
		// the clicked view.
		runOnce(v.getId()+"", new SetAddressClickCallback(this, v));
	}

	private void bindAddress() {
		((TextView) findViewById(R.id.tv_set_address_area))
				.setText(address.getProvince_name() + address.getCity_name()
						+ address.getRegion_name());
		((TextView) findViewById(R.id.tv_set_address_consignee))
				.setText(address.getConsignee());
		((TextView) findViewById(R.id.tv_set_address_detail))
				.setText(address.getAddress_detail());
		((TextView) findViewById(R.id.tv_set_address_mobile)).setText(address
				.getMobile());
		View defaultLayout = findViewById(R.id.ll_set_address_default);
		// The set-default button is wired only for a non-default address. For the default address
		// the whole row is hidden.
		if (!address.isDefaultAddress()) {
			((Button) findViewById(R.id.btn_my_address_set_default))
					.setOnClickListener(this);
		} else {
			defaultLayout.setVisibility(View.GONE);
		}
		((Button) findViewById(R.id.btn_my_address_del)).setOnClickListener(this);
	}
}
