/*
 * Shows a form for entering a new delivery address and a bottom dialog with three linked wheels
 * for province, city and district. onCreate builds the views and requests the full region tree.
 * httpSuccess appends the tree's top-level children to provinces, which the province wheel's
 * adapter and updateCascadeAt both read. updateCascadeAt loads the city wheel with the chosen
 * province's children and the district wheel with that province's first city's children, both at
 * item 0. The static access methods let the listener classes drive these steps. executeSample
 * sends the region URL as GET and every other URL as a JSON POST, and save results reach handler
 * as successMessage or failureMessage.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.WheelAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.AddressDataModel;
import com.jalnevo.ynf.util.ActivityUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{

	EditText consigneeInput ;
	EditText mobileInput ;
	EditText detailInput ;
	Button areaButton ;
	
	/**
	 * Read once in onCreate; createAddressDialog uses it as the view's minimum width and the
	 * window's x offset.
	 */
	private int screenWidth ; 
	WheelView districtWheel;
	LoadingDialog loadingDialog ;

	/**
	 * Its id is the first value in the save parameters built by getRetryEntity, so it must be set
	 * before that string is built.
	 */
	AddressDataModel address;

	/**
	 * Root of the parsed region tree; its children become the provinces list.
	 */
	AddressDataModel regionResult;

	/**
	 * Written only by updateCascadeAt; the city is always the first child of the province.
	 */
	AddressDataModel selectedProvince;
	AddressDataModel selectedCity;
	
	/**
	 * Matched with contains against the full URL, so each callback can tell the region load from
	 * the save request.
	 */
	private final  String regionUrl = "/region/all" ;
	private final String addAddressUrl = "/userAddress/add" ;
	/**
	 * The dialog id that onCreateDialog answers with the address picker; any other id goes to the
	 * superclass.
	 */
	private final int dialogId = 1;
	private final int successMessage = 1 ;
	private final int failureMessage = 2 ;
	
	
	boolean provincesLoaded = false;
	boolean citiesLoaded = false ;
	
	/**
	 * Filled only by httpSuccess and handed to the province wheel's adapter; while it is empty,
	 * updateCascadeAt leaves the city and district wheels untouched.
	 */
	private List<AddressDataModel> provinces = new ArrayList<AddressDataModel>();
	
	/**
	 * Static forwarders to the private wheel methods, so that listener classes built with this
	 * activity can run them.
	 */
	static void access$4000(AddAddressActivity activity, WheelView wheelView, List data) {
		activity.setWheelData(wheelView, data);
	}

	static void access$4100(AddAddressActivity activity, WheelView provinceWheel, WheelView cityWheel, WheelView districtWheel) {
		activity.updateCascade(provinceWheel, cityWheel, districtWheel);
	}

	static void access$4200(AddAddressActivity activity, WheelView provinceWheel, WheelView cityWheel, WheelView districtWheel,
			int provinceIndex) {
		activity.updateCascadeAt(provinceWheel, cityWheel, districtWheel, provinceIndex);
	}
	
	/**
	 * The views must exist before the region request is sent, because the response handling and
	 * the dialog both read the fields that initViews sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address_layout);
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth() ;
		initTitleBar();
		initViews();
		loadingDialog = new LoadingDialog(this, true);
		// Sent with null params; executeSample sees regionUrl in the URI and issues it as a GET.
		sendRequest(YNFApplication.PROTOCOL_MOBILE+regionUrl, null);
	}
	
	/**
	 * Both the back button and the save button report to onClick, which funnels every click
	 * through runOnce.
	 */
	private void initTitleBar() {
		TextView head_tv_text = (TextView)this.findViewById(R.id.tv_tilte);
		head_tv_text.setText(this.getString(R.string.my_order_address_new));
		ImageButton head_btn_back_img = (ImageButton)this.findViewById(
				R.id.ibtn_title_back);
		head_btn_back_img.setVisibility(View.VISIBLE);
		head_btn_back_img.setOnClickListener(this);
		
		Button head_btn_right_text = (Button)this.findViewById(
				R.id.btn_title_right_2);  //保存
		head_btn_right_text.setText(this.getString(R.string.my_address_save));
		head_btn_right_text.setOnClickListener(this);
		head_btn_right_text.setVisibility(View.VISIBLE);
		
		
	}

	private void initViews() {
		consigneeInput = (EditText) this.findViewById(R.id.edt_new_address_consignee) ;
		detailInput = (EditText) this.findViewById(R.id.edt_new_address_detail) ;
		mobileInput = (EditText) this.findViewById(R.id.edt_new_address_mobile) ;
		areaButton = (Button) this.findViewById(R.id.btn_new_address_area);
		areaButton.setOnClickListener(this);
		// The detail field is the last input, so its editor action gets its own listener.
		detailInput.setOnEditorActionListener(new AddressEditorActionListener(this));
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case dialogId:
			dialog = createAddressDialog();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;

	}
	
	/**
	 * Builds the picker dialog: it is pinned to the bottom-left, at least screen-wide, cancelable
	 * by touch outside, and opens with the keyboard hidden. The OK and cancel buttons report to
	 * this activity's onClick. Listeners are attached before the first cascade so later scrolling
	 * keeps the wheels in step.
	 */
	private Dialog createAddressDialog() {
		Dialog dialog = new Dialog(this, R.style.custom_dialog);
		View view = View.inflate(this, R.layout.new_address_info_dialog, null);
		
		/** 设置Dialog的位置  */
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
		lp.x = screenWidth;
		lp.y = 0;
		view.setMinimumWidth(screenWidth) ;
		
		// Pushes the edited layout params to the window; changing lp alone does not apply them.
		dialog.onWindowAttributesChanged(lp); // 设置生效
		
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		Button parseDateBtn = (Button) view.findViewById(R.id.btn_new_address_dialog_ok);
		parseDateBtn.setOnClickListener(this);

		Button doneDateBtn = (Button) view.findViewById(R.id.btn_new_address_dialog_cancel);
		doneDateBtn.setOnClickListener(this);
		// Kept local and final because only the listeners need it; only districtWheel is stored in
		// a field.
		final WheelView provinceWheel = (WheelView) view.findViewById(R.id.wheel_edit_address_country);
		provinceWheel.setViewAdapter(new WheelAdapter(AddAddressActivity.this, provinces));
		provinceWheel.setVisibleItems(3);

		final WheelView cityWheel = (WheelView) view.findViewById(R.id.wheel_edit_address_city);
		cityWheel.setVisibleItems(3);

		districtWheel = (WheelView) view.findViewById(R.id.wheel_edit_address_district);
		districtWheel.setVisibleItems(3);
		
		provinceWheel.addChangingListener(new AddressChangingListener(this,provinceWheel,cityWheel));
		provinceWheel.addScrollingListener(new AddressScrollingListener(this,provinceWheel,cityWheel));
		cityWheel.addChangingListener(new CityChangingListener(this));
		cityWheel.addScrollingListener(new CityScrollingListener(this,cityWheel));
		
		// Sets index 0 first, so updateCascade reads province 0 and fills the lower wheels from
		// it.
		provinceWheel.setCurrentItem(0);
		
		// If the region data has not arrived yet, provinces is empty and this leaves the city and
		// district wheels without adapters.
		updateCascade(provinceWheel, cityWheel, districtWheel);

		dialog.setContentView(view);
		return dialog;
	}


	private void updateCascade(final WheelView provinceWheel, final WheelView cityWheel, final WheelView disctricWheel) {
		int curProvince = provinceWheel.getCurrentItem();
		updateCascadeAt(provinceWheel, cityWheel, disctricWheel, curProvince);
	}

	/**
	 * Requires provinceIndex to be inside provinces and that province to have at least one city,
	 * because get(0) throws on an empty list. For example, index 2 takes the third province, shows
	 * its cities from item 0 and shows the districts of its first city from item 0.
	 */
	private void updateCascadeAt(final WheelView provinceWheel, final WheelView cityWheel, final WheelView disctricWheel,
			int provinceIndex) {
		if (!provinces.isEmpty() ) {
			selectedProvince = provinces.get(provinceIndex);
			selectedCity = selectedProvince.getChildren().get(0);
			
			setWheelData(cityWheel,selectedProvince.getChildren());
			setWheelData(disctricWheel,selectedCity.getChildren());
		}
	}
	
	/**
	 * A fresh adapter is created on every call and the wheel is reset to item 0, so changing the
	 * province always restarts the city and district wheels at their first entries.
	 */
	private void setWheelData(WheelView wheelView,List<AddressDataModel> data) { 
		WheelAdapter aAdapter = new WheelAdapter(this, data);
		aAdapter.setTextSize(22);
		wheelView.setViewAdapter(aAdapter);
		wheelView.setCurrentItem(0);
	}
	
	/**
	 * For the add URL, fills the save format string with the address id, the trimmed detail text,
	 * the consignee and the mobile number. Only the detail is trimmed. Every other URL gets null.
	 */
	@Override
	public String getRetryEntity(String url) {
		
		String params = null;
		if (url.contains(addAddressUrl)) {
			String mobile = mobileInput.getText().toString() ;
			String address_detail = detailInput.getText().toString().trim() ;
			String consignee = consigneeInput.getText().toString() ;
			params = this.getString(R.string.my_address_new_address_format, address.getId(),address_detail,
					consignee,mobile) ;
		}
		return params;
	}
	
	/**
	 * Region URLs go out as GET with no body; all others are posted with the given entity as UTF-8
	 * JSON. The method returns null instead of a request handle.
	 */
	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String uri,
			Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface responseHandler) {

		if (uri.contains(regionUrl)) {//获取数据
			client.get(this, uri, headers, null, responseHandler);
		} else {
			
			client.post(this, uri, headers, entity,
					"application/json;charset=utf-8", responseHandler);
		}
		return null;
	}
	
	@Override
	public void httpSuccess(String url, int statusCode, String headers,String responseString) {
		super.httpSuccess(url, statusCode, headers, responseString);

		if (url.contains(regionUrl)) {
			if (!StringUtils.isEmpty(responseString)) {
				// The response is parsed as a single node whose children are the provinces.
				regionResult = JSON.parseObject(responseString, AddressDataModel.class);
				if (regionResult != null && regionResult.getChildren()!=null) {  //获取地址列表
					// Appends rather than replaces, so the adapter list grows by whatever the
					// response holds.
					provinces.addAll(regionResult.getChildren());
				}
			}
		} else if (url.contains(addAddressUrl)) {
			// Only the add request signals success to handler; other non-region URLs produce no
			// message here.
			handler.sendEmptyMessage(successMessage) ;
		}
		
	
	}
	
	@Override
	public void httpFailure(String url, int statusCode, String headers,String responseString) {
		super.httpFailure(url, statusCode, headers, responseString);

		// A region load failure shows the disconnected view under the edit-address title string.
		// Any other failure shows the headers text as a toast and sends failureMessage.
		if (url.contains(regionUrl)) {//获取地址列表错误
			ActivityUtil.onRequestError(this) ;
			showDisconnected( url,null, this.getString( R.string.my_order_address_edit) ) ;
		} else {
			showToast(headers);
			handler.sendEmptyMessage(failureMessage) ;
		}
	
	}

	/**
	 * Created when the field is initialised, holding this activity, so it is ready before any
	 * response can arrive.
	 */
	private Handler handler = new AddressHandler(this) ;
	
	/**
	 * Every click, whether from the title bar, the area button or the dialog buttons, passes
	 * through runOnce, keyed by the view id as a string, so each view has its own key.
	 */
	@Override
	public void onClick(View v) {
		runOnce(""+v.getId(), new AddressClickListener(this,v));
	}

}
