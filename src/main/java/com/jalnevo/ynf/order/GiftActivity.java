/*
 * Lets the user choose promotional gifts for an order. The intent supplies maxSelectedNum,
 * realPrice, activity_id and any gifts already chosen under GiftList. onCreate copies those gifts
 * into selectedGifts and requests the gift list with activity_id. The parsed GiftModel is passed
 * to handler as the obj of a SUCCESS_WHAT message. gifts and selectedGifts are handed to
 * GiftAdapter, which reports changes through onGiftSelected and onGiftDeselected. The back button,
 * the system back key and the confirm button all return selectedGifts under GiftList with
 * RESULT_OK; confirm does so only when at least one gift is selected.
 */
package com.jalnevo.ynf.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GiftAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GiftBaseModel;
import com.jalnevo.ynf.data.GiftModel;
import com.jalnevo.ynf.setting.WebActivity;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GiftActivity extends BaseActivity implements View.OnClickListener,GiftAdapter.GiftSelectListener{
    private ListView giftListView ;
    private Button confirmButton ;
    private GiftAdapter giftAdapter ;
    private TextView selectedCountText ;
    private ArrayList<GiftBaseModel> selectedGifts;
    LoadingDialog loadingDialog ;
    private TextView totalValueText ;
    private TextView giftCountText ;  //礼品区
    /**
     * 0 when the extra is missing; refreshSummary treats 0 as no limit to show.
     */
    private int maxSelectedNum;
    /**
     * -1 when the extra is missing; refreshSummary skips the summary for any negative value.
     */
    private double realPrice;
    private final int  SUCCESS_WHAT = 0;
    private final int FAILURE_WHAT = 1 ;
    /**
     * Handed to GiftAdapter at construction; refreshSummary fills the summary only when this list
     * is non-empty.
     */
    ArrayList<GiftBaseModel> gifts  = new ArrayList<GiftBaseModel>();
    private String activityId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order_gift);
        selectedGifts = new ArrayList<GiftBaseModel>();
        Intent intent = getIntent() ;
        // Without an intent the activity finishes and none of the views are set up.
        if( intent == null){
            finish();
        }else{
            maxSelectedNum = intent.getIntExtra("maxSelectedNum",0);
            realPrice = intent.getDoubleExtra("realPrice",-1);
            activityId = intent.getStringExtra("activity_id");
            //初始化选择的礼物
            if(intent.getSerializableExtra("GiftList")!=null){
                // The local variable shadows the field, hence the explicit this when copying into
                // the field's list.
                ArrayList<GiftBaseModel> selectedGifts = (ArrayList<GiftBaseModel>) intent.getSerializableExtra("GiftList");
                this.selectedGifts.clear();
                this.selectedGifts.addAll(selectedGifts);
            }
            sendRequest(YNFApplication.PROTOCOL_MOBILE+"/promotion/chooseGifts", null) ;
            initViews();
        }
    }

    @Override
    public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String uri,
                                      Header[] headers, HttpEntity entity,
                                      com.loopj.android.http.ResponseHandlerInterface responseHandler) {
        // Every request from this screen is a GET that carries activity_id, whatever the URI is,
        // and the client's handle is returned.
        RequestParams params = new RequestParams();
        params.put("activity_id",activityId);
        return client.get(this, uri, headers, params, responseHandler);
    }

    /**
     * Always refreshes the list. The summary texts are set only when a limit exists, the price is
     * zero or more, and gifts are loaded. For example, a limit of 2, a price of 99.0 and three
     * loaded gifts fill both format strings and show selectedGifts' size.
     */
    protected void refreshSummary() {
        giftAdapter.notifyDataSetChanged();
        if(maxSelectedNum!=0&&!(realPrice<0)&&gifts.size()!=0){
            giftCountText.setText(getString(R.string.gift_num_fomat,maxSelectedNum));
            totalValueText.setText(getString(R.string.order_real_value_fomat,realPrice));
            updateSelectedCount(selectedGifts.size());
        }
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        giftListView = (ListView) this.findViewById(R.id.lv_gift);
        confirmButton = (Button) this.findViewById(R.id.btn_gift_confirm);
        selectedCountText = (TextView) this.findViewById(R.id.tv_bottom_gift_num_has_selected);
        confirmButton.setOnClickListener(this);

        initTitleBar();
        totalValueText = (TextView) this.findViewById(R.id.tv_order_value);
        giftCountText = (TextView) this.findViewById(R.id.tv_order_gift_num);

        // The activity is passed in the last two positions; it implements
        // GiftAdapter.GiftSelectListener.
        giftAdapter = new GiftAdapter(gifts,selectedGifts,maxSelectedNum,this,this);
        giftListView.setAdapter(giftAdapter);
    }

    private void initTitleBar() {
        TextView head_tv_text = (TextView)this.findViewById(R.id.tv_tilte);
        head_tv_text.setText(this.getString(R.string.gift_activity_title_name));
        ImageButton head_btn_back_img = (ImageButton)this.findViewById(
                R.id.ibtn_title_back);
        Button jumpButton = (Button) this.findViewById(
                R.id.btn_title_right_2);
        jumpButton.setVisibility(View.VISIBLE) ;
        jumpButton.setText(getString(R.string.gift_explain));
        jumpButton.setOnClickListener(this);
        head_btn_back_img.setVisibility(View.VISIBLE);
        head_btn_back_img.setOnClickListener(this);
    }

    @Override
    public void httpSuccess(String url, int statusCode, String headers, String responseString) {
        super.httpSuccess(url,statusCode,headers,responseString);
        // An empty response posts nothing to handler.
        if( !StringUtils.isEmpty(responseString) ){
            GiftModel model = JSON.parseObject(responseString,GiftModel.class);
            // Parsing happens in the callback, and the model travels to handler as the message's
            // obj.
            Message message = handler.obtainMessage(SUCCESS_WHAT,model) ;
            handler.sendMessage(message) ;
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String headers, String responseString) {
        super.httpFailure(url,statusCode,headers,responseString);
        // FAILURE_WHAT is sent before the disconnected view is shown under the gift title.
        handler.sendEmptyMessage(FAILURE_WHAT) ;
        showDisconnected(url,null,getString(R.string.gift_activity_title_name));
    }

    private Handler handler = new GiftHandler(this) ;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_title_back:
                // Back returns the current selection, even if it is empty, as a result.
                if(selectedGifts!=null){
                    Intent intent = new Intent();
                    intent.putExtra("GiftList",selectedGifts);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.btn_title_right_2:
                Intent intent = new Intent();
                // The explanation page is opened in WebActivity at a path under PROTOCOL_WAP.
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL",YNFApplication.PROTOCOL_WAP+"/h/gift.html");
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_gift_confirm:
                // Confirm does nothing while no gift is selected; otherwise it returns the
                // selection and closes.
                if(selectedGifts!=null&&selectedGifts.size()>0){
                    Intent backIntent = new Intent();
                    backIntent.putExtra("GiftList",selectedGifts);
                    setResult(RESULT_OK, backIntent);
                    finish();
                }
        }
    }

    @Override
    public void onGiftSelected(int count, String giftId) {
        updateSelectedCount(count);
    }

    @Override
    public void onGiftDeselected(int count, String giftId) {
        // Iterator.remove drops every entry with the deselected id without a
        // ConcurrentModificationException; each stored gift's getId must be non-null.
        for(Iterator<GiftBaseModel> iterator = selectedGifts.iterator();iterator.hasNext();){
            GiftBaseModel gift = iterator.next();
            if(gift.getId().equals(giftId)){
                iterator.remove();
            }
        }
        updateSelectedCount(count);
    }



    /**
     * The text uses the count from the adapter, but the confirm button is enabled from
     * selectedGifts' own size.
     */
    private void updateSelectedCount(int count){
        selectedCountText.setText(getString(R.string.gift_num_selected_fomat,count));
        if(selectedGifts.size()>0){
            confirmButton.setEnabled(true);
        }else{
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        if(selectedGifts!=null){
            Intent intent = new Intent();
            intent.putExtra("GiftList",selectedGifts);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
