/*
 * Shows a login gate before a third-party jump. Its single button opens a confirmation dialog.
 * Confirming signs out any current session and then starts the Login screen for a result. When
 * Login returns RESULT_OK, the activity either passes RESULT_OK back to its caller or, if an
 * action string was supplied, starts an implicit Intent for that action carrying the original data
 * extra. Either way it then finishes. The actions and data fields are read from the launching
 * Intent in onCreate, while jumpPackage is read in initVariables and forwarded to Login.
 */
package com.jalnevo.ynf.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.home.Login;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.server.HttpServer;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 第三方跳转前的登录页。
 * 登录成功后，若设置了actions则发出actions的Intent，否则返回RESULT_OK。
 */

public class ThirdLoginEmpty extends AppBaseActivity {

    /**
     * Intent extra key for the action string to launch after a successful login; when the value is
     * empty, the result goes back through setResult instead.
     */
    public static final String ACTIONS_EXTRA = "third_login_actions";

    /**
     * Key used both to read the incoming payload and to pass it on to the action Intent, so the
     * receiver reads it under the same name.
     */
    public static final String DATA_EXTRA = "third_login_data";

    //跳转参数
    public static final String JUMP_CLASS_EXTRA = "jump_class";

    public  String actions = "";

    public  String data = "";

    private static final String LOG_TAG = "ThirdLoginEmpty";

    private RelativeLayout rootLayout;
    private Button loginButton;

    private String jumpClass="";

    /**
     * Optional serializable payload from the launching Intent's "package" extra; it is forwarded
     * to Login only when non-null.
     */
    JumpPackage jumpPackage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.third_login_empty);

        actions = getIntent().getStringExtra(ACTIONS_EXTRA);

        data = getIntent().getStringExtra(DATA_EXTRA);

        rootLayout = (RelativeLayout) findViewById(R.id.rel_third_login_empty);

        loginButton = (Button) findViewById(R.id.btn_goto_third_login);

        loginButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A fresh Dialog is built for each tap; both callbacks below close over it so
                // either choice can dismiss it.
                final Dialog dialog = new Dialog(ThirdLoginEmpty.this,R.style.custom_dialog);
                WebsSettingHelper.showLoginDialog(dialog, ThirdLoginEmpty.this, new ThirdLoginCallback() {
                    @Override
                    public void login() {
                        Logger.info(LOG_TAG, Logger.callerInfo()+"");
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        //退出当前login
                        if(LoginService.isCheckLogining(ThirdLoginEmpty.this)){

                            HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(), JumpIntent.getBody(ThirdLoginEmpty.this));

                            LoginService.clearLoginInfo(ThirdLoginEmpty.this);

                        }

                        Intent intent = new Intent(ThirdLoginEmpty.this, Login.class);

                        intent.putExtra("is_third_party_gone",true);

                        if(jumpPackage!=null)
                            intent.putExtra("package",jumpPackage);

                        // Request code 0; onActivityResult does not check it and reacts to any
                        // RESULT_OK.
                        startActivityForResult(intent, 0);


                    }

                    @Override
                    public void cannel() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        rootLayout.setVisibility(View.VISIBLE);


        setupTitleBar();


    }

    @Override
    protected void initVariables() {

        Intent intent = getIntent();

        jumpClass = intent.getStringExtra(JUMP_CLASS_EXTRA);

        Logger.info(LOG_TAG, Logger.callerInfo()+"jumpClass:"+jumpClass);

        jumpPackage = (JumpPackage) intent.getSerializableExtra("package");

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }



    private void setupTitleBar() {

        MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.login));

        ImageButton btnMenu = (ImageButton) findViewById(R.id.ibtn_title_back);
        btnMenu.setVisibility(View.VISIBLE);
        btnMenu.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                ThirdLoginEmpty.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Runs when Login returns; any result other than RESULT_OK leaves this screen open so the user
     * can tap the button again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode==RESULT_OK){

            if(StringUtils.isEmpty(actions)){
                setResult(RESULT_OK);
            }else {

                // Implicit Intent built from the action string alone; this.data is needed because
                // the parameter named data shadows the field.
                Intent intent = new Intent(actions);

                intent.putExtra(DATA_EXTRA, this.data);

                startActivity(intent);

            }

            // Finishes after either branch, so control returns to the caller or to the launched
            // action.
            finish();

        }


    }

}
