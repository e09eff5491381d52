/*
 * Edits the logged-in user's nickname. onCreate fills the field from LoginService. The save button
 * trims and checks the text, then posts it as JSON to the update path. The HTTP callbacks from
 * ActivityBase send their results through a main-thread handler, which hides the loading dialog
 * and, on success, finishes with RESULT_OK. getRetryEntity builds the body from the nickName
 * field, which the save click sets just before sendRequest. If no user is stored, the page closes
 * at once.
 */
package com.jalnevo.ynf.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称（android.intent.action.ChangeNickName，由编辑个人资料进入）
 * 保存后更新本地用户信息，返回后个人资料页在 onResume 里刷新
 */
public class ChangeNickNameActivity extends ActivityBase implements View.OnClickListener {

    private EditText nickNameEdit;
    private LoadingDialog loadingDialog;

    /**
     * The callbacks test URLs with contains on this path, so any URL containing it is treated as
     * the update request.
     */
    private final String UPDATE_INFO_PATH = "/user/updateInfo";
    private String nickName;

    private final int MSG_SAVE_SUCCESS = 1;
    private final int MSG_HIDE_LOADING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_nick_name);
        initTitleBar();
        loadingDialog = new LoadingDialog(this, true);

        nickNameEdit = (EditText) findViewById(R.id.edt_change_nick_name);
        UserModel user = LoginService.getUserInfo(this);
        if (user == null) {
            finish();
            return;
        }
        if (!StringUtils.isEmpty(user.getNick_name())) {
            nickNameEdit.setText(user.getNick_name());
            // Puts the cursor after the prefilled name.
            nickNameEdit.setSelection(user.getNick_name().length());
        }
    }

    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.edit_user_info_nick_name));
        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        Button saveButton = (Button) findViewById(R.id.btn_title_right_2);
        saveButton.setText(getString(R.string.save));
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
    }

    @Override
    public String getRetryEntity(String subPath) {
        if (subPath.contains(UPDATE_INFO_PATH)) {
            Map<String, String> param = new HashMap<>();
            param.put("nick_name", nickName);
            return JSON.toJSONString(param);
        }
        return null;
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // The body is posted with a JSON content type, matching what getRetryEntity builds.
        return client.post(this, URL, headers, entity, "application/json;charset=utf-8", responseHandler);
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);
        if (url.contains(UPDATE_INFO_PATH)) {
            // An empty data string skips the local user update, but the save is still treated as a
            // success.
            if (!StringUtils.isEmpty(data)) {
                LoginService.updateUserInfo(this, data);
            }
            handler.sendEmptyMessage(MSG_SAVE_SUCCESS);
        }
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        // The server message is shown for every failed URL, but the loading dialog is only hidden
        // for the update path.
        showToast(msg);
        if (url.contains(UPDATE_INFO_PATH)) handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    /**
     * dispatchMessage is overridden, so every message first hides the loading dialog. Only
     * MSG_SAVE_SUCCESS then sets RESULT_OK and closes the page.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            loadingDialog.hideLoading();
            if (msg.what == MSG_SAVE_SUCCESS) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    public void onClick(final View v) {
        runOnce(v.getId() + "", new Action() {
            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.btn_title_right_2:
                        // Because of the trim, a name made only of spaces counts as empty, and no
                        // request is sent.
                        nickName = nickNameEdit.getText().toString().trim();
                        if (StringUtils.isEmpty(nickName)) {
                            showToast(getString(R.string.change_nick_name_empty));
                            return;
                        }
                        loadingDialog.showLoading();
                        sendRequest(YNFApplication.PROTOCOL_MOBILE + UPDATE_INFO_PATH, getRetryEntity(UPDATE_INFO_PATH));
                        break;

                    case R.id.ibtn_title_back:
                        finish();
                        break;
                }
            }
        });
    }
}
