/*
 * Drives the account and security screen: a phone number row, password change and account
 * cancellation entries, and bind labels for three social account types coded "1", "2" and "3". On
 * every start the presenter fetches social info. Its callback showSocialInfo stores the mobile
 * number, resets all three labels to unbound, then marks those found in the returned list as bound
 * and reveals their order links. The phone, password and cancel rows get click listeners only when
 * the presenter calls dismissLoading. Screens started with requestCode close this screen with
 * RESULT_OK when they report success.
 */
package com.jalnevo.ynf.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.contract.BindMobileContract;
import com.jalnevo.ynf.mvp.activity.setting.BindPhoneActivity;
import com.jalnevo.ynf.mvp.model.BindMobileUserResponseBean;
import com.jalnevo.ynf.mvp.model.SocialInfoBean;
import com.jalnevo.ynf.mvp.model.SocialInfoDataBean;
import com.jalnevo.ynf.mvp.presenter.BindPhonePresenter;
import com.jalnevo.ynf.order.MyOrder;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 「用户与安全」页面
 */
public class UserAndSafe extends AppBaseActivity implements View.OnClickListener, BindMobileContract.View2 {
    private static final String TAG = "UserAndSafe";
    /**
     * Shared by the password change and cancellation launches; onActivityResult treats a RESULT_OK
     * carrying this value as the signal to finish this screen with RESULT_OK too.
     */
    private final int requestCode = 4;
    private LinearLayout updatePhoneLayout, updatePwdLayout, destroyLayout;
    private MyStyleTextView updatePhoneText, updatePwdText;
    /**
     * Created during field initialisation, before onCreate runs, with this activity passed for
     * both arguments; onStart, the unbound label clicks and the unbind dialog all go through this
     * instance.
     */
    private BindPhonePresenter presenter = new BindPhonePresenter(this, this);
    /**
     * Set in onCreate and handed to the presenter's bind calls, while onActivityResult fetches the
     * instance again through UMShareAPI.get.
     */
    private UMShareAPI api;
    /**
     * Reloaded on every onResume; a null result finishes the screen.
     */
    private UserModel userModel;

    // 绑定状态－－微信、QQ、微博
    @BindView(R.id.tv_bind_status_weixing)
    MyStyleTextView tv_bind_status_weixing;
    @BindView(R.id.tv_bind_status_qq)
    MyStyleTextView tv_bind_status_qq;
    @BindView(R.id.tv_bind_status_weibo)
    MyStyleTextView tv_bind_status_weibo;

    // 按第三方账号查看订单－－微信、微博、QQ
    @BindView(R.id.tv_orders_weixing)
    MyStyleTextView tv_orders_weixing;
    @BindView(R.id.tv_orders_weibo)
    MyStyleTextView tv_orders_weibo;
    @BindView(R.id.tv_orders_qq)
    MyStyleTextView tv_orders_qq;



    /**
     * Holds the most recently built unbind dialog; each createUnbindDialog call replaces it, and
     * both dialog buttons dismiss whatever this field holds at click time.
     */
    Dialog dialog;
    /**
     * Empty until showSocialInfo stores the server value, which may be null; the phone row click
     * and the order history row test it with TextUtils.isEmpty, and each BindStatusHolder copies
     * the value current when it is created.
     */
    String mobilePhone = "";

    @Override
    public void setPresenter(BindMobileContract.Presenter presenter) {
        // attachPresenter has an empty body, so a presenter passed here does not replace the field
        // built at construction.
        attachPresenter(presenter);
    }

    @Override
    public void showLoading() {

    }
    public void attachPresenter(BindMobileContract.Presenter presenter){
    }


    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedWhat) {
    }


    @Override
    protected void loadData() {
    }

    /**
     * Order matters: setContentView must come before ButterKnife.bind and findViews look views up,
     * and setupTitleBar and the listener calls below read the fields those two fill. The order
     * links and the password and cancel rows start hidden until showSocialInfo decides what to
     * show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = UMShareAPI.get(this);
        setContentView(R.layout.user_safe);
        ButterKnife.bind(this);
        findViews();

        setupTitleBar();
        // Each code passed to MyClick is forwarded to the order list and has the same meaning as
        // the bind row with that code.
        tv_orders_weixing.setOnClickListener(new MyClick("1"));
        tv_orders_weibo.setOnClickListener(new MyClick("2"));
        tv_orders_qq.setOnClickListener(new MyClick("3"));

        tv_orders_weixing.setVisibility(View.GONE);
        tv_orders_weibo.setVisibility(View.GONE);
        tv_orders_qq.setVisibility(View.GONE);

        findViewById(R.id.li_user_safe_update_pwd).setVisibility(View.GONE);
        findViewById(R.id.li_user_safe_destroy).setVisibility(View.GONE);

        Logger.log(TAG, Logger.getCallerInfo());

    }

    /**
     * Opens the order list filtered to one social account type; the code is fixed per instance and
     * sent as the socialType extra.
     */
    class MyClick implements View.OnClickListener{

        String socialType;
        public MyClick(String socialType) {
            super();
            this.socialType = socialType;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Intent intent = new Intent(UserAndSafe.this,MyOrder.class);
            intent.putExtra("socialType", socialType);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    // 进入界面即加载数据
    @Override
    protected void onStart() {
        super.onStart();
        Logger.log(TAG, Logger.getCallerInfo());
        // Runs on every start, so coming back from a bind, rebind or unbind screen refreshes the
        // labels; results arrive through showSocialInfo and dismissLoading.
        presenter.fetchSocialInfo();
    }

    /**
     * Must run after setContentView; bindListeners and showSocialInfo dereference the fields
     * filled here.
     */
    private void findViews() {
        updatePhoneLayout = (LinearLayout) findViewById(R.id.lil_user_safe_update_phone);
        updatePwdLayout = (LinearLayout) findViewById(R.id.li_user_safe_update_pwd);
        destroyLayout = (LinearLayout) findViewById(R.id.li_user_safe_destroy);
        updatePhoneText = (MyStyleTextView) findViewById(R.id.tv_user_safe_update_phone);
        updatePwdText = (MyStyleTextView) findViewById(R.id.tv_user_safe_update_pwd);

    }

    /**
     * May run on every dismissLoading call; setOnClickListener replaces the earlier listener, so
     * repeated calls still leave one listener per row.
     */
    private void bindListeners() {
        Logger.log(TAG, Logger.getCallerInfo());
        updatePhoneLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);
        destroyLayout.setOnClickListener(this);
    }


    /**
     * Finishes the screen when LoginService returns no user; otherwise userModel holds the current
     * user.
     */
    private void loadUserInfo() {
        userModel = LoginService.getUserInfo(this);
        if (userModel == null) {
            finish();
            return;
        }
    }

    /**
     * The back button is wired to this activity's onClick, whose ibtn_title_back case finishes the
     * screen.
     */
    private void setupTitleBar() {
        MyStyleTextView tilte = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tilte.setText(getString(R.string.user_and_safe));

        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    /**
     * Shared handler for the back button and the three rows. The phone row checks mobilePhone:
     * empty or null, as before showSocialInfo runs or when no number is bound, opens
     * BindPhoneActivity; otherwise an implicit ReBindPhone action starts. Password change and
     * cancellation start for a result with requestCode so their success can close this screen.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Logger.log(TAG, Logger.getCallerInfo());
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.lil_user_safe_update_phone: {
                if (TextUtils.isEmpty(mobilePhone)) {
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.ReBindPhone");
                    startActivity(intent);
                }
                break;
            }
            case R.id.li_user_safe_update_pwd: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.ChangePassword");
                startActivityForResult(intent, requestCode);
                break;
            }
            case R.id.li_user_safe_destroy: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DestroyUser");
                startActivityForResult(intent, requestCode);
                break;
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Sends only requests whose URL contains /userChange/cancel, posting the given headers and
     * entity with a null content type; any other URL sends nothing and returns null. URL must be
     * non-null because contains is called on it.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        Logger.log(TAG, Logger.getCallerInfo() + " called with: " + "client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
        if (URL.contains("/userChange/cancel")) {
            return client.post(this, URL, headers, entity, null, responseHandler);
        }

        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    /**
     * Every result goes to the share SDK first so its bind flows can finish. Afterwards only
     * RESULT_OK with the request code 4 held in the field passes RESULT_OK to this screen's caller
     * and finishes it. For example a password change returning RESULT_OK with code 4 closes the
     * screen, while RESULT_CANCELED or any other code leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // The parameter shadows the field of the same name, so the field is reached
                // through UserAndSafe.this.
                if (requestCode == UserAndSafe.this.requestCode) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    @Override
    public void showBindFailure(BindMobileUserResponseBean.FailureResultBean bean) {

    }

    @Override
    public void onBindSuccess() {

    }

    /**
     * Row listeners are attached here, not in onCreate, so the phone, password and cancel rows
     * respond only after the presenter has ended its loading state.
     */
    @Override
    public void dismissLoading() {
        bindListeners();
    }

    // 第三方账号绑定状态的显示与点击处理
    class BindStatusHolder {
        /**
         * Captures the status view, social type code and phone number when the holder is created,
         * so later changes to mobilePhone do not reach its click handlers.
         */
        MyStyleTextView statusView;
        String socialType;
        String phone;

        public BindStatusHolder(SocialInfoBean socialData, MyStyleTextView statusView, String socialType, String phone) {
            this.statusView = statusView;
            this.socialType = socialType;
            this.phone = phone;
        }

        /**
         * Greys the label and shows the bound text. A click opens the unbind dialog only when both
         * the bound account's userId and the captured phone are non-empty; otherwise the click
         * does nothing except analytics tracking.
         */
        void markBound(final String userId) {
            Logger.log(TAG, Logger.getCallerInfo() + "socialType:" + socialType + ",userId:" + userId);
            statusView.setTextColor(Color.parseColor("#b3b3b3"));
            statusView.setText("已绑定");
            statusView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Logger.log(TAG, Logger.getCallerInfo());

                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(phone)) {
                        createUnbindDialog(socialType, userId, phone).show();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Shows the unbound text in the main colour and sends a click to the presenter's bind call
         * for this holder's code; a code other than "1", "2" or "3" makes the click do nothing
         * except tracking.
         */
        void markUnbound() {
            Logger.log(TAG, Logger.getCallerInfo() + "socialType:" + socialType);
            statusView.setText("未绑定");
            statusView.setTextColor(getResources().getColor(R.color.color_main));
            statusView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Logger.log(TAG, Logger.getCallerInfo());
                    if ("1".equals(socialType)) {
                        presenter.bindWechat(api);
                    } else if ("2".equals(socialType)) {
                        presenter.bindWeibo(api);
                    } else if ("3".equals(socialType)) {
                        presenter.bindQq(api);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Rebuilds the section from scratch on each response: entry visibility from the login kind,
     * then phone text and order history visibility from the returned number, then the bind labels.
     * socialInfoDataBean and its user list are used without null checks, so both must be non-null.
     */
    @Override
    public void showSocialInfo(SocialInfoDataBean socialInfoDataBean) {
        // 第三方登录时隐藏修改密码和注销账号入口
        if (LoginService.isThirdLogin(this)) {
            findViewById(R.id.li_user_safe_update_pwd).setVisibility(View.GONE);
            findViewById(R.id.li_user_safe_destroy).setVisibility(View.GONE);
        } else {
            findViewById(R.id.li_user_safe_update_pwd).setVisibility(View.VISIBLE);
            findViewById(R.id.li_user_safe_destroy).setVisibility(View.VISIBLE);
        }

        MyStyleTextView tvOrdersWeixingName = (MyStyleTextView) findViewById(R.id.tv_orders_weixing_name);
        MyStyleTextView tvOrdersQqName = (MyStyleTextView) findViewById(R.id.tv_orders_qq_name);
        MyStyleTextView tvOrdersWeiboName = (MyStyleTextView) findViewById(R.id.tv_orders_weibo_name);
        tvOrdersWeixingName.setText("微信");
        tvOrdersQqName.setText("QQ");
        tvOrdersWeiboName.setText("微博");

        Logger.log(TAG, Logger.getCallerInfo() + "socialInfoDataBean:" + socialInfoDataBean);

        List<SocialInfoBean> socialInfoBeans = socialInfoDataBean.getSocialUserList();
        mobilePhone = socialInfoDataBean.getMobilePhone();

        LinearLayout orderHistoryLayout = (LinearLayout) findViewById(R.id.order_history_layout);
        MyStyleTextView tvChangePhoneNumber = (MyStyleTextView) findViewById(R.id.tv_user_safe_change_num);
        // An empty or null number hides order history, clears the phone text and shows the bind
        // prompt; otherwise the number is shown in parentheses and the action reads as a change.
        if (TextUtils.isEmpty(mobilePhone)) {
            orderHistoryLayout.setVisibility(View.GONE);
            updatePhoneText.setText("");
            tvChangePhoneNumber.setText("去绑定");
        } else {
            orderHistoryLayout.setVisibility(View.VISIBLE);
            updatePhoneText.setText("(" + mobilePhone + ")");
            tvChangePhoneNumber.setText("更换");
        }

        // 先全部显示为未绑定，再按返回的第三方账号标记为已绑定
        BindStatusHolder weixinStatusHolder = new BindStatusHolder(null, tv_bind_status_weixing, "1", mobilePhone);
        BindStatusHolder weiboStatusHolder = new BindStatusHolder(null, tv_bind_status_weibo, "2", mobilePhone);
        BindStatusHolder qqStatusHolder = new BindStatusHolder(null, tv_bind_status_qq, "3", mobilePhone);
        weixinStatusHolder.markUnbound();
        weiboStatusHolder.markUnbound();
        qqStatusHolder.markUnbound();
        // Hidden again so that an account unbound since the last fetch loses its order link.
        tv_orders_weixing.setVisibility(View.GONE);
        tv_orders_weibo.setVisibility(View.GONE);
        tv_orders_qq.setVisibility(View.GONE);

        // Entries are matched by code, and unknown codes are skipped. A repeated code applies the
        // bound state again, so the last entry's userId and nickname win. For example a list with
        // one entry coded "3" and nickname "abc" leaves codes 1 and 2 unbound, marks 3 bound,
        // shows its order link and sets its name label to the platform name followed by "(abc)".
        for (SocialInfoBean socialInfoBean : socialInfoBeans) {
            String userId = socialInfoBean.getUserId();
            String nickname = socialInfoBean.getNickName();
            String socialType = socialInfoBean.getSocialType();
            if ("1".equals(socialType)) {
                new BindStatusHolder(socialInfoBean, tv_bind_status_weixing, "1", mobilePhone).markBound(userId);
                tv_orders_weixing.setVisibility(View.VISIBLE);
                // The tag is the nickname as text, so a null nickname becomes the string "null";
                // codes 1 and 3 set a tag and code 2 does not.
                tv_orders_weixing.setTag(""+nickname);
                if (!TextUtils.isEmpty(nickname)) {
                    tvOrdersWeixingName.setText("微信(" + nickname + ")");
                }
            } else if ("2".equals(socialType)) {
                new BindStatusHolder(socialInfoBean, tv_bind_status_weibo, "2", mobilePhone).markBound(userId);
                tv_orders_weibo.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nickname)) {
                    tvOrdersWeiboName.setText("微博(" + nickname + ")");
                }
            } else if ("3".equals(socialType)) {
                new BindStatusHolder(socialInfoBean, tv_bind_status_qq, "3", mobilePhone).markBound(userId);
                tv_orders_qq.setVisibility(View.VISIBLE);
                tv_orders_qq.setTag(""+nickname);
                if (!TextUtils.isEmpty(nickname)) {
                    tvOrdersQqName.setText("QQ(" + nickname + ")");
                }
            }
        }
    }

    /***
     * 创建解除第三方账号绑定的确认对话框
     */
    private Dialog createUnbindDialog(String socialType, final String userId, final String phone) {
        Logger.log(TAG, Logger.getCallerInfo() + " called with: " + "userId = [" + userId + "], mobilePhone = [" + phone + "]");
        // Each call builds a new dialog and stores it in the dialog field. Confirming dismisses it
        // and asks the presenter to check a captcha for the given userId and phone.
        dialog = new Dialog(this, R.style.custom_dialog);
        View alertView = View.inflate(this, R.layout.dlg_login_prompt, null);

        MyStyleTextView tvPromptDialogContent = (MyStyleTextView) alertView.findViewById(R.id.tv_dlg_log_prompt_title);

        tvPromptDialogContent.setText("解除绑定");

        Button cancelBtn = (Button) alertView.findViewById(R.id.btn_login_dialog_cancel);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button unbindPhoneBtn = (Button) alertView.findViewById(R.id.btn_login_dialog_mobile);
        unbindPhoneBtn.setText("解除绑定");
        unbindPhoneBtn.setTextColor(getResources().getColor(R.color.color_main));
        unbindPhoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                presenter.checkCaptcha(userId, phone);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both divider views are hidden.
        alertView.findViewById(R.id.v_login_dialog_divider).setVisibility(View.GONE);
        alertView.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(View.GONE);

        MyStyleTextView thirdTitle = (MyStyleTextView) alertView.findViewById(R.id.tv_prompt_dialog_content);
        StringBuilder content = new StringBuilder();
        String thirdType = "";
        // An unknown code leaves the platform name empty, so the message is shown with a blank
        // name.
        if (TextUtils.equals("1", socialType)) {
            thirdType = "微信";
        } else if (TextUtils.equals("2", socialType)) {
            thirdType = "新浪微博";
        } else if (TextUtils.equals("3", socialType)) {
            thirdType = "QQ";
        }
        content.append("确定要解除帐号与").append(thirdType).append("的关联吗？");
        thirdTitle.setText(content.toString());

        dialog.setContentView(alertView);

        // Returned without being shown; markBound calls show on it.
        return dialog;
    }
    /**
     * These lifecycle overrides only log the caller after the superclass call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, Logger.getCallerInfo());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, Logger.getCallerInfo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(TAG, Logger.getCallerInfo());
    }
}
