/*
 * Manages the user's delivery addresses. It fetches them page by page from the address list
 * endpoint, shows the entry flagged as default in a separate header view, and shows the rest in a
 * list. The user can add, set or edit an address, or hand one back to the caller. onCreate sends
 * the first request, executeSample builds its paging parameter, and httpSuccess parses the JSON
 * array and posts it to uiHandler, which merges it into addresses and refreshes the views. The
 * flags isLoading and isFirstPageRequest are shared by these steps and by the scroll and result
 * callbacks, so one load runs at a time and a first-page load replaces what is held.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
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
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class MyAddress extends ActivityBase implements View.OnClickListener,
        OnScrollBottomListener {
    private static final String TAG = "MyAddress_v5.1";

    /**
     * Appended to the mobile protocol base for every list request; httpSuccess and httpFailure
     * recognise list responses by checking that the URL contains it.
     */
    private final String listPath = "/userAddress/list";

    /**
     * Request codes for startActivityForResult; onActivityResult handles all three the same way
     * and reloads from the first page.
     */
    private final int REQUEST_ADD = 0;

    private final int REQUEST_SET = 1;

    private final int REQUEST_EDIT = 2;

    /**
     * The what value of uiHandler messages that carry a parsed page, or null when the body was
     * empty.
     */
    private final int MSG_LOADED = 1;

    private View rootView;

    // 收货人地址选择界面的ListView
    private YListView addressListView;

    // 收货人地址选择界面的ListView的Adapter
    private MyAddressAdapter addressAdapter;

    // UI-View：“默认地址信息”
    private View defaultAddressView;

    // UI-View：“默认地址”TextView
    private MyStyleTextView detailText, mobileText, consigneeText;

    // 默认地址
    private MyAddressModel defaultAddress;

    // 地址列表中的地址
    private List<MyAddressModel> addresses = new ArrayList<MyAddressModel>();

    /**
     * isLoading blocks a second list request while one is in flight. isFirstPageRequest tells
     * executeSample to ask from row 0 and tells uiHandler to drop old data. hasMorePages comes
     * from the size of the last page and gates loading on scroll.
     */
    private boolean isLoading, isFirstPageRequest, hasMorePages,
            isFromSelectAddress; // 是否从下单界面跳转而来

    /**
     * Created during field initialisation on the main thread, so messages posted from the HTTP
     * callbacks are handled on that thread, where views may be touched.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == MSG_LOADED) {
                // The flag is copied before it is cleared, so the rest of this message still knows
                // whether it holds a first-page result.
                boolean firstPage = isFirstPageRequest;
                if (firstPage) {
                    // A first page replaces everything, so both the list and the default entry are
                    // dropped before the merge.
                    addresses.clear();
                    defaultAddress = null;
                }
                isFirstPageRequest = false;
                if (msg.obj != null) {
                    List<MyAddressModel> newAddresses = (List<MyAddressModel>) msg.obj;

                    if (newAddresses != null) {

                        if (firstPage) {
                            defaultAddress = null;
                        }
                        for (int i = 0; i < newAddresses.size(); i++) {
                            MyAddressModel newData = newAddresses.get(i);
                            // Default entries go only to the header view and never into the
                            // adapter's list; if a page holds several, the last one wins.
                            if (newData.isDefaultAddress()) {
                                defaultAddress = newData;
                            } else {
                                addresses.add(newData);
                            }
                        }

                        // 是否有下一页
                        hasMorePages = !(newAddresses.size() < 30);
                    }
                } else {
                    // A null payload means the response body was empty, which ends paging.
                    hasMorePages = false;
                }

                // Cleared before the views refresh, so a scroll to the bottom can request the next
                // page.
                isLoading = false;

                showDefaultAddress();

                addressAdapter.notifyDataSetChanged();
                addressAdapter.notifyDataSetInvalidated();
                // The list starts INVISIBLE in initViews and is only shown once the first result
                // arrives.
                addressListView.setVisibility(View.VISIBLE);
            }
        }
    };
    //是否是从聊天选择地址的
    private boolean isPickingForChat = false;
    private String orderIdValue = "";
    private String orderSeq = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.my_address_manager, null);
        setContentView(rootView);
        initTitleBar();
        addressAdapter = new MyAddressAdapter(this, addresses);// ListView中数据的适配器
        initViews();
        // Both flags are set before sendRequest because executeSample reads isFirstPageRequest
        // when it builds the parameters.
        isFirstPageRequest = true;
        isLoading = true;
        sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
        Intent data = getIntent();
        // Missing extras leave both mode flags false, which makes a click open the set-default
        // screen.
        if (data != null) {
            isPickingForChat = data.getBooleanExtra("isChatPickAddress", false);
            isFromSelectAddress = data.getBooleanExtra(
                    "from_selectaddress", false);
            orderIdValue = data.getStringExtra("orderId");
            orderSeq = data.getStringExtra("seq");
        }
        Logger.info(TAG, Logger.prefix() + "isChatPickAddress:" + isPickingForChat + ",mIsFromSelectAddress:" + isFromSelectAddress + ",seq:" + orderSeq);
    }

    /**
     * 加载Views
     */
    private void initViews() {
        addressListView = (YListView) findViewById(R.id.ylv_my_address_manager);
        addressListView.setAdapter(addressAdapter);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                MyAddressModel entity = ((MyAddressModel) parent.getAdapter()
                        .getItem(position));
                Logger.debug(TAG, Logger.prefix());
                // In chat-pick mode, the tapped address is returned to the caller with the order
                // id and seq that were passed in, and the screen closes. The early return skips
                // the edit and set branches, so tracking is recorded here as well.
                if (isPickingForChat) {
                    Intent intent = new Intent();
                    intent.putExtra("orderId", "" + orderIdValue);
                    intent.putExtra("seq", "" + orderSeq);
                    intent.putExtra("selectAdd", entity);
                    MyAddress.this.setResult(Activity.RESULT_OK, intent);
                    MyAddress.this.finish();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                if (isFromSelectAddress) { // 点击地址之后，打开修改收货人地址界面
                    Intent intent = new Intent("android.intent.action.EditAddress");
                    intent.putExtra("JUMP_EDIT_ADDRESS_DATA", entity);
                    startActivityForResult(intent, REQUEST_EDIT);
                } else { // 点击地址之后，打开设定默认收货地址的界面
                    Intent intent = new Intent("android.intent.action.SetAddress");
                    intent.putExtra("JUMP_SET_ADDRESS_DATA", entity);
                    startActivityForResult(intent, REQUEST_SET);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        addressListView.setonScrollBottomListener(this);
        detailText = (MyStyleTextView) findViewById(R.id.tv_my_address_manager_item_detail);
        mobileText = (MyStyleTextView) findViewById(R.id.tv_my_address_manager_item_mobile);
        consigneeText = (MyStyleTextView) findViewById(R.id.tv_my_address_manager_item_name);
        MyStyleTextView setAddressBtn = (MyStyleTextView) findViewById(R.id.tv_my_address_manager_item_set);
        detailText.setTextColor(getResources().getColor(R.color.color_main));
        mobileText.setTextColor(getResources().getColor(R.color.color_main));
        consigneeText.setTextColor(getResources().getColor(R.color.color_main));
        setAddressBtn.setTextColor(getResources().getColor(R.color.color_main));
        setAddressBtn.setText(getString(R.string.my_address_default));
        setAddressBtn.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));

        defaultAddressView = findViewById(R.id.view_my_address_manager_default);
        // Kept INVISIBLE, still taking its space, until showDefaultAddress either shows it or sets
        // it GONE.
        defaultAddressView.setVisibility(View.INVISIBLE);
        defaultAddressView.setOnClickListener(this);
        Button addAddrBtn = (Button) findViewById(R.id.btn_my_address_add);
        addAddrBtn.setOnClickListener(this);
        addressListView.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        MyStyleTextView tilteText = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tilteText.setText(getString(R.string.my_order_address_manager));
        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    /**
     * 设置用户的默认地址
     */
    private void showDefaultAddress() {
        if (defaultAddress != null) {
            // Province, city, region and detail are joined with no separator between them.
            String detail = defaultAddress.getProvince_name()
                    + defaultAddress.getCity_name()
                    + defaultAddress.getRegion_name()
                    + defaultAddress.getAddress_detail();
            detailText.setText(detail);
            mobileText.setText(defaultAddress.getMobile());
            consigneeText.setText(defaultAddress.getConsignee());
            defaultAddressView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the header's space when the loaded data holds no default address.
            defaultAddressView.setVisibility(View.GONE);
        }
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL,
                                       Header[] header, HttpEntity entity,
                                       ResponseHandlerInterface responseHandler) {
        // rowNum works as the offset: 0 for the first page, otherwise the count of non-default
        // addresses already held. For example, it is 30 after one full page that contained no
        // default.
        RequestParams params = new RequestParams();
        if (!isFirstPageRequest) {// 不是第一页
            params.put("rowNum", addresses.size());
        } else { // 是第一页
            params.put("rowNum", 0);
        }
        return client.get(this, URL, header, params, responseHandler);
    }

    @Override
    public void httpSuccess(String url, int returnCode, String msg, String data) {
        super.httpSuccess(url, returnCode, msg, data);
        // Only list responses are handled here. The data string is parsed as a JSON array of
        // address objects, and an empty body posts null, which uiHandler treats as no further
        // pages.
        if (url.contains(listPath)) {
            List<MyAddressModel> datas = null;
            if (!StringUtils.isEmpty(data)) {
                datas = JSON.parseArray(data,
                        MyAddressModel.class);
            }
            Message m = uiHandler.obtainMessage(MSG_LOADED, datas);
            uiHandler.sendMessage(m);
        }
    }

    @Override
    public void httpFailure(String url, int returnCode, String msg, String data) {
        super.httpFailure(url, returnCode, msg, data);
        // If a list request fails while nothing is loaded, the disconnected view is shown;
        // otherwise, including failed later pages, the server message is shown as a toast.
        if (url.contains(listPath) && addresses.isEmpty()) {
            isFirstPageRequest = false;
            showDisconnected(url, null, getString(R.string.my_order_address_manager));
        } else {
            showToast(msg);
        }
        // Cleared in every failure case, so a scroll or an activity result can start another load.
        isLoading = false;
    }

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();
        // Cancelling login closes this screen as well.
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // The click work is passed to runOnce, keyed by the view id, while tracking below runs for
        // every click.
        runOnce("" + v.getId(), new Action() {
            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.ibtn_title_back:
                        finish();
                        break;
                    case R.id.btn_my_address_add: {// 点击"添加新的收货地址"
                        Intent intent = new Intent("android.intent.action.AddAddress");
                        startActivityForResult(intent, REQUEST_ADD);
                    }
                    break;
                    case R.id.view_my_address_manager_default: {// 点击“默认地址”
                        // Tapping the header does nothing until a default address has loaded;
                        // after that it follows the same three modes as a tap on a list item.
                        if (defaultAddress != null) {
                            if (isPickingForChat) {
                                Intent intent = new Intent();
                                intent.putExtra("orderId", "" + orderIdValue);
                                intent.putExtra("seq", "" + orderSeq);
                                intent.putExtra("selectAdd", defaultAddress);
                                MyAddress.this.setResult(Activity.RESULT_OK, intent);
                                MyAddress.this.finish();
                                return;
                            }
                            if (isFromSelectAddress) { // 跳转到修改收货人地址界面
                                Intent intent = new Intent("android.intent.action.EditAddress");
                                intent.putExtra("JUMP_EDIT_ADDRESS_DATA",
                                        defaultAddress);
                                startActivityForResult(intent, REQUEST_EDIT);
                            } else { // 跳转到设定地址界面
                                Intent intent = new Intent("android.intent.action.SetAddress");
                                intent.putExtra("JUMP_SET_ADDRESS_DATA",
                                        defaultAddress);
                                startActivityForResult(intent, REQUEST_SET);
                            }
                        }
                    }
                    break;
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD:
                case REQUEST_SET:
                case REQUEST_EDIT: {
                    // A finished add, set or edit reloads from the first page, so a changed
                    // default moves between header and list; if a load is already running, no
                    // second one starts.
                    if (!isLoading) {
                        isLoading = true;
                        isFirstPageRequest = true;
                        sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onScorllBottom() {
        // A bottom scroll asks for the next page only when idle and the last page was full.
        // isFirstPageRequest stays false, so rowNum is the current count.
        if (!isLoading && hasMorePages) {
            isLoading = true;
            sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
        }
    }
}
