/*
 * Lets the user pick a delivery address for an order and hands the choice back to the calling
 * screen as the "JUMP_SELECTED_ADDRESS_MODEL" result extra. The address list is fetched with a GET
 * to the list URL on every resume and after an add screen returns OK, and further pages are
 * fetched when the list scrolls to the bottom. isLoading keeps requests from overlapping, and
 * isRefreshing decides whether executeSample sends a row offset. Parsed responses are passed to a
 * Handler as message 0, and refreshDefaultAddress fills the default-address header from
 * defaultAddress.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.AddressAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MyAddressModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.YListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener, OnScrollBottomListener {

    /**
     * These fields are package-private, so helper classes in the same package such as the handler
     * and item listener can reach them.
     */
    MyAddressModel defaultAddress;// 默认收货地址
    /**
     * When set, this takes precedence over defaultAddress in the result sent back by the title
     * back button and by onBackPressed.
     */
    MyAddressModel selectedAddress;// 已选择的收货地址(只有在默认地址不可见时使用)
    /**
     * Set from the "default_address_id" extra and null when the extra is missing. It is given to
     * the adapter and compared with defaultAddress's id to decide whether the check mark is shown.
     */
    String defaultAddressId;
    YListView addressListView;// 列表
    /**
     * Cleared when the list response body is empty. onScorllBottom asks for another page only
     * while this is true.
     */
    boolean hasMore;// 是否还有更多
    /**
     * Set before every list request and cleared here only in httpFailure, so a second request
     * cannot start while one is pending.
     */
    boolean isLoading;// 正在获取更多
    /**
     * While true, executeSample leaves out rowNum, so the server returns the list from its first
     * row rather than appending after the rows already held.
     */
    boolean isRefreshing;// 正在刷新
    AddressAdapter adapter;
    // -----------------------------------default view
    private View defaultView;// 默认地址
    private TextView detailView;
    private TextView mobileView;
    private TextView nameView;
    private TextView setDefaultView;
    private ImageView selectedIcon;

    // ---------------------------------url

    private final String listUrl = "/userAddress/list";

    // ---------------------------------url
    // params(key:request:value)
    private final int startRow = 0;
    private final int startPage = 0;

    /**
     * 收货地址列表
     */
    List<MyAddressModel> addressList = new ArrayList<>();

    public SelectAddressActivity() {
    }

    /**
     * Receives message 0 from httpSuccess, with the parsed list or null as its object.
     */
    private Handler handler = new SelectAddressHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_address_manager_layout);
        initTitleBar();
        Intent intent = getIntent();
        if (intent!=null){
            defaultAddressId = intent.getStringExtra("default_address_id");
        }
        // The adapter shares addressList itself, so later changes to the list are what it
        // displays.
        adapter = new AddressAdapter(this, addressList, true);
        adapter.setDefaultAddressId(defaultAddressId);

        // Must run after the adapter exists, because initViews attaches it to the list view.
        initViews();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        addressListView = (YListView) findViewById(R.id.ylv_my_address_manager);
        addressListView.setAdapter(adapter);

        addressListView.setOnItemClickListener(new AddressItemClickListener(this));
        detailView = (TextView) findViewById(R.id.tv_my_address_manager_item_detail);
        mobileView = (TextView) findViewById(R.id.tv_my_address_manager_item_mobile);
        nameView = (TextView) findViewById(R.id.tv_my_address_manager_item_name);
        setDefaultView = (TextView) findViewById(R.id.tv_my_address_manager_item_set);
        selectedIcon = (ImageView) findViewById(R.id.iv_my_address_select);

        // The default-address header reuses the list item layout, so its set-as-default control is
        // hidden on this pick-only screen.
        setDefaultView.setVisibility(View.GONE);
        defaultView = findViewById(R.id.view_my_address_manager_default);
        // Kept INVISIBLE until refreshDefaultAddress either shows the header or sets it to GONE.
        defaultView.setVisibility(View.INVISIBLE);
        defaultView.setOnClickListener(this);

        findViewById(R.id.btn_my_address_add).setOnClickListener(this);
        addressListView.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.my_order_address_selecte));

        ImageButton backView = (ImageButton) findViewById(R.id.ibtn_title_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        // right button
        Button breadRightButton = (Button) findViewById(R.id.btn_title_right_2);
        breadRightButton.setVisibility(View.VISIBLE);
        breadRightButton.setText(R.string.manager);
        breadRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back returns selectedAddress if set, otherwise defaultAddress. If neither is set,
        // RESULT_OK is still returned with a null extra.
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                if (selectedAddress != null) {
                    Intent intent = new Intent();
                    intent.putExtra("JUMP_SELECTED_ADDRESS_MODEL", selectedAddress);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("JUMP_SELECTED_ADDRESS_MODEL", defaultAddress);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.btn_title_right_2:
                // Opens the address manager with the "from_selectaddress" flag but without a
                // result. Any changes made there are picked up by the reload in onResume.
                Intent intent1 = new Intent(this, MyAddressActivity.class);
                intent1.putExtra("from_selectaddress", true);
                startActivity(intent1);
                break;
            case R.id.view_my_address_manager_default:
                // Tapping the header returns the default address immediately. Nothing happens
                // before a default has been loaded.
                if (defaultAddress != null) {
                    Intent intent = new Intent();
                    intent.putExtra("JUMP_SELECTED_ADDRESS_MODEL", defaultAddress);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.btn_my_address_add:
                Intent intent2 = new Intent(this, AddAddressActivity.class);
                // Request code 0 is the code onActivityResult checks before reloading the list
                // after an add.
                startActivityForResult(intent2, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result only when an address was picked. Otherwise no result is set here, so the
        // caller receives the Activity default, RESULT_CANCELED.
        if (selectedAddress != null) {
            Intent intent = new Intent();
            intent.putExtra("JUMP_SELECTED_ADDRESS_MODEL", selectedAddress);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first row each time the screen returns to the front, unless a request
        // is already in flight.
        if (!isLoading) {
            isLoading = true;
            isRefreshing = true;
            sendRequest(YNFApplication.PROTOCOL_MOBILE + listUrl, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result with request code 0, from the add screen, triggers a full reload.
            if (requestCode == 0 || requestCode == 0) {
                if (!isLoading) {
                    isRefreshing = true;
                    isLoading = true;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + listUrl, null);
                }
            }
        }
    }

    @Override
    public void onScorllBottom() {
        // Paging leaves isRefreshing false, so the offset is the current list size. For example,
        // with 10 addresses held the request carries rowNum=10.
        if (!isLoading && hasMore) {
            isLoading = true;
            sendRequest(YNFApplication.PROTOCOL_MOBILE + listUrl, null);
        }
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        RequestParams params = new RequestParams();
        if (!isRefreshing) {
            params.put("rowNum", addressList.size());
        }
        BaseActivity context = this;
        RequestHandle requestHandle = null;
        requestHandle = client.get(context, url, headers, params, responseHandler);
        return requestHandle;
    }

    @Override
    public void httpSuccess(String url, int statusCode, String errorMessage, String response) {
        super.httpSuccess(url, statusCode, errorMessage, response);
        // Handles only list responses. An empty body marks the end of paging and posts a null
        // list. Neither isLoading nor isRefreshing is reset here, unlike in httpFailure.
        if (url.contains(listUrl)) {
            List<MyAddressModel> list = null;
            if (StringUtils.isEmpty(response)) {
                hasMore = false;
            } else {
                // The body is parsed on the HTTP callback, and the view update is left to the
                // handler on the main thread.
                list = JSON.parseObject(response, new AddressListTypeRef(this));
            }
            Message message = handler.obtainMessage(0, list);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();
        // Cancelling login closes this screen instead of leaving an empty list.
        finish();
    }

    @Override
    public void httpFailure(String url, int statusCode, String errorMessage, String response) {
        super.httpFailure(url, statusCode, errorMessage, response);
        showToast(errorMessage);
        // Clears both flags after a list failure so the next resume or scroll can retry.
        if (url.contains(listUrl)) {
            isLoading = false;
            isRefreshing = false;
        }
    }

    /**
     * The detail line joins province, city, region and street with no separators. The check mark
     * is only ever set to visible here, never hidden again. When defaultAddress is null the header
     * is set to GONE.
     */
    final void refreshDefaultAddress() {
        if (defaultAddress != null) {
            String detail = defaultAddress.getProvince_name() + defaultAddress.getCity_name()
                    + defaultAddress.getRegion_name() + defaultAddress.getAddress_detail();
            detailView.setText(detail);
            mobileView.setText(defaultAddress.getMobile());
            nameView.setText(defaultAddress.getConsignee());
            defaultView.setVisibility(View.VISIBLE);
            if(defaultAddressId != null && defaultAddressId.equals(defaultAddress.getId())){
                selectedIcon.setVisibility(View.VISIBLE);
            }
        } else {
            defaultView.setVisibility(View.GONE);
        }
    }
}
