/*
 * Lets a logged-in user delete their account after confirming in a dialog, showing their avatar
 * and user name first. User info is read from LoginService each time the screen resumes, and the
 * screen closes if no user is stored. Confirming posts to the account-cancel endpoint; on success
 * the local login is cleared, RESULT_OK is set, a result screen is opened by action name, and this
 * screen finishes.
 */
package com.jalnevo.ynf.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CircleImageView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 注销用户
 */
public class DestroyUser extends ActivityBase implements View.OnClickListener {


    /* UI */
    private CircleImageView avatarView;
    private MyStyleTextView phoneText;
    private Button destroyButton;
    /**
     * Request code that onActivityResult watches; a RESULT_OK answer under it passes RESULT_OK up
     * and closes this screen.
     */
    private final int REQUEST_CODE_DESTROY = 4;
    private String tag = "DestroyUser";

    /* DATA */
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destroy_user);

        findViews();
        initListeners();
        initTitleBar();
    }

    private void findViews() {
        avatarView = (CircleImageView) findViewById(R.id.cli_destroy_user);
        phoneText = (MyStyleTextView) findViewById(R.id.tv_destroy_phone);
        destroyButton = (Button) findViewById(R.id.btn_destroy_user);
    }

    private void initListeners() {
        destroyButton.setOnClickListener(this);
    }

    private void loadUserInfo() {
        // Called from onResume, so the avatar and name are re-read each time the screen returns to
        // the foreground.
        userModel = LoginService.getUserInfo(this);
        // With no stored user there is no account to delete, so the screen closes at once and the
        // return skips all view updates.
        if (userModel == null) {
            finish();
            return;
        }

        String icon = userModel.getIcon();
        if (StringUtils.isEmpty(icon)) {
            avatarView.setImageResource(R.drawable.user_icon_set);
        } else {
            // Loads the avatar without a fade and caches the source image on disk; the default
            // icon is used both when no URL is stored and when loading fails.
            Glide.with(this).load(icon).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.user_icon_set).into(avatarView);
        }

        String name = userModel.getUser_name();
        // The user name is inserted into the sure_destroy_user_phone format string.
        phoneText.setText(getString(R.string.sure_destroy_user_phone, name));
    }

    private void initTitleBar() {
        MyStyleTextView titleText = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleText.setText(getString(R.string.destroy_user));

        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    /*
     * 显示注销确认对话框
     */
    private void showDestroyDialog() {
        // A new dialog is built on each button press from the shared dlg_delete layout, with its
        // text and button labels replaced.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dlg_delete, null);
        MyStyleTextView tv = (MyStyleTextView) layout.findViewById(R.id.tv_dialog_msg);
        tv.setText(getString(R.string.sure_destroy_user));
        // The layout's ok button is relabeled as cancel and only closes the dialog.
        Button ok = (Button) layout.findViewById(R.id.btn_dialog_ok);
        ok.setText(getString(R.string.cancel));
        Button cancel = (Button) layout.findViewById(R.id.btn_dialog_cancel);
        cancel.setText(getString(R.string.shopping_cart_dialog_comfri));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 确定
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sendRequest(YNFApplication.PROTOCOL_MOBILE + "/userChange/cancel", null);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setContentView(layout);
        // A dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.btn_destroy_user:
                showDestroyDialog();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers,
                                       HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // Only the account-cancel URL is posted; it sends the given entity with a null content
        // type, and other URLs issue no request.
        if (url.contains("/userChange/cancel")) {
            return client.post(this, url, headers, entity, null, responseHandler);
        }
        return null;
    }

    @Override
    public void httpSuccess(String url, int statusCode, String msg, String content) {
        super.httpSuccess(url, statusCode, msg, content);
        if (url.contains("/userChange/cancel")) {
            // Login data is cleared before the result and navigation, so nothing opened next still
            // sees the deleted user as logged in.
            LoginService.clearLoginInfo(this);
            setResult(RESULT_OK);

            // The result screen is found by action string rather than class, and the extra value 2
            // sets its type.
            Intent intent1 = new Intent("android.intent.action.BindUserSuccess");
            intent1.putExtra(BindUserSuccess.userSuccessType, 2);
            // The toast is shown after finish() is called, so it comes from this activity even as
            // it closes.
            startActivity(intent1);

            finish();
            showToast("注销成功");
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String msg, String content) {
        super.httpFailure(url, statusCode, msg, content);
        // Any failure only shows the server message; the user stays on this screen and can try
        // again.
        showToast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_DESTROY) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }
}
