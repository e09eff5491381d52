/*
 * Edits a saved address passed in the intent under JUMP_EDIT_ADDRESS_DATA; without it the activity
 * finishes at once. onCreate fills the form from that address and requests the region tree.
 * httpSuccess stores the provinces and finds the positions of the saved province, city and
 * district ids, keeping them in provinceIndex, cityIndex, districtIndex and currentDistrict.
 * createAddressDialog opens the wheels at those positions. Later province changes go through
 * updateProvinceSelection or updateCascade, which reset the city and district wheels to their
 * first items. getRetryEntity builds the update parameters from the address id and
 * currentDistrict's id.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.content.Intent;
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
import com.jalnevo.ynf.data.MyAddressModel;
import com.jalnevo.ynf.util.ActivityUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{

	EditText consigneeInput ;
	EditText mobileInput ;
	EditText detailInput ;
	Button areaButton ;
	
	private int screenWidth ; 
	WheelView districtWheel;
	/**
	 * Unlike the add screen, all three wheels are kept in fields so that updateCascadeAt and
	 * updateProvinceSelection can reach them without arguments.
	 */
	private WheelView provinceWheel; 
	WheelView cityWheel; 
	LoadingDialog loadingDialog ;

	/**
	 * Non-null whenever setup runs, because onCreate finishes instead when the extra is missing.
	 */
	private MyAddressModel editingAddress;

	AddressDataModel regionResult;
	/**
	 * Set in httpSuccess from the saved region id; its id is the second value in the update
	 * parameters.
	 */
	AddressDataModel currentDistrict;
	AddressDataModel currentCity;
	AddressDataModel currentProvince;
	
	private final  String regionUrl = "/region/all" ;
	private final String updateAddressUrl = "/userAddress/update" ;
	private final int dialogId = 1;
	private final int successMessage = 1 ;
	private final int failureMessage = 2 ;
	
	
	boolean provincesLoaded = false;
	boolean citiesLoaded = false ;
	/**
	 * These three stay 0 until the region response is matched against the saved ids.
	 */
	private int provinceIndex;  //需要设置的省的下标
	private int cityIndex;  //需要设置的市的下标
	private int districtIndex;  //需要设置的区的下标
	
	private List<AddressDataModel> provinces = new ArrayList<AddressDataModel>();
	/**
	 * Becomes true only after the region response has been parsed and the saved ids matched.
	 */
	boolean addressLoaded;
	
	/**
	 * Static forwarders so that listener classes given this activity can run the private cascade
	 * and wheel methods.
	 */
	static void access$4000(EditAddressActivity activity, int provinceIndex) {
		activity.updateCascade(provinceIndex);
	}

	static void access$4100(EditAddressActivity activity, WheelView wheelView, List data, int currentItem) {
		activity.setWheelData(wheelView, data, currentItem);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_address_layout);
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth() ;
		Intent mIntent = getIntent() ;
		if( mIntent !=null ){
			editingAddress = (MyAddressModel) mIntent.getSerializableExtra("JUMP_EDIT_ADDRESS_DATA");
		}
		// Finishing here skips all setup, so nothing below reads a null editingAddress.
		if( editingAddress == null ){
			finish() ;
		} else {
			initTitleBar();
			initViews();
			// The form is filled from the intent data before the region request, so the text is
			// shown even if the region load fails.
			fillForm() ;
			loadingDialog = new LoadingDialog(this);
			sendRequest(YNFApplication.PROTOCOL_MOBILE+regionUrl, null);
		}
		
	}

	private void initTitleBar() {
		TextView head_tv_text = (TextView)this.findViewById(R.id.tv_tilte);
		head_tv_text.setText(this.getString(R.string.my_order_address_edit));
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
		detailInput.setOnEditorActionListener(new EditAddressEditorActionListener(this));
	}
	
	/**
	 * 填充表格
	 */
	private void fillForm() {
		consigneeInput.setText(editingAddress.getConsignee()) ;
		// Places the cursor after the existing name; this requires getConsignee to be non-null.
		consigneeInput.setSelection(editingAddress.getConsignee().length()) ;
		detailInput.setText(editingAddress.getAddress_detail()) ;
		mobileInput.setText(editingAddress.getMobile()) ;
		// The three names are joined with no separator, so the names A, B and C show as ABC.
		areaButton.setText(editingAddress.getProvince_name()+editingAddress.getCity_name()+editingAddress.getRegion_name() ) ;
		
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
		
		dialog.onWindowAttributesChanged(lp); // 设置生效
		
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		Button parseDateBtn = (Button) view.findViewById(R.id.btn_new_address_dialog_ok);
		parseDateBtn.setOnClickListener(this);

		Button doneDateBtn = (Button) view.findViewById(R.id.btn_new_address_dialog_cancel);
		doneDateBtn.setOnClickListener(this);
		// The province wheel gets the same provinces list that httpSuccess fills.
		provinceWheel = (WheelView) view.findViewById(R.id.wheel_edit_address_country);
		provinceWheel.setViewAdapter(new WheelAdapter(this, provinces));
		provinceWheel.setVisibleItems(3);

		cityWheel = (WheelView) view.findViewById(R.id.wheel_edit_address_city);
		cityWheel.setVisibleItems(3);

		districtWheel = (WheelView) view.findViewById(R.id.wheel_edit_address_district);
		districtWheel.setVisibleItems(3);
		
		provinceWheel.addChangingListener(new ProvinceChangingListener(this));
		provinceWheel.addScrollingListener(new ProvinceScrollingListener(this));
		cityWheel.addChangingListener(new EditCityChangingListener(this));
		cityWheel.addScrollingListener(new EditCityScrollingListener(this));
		
		/* 初始数据填充 *************************************************************/
		provinceWheel.setCurrentItem(provinceIndex);
		// Opens at the indexes found in httpSuccess. If the dialog is built before the region data
		// arrives, all three are 0 and the empty provinces list makes this call do nothing.
		updateCascadeAt(provinceIndex, cityIndex ,districtIndex);
		
		dialog.setContentView(view);
		return dialog;
	}
	
	
	/**
	 * Reads the province wheel's current position and resets the city and district wheels to their
	 * first items.
	 */
	final void updateProvinceSelection() {
		int curProvince = provinceWheel.getCurrentItem();
		updateCascadeAt(curProvince ,0,0);
	}
	
	private void updateCascade(int  curProvince) {
		updateCascadeAt(curProvince ,0,0);
	}
	
	/**
	 * The parameters share names with the fields, so this method never changes the stored
	 * provinceIndex, cityIndex or districtIndex, and it does not update currentDistrict. For
	 * example, (3, 1, 0) selects the fourth province and its second city, and opens the district
	 * wheel at item 0. Both child lists must be long enough for the given indexes.
	 */
	private void updateCascadeAt(int provinceIndex, int cityIndex ,int districtIndex) {
		if (!provinces.isEmpty() ) {
			currentProvince = provinces.get(provinceIndex);
			currentCity = currentProvince.getChildren().get(cityIndex);
			
			setWheelData(cityWheel,currentProvince.getChildren(),cityIndex);
			setWheelData(districtWheel,currentCity.getChildren(),districtIndex);
		}
	}
	
	/**
	 * Builds a new adapter for each call and selects currentItem instead of always item 0, which
	 * lets the dialog open on the saved address.
	 */
	private void setWheelData(WheelView wheelView,List<AddressDataModel> data ,int currentItem) { 
		WheelAdapter aAdapter = new WheelAdapter(this, data);
		aAdapter.setTextSize(22);
		wheelView.setViewAdapter(aAdapter);
		wheelView.setCurrentItem(currentItem);
	}
	
	/**
	 * For the update URL, fills the edit format string with the address id, currentDistrict's id,
	 * the trimmed detail, the consignee and the mobile number. Other URLs get null.
	 */
	@Override
	public String getRetryEntity(String url) {
		
		String params = null;
		if (url.contains(updateAddressUrl)) {
			String mobile = mobileInput.getText().toString() ;
			String address_detail = detailInput.getText().toString().trim() ;
			String consignee = consigneeInput.getText().toString() ;
			params = this.getString(R.string.my_address_edit_address_format,editingAddress.getId(),
					currentDistrict.getId(),address_detail,consignee,
					mobile) ;
		}
		return params;
	}
	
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
	
	/**
	 * Linear search by id that returns 0 both when there is no match and when the list is null, so
	 * an unknown saved id falls back to the first entry. With ids [a, b, c], "b" gives 1 and "z"
	 * gives 0. The id argument must be non-null.
	 */
	private int indexOfRegion(String id,List<AddressDataModel> newData) {  //获取制定 id 数据的下标
		int index = 0 ;
		if( newData != null) {
			for (int i = 0; i < newData.size(); i++) {
				if( id.equals(newData.get(i).getId()) ) {
					index = i ;
					break ;
				}
				
			}
		}
		return index;
	}

	@Override
	public void httpSuccess(String url, int statusCode, String headers,String responseString) {
		super.httpSuccess(url, statusCode, headers, responseString);

		if (url.contains(regionUrl)) {
			if (!StringUtils.isEmpty(responseString)) {
				regionResult = JSON.parseObject(responseString, AddressDataModel.class);
				if (regionResult != null && regionResult.getChildren()!=null) {  //获取地址列表
					// Appends the provinces, then walks down province, city and district, finding
					// each saved id within the children of the level above.
					provinces.addAll(regionResult.getChildren());
					//设置数据
					provinceIndex=indexOfRegion(editingAddress.getProvince_id() ,provinces);
					// get throws if the response has no provinces, since indexOfRegion returns 0
					// even for an empty list.
					currentProvince = provinces.get(provinceIndex);
					if(currentProvince!=null) {
						cityIndex=indexOfRegion(editingAddress.getCity_id() , currentProvince.getChildren());
						currentCity = currentProvince.getChildren().get(cityIndex);
					}
					if(currentCity!=null) {
						districtIndex=indexOfRegion(editingAddress.getRegion_id() , currentCity.getChildren());
						currentDistrict = currentCity.getChildren().get(districtIndex);
					}
					addressLoaded =true ;   //设置地址加载成功
				}
			}
		} else {
			// Any non-region success, meaning the update request, is reported as successMessage.
			handler.sendEmptyMessage(successMessage) ;
		}
		
	
	}
	
	@Override
	public void httpFailure(String url, int statusCode, String headers,String responseString) {
		super.httpFailure(url, statusCode, headers, responseString);

		// A region load failure shows the disconnected view. Any other failure shows the headers
		// text as a toast and sends failureMessage.
		if (url.contains(regionUrl)) {//获取地址列表错误
			ActivityUtil.onRequestError(this) ;
			showDisconnected( url,null, this.getString( R.string.my_order_address_edit) ) ;
		} else {
			showToast(headers);
			handler.sendEmptyMessage(failureMessage) ;
		}
	
	}

	private Handler handler = new EditAddressHandler(this) ;
	
	@Override
	public void onClick(View v) {
		// The runOnce key is the view id followed by a single quote character.
		runOnce( v.getId()+"'", new EditAddressClickListener(this,v));
	}

}
