/*
 * Shows one shipping address passed in the launching intent and lets the user edit it, make it the
 * default or delete it. onCreate reads the address, fills the title bar and detail views, and
 * wires their buttons to onClick. Set-default and delete go through sendRequest with a body from
 * getRetryEntity, posted by executeSample. Success in either, or a RESULT_OK back from the edit
 * screen, ends the activity with RESULT_OK. A failed request shows the server message and keeps
 * the page open. The address field is shared by display, request bodies and the edit intent, so it
 * must be loaded before any of them runs.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MyAddressModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 地址管理
 * 
 */
public class SetAddress extends ActivityBase implements View.OnClickListener {
    /**
     * 传递地址数据的键
     */
    public static final String EXTRA_ADDRESS_DATA = "JUMP_SET_ADDRESS_DATA";

    /**
     * 当前地址数据
     */
    private MyAddressModel address;

    /**
     * 设置默认的接口的URL
     */
    private final String setDefaultUrl;

    /**
     * 删除的接口的URL
     */
    private final String deleteUrl;

    /**
     * 删除地址提示
     */
    private final int dialogDeleteId;

    /**
     * 请求修改地址
     */
    private final int editRequestCode;

    /**
     * The two paths are matched by substring in getRetryEntity, so the full request URL only needs
     * to contain them. The dialog id and request code are both 1 but live in separate spaces
     * (managed dialogs and activity results), so they do not clash.
     */
    public SetAddress() {
        setDefaultUrl = "/userAddress/setDefaultAddress";
        deleteUrl = "/userAddress/delete";
        dialogDeleteId = 1;
        editRequestCode = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_address_info);
        // Callers must put a serializable MyAddressModel under EXTRA_ADDRESS_DATA; every later
        // step reads this field.
        address = (MyAddressModel) getIntent().getSerializableExtra(EXTRA_ADDRESS_DATA);
        // Without an address nothing can be shown or sent, so the activity closes before any view
        // is wired.
        if (address == null) {
            finish();
        } else {
            initTitleBar();
            randomNonce();
        }
    }

    /**
     * 显示当前设置的收货地址
     */
    private void randomNonce() {
        ((MyStyleTextView) findViewById(R.id.tv_set_address_area)).setText(address.getProvince_name() + address.getCity_name()
                + address.getRegion_name());
        ((MyStyleTextView) findViewById(R.id.tv_set_address_consignee)).setText(address.getConsignee());
        ((MyStyleTextView) findViewById(R.id.tv_set_address_detail)).setText(address.getAddress_detail());
        ((MyStyleTextView) findViewById(R.id.tv_set_address_mobile)).setText(address.getMobile());

        View dummyView = findViewById(R.id.ll_set_address_default);

        // A default address gets no set-default listener and its whole default row is hidden;
        // otherwise the button posts the set-default request.
        if (!address.isDefaultAddress()) {
            Button btnSetDefault = (Button) findViewById(R.id.btn_my_address_set_default);
            btnSetDefault.setOnClickListener(this);
        } else {
            dummyView.setVisibility(View.GONE);
        }
        ((Button) findViewById(R.id.btn_my_address_del)).setOnClickListener(this);
    }

    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.my_order_address));

        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);

        Button btnRight = (Button) findViewById(R.id.btn_title_right_2);
        btnRight.setText(getString(R.string.my_address_edit));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only the delete dialog is built here; other ids fall through to the base class.
        if (id != dialogDeleteId) {
            return super.onCreateDialog(id);
        }
        return createDeleteDialog();
    }

    /**
     * 删除地址提示弹窗
     * 
     * @return Dialog
     */
    private Dialog createDeleteDialog() {
        Dialog dlg = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dlg_delete, null);
        ((MyStyleTextView) view.findViewById(R.id.tv_dialog_msg)).setText(getString(R.string.my_address_del_msg));
        Button btnOk = (Button) view.findViewById(R.id.btn_dialog_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        // Both dialog buttons share this activity's onClick, which tells them apart by view id.
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        dlg.setContentView(view);

        return dlg;
    }

    @Override
    public String getRetryEntity(String url) {
        String param = null;
        // Set-default and delete send the same body, the address id put into a format string; any
        // other URL gets null.
        if (url.contains(setDefaultUrl) || url.contains(deleteUrl)) {
            param = getString(R.string.my_address_set_format, address.getId());
        }
        return param;
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] header, HttpEntity entity,
            ResponseHandlerInterface callback) {
        // The content type is passed as null, unlike the JSON posts elsewhere.
        return client.post(this, url, header, entity, null, callback);
    }

    @Override
    public void httpSuccess(String url, int tag, String message, String data) {
        super.httpSuccess(url, tag, message, data);
        // Reached after either set-default or delete succeeds, so the caller gets one RESULT_OK
        // for both and this page closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void httpFailure(String url, int tag, String message, String data) {
        super.httpFailure(url, tag, message, data);
        showToast(message);
    }

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();
        // The actions here need a logged-in user, so cancelling login leaves the page.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit is passed up; a cancelled edit leaves this page showing the old
        // data.
        if (resultCode == RESULT_OK && requestCode == editRequestCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View view) {
        // The work is passed to runOnce with the clicked view id as its string key; the click is
        // tracked after it in every case.
        runOnce(view.getId() + "", new Action() {

            @Override
            public void doAction() {
                switch (view.getId()) {
                case R.id.ibtn_title_back:
                    finish();
                    break;
                case R.id.btn_title_right_2:
                    Intent addAddress = new Intent();
                    // The edit screen is reached by an implicit action and gets the current
                    // address under its own extra key; its result returns in onActivityResult.
                    addAddress.setAction("android.intent.action.EditAddress");
                    addAddress.putExtra("JUMP_EDIT_ADDRESS_DATA", address);
                    startActivityForResult(addAddress, editRequestCode);
                    break;
                case R.id.btn_my_address_set_default:
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + setDefaultUrl, getRetryEntity(setDefaultUrl));
                    break;
                case R.id.btn_my_address_del:
                    // Managed dialogs are shown or dismissed only while the activity is alive,
                    // avoiding calls on a finishing window.
                    if (!isFinishing()) {
                        showDialog(dialogDeleteId);
                    }
                    break;
                case R.id.btn_dialog_ok:
                    // The delete request is sent first and the dialog dismissed right after,
                    // without waiting for the response; the outcome arrives in httpSuccess or
                    // httpFailure.
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + deleteUrl, getRetryEntity(deleteUrl));
                    if (!isFinishing()) {
                        dismissDialog(dialogDeleteId);
                    }
                    break;
                case R.id.btn_dialog_cancel:
                    if (!isFinishing()) {
                        dismissDialog(dialogDeleteId);
                    }
                    break;
                default:
                    break;
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
