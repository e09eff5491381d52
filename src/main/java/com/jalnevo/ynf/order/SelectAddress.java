/*
 * Shows the user's saved addresses so one can be picked for an order, and hands the pick back to
 * the caller as a MyAddressModel extra under EXTRA_SELECTED_ADDRESS. A full reload starts in
 * onResume, and also after the add-address screen returns OK; reaching the list bottom asks for
 * the next page. Network callbacks pass the parsed page to the handler, which merges it into
 * addressList, moves the default address into a separate header view, and updates the paging
 * flags. The loading flag allows one list request at a time. reloadRequested tells both
 * executeSample and the handler that the next response replaces the list rather than extending it.
 */
package com.jalnevo.ynf.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.MyAddressAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MyAddressModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.YListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 文件名称: SelectAddress
 * 功能描述: 选择地址
 */
public class SelectAddress extends ActivityBase implements View.OnClickListener, OnScrollBottomListener {
    /**
     * The first key carries the chosen address back to the caller. The second is read in onCreate
     * as the id to mark as already selected.
     */
    public final static String EXTRA_SELECTED_ADDRESS = "JUMP_SELECTED_ADDRESS_MODEL", EXTRA_DEFAULT_ADDRESS_ID = "default_address_id";
    private final String addressListPath = "/userAddress/list";
    private final int MSG_LIST_LOADED = 0, MSG_LIST_UNUSED = 0;

    /**
     * loading is set just before each sendRequest and cleared by the handler or httpFailure.
     * reloadRequested marks the next response as a replacement. hasMore is true while the last
     * page was full.
     */
    private boolean loading, reloadRequested, hasMore;
    /**
     * Shared with the adapter, so changes made here show after notifyDataSetChanged. After each
     * merge it holds only non-default addresses.
     */
    private List<MyAddressModel> addressList = new ArrayList<MyAddressModel>();
    private MyAddressModel selectedAddress, defaultAddress;
    private String selectedAddressId;
    private MyStyleTextView detailView, mobileView, consigneeView;
    private ImageView selectedCheckIcon;
    private View defaultAddressView;
    private YListView addressListView;
    private MyAddressAdapter addressAdapter;
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The list is cleared when the reload response arrives rather than when the request is
            // sent, so the old rows stay visible until then.
            if (reloadRequested) {
                addressList.clear();
                reloadRequested = false;
            }
            if (msg.obj != null) {
                List<MyAddressModel> tmpAddressList = (List<MyAddressModel>) msg.obj;
                addressList.addAll(tmpAddressList);
                // Walks the whole merged list, not just the new page. Example: with no incoming id
                // and a page of [A, B(default), C], B's id becomes the selection, B moves to the
                // header, and the list keeps A and C.
                Iterator<MyAddressModel> iterator = addressList.iterator();
                while (iterator.hasNext()) {
                    MyAddressModel addressModel = iterator.next();
                    if (addressModel.isDefaultAddress()) {
                        defaultAddress = addressModel;
                        if (StringUtils.isEmpty(selectedAddressId)) {
                            selectedAddressId = defaultAddress.getId();
                            addressAdapter.setSelectedId(selectedAddressId);
                        }
                        // The default is shown only in the header row, so it is taken out of the
                        // list rows here.
                        iterator.remove();
                    }
                    // This check runs on the default entry too, before its removal takes effect,
                    // so selectedAddress can end up pointing at the header address.
                    if (addressModel.getId().equals(selectedAddressId)) {
                        selectedAddress = addressModel;
                    }
                }
                // Counts the raw page before the default was removed. A page of 30 rows allows
                // another request; 29 marks the last page.
                hasMore = tmpAddressList.size() >= 30;
            } else {
                // A null list comes from an empty response body and ends paging.
                hasMore = false;
            }
            refreshDefaultAddressView();
            addressAdapter.notifyDataSetChanged();
            // The list stays invisible from initView until the first response arrives.
            addressListView.setVisibility(View.VISIBLE);
            loading = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_address_manager);
        initTitleBar();
        Intent intent = getIntent();
        if (intent != null) {
            selectedAddressId = intent.getStringExtra(EXTRA_DEFAULT_ADDRESS_ID);
        }
        addressAdapter = new MyAddressAdapter(this, addressList, true);
        if (!StringUtils.isEmpty(selectedAddressId)) {
            addressAdapter.setSelectedId(selectedAddressId);
        } else {
            addressAdapter.setSelectedId("");
        }
        initView();
    }

    private void initView() {
        addressListView = (YListView) findViewById(R.id.ylv_my_address_manager);
        addressListView.setAdapter(addressAdapter);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyAddressModel addressModel = (MyAddressModel) parent.getAdapter().getItem(position);
                selectedAddress = addressModel;
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SELECTED_ADDRESS, addressModel);
                setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        detailView = (MyStyleTextView) findViewById(R.id.tv_my_address_manager_item_detail);
        mobileView = (MyStyleTextView) findViewById(R.id.tv_my_address_manager_item_mobile);
        consigneeView = (MyStyleTextView) findViewById(R.id.tv_my_address_manager_item_name);
        MyStyleTextView setDefaultView = (MyStyleTextView) findViewById(R.id.tv_my_address_manager_item_set);
        selectedCheckIcon = (ImageView) findViewById(R.id.iv_my_address_select);
        setDefaultView.setVisibility(View.GONE);
        defaultAddressView = findViewById(R.id.view_my_address_manager_default);
        // INVISIBLE until the first load, after which refreshDefaultAddressView shows the row or
        // sets it to GONE.
        defaultAddressView.setVisibility(View.INVISIBLE);
        defaultAddressView.setOnClickListener(this);
        Button addAddressBtn = (Button) findViewById(R.id.btn_my_address_add);
        addAddressBtn.setOnClickListener(this);
        addressListView.setVisibility(View.INVISIBLE);
    }

    private void initTitleBar() {
        MyStyleTextView mTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        mTitle.setText(getString(R.string.my_order_address_selecte));
        ImageButton mLeftIBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        mLeftIBtn.setVisibility(View.VISIBLE);
        mLeftIBtn.setOnClickListener(this);
        Button mRightBtn = (Button) findViewById(R.id.btn_title_right_2);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(R.string.manager);
        mRightBtn.setOnClickListener(this);
    }

    private void refreshDefaultAddressView() {
        if (defaultAddress != null) {
            // Province, city, region and detail are joined with no separators.
            String addressDetail = defaultAddress.getProvince_name() + defaultAddress.getCity_name() + defaultAddress.getRegion_name() + defaultAddress.getAddress_detail();
            detailView.setText(addressDetail);
            mobileView.setText(defaultAddress.getMobile());
            consigneeView.setText(defaultAddress.getConsignee());
            defaultAddressView.setVisibility(View.VISIBLE);
            // The check icon is only ever made visible here. It stays as set from inflation when
            // the default is not the selected address.
            if (!StringUtils.isEmpty(selectedAddressId) && selectedAddressId.equals(defaultAddress.getId())) {
                selectedCheckIcon.setVisibility(View.VISIBLE);
            }
        } else {
            defaultAddressView.setVisibility(View.GONE);
        }
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient requestSender, String url, Header[] headerArray, HttpEntity requestEntity, ResponseHandlerInterface callback) {
        RequestParams requestParams = new RequestParams();
        // A reload sends no rowNum, so the server starts from the first row. Paging sends the
        // current addressList size as the offset; with 29 rows shown it sends rowNum=29.
        if (!reloadRequested) {
            requestParams.put("rowNum", addressList.size());
        }
        return requestSender.get(this, url, headerArray, requestParams, callback);
    }

    @Override
    public void httpSuccess(String path, int code, String error, String data) {
        super.httpSuccess(path, code, error, data);
        // Matches by substring, so the full protocol-prefixed URL passed to sendRequest still
        // matches.
        if (path.contains(addressListPath)) {
            List<MyAddressModel> addressList = null;
            if (!StringUtils.isEmpty(data)) {
                addressList = JSON.parseObject(data, new TypeReference<List<MyAddressModel>>() {
                });
            } else {
                // An empty body ends paging; the handler then receives a null list.
                hasMore = false;
            }
            // The parsed list goes to the handler, where all changes to the list and views are
            // made.
            Message msg = handler.obtainMessage(MSG_LIST_LOADED, addressList);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onLoginCancelled() {
        // Closes the screen when login is cancelled, since the list cannot load without it.
        super.onLoginCancelled();
        finish();
    }

    @Override
    public void httpFailure(String path, int code, String error, String data) {
        super.httpFailure(path, code, error, data);
        showToast(error);
        // Clearing both flags lets the next onResume or bottom scroll try again, and the rows
        // already shown are kept.
        if (path.contains(addressListPath)) {
            loading = false;
            reloadRequested = false;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_title_back:
                // The title-bar back button returns the selected address, or else the default one,
                // which may be null when no default was loaded.
                if (selectedAddress != null) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SELECTED_ADDRESS, selectedAddress);
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SELECTED_ADDRESS, defaultAddress);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            // Opens the address manager; when it closes, onResume reloads the list.
            case R.id.btn_title_right_2: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MyAddress");
                intent.putExtra("from_selectaddress", true);
                startActivity(intent);
                break;
            }
            case R.id.btn_my_address_add: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.AddAddress");
                // Request code 0 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 0);
                break;
            }
            // Tapping the header row returns the default address directly.
            case R.id.view_my_address_manager_default:
                if (defaultAddress != null) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SELECTED_ADDRESS, defaultAddress);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        // The system back key returns selectedAddress only when one was set.
        if (selectedAddress != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECTED_ADDRESS, selectedAddress);
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen, so edits made elsewhere appear.
        if (!loading) {
            loading = true;
            reloadRequested = true;
            sendRequest(YNFApplication.PROTOCOL_MOBILE + addressListPath, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // onActivityResult runs before onResume, so this request starts first and onResume then
        // sees loading set and skips its own.
        if (requestCode == 0 && !loading) {
            reloadRequested = true;
            loading = true;
            sendRequest(YNFApplication.PROTOCOL_MOBILE + addressListPath, null);
        }
    }

    @Override
    public void onScorllBottom() {
        // Paging is blocked during any load and after a short page.
        if (!loading && hasMore) {
            loading = true;
            sendRequest(YNFApplication.PROTOCOL_MOBILE + addressListPath, null);
        }
    }
}
