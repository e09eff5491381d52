/*
 * Activity that shows the logged-in user's profile (avatar, nickname, sex, birthday, skin type)
 * and lets the user edit it. Each onResume reloads the profile from LoginService into userModel
 * and redraws the rows. Sex, skin and birthday edits are sent as one-key JSON maps through
 * updateInfoPresenter. Its UserInfoCallback.showUserInfo stores the reply and posts to
 * updateHandler, which redraws. An avatar change goes camera or gallery, then the ClipPicture crop
 * screen, then the cropped File in pendingImageFile, then a multipart upload in executeSample
 * whose reply httpSuccess handles. A gift-task banner is rebuilt from the cached model's gift
 * status each time userGetInfoPresenter finishes a load.
 */
package com.jalnevo.ynf.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.jalnevo.ynf.AppBaseActivity.BaseRequestCallback;
import com.component.infrastructure.net.ApiResponse;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.common.dialog.YesNoDialog;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.FileProviderUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.AreaWheelAdapter;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.ToastModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.contract.UserGetInfoContract;
import com.jalnevo.ynf.mvp.contract.UserInfoContract;
import com.jalnevo.ynf.mvp.presenter.PersonalDetailPresenter2;
import com.jalnevo.ynf.mvp.presenter.UserGetInfoPresenter;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.ChannelUtil;
import com.app.util.CreditToast;
import com.app.util.DeviceInfo;
import com.app.util.ImageUtils;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CircleImageView;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.SelectBirthday;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 编辑个人资料
 */
public class EditUserInfo extends AppBaseActivity implements View.OnClickListener, SelectBirthday.OnBirthdaySelectListener {
    private static final String TAG = "EditUserInfo";
    /**
     * 请求权限requestCode
     */
    private static final int PERMISSION_REQUEST_CODE = 9;

    private LinearLayout iconLayout;
    private LinearLayout updatePwdLayout;
    private LinearLayout nickNameLayout;
    private LinearLayout sexLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout addressLayout;
    private LinearLayout skinLayout;
    private MyStyleTextView nickNameText;
    private MyStyleTextView sexText;
    private MyStyleTextView birthdayText;
    private MyStyleTextView updatePwdText;
    private MyStyleTextView skinText;

    private CircleImageView avatarView;

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. Camera and gallery
     * results both lead to REQUEST_CROP, whose result starts the avatar upload. An OK result for
     * REQUEST_ACCOUNT_SECURITY closes this screen.
     */
    private final int REQUEST_CAMERA = 1;
    private final int REQUEST_GALLERY = 2;
    private final int REQUEST_CROP = 3;
    private final int REQUEST_ACCOUNT_SECURITY = 4;


    /**
     * Managed-dialog ids for showDialog/onCreateDialog. buildPickerDialog also sets the id as the
     * tag on the first two choice views, so onClick can tell whether a tap came from the avatar
     * picker or the sex picker.
     */
    private final int DIALOG_SEX = 1;
    private final int DIALOG_ICON = 2;

    /**
     * Bundle key that carries imagePath across activity recreation, so onActivityResult can still
     * find the camera photo if this activity was rebuilt while the camera app was open.
     */
    private final String IMAGE_PATH_KEY = "EDITE_KEY_IMAGE_PATH";

    /**
     * Skin label currently on the wheel. The wheel's change and scroll listeners write it, and the
     * OK button reads it.
     */
    private String selectedSkin;
    private Dialog skinDialog;

    /**
     * Labels shown on the skin wheel. A wheel index is turned into a label with get(index), so
     * this list must match what the adapter was given.
     */
    private final List<String> skinOptions = new ArrayList<>();


    /**
     * File name that openCamera creates for the photo. onActivityResult turns it back into a Uri
     * with FileProviderUtils.
     */
    private String imagePath = "";
    /**
     * Real file path handed to the crop screen as "realPath". openGallery resets it to "" so a
     * gallery pick never carries a previous camera path.
     */
    private String cropOutputPath;
    /**
     * Cached profile. refreshUserInfo replaces it from LoginService, and both update replies
     * replace it too. Edit handlers also mutate it locally before sending the change.
     */
    private UserModel userModel;
    /**
     * Short side of the screen in pixels. It is used as the minimum width and the x offset of
     * every bottom dialog.
     */
    private int dialogWidth;

    /**
     * Main-thread handler that ignores the message contents: any message, whatever its what, runs
     * refreshUserInfo. It overrides dispatchMessage, so posted Runnables would not run either.
     * Update callbacks use it to redraw after saving a new model.
     */
    @SuppressLint("HandlerLeak")
    private final Handler updateHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            refreshUserInfo();
        }
    };

    //-------edt_user_news_task---------
    private MyStyleTextView giftTaskText;
    /**
     * Set once the reward claim succeeds. refreshGiftTask then keeps the banner hidden, even if a
     * later model still reports an unclaimed status.
     */
    private boolean giftReceived = false;//是否领取过奖励
    private UserGetInfoPresenter userGetInfoPresenter;
    /**
     * Set to true once the camera and storage permissions are granted. After that, every onStart
     * reloads user info through userGetInfoPresenter. Until then the banner stays hidden:
     * refreshGiftTask runs only from that presenter's dismissLoading, and the only other
     * userGetInfo call is inside the banner's own claim handler.
     */
    private boolean refreshOnStart = false;//onStart时是否重新获取用户信息

    /**
     * 设置用户资料
     */
    private PersonalDetailPresenter2 updateInfoPresenter;

    /**
     * Views must be looked up before listeners are bound, because bindClickListeners dereferences
     * the layout fields. The presenters are created last, each with an inner-class view callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, Logger.currentMethod());
        setContentView(R.layout.edit_user_info);

        initViews4();
        // Hidden until a user-info load lets refreshGiftTask decide whether to show it.
        giftTaskText.setVisibility(View.GONE);
        bindClickListeners();


        // Restores the camera output name so a photo taken before recreation can still be located
        // and cropped.
        if (savedInstanceState != null) {
            Logger.log(TAG, Logger.currentMethod() + "savedInstanceState");
            imagePath = savedInstanceState.getString(IMAGE_PATH_KEY);
        }

        initTitleBar();

        dialogWidth = DeviceInfo.getScreenShortSide(this);

        userGetInfoPresenter = new UserGetInfoPresenter(this, new UserGetInfoViewCallback());
        updateInfoPresenter = new PersonalDetailPresenter2(this, new UserInfoCallback());
    }

    /**
     * 权限申请
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every result, without checking requestCode, so PermissionHelper can resolve the
        // callback registered in onClick.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        Logger.log(TAG, Logger.currentMethod());
        super.onStart();
        // Reloads user info on each return to this screen once avatar permissions were granted.
        // The load's dismissLoading then rebuilds the gift banner.
        if (refreshOnStart) {
            userGetInfoPresenter.userGetInfo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, Logger.currentMethod());
    }

    /**
     * Base-class hooks left empty; all setup is done directly in onCreate.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }


    @Override
    protected void initVariables() {

    }

    /**
     * Must run after setContentView, since every lookup targets the edit_user_info layout.
     */
    private void initViews4() {
        iconLayout = findViewById(R.id.li_edit_user_info_icon);
        updatePwdLayout = findViewById(R.id.li_edit_user_info_update_pwd);
        nickNameLayout = findViewById(R.id.li_edit_user_info_nick_name);
        sexLayout = findViewById(R.id.li_edit_user_info_sex);
        birthdayLayout = findViewById(R.id.li_edit_user_info_birthday);
        addressLayout = findViewById(R.id.li_edit_user_info_address);
        avatarView = findViewById(R.id.iv_edit_user_info_icon);
        updatePwdText = findViewById(R.id.tv_edit_user_info_update_pwd);
        nickNameText = findViewById(R.id.tv_edit_user_info_nick_name);
        sexText = findViewById(R.id.tv_edit_user_info_sex);
        birthdayText = findViewById(R.id.tv_edit_user_info_birthday);
        skinLayout = findViewById(R.id.li_edit_user_info_skin);
        skinText = findViewById(R.id.tv_edit_user_info_skin);
        giftTaskText = findViewById(R.id.edt_user_news_task);
    }

    /**
     * Each row routes to onClick. The gift banner gets its own listener in refreshGiftTask
     * instead.
     */
    private void bindClickListeners() {
        iconLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        skinLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    /**
     * 领取奖励任务
     */
    private void refreshGiftTask() {
        // Redraws the gift banner from the cached userModel. With no model it does nothing,
        // leaving the banner as it was.
        Logger.log(TAG, Logger.currentMethod() + "mUserModel:" + userModel);
        if (userModel == null) {
            return;
        }
        // Status "0" shows a prompt with an acknowledge button. Status "1" shows a claimable
        // reward with an accept button. Any value other than "2" ends up visible at the second
        // check below. For example, an unknown status first hides the banner, then shows it again
        // with its previous text and an empty button label.
        final String giftStatus = userModel.getUpdateInfoGiftStatus();//0 未完善，1 已完善待领取，2已领取
        // Captured by the click listener below as the dialog's confirm-button text, so it must be
        // filled before the listener is created.
        final StringBuffer tip = new StringBuffer();
        if (TextUtils.equals("0", giftStatus)) {
            tip.append("知道了");
            giftTaskText.setText("新手任务：完善资料送U币");
            giftTaskText.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("1", giftStatus)) {
            giftTaskText.setText("您有U币待领取");
            tip.append("收下");
            giftTaskText.setVisibility(View.VISIBLE);
        } else {
            giftTaskText.setVisibility(View.GONE);
        }
        if (TextUtils.equals("2", giftStatus)) {//2已领取，不再显示
            giftTaskText.setVisibility(View.GONE);
        } else {
            giftTaskText.setVisibility(View.VISIBLE);
            // Replaced on every refresh, so a tap always uses the giftStatus and tip captured at
            // the latest refresh.
            giftTaskText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    YesNoDialog dialog = YesNoDialog.newInstance(
                            ""
                            , "编辑完善个人资料，设置个人头像、昵称、性别、生日、肤质，就可以获得100U币奖励"
                            , tip.toString()
                            , "");
                    dialog.setCallback(new YesNoDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Logger.log(TAG, Logger.currentMethod() + "updateInfoGiftStatus:" + giftStatus);
                            // Only status "1" sends the claim request. For status "0", confirming
                            // just closes the dialog.
                            if (TextUtils.equals("1", giftStatus)) {//1 已完善待领取
                                HttpApi.receiveUpdateInfoGift(EditUserInfo.this, new BaseRequestCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        // A non-null response counts as success. The banner is
                                        // hidden, the profile is reloaded so the new status flows
                                        // back through dismissLoading, and giftReceived keeps the
                                        // banner hidden afterwards.
                                        if (response != null) {
                                            ToastUtil.show(EditUserInfo.this, "领取成功", 1);
                                            giftTaskText.setVisibility(View.GONE);
                                            userGetInfoPresenter.userGetInfo();
                                            giftReceived = true;
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onReject() {
                            Logger.log(TAG, Logger.currentMethod());
                        }
                    });
                    // The dialog cannot be dismissed by back or an outside tap; one of its buttons
                    // must be used.
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "yesNoDialog");
                }
            });
        }
        // Final override: after a successful claim in this activity, the banner stays hidden
        // whatever status the model reports.
        if (giftReceived) {
            giftTaskText.setVisibility(View.GONE);
        }
    }


    /**
     * Callback for userGetInfoPresenter. Only dismissLoading does work; the success and failure
     * hooks are empty. So the banner is drawn from the activity's own userModel, not from the
     * model passed to userGetInfoSuccess.
     */
    class UserGetInfoViewCallback implements UserGetInfoContract.View2 {


        @Override
        public void setPresenter(UserGetInfoContract.Presenter presenter) {

            bindGetInfoPresenter(presenter);
        }


        @Override
        public void showLoading() {
            Logger.log(TAG + ".GetInfoView", Logger.currentMethod());
        }

        @Override
        public void dismissLoading() {
            Logger.log(TAG + ".GetInfoView", Logger.currentMethod());
            // Runs after every load, success or not, and reads the userModel field that
            // refreshUserInfo filled from LoginService.
            refreshGiftTask();
        }

        public void bindGetInfoPresenter(UserGetInfoContract.Presenter presenter) {
            Logger.log(TAG + ".GetInfoView", Logger.currentMethod());
        }


        @Override
        public void userGetInfoFailure() {

        }

        @Override
        public void userGetInfoSuccess(UserModel mUserModel) {

        }
    }

    /**
     * Receives the results of updateInfoPresenter.loadUserInfo calls made by the skin, sex and
     * birthday edits.
     */
    class UserInfoCallback implements UserInfoContract.View2 {

        @Override
        public void setPresenter(UserInfoContract.Presenter presenter) {

            bindUpdatePresenter(presenter);
        }

        @Override
        public void showUserInfo(UserModel userModel) {
            Logger.log(TAG, Logger.currentMethod() + "userModel" + userModel);
            if (userModel != null) {
                // The returned model is stored through LoginService.updateUserInfo, and its return
                // value becomes the new cached model before the profile is reported.
                EditUserInfo.this.userModel = LoginService.updateUserInfo(EditUserInfo.this, userModel);

                // 神策数据上报
                SensorsDataUtil.setUserProfile(EditUserInfo.this, EditUserInfo.this.userModel,
                    ChannelUtil.getChannel(EditUserInfo.this));

                // isGiveCredit "1" shows a CreditToast, "0" shows a plain toast, and any other
                // value shows nothing.
                ToastModel toastModel = EditUserInfo.this.userModel.getToastModel();
                if (toastModel != null) {
                    if (toastModel.getIsGiveCredit().equals("1")) {
                        new CreditToast(EditUserInfo.this).show(toastModel.getText(), true);
                    } else if (toastModel.getIsGiveCredit().equals("0")) {
                        EditUserInfo.this.toast(toastModel.getText());
                    }

                }

            }
            // Posted even when the reply model is null, so the screen always redraws from
            // LoginService on a later main-loop pass.
            updateHandler.sendEmptyMessage(0);
        }

        @Override
        public void showLoading2() {
            Logger.log(TAG, Logger.currentMethod());
        }

        @Override
        public void dismissLoading2() {
            Logger.log(TAG, Logger.currentMethod());
        }

        @Override
        public void onRefreshDone() {
            Logger.log(TAG, Logger.currentMethod());
        }

        public void bindUpdatePresenter(UserInfoContract.Presenter presenter) {
            Logger.log(TAG, Logger.currentMethod());
        }
    }

    /**
     * 刷新个人信息
     */
    private void refreshUserInfo() {
        // Reads the stored profile rather than trusting the field. With no stored user, the screen
        // finishes, because every row needs a model.
        Logger.log(TAG, Logger.currentMethod());
        userModel = LoginService.getUserInfo(this);
        if (userModel == null) {
            finish();
            return;
        }
        if (TextUtils.equals(userModel.getValidate_login(), "1")) {
            updatePwdText.setText(getString(R.string.user_and_safe));
        } else {
            updatePwdText.setText(getString(R.string.user_and_safe));
        }

        // Glide loads the icon URL asynchronously into the circular avatar view.
        Glide.with(this).load(userModel.getIcon()).into(avatarView);
        nickNameText.setText(userModel.getNick_name());
        sexText.setText(userModel.getSexStr());
        birthdayText.setText(userModel.getBirthday());

        // Once a birthday is set, the row is disabled so SelectBirthday can no longer open, and
        // the value is shown in the main color. An empty birthday re-enables the row.
        if (!StringUtils.isEmpty(userModel.getBirthday())) {
            //生日已填写则不可再修改
            birthdayLayout.setEnabled(false);
            birthdayText.setTextColor(getResources().getColor(R.color.color_main));
        } else {
            birthdayLayout.setEnabled(true);
        }

        // A skin code is shown as its label. For example, "4" displays 混合性肤质, while "" or an
        // unknown code displays an empty string.
        skinText.setText(getSkinName(userModel.getSkinType()));
    }

    /**
     * 获取肤质
     */
    private String getSkinName(String skinType) {

        // skinType must be non-null, because a switch on a null String throws
        // NullPointerException. Codes "1" to "5" map to labels; anything else returns "".
        switch (skinType) {
            case "":
                return "";
            case "1":
                return "油性肤质";
            case "2":
                return "中性肤质";
            case "3":
                return "干性肤质";
            case "4":
                return "混合性肤质";
            case "5":
                return "敏感性肤质";
            default:
                break;
        }
        return "";
    }

    /*
     * 根据肤质获取对应的id
     */
    private String getSkinId(String skinName) {
        // Inverse of getSkinName; for example, 干性肤质 gives "3". Labels must match skinOptions
        // exactly, or "" is returned. A null argument throws NullPointerException from the String
        // switch.
        switch (skinName) {
            case "":
                return "";
            case "油性肤质":
                return "1";
            case "中性肤质":
                return "2";
            case "干性肤质":
                return "3";
            case "混合性肤质":
                return "4";
            case "敏感性肤质":
                return "5";
        }
        return "";
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The back button is handled in onClick (ibtn_title_back), which finishes the activity.
        MyStyleTextView tv_tilte = findViewById(R.id.tv_tilte);
        tv_tilte.setText(getString(R.string.edit_user_info));
        ImageButton iconnBack = findViewById(R.id.ibtn_title_back);
        iconnBack.setVisibility(View.VISIBLE);
        iconnBack.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera file name so onCreate can restore it after recreation.
        outState.putString(IMAGE_PATH_KEY, imagePath);
        outState.putString("mUserModel", JSON.toJSONString(userModel));
    }


    @Override
    public void onClick(final View v) {
        // One handler for the profile rows, the title back button, the skin dialog buttons, and
        // the choices in the avatar and sex pickers.
        switch (v.getId()) {

            case R.id.btn_new_address_dialog_cancel:
                skinDialog.dismiss();
                break;

            // Updates the local model first, then sends only the skin code. For example, with 油性肤质
            // on the wheel, getSkinId gives "1" and the request body is {"skinType":"1"}. An empty
            // selection still sets the local skin to "" but sends nothing.
            case R.id.btn_new_address_dialog_ok:
                skinDialog.dismiss();
                userModel.setSkinType(getSkinId(selectedSkin));
                if (!TextUtils.isEmpty(selectedSkin)) {
                    Logger.log(TAG, Logger.currentMethod() + "strSkinValue:" + selectedSkin);
                    Map<String, String> param = new HashMap<>();
                    param.put("skinType", getSkinId(selectedSkin));
                    String data = JSON.toJSONString(param);
                    Logger.log(TAG, Logger.currentMethod() + "param:" + data);
                    updateInfoPresenter.loadUserInfo(data);
                }
                break;
            case R.id.li_edit_user_info_icon:
                // Taking or choosing an avatar needs camera and storage access. Only after the
                // grant is the avatar picker shown and refreshOnStart enabled.
                PermissionHelper.requestPermissions(this, PERMISSION_REQUEST_CODE,
                    new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            Logger.log(TAG, Logger.currentMethod());
                            refreshOnStart = true;
                            // Guard so no dialog is attached to an activity that is already
                            // closing.
                            if (!isFinishing()) {
                                showDialog(DIALOG_ICON);
                            }
                        }

                        @Override
                        public void onPermissionDenied() {
                            Logger.log(TAG, Logger.currentMethod());
                            ToastUtil.show(EditUserInfo.this,
                                getResources().getString(R.string.request_camera_toast), 1);
                        }
                    });
                break;
            case R.id.li_edit_user_info_update_pwd:
                Intent intent = new Intent();
                // Implicit action resolved through the manifest. An OK result finishes this screen
                // in onActivityResult.
                intent.setAction("android.intent.action.UserAndSafe");
                startActivityForResult(intent, REQUEST_ACCOUNT_SECURITY);
                break;
            case R.id.li_edit_user_info_skin:
                // A new skin dialog is built on every tap, replacing the one that OK and Cancel
                // dismiss.
                buildSkinDialog().show();
                break;

            case R.id.li_edit_user_info_nick_name:
                Intent changeNameIntent = new Intent();
                changeNameIntent.setAction("android.intent.action.ChangeNickName");
                // Started without a result; onResume redraws the nickname from LoginService on
                // return.
                startActivity(changeNameIntent);
                break;
            case R.id.li_edit_user_info_sex:
                if (!isFinishing()) {
                    showDialog(DIALOG_SEX);
                }
                break;
            case R.id.li_edit_user_info_birthday:
                if (!isFinishing()) {
                    // The popup receives birthdayText and this activity as its listener, so a
                    // chosen date arrives in onBirthdaySelected.
                    SelectBirthday menuWindow = new SelectBirthday(this, birthdayText, this);
                    menuWindow.showAtLocation(birthdayLayout, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.li_edit_user_info_address:
                Intent myAddressIntent = new Intent();
                myAddressIntent.setAction("android.intent.action.MyAddress");
                startActivity(myAddressIntent);
                break;
            case R.id.tv_edit_user_info_selection_1:
                // The tag is the Integer dialog id set in buildPickerDialog. DIALOG_ICON means
                // "take photo"; any other tag means the tapped text is a sex label.
                if ((int) v.getTag() == DIALOG_ICON) {
                    openCamera();
                    if (!isFinishing()) {
                        dismissDialog(DIALOG_ICON);
                    }
                } else {
                    saveSex(v);
                }
                break;
            case R.id.tv_edit_user_info_selection_2:
                // Second avatar choice opens the gallery. The sex picker's second choice goes to
                // saveSex with its label.
                if ((int) v.getTag() == DIALOG_ICON) {
                    openGallery();
                    dismissDialog(DIALOG_ICON);
                } else {
                    saveSex(v);
                }
                break;
            case R.id.tv_edit_user_info_selection_3:
                saveSex(v);
                break;
            case R.id.ibtn_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 肤质选择的dialog
     */
    private Dialog buildSkinDialog() {


        // Replaces the skinDialog field, so OK and Cancel always dismiss the most recently built
        // dialog.
        skinDialog = new Dialog(this, R.style.custom_dialog);
        View dlgView = View.inflate(this, R.layout.dlg_age_or_skin_wheel, null);
        Window window = skinDialog.getWindow();
        WindowManager.LayoutParams layoutParams;
        layoutParams = window.getAttributes();

        // Bottom-left placement with an x offset of dialogWidth and a minimum width of
        // dialogWidth, matching buildPickerDialog.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.x = dialogWidth;
        layoutParams.y = 0;
        dlgView.setMinimumWidth(dialogWidth);
        skinDialog.onWindowAttributesChanged(layoutParams);
        skinDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        skinDialog.setCancelable(true);
        skinDialog.setCanceledOnTouchOutside(true);

        Button btnCancel = (Button) dlgView.findViewById(R.id.btn_new_address_dialog_cancel);
        btnCancel.setText(getString(R.string.my_address_new_dialog_cancel));
        btnCancel.setOnClickListener(this);
        MyStyleTextView tvTitle = (MyStyleTextView) dlgView.findViewById(R.id.tv_new_address_dialog_title);
        tvTitle.setText(getString(R.string.edit_user_info_new_dialog_select_skin));

        Button btnOk = (Button) dlgView.findViewById(R.id.btn_new_address_dialog_ok);
        btnOk.setText(getString(R.string.my_address_new_dialog_ok));
        btnOk.setOnClickListener(this);

        final WheelView wheelViewSkin = (WheelView) dlgView.findViewById(R.id.wheel_edit_age_or_skin);
        // The list is a reused field, so it is cleared before refilling. Order sets the wheel
        // indexes: 0 混合性, 1 中性, 2 干性, 3 油性, 4 敏感性. Codes come from getSkinId by label, not by
        // index.
        skinOptions.clear();
        skinOptions.add("混合性肤质");
        skinOptions.add("中性肤质");
        skinOptions.add("干性肤质");
        skinOptions.add("油性肤质");
        skinOptions.add("敏感性肤质");
        AreaWheelAdapter arrayWheelAdapter = new AreaWheelAdapter(this, skinOptions);
        wheelViewSkin.setViewAdapter(arrayWheelAdapter);
        wheelViewSkin.setVisibleItems(1);
        wheelViewSkin.setCurrentItem(1);
        // Records the label at the new index on each change. The scroll listener reads the final
        // item again when scrolling stops.
        wheelViewSkin.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedSkin = skinOptions.get(newValue);
            }
        });
        wheelViewSkin.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                selectedSkin = skinOptions.get(wheelViewSkin.getCurrentItem());
            }
        });
        // Called after the listeners are registered, leaving the wheel on index 0 (混合性肤质) when
        // shown.
        wheelViewSkin.setCurrentItem(0);

        skinDialog.setContentView(dlgView);

        return skinDialog;
    }


    /**
     * Shared by the sex and avatar pickers. type is stored as the tag on the first two choices for
     * onClick. The dialogWidth parameter shadows the field of the same name.
     */
    private Dialog buildPickerDialog(int type, int layoutId, int dialogStyle, int dialogWidth) {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dlgView = (LinearLayout) inflater.inflate(layoutId, null);

        Dialog selectDialog = new Dialog(this, dialogStyle);

        Window window = selectDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.x = dialogWidth;
        layoutParams.y = 0;
        dlgView.setMinimumWidth(dialogWidth);
        selectDialog.onWindowAttributesChanged(layoutParams);

        //设置点击Dialog外部任意区域关闭Dialog
        selectDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        selectDialog.setCancelable(true);
        selectDialog.setCanceledOnTouchOutside(true);

        MyStyleTextView btnSelection1 = (MyStyleTextView) dlgView.findViewById(R.id.tv_edit_user_info_selection_1);
        btnSelection1.setTag(type);
        MyStyleTextView btnSelection2 = (MyStyleTextView) dlgView.findViewById(R.id.tv_edit_user_info_selection_2);
        btnSelection2.setTag(type);
        MyStyleTextView btnSelection3 = (MyStyleTextView) dlgView.findViewById(R.id.tv_edit_user_info_selection_3);

        // Avatar mode labels the choices take photo / choose image; otherwise they are the two sex
        // labels. The third choice is hidden in both modes.
        if (type == DIALOG_ICON) {
            btnSelection1.setText(getString(R.string.edit_user_info_icon_take));
            btnSelection2.setText(getString(R.string.edit_user_info_icon_select));
            btnSelection3.setVisibility(View.GONE);

        } else {
            btnSelection1.setText(getString(R.string.edit_user_info_sex_girly));
            btnSelection2.setText(getString(R.string.edit_user_info_sex_boy));
            btnSelection3.setVisibility(View.GONE);
        }

        // Only the first two choices are wired to onClick; the third gets no listener here.
        btnSelection1.setOnClickListener(this);
        btnSelection2.setOnClickListener(this);

        selectDialog.setContentView(dlgView);
        return selectDialog;
    }

    /**
     * Clears cropOutputPath so startCrop passes no camera path for a gallery image. If starting
     * the picker throws, for example when no app handles it, a toast is shown instead.
     */
    private void openGallery() {
        Logger.log(TAG, Logger.currentMethod());
        try {
            cropOutputPath = "";
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            toast(getString(R.string.edit_user_info_image_no_browser));
        }
    }

    private void openCamera() {
        Logger.log(TAG, Logger.currentMethod());
        // Needs external storage. The generated file name is kept in imagePath (saved across
        // recreation), and its DCIM path is kept for the crop screen.
        if (ImageUtils.hasSdCard()) {
            try {
                String fileName = FileProviderUtils.createImageFileName();
                imagePath = fileName;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // 裁剪页面使用的真实路径
                cropOutputPath = FileProviderUtils.getDcimPath(fileName);

                // The camera writes full-size output to the FileProvider Uri built from imagePath,
                // so the photo is read back from that file rather than from the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getFileUri(getApplicationContext(), imagePath));
                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e) {
                toast(getString(R.string.edit_user_info_image_not_support));
                Logger.logError(TAG, Logger.currentMethod(), e);
            }

        } else {
            toast(getString(R.string.edit_user_info_image_no_sdcard));
        }
    }

    /**
     * Set by handleCropResult just before the upload starts, and read by executeSample to fill the
     * multipart body.
     */
    private File pendingImageFile;//待处理图片

    /**
     * URL fragment that marks avatar upload requests. executeSample and httpSuccess ignore any URL
     * without it.
     */
    private static final String UPDATE_IMAGE_PATH = "/user/updateImage";


    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        Logger.log(TAG, Logger.currentMethod() + " called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
        if (TextUtils.isEmpty(URL) || !URL.contains(UPDATE_IMAGE_PATH)) {
            return null;
        }
        try {
            RequestParams params = new RequestParams();
            params.put("image", pendingImageFile);
            return client.post(this, URL, headers, params, "multipart/form-data", responseHandler);
        } catch (FileNotFoundException e) {
            LogUtil.logException(this, TAG, e);
        }
        return null;
    }

    @Override
    public void httpSuccess(String url, int reqCode, String message, String response) {
        super.httpSuccess(url, reqCode, message, response);
        Logger.log(TAG, Logger.currentMethod() + "called with: url = [" + url + "], code = [" + reqCode + "], msg = [" + message + "], data = [" + response + "]");

        if (TextUtils.isEmpty(url) || !url.contains(UPDATE_IMAGE_PATH)) {
            return;
        }
        if (!StringUtils.isEmpty(response)) {

            // The raw reply string is stored through LoginService.updateUserInfo, and its result
            // becomes the cached model used for reporting and toasts.
            userModel = LoginService.updateUserInfo(this, response);
            // 神策数据上报
            SensorsDataUtil.setUserProfile(this, userModel, ChannelUtil.getChannel(this));

            ToastModel toastModel = userModel.getToastModel();
            if (toastModel != null) {
                if (toastModel.getIsGiveCredit().equals("1")) {
                    new CreditToast(EditUserInfo.this).show(toastModel.getText(), true);
                } else if (toastModel.getIsGiveCredit().equals("0")) {
                    toast(toastModel.getText());
                }
            }

        }
        updateHandler.sendEmptyMessage(0);
    }

    @Override
    public void httpFailure(String url, int reqCode, String message, String response) {
        // Runs for every failed request, not only uploads, and toasts the server message.
        Logger.log(TAG, Logger.currentMethod() + " called with: url = [" + url + "], code = [" + reqCode + "], msg = [" + message + "], data = [" + response + "]");
        super.httpFailure(url, reqCode, message, response);
        toast(message);
    }


    /**
     * Maps the tapped label to a sex id with UserModel.getSexId. An empty id changes nothing and
     * leaves the dialog open. Otherwise the id is set locally and sent as {"sex": id}, then the
     * picker is dismissed.
     */
    private void saveSex(View view) {
        String txt = ((MyStyleTextView) view).getText().toString();
        String newSex = UserModel.getSexId(txt);
        if (!TextUtils.isEmpty(newSex)) {
            Logger.log(TAG, Logger.currentMethod() + "newSex:" + newSex);
            userModel.setSex(newSex);
            Map<String, String> param = new HashMap<>();
            param.put("sex", newSex);
            String data = JSON.toJSONString(param);
            Logger.log(TAG, Logger.currentMethod() + "param:" + data);
            updateInfoPresenter.loadUserInfo(data);
            if (!isFinishing()) {
                dismissDialog(DIALOG_SEX);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DIALOG_SEX:
                return buildPickerDialog(id, R.layout.ppw_edit_user_info, R.style.custom_dialog, dialogWidth);
            case DIALOG_ICON:
                return buildPickerDialog(id, R.layout.ppw_edit_user_info, R.style.custom_dialog, dialogWidth);
            default:
                return buildPickerDialog(id, R.layout.ppw_edit_user_info, R.style.custom_dialog, dialogWidth);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // For the sex picker, highlights the choice whose label equals the model's sex text. If
        // neither matches, both use the neutral color. For example, when getSexStr equals the
        // second label, only the second choice is in the main color.
        switch (id) {
            case DIALOG_SEX:
                MyStyleTextView btnSelection1 = (MyStyleTextView) dialog.findViewById(R.id.tv_edit_user_info_selection_1);
                MyStyleTextView btnSelection2 = (MyStyleTextView) dialog.findViewById(R.id.tv_edit_user_info_selection_2);
                String girly = btnSelection1.getText().toString();
                String boy = btnSelection2.getText().toString();
                if (userModel.getSexStr().equals(girly)) {
                    btnSelection1.setTextColor(getResources().getColor(R.color.color_main));
                    btnSelection2.setTextColor(getResources().getColor(R.color.text_color_2));
                } else if (userModel.getSexStr().equals(boy)) {
                    btnSelection1.setTextColor(getResources().getColor(R.color.text_color_2));
                    btnSelection2.setTextColor(getResources().getColor(R.color.color_main));
                } else {
                    btnSelection1.setTextColor(getResources().getColor(R.color.text_color_2));
                    btnSelection2.setTextColor(getResources().getColor(R.color.text_color_2));
                }
                break;
            case DIALOG_ICON:
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return, picking up edits made in the nickname, address or security
        // screens.
        refreshUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 错误判断
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA:
                // The photo is found again through imagePath, registered with the media scanner,
                // then cropped.
                Uri uri = FileProviderUtils.getFileUri(getApplicationContext(), imagePath);
                FileProviderUtils.scanMediaFile(this, uri);
                startCrop(uri);

                break;

            case REQUEST_GALLERY:
                // The gallery returns the picked image Uri in the result intent. cropOutputPath is
                // empty here, so no real path is passed on.
                Uri uri2 = data.getData();
                startCrop(uri2);
                break;
            case REQUEST_CROP:
                // A successful crop leads straight to the avatar upload.
                handleCropResult(data);
                break;
            case REQUEST_ACCOUNT_SECURITY:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens ClipPicture on the image Uri and adds the real file path only when one is known, which
     * is only after a camera capture.
     */
    private void startCrop(Uri uri) {
        Intent cropIntent = new Intent(this, ClipPicture.class);
        cropIntent.setDataAndType(uri, "image/*");

        if (!TextUtils.isEmpty(cropOutputPath)) {
            cropIntent.putExtra("realPath", cropOutputPath);
        }
        startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /**
     * 获取file文件
     */
    private File getFileFromIntent(Intent data) {
        // The crop screen returns the cropped image as a serializable File under "data". A null
        // intent or a missing extra yields null.
        if (data == null) {
            return null;
        }
        File file = (File) data.getSerializableExtra("data");
        return file;
    }

    /**
     * An existing file is stored in pendingImageFile before onRunButtonPressed, so executeSample
     * can attach it. A missing file only shows a toast.
     */
    private void handleCropResult(Intent data) {

        final File file = getFileFromIntent(data);
        if (file != null && file.exists()) {
            pendingImageFile = file;
            onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + UPDATE_IMAGE_PATH, null);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast(getResources().getString(R.string.edit_user_info_no_find_file));
                }
            });
        }
    }

    @Override
    public void onBirthdaySelected(String data) {
        if (!TextUtils.isEmpty(data)) {
            Logger.log(TAG, Logger.currentMethod() + "data:" + data);
            userModel.setBirthday(data);
            Map<String, String> param = new HashMap<>();
            param.put("birthday", data);
            String d = JSON.toJSONString(param);
            Logger.log(TAG, Logger.currentMethod() + "param:" + d);
            updateInfoPresenter.loadUserInfo(d);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, Logger.currentMethod());
    }
}
