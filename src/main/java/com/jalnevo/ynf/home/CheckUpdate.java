/*
 * Screen that asks the server whether a newer app version exists. A tap on the check button marks
 * the check as user-triggered and requests PROTOCOL_MOBILE plus "/version". executeSample sends
 * that as a GET carrying the local version and client type "android". httpSuccess parses the JSON
 * reply into an UpdateVersionModel, then either opens the update screen or, for a user-triggered
 * check, shows an up-to-date toast. The activity also registers with the AppMessageHandler
 * singleton, whose onVersionUpdated callback replaces the stored model.
 */
package com.jalnevo.ynf.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UpdateVersionModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.AppMessageHandler;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 版本更新
 */
public class CheckUpdate extends ActivityBase implements AppMessageHandler.UpdateVersionListener {
    private static final String VERSION_PATH = "/version";
    private static final String TAG = "CheckUpdate";


    /**
     * False until the button is tapped; it decides whether a "no update" reply shows a toast.
     */
    private boolean userTriggered;
    private UpdateVersionModel updateInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_update);
        initTitleBar();
        initCheckButton();
        // Registered once per creation so version updates from the shared handler reach this
        // screen.
        AppMessageHandler.getInstance().setListener((AppMessageHandler.UpdateVersionListener) this);
    }


    private void initTitleBar() {

        MyStyleTextView titleView = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleView.setText(getString(R.string.title_version_update));

        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /** 初始化检查按钮 **/
    private void initCheckButton() {
        Button checkButton = (Button) findViewById(R.id.btn_check_update);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                userTriggered = true;
				sendRequest(YNFApplication.PROTOCOL_MOBILE + VERSION_PATH, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // Query is ?clientVersion=<local version>&clientType=android; the entity argument is not
        // sent.
        String clientVersion = YNFApplication.localVersion;
        RequestParams params = new RequestParams();
        params.add("clientVersion", clientVersion);
        params.add("clientType", "android");
        return client.get(getApplicationContext(), url, headers, params, responseHandler);
    }

    @Override
    public void httpSuccess(String url, int statusCode, String headers, String responseString) {
        super.httpSuccess(url, statusCode, headers, responseString);

        if (!StringUtils.isEmpty(responseString)) {
            // A non-empty reply is parsed straight into the model; an empty reply changes nothing.
            updateInfo = JSON.parseObject(responseString,UpdateVersionModel.class);
            if (updateInfo.isNeedUpdate()) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.UpdateVersion");
                // The whole model is passed to the update screen under "updateversion_info".
                intent.putExtra("updateversion_info", updateInfo);
                startActivity(intent);
            } else {
                if (userTriggered) {
                    showToast(getString(R.string.latestversion_toast));
                } else {
                    // A reply that arrives before any tap shows no toast and arms the flag, so
                    // later replies do show it.
                    userTriggered = true;
                }
            }
        }

    }

    @Override
    public void httpFailure(String url, int statusCode, String headers, String responseString) {
        super.httpFailure(url, statusCode, headers, responseString);
    }

    @Override
    public void onVersionUpdated(UpdateVersionModel updateInfo) {
        this.updateInfo = updateInfo;
    }

}
