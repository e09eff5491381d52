/*
 * Shows the member's full list of rights and links to a web page explaining them. Each onResume
 * sends a GET for the rights path. httpSuccess parses the raw JSON array into fetchedRights and
 * posts MSG_SUCCESS or MSG_FAILURE to a Handler. The handler copies fetchedRights into rightsList,
 * refreshes the adapter and hides the loading dialog opened in onCreate. rightsList is the object
 * the adapter holds, so it is cleared and refilled in place rather than replaced.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.AllRightsModel;
import com.jalnevo.ynf.user.adapter.AllRightsAdapter;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 更多会员权益
 */
public class MoreRights extends ActivityBase implements View.OnClickListener {
    private static final String TAG = "MoreRights";
    //更多权益
    private List<AllRightsModel> rightsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_vip_more_rights);
        loadingDialog = new LoadingDialog(this);
        // Shown only here and not in onResume, so later reloads after returning to the screen run
        // without the spinner. Either handler message dismisses it.
        loadingDialog.showLoading();
        initTitleBar();
        initListView();
    }

    private void initListView() {//初始化
        rightsListView = (ListView) findViewById(R.id.lv_more_rights);
        // The adapter holds rightsList by reference, and only the handler changes it, so each
        // reload shows up after notifyDataSetChanged.
        rightsAdapter = new AllRightsAdapter(this, rightsList);
        rightsListView.setAdapter(rightsAdapter);
    }

    private void initTitleBar() {
        MyStyleTextView tiltle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tiltle.setText(getString(R.string.vip_my_more_right));
        tiltle.setVisibility(View.VISIBLE);
        //返回键
        ImageButton btn_back = (ImageButton) findViewById(R.id.ibtn_title_back);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        //权益说明
        MyStyleTextView illustrate = (MyStyleTextView) findViewById(R.id.tv_title_right_2);
        illustrate.setVisibility(View.VISIBLE);
        illustrate.setText(getString(R.string.my_Rights_direction));
        illustrate.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the list is
        // fetched again each time the screen returns to the foreground.
        sendRequest(YNFApplication.PROTOCOL_MOBILE + rightsPath, null);
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient sender, String url,
                                       Header[] headers, HttpEntity entity,
                                       ResponseHandlerInterface responseCallback) {

        // Both branches send the same GET with no request parameters, and the entity argument is
        // never sent.
        if (url.contains(rightsPath)) {// 更多权益列表
            return sender.get(this, url, headers, null, responseCallback);

        }

        return sender.get(this, url, headers, null, responseCallback);
    }

    private final String rightsPath = "/member/queryAllRights"; //更多权益接口

    /**
     * Holds the result of the last successful parse. It stays null until a parse succeeds, and
     * httpFailure uses that to choose between the disconnected view and a toast.
     */
    private List<AllRightsModel> fetchedRights;

    @Override
    public void httpSuccess(String url, int statusCode, String content, String rawData) {
        super.httpSuccess(url, statusCode, content, rawData);
        if (url.contains(rightsPath)) {
            // An empty body posts MSG_FAILURE instead, which only hides the spinner and leaves any
            // rights already shown in place.
            if (!StringUtils.isEmpty(rawData)) {
                fetchedRights = JSON.parseArray(rawData, AllRightsModel.class);
                handler.sendEmptyMessage(MSG_SUCCESS);
            } else {
                handler.sendEmptyMessage(MSG_FAILURE);
            }
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String content, String rawData) {
        super.httpFailure(url, statusCode, content, rawData);
        if (url.contains(rightsPath)) {
            // With no rights loaded yet, the page is replaced by the disconnected screen titled
            // with the page name. Otherwise the old list stays and the message is toasted.
            if (fetchedRights == null) {
                showDisconnected(url, null, getString(R.string.vip_my_more_right));
            } else {

                showToast(content);
            }
            handler.sendEmptyMessage(MSG_FAILURE);
        } else {
            showToast(content);
        }
    }


    /**
     * Created with no explicit Looper while the activity is being constructed, so every message
     * runs on the main thread, where the adapter and dialog may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    rightsList.clear();
                    // Relies on httpSuccess having set fetchedRights just before it sent
                    // MSG_SUCCESS.
                    rightsList.addAll(fetchedRights);//本次获取到的新数据
                    rightsAdapter.notifyDataSetChanged();

                    loadingDialog.dismissLoading();
                    break;
                case MSG_FAILURE:
                    loadingDialog.dismissLoading();
                    break;

            }
        }
    };

    /**
     * Because these are final with literal values, they are constant expressions, which the switch
     * labels above require even though they are declared later.
     */
    private final int MSG_SUCCESS = 0X1;
    private final int MSG_FAILURE = 0X2;
    private ListView rightsListView;
    private AllRightsAdapter rightsAdapter;
    private LoadingDialog loadingDialog;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.ibtn_title_back) {
            finish();
        } else if (id == R.id.tv_title_right_2) {
            //跳转到权益说明(有权益的项)
            Intent info = new Intent();
            info.setAction("android.intent.action.WebActivity");
            // The page address is the WAP protocol prefix plus the web path registered under
            // memberInfo. Refresh is turned off for that page.
            info.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getWebPath("memberInfo"));// 权益说明
            info.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.vip_explain));
            info.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
            startActivity(info);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
