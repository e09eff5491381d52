/*
 * Shows the face analysis result last stored for the current user. The result can also be turned
 * into an image for saving or sharing. onCreate reads a JSON string from shared preferences,
 * parses it into an upload model, and keeps its face info only when an age is present. bindResult
 * then fills the on-screen fields or switches to an empty state whose button starts the guidance
 * screen. Saving and sharing both go through captureResultBitmap, which fills a detached copy of
 * the share layout with the same values, lays it out at screen size and returns its drawing cache.
 * The last captured bitmap is kept in shareBitmap until the back button recycles it.
 */
package com.jalnevo.ynf.face.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.FaceInfoModel;
import com.jalnevo.ynf.data.FaceInfoUploadModel;
import com.jalnevo.ynf.server.JumpServices;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.AppGlobals;
import com.app.util.DeviceInfo;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.ShareUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class FaceHistory extends AppBaseActivity {

    /**
     * Holds the parsed stored result. It stays null when no data is stored under the key.
     */
    FaceInfoUploadModel uploadModel;

    public static final String EXTRA_FACE_RESULT_MODEL = "JUMP_TO_FACE_RESULT_MODEL";
    private static final String TAG = "FaceHistory";

    private ImageView resultImage;

    private MyStyleTextView nicknameText;

    private MyStyleTextView genderText;
    private MyStyleTextView ageText;
    private MyStyleTextView detailText;

    private MyStyleTextView faceSizeText;

    private MyStyleTextView faceWidthText;

    private MyStyleTextView eyeWidthText;

    private MyStyleTextView eyeHeightText;

    private MyStyleTextView mouthLengthText;

    private MyStyleTextView noseWidthText;

    private MyStyleTextView chinLengthText;

    private MyStyleTextView saveText;

    private MyStyleTextView shareText;

    private ShareUtil shareUtil;

    /**
     * Set only when the stored result has face info with a non-empty age. bindResult, shareResult
     * and captureResultBitmap all branch on whether it is non-null.
     */
    private FaceInfoModel faceInfo;

    /**
     * The last bitmap captured for saving or sharing. The back button recycles and clears it
     * before finishing.
     */
    private Bitmap shareBitmap;

    /**
     * Left empty; this activity does all of its setup in onCreate.
     */
    @Override
    protected void initVariables() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_compute_result_new);
        initTitleBar();
        bindViews();

        // The stored JSON is read under a fixed key, with the user id passed as the third
        // argument.
        String data = SharedPreferenceUtil.getPrefString(FaceHistory.this, "FACE_COMPUTE_RESULT_MODEL", LoginService.getUserInfo(FaceHistory.this).getId());
        if (!StringUtils.isEmpty(data)) {

            uploadModel = JSON.parseObject(data, FaceInfoUploadModel.class);

            // This local variable shadows the field. The field is assigned only when an age is
            // present, so a stored record without an age shows the empty view.
            FaceInfoModel faceInfo = uploadModel.getFaceinfo();
            if (faceInfo != null) {
                if (!StringUtils.isEmpty(faceInfo.getAge())) {
                    this.faceInfo = faceInfo;
                }
            }
        }

        bindResult();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    private void bindResult() {

        // Without usable face info, the result layout is hidden, the empty layout with its retake
        // button is shown, and the title save action is hidden.
        if (faceInfo != null) {
            nicknameText.setText(LoginService.getUserInfo(this).getNick_name());
            Glide.with(this).load(LoginService.getUserInfo(this).getIcon()).placeholder(R.drawable.user_icon_set).centerCrop().dontAnimate().into(resultImage);
            ageText.setText(getString(R.string.face_result_age, faceInfo.getAge()));

            genderText.setText(faceInfo.getGender());
            setGenderIcon(genderText, faceInfo.getGender());

            detailText.setText(faceInfo.getMark());

            // Face width is twice line14 plus line13; for example, "3.5" and "4.0" give 11.0.
            // Every line value must be a numeric string, because Float.parseFloat throws on
            // anything else.
            float faceWidth = Float.parseFloat(faceInfo.getLine14()) * 2 + Float.parseFloat(faceInfo.getLine13());
            faceWidthText.setText(getString(R.string.face_compute_result_width_format, faceWidth));

            eyeWidthText.setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine2())));
            eyeHeightText.setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine3())));

            mouthLengthText.setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine9())));

            // Nose width shows line13, the same value used as the middle term of the face width.
            noseWidthText.setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine13())));

            chinLengthText.setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine11())));

            setFaceSizeText(faceSizeText);

            titleSaveText.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            titleSaveText.setVisibility(View.GONE);
        }
    }

    private void setFaceSizeText(MyStyleTextView view) {
        // "XS" maps to the face_compute_result_s text, "S" to _m, and any other size to _l.
        // getSize must not return null, because equals is called on its result.
        if (faceInfo.getSize().equals("XS")) {
            view.setText(getString(R.string.face_compute_result_s));
        } else if (faceInfo.getSize().equals("S")) {
            view.setText(getString(R.string.face_compute_result_m));
        } else {
            view.setText(getString(R.string.face_compute_result_l));
        }
    }

    private void setGenderIcon(MyStyleTextView view, String s) {
        // Only an exact match of "男" gets the male icon. Any other value, including an empty
        // string, gets the female icon.
        if (s.equals("男")) {
            Drawable drawable = getResources().getDrawable(R.drawable.ico_face_result_male);
            // setCompoundDrawables draws with the drawable's own bounds, which start empty. The
            // bounds are therefore set to its minimum size first so the icon is visible.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.ico_face_result_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        }

    }

    /**
     * The title-bar save action. bindViews shows it, and bindResult hides it again when there is
     * no result.
     */
    private TextView titleSaveText;

    private RelativeLayout resultLayout;

    private RelativeLayout emptyLayout;

    private void bindViews() {

        resultLayout = (RelativeLayout) findViewById(R.id.rll_face_compte_result);
        // The result layout starts visible and the empty layout hidden. bindResult swaps them when
        // there is no face info.
        resultLayout.setVisibility(View.VISIBLE);
        initEmptyView();

        resultImage = (ImageView) findViewById(R.id.iv_face_coumpute_result);

        nicknameText = (MyStyleTextView) findViewById(R.id.tv_face_nickname);

        genderText = (MyStyleTextView) findViewById(R.id.tv_face_gender);

        detailText = (MyStyleTextView) findViewById(R.id.tv_face_detail);

        faceSizeText = (MyStyleTextView) findViewById(R.id.tv_face_result_face_size);
        // Fake bold draws the size label in bold without needing a bold font.
        faceSizeText.getPaint().setFakeBoldText(true);

        ageText = (MyStyleTextView) findViewById(R.id.tv_face_result_age);

        faceWidthText = (MyStyleTextView) findViewById(R.id.tv_face_result_face_width);

        eyeWidthText = (MyStyleTextView) findViewById(R.id.tv_face_result_eye_width);

        eyeHeightText = (MyStyleTextView) findViewById(R.id.tv_face_result_eye_height);

        chinLengthText = (MyStyleTextView) findViewById(R.id.tv_face_result_chin_length);

        noseWidthText = (MyStyleTextView) findViewById(R.id.tv_face_result_nose_width);

        mouthLengthText = (MyStyleTextView) findViewById(R.id.tv_face_result_mouth_length);

        // Despite its id, a click on this view in onClick opens the stored activity URL.
        saveText = (MyStyleTextView) findViewById(R.id.tv_face_compute_result_save);
        saveText.setOnClickListener(this);

        shareText = (MyStyleTextView) findViewById(R.id.tv_face_compute_result_share);
        shareText.setOnClickListener(this);


        // This title-bar text is the one that captures the result image and saves it.
        titleSaveText = (TextView) findViewById(R.id.tv_title_right_2);
        titleSaveText.setVisibility(View.VISIBLE);
        titleSaveText.setText(getString(R.string.save));
        titleSaveText.setOnClickListener(this);
    }

    private void initEmptyView() {

        emptyLayout = (RelativeLayout) findViewById(R.id.face_history_empty);
        emptyLayout.setVisibility(View.GONE);

        // Reuses a shared empty-state layout: its image is hidden, its text is replaced and its
        // button is shown so it can start the face guidance.
        ImageView image = (ImageView) emptyLayout.findViewById(R.id.iv_my_coupons_empty);
        image.setVisibility(View.GONE);

        MyStyleTextView text = (MyStyleTextView) emptyLayout.findViewById(R.id.tv_my_coupons_empty);
        text.setText(getString(R.string.face_history_empty));

        Button btn = (Button) emptyLayout.findViewById(R.id.btn_my_coupons_empty_face_history);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
    }

    private void initTitleBar() {
        MyStyleTextView titleText = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.face_history));

        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_face_compute_result_save:
                // Opens the activity URL through JumpServices.openWebUrlLogged, but only when the
                // stored model has one.
                if (!StringUtils.isEmpty(uploadModel.getActivityUrl())) {
                    JumpServices.openWebUrlLogged(FaceHistory.this, uploadModel.getActivityUrl());
                }
                break;
            case R.id.tv_face_compute_result_share:
                shareResult();
                break;
            case R.id.btn_my_coupons_empty_face_history:
                // Starts the guidance screen and closes this one, so going back from the guidance
                // does not return to the empty history.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.FaceGuidance");
                startActivity(intent);
                finish();
                break;
            case R.id.ibtn_title_back:

                try {
                    // Recycling frees the captured bitmap's pixel memory before leaving. The field
                    // is cleared so nothing later uses the recycled bitmap. Any error is logged
                    // and finish still runs.
                    if (null != shareBitmap) {
                        shareBitmap.recycle();
                        shareBitmap = null;
                    }
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
                finish();
                break;
            case R.id.tv_title_right_2:
                // Renders the share layout to a bitmap, keeps it in shareBitmap, saves it through
                // FileUtil and then shows the success toast.
                shareBitmap = captureResultBitmap();
                FileUtil.saveBitmap(this, shareBitmap);
                toast(getString(R.string.save_success));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void shareResult() {

        String shareTitle = getString(R.string.face_compute_result_share_title);
        String shareUrl = AppGlobals.FACE_SHARE_URL;
        // The Weibo share text is the title, a space, and then the share URL.
        String shareWeiBoWebUrl = shareTitle + " " + shareUrl;
        // Without face info nothing happens: no capture, no share dialog and no tracked share
        // event.
        if (faceInfo != null) {
            shareBitmap = captureResultBitmap();
            shareUtil = new ShareUtil(this, null, shareTitle,
                    "", shareWeiBoWebUrl, shareUrl, false);
            shareUtil.showShareDialog(shareBitmap);

            // The share is tracked with the fixed value "other".
            String value = "other";
            SensorsDataUtil.trackShare(this, value);
        }
    }

    public Bitmap captureResultBitmap() {
        Bitmap bitmap = null;
        try {
            // A detached copy of the share layout is inflated for the image, so the on-screen
            // views are left untouched.
            View sv = LayoutInflater.from(this).inflate(R.layout.face_compute_result_share, null);

            MyStyleTextView nickNameTV = (MyStyleTextView) sv.findViewById(R.id.tv_face_nickname);
            ImageView headImageView = (ImageView) sv.findViewById(R.id.iv_face_coumpute_result);
            if (faceInfo != null) {

                nickNameTV.setText(LoginService.getUserInfo(this).getNick_name());
                Drawable headDrawable = resultImage.getDrawable();
                // A loaded on-screen avatar is copied through its constant state into a new
                // drawable, so the two views do not share one drawable instance. Otherwise Glide
                // loads the user icon into the copy.
                if (headDrawable != null && headDrawable.getConstantState() != null) {
                    headImageView.setImageDrawable(headDrawable.getConstantState().newDrawable());
                } else {
                    Glide.with(this).load(LoginService.getUserInfo(this).getIcon()).placeholder(R.drawable.user_icon_set).centerCrop().dontAnimate().into(headImageView);
                }

                MyStyleTextView ageTv = (MyStyleTextView) sv.findViewById(R.id.tv_face_result_age);
                ageTv.setText(getString(R.string.face_result_age, faceInfo.getAge()));

                MyStyleTextView genderTV = (MyStyleTextView) sv.findViewById(R.id.tv_face_gender);
                genderTV.setText(faceInfo.getGender());
                setGenderIcon(genderTV, faceInfo.getGender());


                MyStyleTextView detailTv = (MyStyleTextView) sv.findViewById(R.id.tv_face_detail);
                detailTv.setText(faceInfo.getMark());


                // Uses the same fields and formulas as bindResult. A non-numeric line value throws
                // NumberFormatException here, and the catch below turns it into an error toast and
                // a null result.
                float faceWidth = Float.parseFloat(faceInfo.getLine14()) * 2 + Float.parseFloat(faceInfo.getLine13());
                ((MyStyleTextView) sv.findViewById(R.id.tv_face_result_face_width))
                        .setText(getString(R.string.face_compute_result_width_format, faceWidth));

                ((MyStyleTextView) sv.findViewById(R.id.tv_face_result_eye_width))
                        .setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine2())));
                ((MyStyleTextView) sv.findViewById(R.id.tv_face_result_eye_height))
                        .setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine3())));

                ((MyStyleTextView) sv.findViewById(R.id.tv_face_result_mouth_length))
                        .setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine9())));

                ((MyStyleTextView) sv.findViewById(R.id.tv_face_result_nose_width))
                        .setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine13())));

                ((MyStyleTextView) sv.findViewById(R.id.tv_face_result_chin_length))
                        .setText(getString(R.string.face_compute_result_width_format, Float.parseFloat(faceInfo.getLine11())));

                setFaceSizeText((MyStyleTextView) sv.findViewById(R.id.tv_face_result_face_size));
            }

            // A detached view has no size of its own. It is measured at exactly the screen's short
            // side by long side and laid out at the origin, so a 1080 by 1920 screen yields a 1080
            // by 1920 image.
            sv.measure(View.MeasureSpec.makeMeasureSpec(DeviceInfo.getScreenShortSide(this), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(DeviceInfo.getScreenLongSide(this),
                            View.MeasureSpec.EXACTLY));
            sv.layout(0, 0, DeviceInfo.getScreenShortSide(this), DeviceInfo.getScreenLongSide(this));
            // The drawing cache built from that layout becomes the returned bitmap.
            sv.buildDrawingCache();
            bitmap = sv.getDrawingCache();
        } catch (Exception e) {
            // Any exception during filling, measuring or caching shows the face_net_mistake toast,
            // and the method returns null.
            toast(getString(R.string.face_net_mistake));
            e.printStackTrace();
        }
        return bitmap;
    }
}
