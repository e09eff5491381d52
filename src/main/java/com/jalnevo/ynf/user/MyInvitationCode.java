/*
 * Fetches the user's invitation code with one GET issued in onCreate, then shows the code above a
 * QR image loaded from a fixed address. The share button stays hidden until a non-empty code
 * arrives. A 304 failure on the code URL is shown as a message in place of the code layout, and
 * other failures get the network error view. Sharing builds a link carrying the code and passes a
 * bitmap of the code layout to ShareUtil. onActivityResult forwards results to UMShareAPI so the
 * share dialog gets its callbacks.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.SensorsDataUtil;
import com.app.util.ShareUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 我的邀请码
 */

public class MyInvitationCode extends AppBaseActivity implements View.OnClickListener {
    //获取的邀请码
    private String invitationCode;

    /**
     * Starts INVISIBLE, is set VISIBLE only after a non-empty code loads, and is set GONE on a 304
     * reply.
     */
    private ImageButton shareButton;

    //二维码图像
    private ImageView qrImageView;

    /**
     * Responses are matched with startsWith against this URL, so query strings added to the
     * request still match.
     */
    private String codeUrl = YNFApplication.PROTOCOL_MOBILE + "/useractivity/getcode";

    //邀请码
    private MyStyleTextView codeTextView;

    //错误信息
    private MyStyleTextView errorTextView;

    //包含邀请码、二维码等的布局
    private LinearLayout codeLayout;

    //加载框
    private LoadingDialog loadingDialog;

    //友盟分享相关
    private ShareUtil shareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_invitation_code);
        setupTitleBar();
        bindViews();
        // The dialog is shown before the request and closed in whichever of httpSuccess or
        // httpFailure answers it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        onRunButtonPressed(codeUrl, null);
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.my_invitation_code));
        ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.btn_title_right_1);
        //先不显示分享
        shareButton.setVisibility(View.INVISIBLE);
        shareButton.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_title_right_2)).setVisibility(View.GONE);
    }

    private void bindViews() {
        qrImageView = (ImageView) findViewById(R.id.iv_url_code);
        codeTextView = (MyStyleTextView) findViewById(R.id.tv_my_invitation_code_num);
        errorTextView = (MyStyleTextView) findViewById(R.id.tv_my_invitation_code_error_text);
        codeLayout = (LinearLayout) findViewById(R.id.ll_my_invitation_code);
        codeLayout.buildDrawingCache(true);
        // The QR image comes from a fixed address and does not depend on the fetched code.
        Glide.with(this).load("https://image.shop.example/web/apk/QR_Code_1.0.0_400.png").into(qrImageView);
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);

        // A 304 on the code URL carries a server message, e.g. no code available, which replaces
        // the code layout.
        if (code == 304 && url.startsWith(codeUrl)) {
            loadingDialog.hideLoading();
            shareButton.setVisibility(View.GONE);
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(msg);
            codeLayout.setVisibility(View.GONE);
        } else {
            //网络异常
            loadingDialog.hideLoading();
            // Any other failure, including 304 on a different URL, shows the generic network error
            // view.
            setNetWorkErrorView(url, null, getResources().getString(R.string.my_invitation_code));
        }
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);
        if (url.startsWith(codeUrl)) {
            loadingDialog.hideLoading();
            // Kept for onClick, which builds the share link from it.
            invitationCode = data;
            errorTextView.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            codeTextView.setText(getString(R.string.my_invitation_code_format, data));
            // An empty code still shows the layout but keeps sharing unavailable; onClick checks
            // the same condition.
            if (StringUtils.isEmpty(invitationCode)) {
                shareButton.setVisibility(View.INVISIBLE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient sender, String url, Header[] header, HttpEntity entity, ResponseHandlerInterface responseCallback) {
        // Every request from this screen is a parameterless GET.
        return sender.get(this, url, header, null, responseCallback);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.btn_title_right_1:
                // Ignores the tap while no code has loaded.
                if (StringUtils.isEmpty(invitationCode)) {
                    break;
                }
                // Example: code ABC gives PROTOCOL_WAP + "/h/code.html?code=ABC".
                String shareUrl = YNFApplication.PROTOCOL_WAP + "/h/code.html?code=" + invitationCode;
                // Rebuilt at click time so the shared bitmap includes the code text set after
                // loading.
                codeLayout.buildDrawingCache();
                // A new ShareUtil is built on each tap, so the current code and bitmap are always
                // used.
                shareUtil = new ShareUtil(this, null, getString(R.string.share_about_us_title), " ", "应用分享 " + shareUrl, shareUrl, false);
                shareUtil.showShareDialog(codeLayout.getDrawingCache());
                SensorsDataUtil.trackShare(MyInvitationCode.this, "other");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the Umeng share API so it can finish a share started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
    }
}
