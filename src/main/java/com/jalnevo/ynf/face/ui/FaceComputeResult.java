/*
 * Shows the outcome of a successful face measurement: it reads a FaceInfoUploadModel from the
 * launching intent, saves it as JSON under a per-user key, and fills the on-screen fields with the
 * measurements. If the response carries a credit notice, a gift dialog pops up over the page once
 * onCreate finishes. The share action and the title-bar save action both re-render the same data
 * into a separate off-screen layout through createShareBitmap. That snapshot goes either to the
 * share dialog or to a saved file. Back and close recycle the last snapshot before leaving for the
 * web intro page or the home screen.
 */
package com.jalnevo.ynf.face.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.FaceInfoModel;
import com.jalnevo.ynf.data.FaceInfoUploadModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.server.JumpServices;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.AppGlobals;
import com.app.util.DeviceInfo;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.ShareUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 刷脸结果页面
 */
public class FaceComputeResult extends AppBaseActivity {
    /**
     * Intent extra key under which the caller passes a serializable FaceInfoUploadModel;
     * parseIntent reads it before any view is bound.
     */
    public static final String FACE_RESULT_MODEL_EXTRA = "JUMP_TO_FACE_RESULT_MODEL";

    private static final String TAG = "FaceComputeResult";

    /**
     * Full response from the launching intent; the save button reads its activity URL, and
     * parseIntent reads its toast to decide on the gift dialog.
     */
    private FaceInfoUploadModel uploadModel;
    /**
     * Measurement part of uploadModel; bindData, share and createShareBitmap each render only when
     * it is non-null.
     */
    private FaceInfoModel faceInfo;

    private MyStyleTextView titleView;
    private TextView rightTitleView;

    private ImageView avatarView, resultImageView;

    private MyStyleTextView nicknameView, genderView, ageView, faceWidthView, eyeWidthView, eyeHeightView, mouthLengthView, noseWidthView, chinLengthView, saveView, shareView, detailView, faceSizeView;

    private ShareUtil shareUtil;
    private Dialog giftDialog; //领取刷脸积分码弹窗
    private String toastText; //领取刷脸积分码弹窗文案

    /**
     * Last snapshot made by createShareBitmap; it is overwritten on each share or save and
     * recycled when leaving through back or close.
     */
    private Bitmap shareBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.face_compute_result_new);

        // parseIntent must run first, because initContentViews and bindData read faceInfo and the
        // gift check below reads toastText, all of which it sets.
        parseIntent();
        initTitleBar();
        initContentViews();
        bindData();

        // toastText is empty unless the response flagged a credit gift, so most launches skip the
        // dialog.
        if (!StringUtils.isEmpty(toastText)) {
            if (giftDialog == null) {
                giftDialog = createGiftDialog(toastText);
            }
            final Dialog finalDialog = giftDialog;
            // The dialog is not shown if the activity is already finishing or the dialog is
            // already visible, so a second show is avoided.
            if (!isFinishing() && !finalDialog.isShowing()) {
                finalDialog.show();
            }
        }
    }

    /**
     * 领取刷脸积分码弹窗
     */
    private Dialog createGiftDialog(String text) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dlg_new_people_gift, null);
        final Dialog dialogGift = new Dialog(FaceComputeResult.this, R.style.custom_dialog);
        dialogGift.setCancelable(true);
        dialogGift.setCanceledOnTouchOutside(true);
        dialogGift.setContentView(layout);
        Window window = dialogGift.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The dialog window's width attribute is set to the full screen width in pixels.
        int dWidth = DeviceInfo.getScreenWidth(FaceComputeResult.this);
        attributes.width = dWidth;

        RelativeLayout tvFaceCredit = (RelativeLayout) layout.findViewById(R.id.rl_dlg_new_people_gift);
        // The gift background's width and height come from a WidthHeightModel stored in
        // SharedPreferences under this key, and are applied as pixel sizes centered horizontally.
        WidthHeightModel creditModel = (WidthHeightModel) SharedPreferenceUtil.getObject(FaceComputeResult.this, "LOGIN_NEWCOMER_GIFT_DLG_MODEL", WidthHeightModel.class);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = creditModel.getWidth();
        params.height = creditModel.getHeight();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        tvFaceCredit.setLayoutParams(params);
        tvFaceCredit.setBackground(getResources().getDrawable(R.drawable.dlg_face_credit_bg));
        MyStyleTextView faceGiftText = (MyStyleTextView) layout.findViewById(R.id.tv_dlg_new_people_gift);

        // Only the width of the text comes from the stored model; its height stays wrap_content
        // and it is centered in the background.
        WidthHeightModel giftModel = (WidthHeightModel) SharedPreferenceUtil.getObject(FaceComputeResult.this, "LOGIN_NEWCOMER_GIFT_TEXT_MODEL", WidthHeightModel.class);
        RelativeLayout.LayoutParams giftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        giftParams.width = giftModel.getWidth();
        giftParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        faceGiftText.setLayoutParams(giftParams);
        faceGiftText.setText(text);

        Button close = (Button) layout.findViewById(R.id.btn_dlg_new_people_gift_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Both the close button and cancel dismiss the local dialog and then the field,
                // which by then holds the same instance because onCreate stores the returned
                // dialog.
                if (dialogGift.isShowing()) {
                    dialogGift.dismiss();
                }
                giftDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
       //取消时关闭弹窗
        dialogGift.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogGift.isShowing()) {
                    dialogGift.dismiss();
                }
                giftDialog.dismiss();
            }
        });
        return dialogGift;
    }


    /**
     * Sets up the shared title bar: the title in the main color, the divider hidden, and both back
     * and close routed to this activity's onClick.
     */
    private void initTitleBar() {
        titleView = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(FaceComputeResult.this.getString(R.string.face_compute_result));
        findViewById(R.id.div_line).setVisibility(View.GONE);
        titleView.setTextColor(getResources().getColor(R.color.color_main));
        LinearLayout titleBackClose = (LinearLayout) findViewById(R.id.ll_title_back_close);
        titleBackClose.setVisibility(View.VISIBLE);
        ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back_1);
        back.setOnClickListener(this);
        MyStyleTextView close = (MyStyleTextView) findViewById(R.id.tv_title_close);
        close.setText(R.string.new_coupon_close);
        close.setOnClickListener(this);

    }

    /**
     * Reads the upload model, picks the gift text, and stores the model as JSON under a prefix
     * plus the current user's id.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            //刷脸积分提示
            uploadModel = (FaceInfoUploadModel) intent.getSerializableExtra(FaceComputeResult.FACE_RESULT_MODEL_EXTRA);
            faceInfo = uploadModel.getFaceinfo();
            // Only an isGiveCredit value of 1 yields a toast text; any other value leaves it
            // empty, so onCreate shows no dialog.
            int integrationTips = uploadModel.getToast().getIsGiveCredit();
            if (integrationTips == 1) {
                toastText = uploadModel.getToast().getText();
            } else {
                toastText = "";
            }

            String userId = LoginService.getUserInfo(FaceComputeResult.this).getId();
            // Any existing entry for this user is removed before the new JSON is written, so the
            // key keeps only the latest result.
            if (!StringUtils.isEmpty(SharedPreferenceUtil.getPrefString(FaceComputeResult.this, "FACE_COMPUTE_RESULT_MODEL", userId))) {
                SharedPreferenceUtil.removePrefsWithPrefix(FaceComputeResult.this, "FACE_COMPUTE_RESULT_MODEL", userId);
            }
            SharedPreferenceUtil.putObjectWithPrefix(FaceComputeResult.this, "FACE_COMPUTE_RESULT_MODEL", userId, JSON.toJSONString(uploadModel));
        }
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    /**
     * Binds the result views and wires save, share and the right title action to onClick; it must
     * run before bindData, which writes into these views.
     */
    private void initContentViews() {
        //用户头像
        avatarView = (ImageView) this.findViewById(R.id.iv_face_coumpute_result);
        //用户昵称
        nicknameView = (MyStyleTextView) this.findViewById(R.id.tv_face_nickname);
        //用户性别
        genderView = (MyStyleTextView) this.findViewById(R.id.tv_face_gender);
        //详情
        detailView = (MyStyleTextView) this.findViewById(R.id.tv_face_detail);
        //脸比码
        faceSizeView = (MyStyleTextView) this.findViewById(R.id.tv_face_result_face_size);
        // Fake bold makes the face-size text look bold without needing a bold typeface.
        faceSizeView.getPaint().setFakeBoldText(true);

        //年龄
        ageView = (MyStyleTextView) this.findViewById(R.id.tv_face_result_age);
        //脸宽
        faceWidthView = (MyStyleTextView) this.findViewById(R.id.tv_face_result_face_width);
        //眼宽
        eyeWidthView = (MyStyleTextView) this.findViewById(R.id.tv_face_result_eye_width);
        //眼高
        eyeHeightView = (MyStyleTextView) this.findViewById(R.id.tv_face_result_eye_height);
        //下巴长
        chinLengthView = (MyStyleTextView) this.findViewById(R.id.tv_face_result_chin_length);
        //鼻宽
        noseWidthView = (MyStyleTextView) this.findViewById(R.id.tv_face_result_nose_width);
        //嘴长
        mouthLengthView = (MyStyleTextView) this.findViewById(R.id.tv_face_result_mouth_length);
        //保存图片按钮
        saveView = (MyStyleTextView) this.findViewById(R.id.tv_face_compute_result_save);
        saveView.setOnClickListener(this);
        //分享按钮
        shareView = (MyStyleTextView) this.findViewById(R.id.tv_face_compute_result_share);
        shareView.setOnClickListener(this);

        // This right-hand title action reads "save" and makes a full-screen snapshot file, unlike
        // the save button, which opens a URL.
        rightTitleView = (TextView) findViewById(R.id.tv_title_right_2);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(getString(R.string.save));
        rightTitleView.setOnClickListener(this);
    }


    @Override
    protected void loadData() {

    }

    /*
    将结果数据填充到对应的控件中
     */
    private void bindData() {
        // Without faceInfo every field keeps its layout default.
        if (faceInfo != null) {
            nicknameView.setText(LoginService.getUserInfo(FaceComputeResult.this).getNick_name());

            // The avatar comes from the logged-in user's icon URL, with a placeholder shown until
            // it loads; createShareBitmap later copies whatever drawable this view holds.
            com.bumptech.glide.Glide.with(FaceComputeResult.this).load(LoginService.getUserInfo(FaceComputeResult.this).getIcon()).placeholder(R.drawable.user_icon_set).centerCrop().dontAnimate().into(avatarView);

            ageView.setText(FaceComputeResult.this.getString(R.string.face_result_age, faceInfo.getAge()));
            genderView.setText(faceInfo.getGender());
            setGenderIcon(genderView, faceInfo.getGender());
            detailView.setText(faceInfo.getMark());

            // Face width is twice line14 plus line13; for example, line14 "3.5" and line13 "4.0"
            // give 3.5*2+4.0 = 11.0, formatted by the width string.
            float WidthX = (Float.parseFloat(faceInfo.getLine14()) * 2) + Float.parseFloat(faceInfo.getLine13());
            faceWidthView.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, WidthX));
            eyeWidthView.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine2())));

            eyeHeightView.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine3())));

            mouthLengthView.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine9())));
            noseWidthView.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine13())));
            chinLengthView.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine11())));
            setFaceSizeText(faceSizeView);

        }

    }

    /**
     * Takes the target view as a parameter so both the screen and the share layout can use it; an
     * empty size leaves the view's text unchanged.
     */
    private void setFaceSizeText(MyStyleTextView faceSizeView) {
        if (faceInfo != null) {
            String score = faceInfo.getSize();
            if (!StringUtils.isEmpty(score)) {
                // The size string is shown with the "码" suffix appended, so a size of "36" shows
                // as "36码".
                faceSizeView.setText(score + "码");
            }
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //保存
            case R.id.tv_face_compute_result_save:
                // The save button opens the response's activity URL in a logged web page, and does
                // nothing when the URL is empty.
                if (!StringUtils.isEmpty(uploadModel.getActivityUrl())) {
                    JumpServices.openWebUrlLogged(this, uploadModel.getActivityUrl());
                }
                break;
            //分享
            case R.id.tv_face_compute_result_share:
                share();
                break;
            //左上角返回
            case R.id.ibtn_title_back_1:
                try {
                    // The snapshot is recycled and cleared before leaving so its pixel memory is
                    // released; any failure is only logged.
                    if (shareBitmap != null) {
                        shareBitmap.recycle();
                        shareBitmap = null;
                    }
                } catch (Exception e) {
                    LogUtil.printException(TAG, e);
                }

                // Back does not return to the previous screen: it opens the face intro web page by
                // implicit action and finishes this one.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getWebPath("scanFaceAdIntro"));
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", FaceComputeResult.this.getString(R.string.face_sweep_compute));
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                FaceComputeResult.this.startActivity(intent);
                FaceComputeResult.this.finish();
                break;
            //右键取消（首页）
            case R.id.tv_title_close:
                // Close returns to the home activity with tab index 5, clearing activities above
                // it, then recycles the snapshot and finishes.
                intent = new Intent("android.intent.action.Home");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("JUMP_TO_MAINACTIVITY_INDEX", 5);
                FaceComputeResult.this.startActivity(intent);
                try {
                    if (shareBitmap != null) {
                        shareBitmap.recycle();
                        shareBitmap = null;
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, e + "mBitmap recycle失败");
                }
                FaceComputeResult.this.finish();
                break;
            //保存图片(全屏快照)
            case R.id.tv_title_right_2:
                // The snapshot is rebuilt on every tap, replacing the previous reference without
                // recycling it.
                shareBitmap = createShareBitmap();
                FileUtil.saveBitmap(FaceComputeResult.this, shareBitmap);
                toast(FaceComputeResult.this.getString(R.string.save_success));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Shares the text "title url" together with a fresh snapshot, and sends a share analytics
     * event; nothing happens when faceInfo is null.
     */
    private void share() {

        String title = getString(R.string.face_compute_result_share_title);
        String shareUrl = AppGlobals.FACE_SHARE_URL;
        String shareContent = title + " " + shareUrl;
        if (faceInfo != null) {
            shareBitmap = createShareBitmap();
            shareUtil = new ShareUtil(FaceComputeResult.this, null, title, "", shareContent, shareUrl, false);
            shareUtil.showShareDialog(shareBitmap);
            SensorsDataUtil.trackShare(FaceComputeResult.this, "other");
        }

    }

    /**
     * 将分享布局转化成bitmap
     */
    public Bitmap createShareBitmap() {
        // Returns null if inflating, parsing or drawing throws, after showing a network-error
        // toast.
        Bitmap bitmap = null;
        try {
            // A separate share layout is inflated detached from the window, so the snapshot never
            // depends on what is scrolled or visible on screen.
            View view1 = LayoutInflater.from(FaceComputeResult.this).inflate(R.layout.face_compute_result_share, null);
            MyStyleTextView nicknameView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_nickname);
            ImageView avatarView1 = (ImageView) view1.findViewById(R.id.iv_face_coumpute_result);
            if (faceInfo != null) {
                nicknameView1.setText(LoginService.getUserInfo(FaceComputeResult.this).getNick_name());
                Drawable avatar = avatarView.getDrawable();
                // newDrawable gives the share view its own drawable instance from the on-screen
                // avatar's state; if there is none yet, the placeholder is used.
                if (avatar != null && avatar.getConstantState() != null) {
                    avatarView1.setImageDrawable(avatar.getConstantState().newDrawable());
                } else {
                    avatarView1.setImageResource(R.drawable.user_icon_set);
                }
                MyStyleTextView ageView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_result_age);
                ageView1.setText(FaceComputeResult.this.getString(R.string.face_result_age, faceInfo.getAge()));
                MyStyleTextView genderView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_gender);
                genderView1.setText(faceInfo.getGender());
                setGenderIcon(genderView1, faceInfo.getGender());
                MyStyleTextView detailView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_detail);
                detailView1.setText(faceInfo.getMark());

                // Same face-width formula as bindData: twice line14 plus line13.
                float WidthX = (Float.parseFloat(faceInfo.getLine14()) * 2) + Float.parseFloat(faceInfo.getLine13());
                MyStyleTextView faceWidthView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_result_face_width);
                faceWidthView1.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, WidthX));

                MyStyleTextView eyeWidthView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_result_eye_width);
                eyeWidthView1.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine2())));

                MyStyleTextView eyeHeightView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_result_eye_height);
                eyeHeightView1.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine3())));

                MyStyleTextView mouthLengthView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_result_mouth_length);
                mouthLengthView1.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine9())));
                MyStyleTextView noseWidthView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_result_nose_width);
                noseWidthView1.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine13())));
                MyStyleTextView chinLengthView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_result_chin_length);
                chinLengthView1.setText(FaceComputeResult.this.getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine11())));
                MyStyleTextView faceSizeView1 = (MyStyleTextView) view1.findViewById(R.id.tv_face_result_face_size);
                setFaceSizeText(faceSizeView1);
            }
            // A detached view has no size, so it is measured and laid out at exactly the screen
            // width and height before its drawing cache can hold any pixels.
            view1.measure(View.MeasureSpec.makeMeasureSpec(DeviceInfo.getScreenWidth(FaceComputeResult.this), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(DeviceInfo.getScreenHeight(FaceComputeResult.this), View.MeasureSpec.EXACTLY));
            view1.layout(0, 0, DeviceInfo.getScreenWidth(FaceComputeResult.this), DeviceInfo.getScreenHeight(FaceComputeResult.this));
            view1.buildDrawingCache();
            // The returned bitmap is the view's own drawing cache, so it has the screen's pixel
            // dimensions.
            bitmap = view1.getDrawingCache();
        } catch (Exception e) {
            toast(FaceComputeResult.this.getString(R.string.face_net_mistake));
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Only the exact string "男" gets the male icon; any other value gets the female icon, drawn at
     * its minimum size to the right of the text.
     */
    private void setGenderIcon(MyStyleTextView genderView, String gender) {
        if (gender.equals("男")) {
            Drawable drawablePay = FaceComputeResult.this.getResources().getDrawable(R.drawable.ico_face_result_male);
            drawablePay.setBounds(0, 0, drawablePay.getMinimumWidth(), drawablePay.getMinimumHeight());
            genderView.setCompoundDrawables(null, null, drawablePay, null);
        } else {
            Drawable drawablePay = FaceComputeResult.this.getResources().getDrawable(R.drawable.ico_face_result_female);
            drawablePay.setBounds(0, 0, drawablePay.getMinimumWidth(), drawablePay.getMinimumHeight());
            genderView.setCompoundDrawables(null, null, drawablePay, null);
        }
    }


}
