/*
 * Shows why face analysis failed: it displays the submitted photo from the intent's data URI and a
 * message chosen from the failure reason extra. Depending on the reason, it either offers a
 * resubmit button or hides it so that only retaking the photo is left. Resubmit sends the same URI
 * back to FaceDistinguish. The title bar's back and close lead to the face intro web page or the
 * home screen, as on the success page.
 */
package com.jalnevo.ynf.face.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.LogUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 刷脸失败页面：重新拍照或重新提交
 */
public class FaceComputeResultFail extends ActivityBase {

    /**
     * Intent extra key holding the failure reason string that removePendingAction switches on.
     */
    public static String FACE_COMPUTE_RESULT_FAIL_EXTRA = "JUMP_TO_FACE_COMPUTE_RESULT_FAIL";
    private static final String TAG = "FaceComputeResultFail";
    /**
     * Photo URI from the intent's data; used both for the preview and as the data of the resubmit
     * intent.
     */
    private Uri imageUri;
    private String failReason;

    private ImageView resultImageView, takePhotoAgainView, submitView;
    private MyStyleTextView messageView;
    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.face_coumpute_result_fail);

        // removePendingAction must come after initViews, since it writes into messageView,
        // submitView and bottomLayout.
        parseIntent();
        initTitleBar();
        initViews();
        removePendingAction(failReason);
    }


    private void initViews() {
        resultImageView = (ImageView) this.findViewById(R.id.iv_face_compute_result_fail);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The preview height is 17/25 of the screen height plus 10dp in pixels; the multiply comes
        // before the integer divide, so a 2000 px screen gives 2000*17/25 = 1360, plus the 10dp
        // amount.
        params.height = DeviceInfo.getScreenHeight(FaceComputeResultFail.this) * 17 / 25 + DensityUtil.dip2px(FaceComputeResultFail.this, 10.0F);
        resultImageView.setLayoutParams(params);

        if (imageUri != null) {
            com.bumptech.glide.Glide.with(FaceComputeResultFail.this).load(imageUri).dontAnimate().into(resultImageView);
        }

        bottomLayout = (LinearLayout) findViewById(R.id.ll_face_compute_result_fail_bottom);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置对齐方式
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The bottom bar's pixel width and height come from a WidthHeightModel stored in
        // SharedPreferences, and the bar is pinned to the parent's bottom.
        WidthHeightModel takePhotoModel = (WidthHeightModel) SharedPreferenceUtil.getObject(FaceComputeResultFail.this, "FACE_TAKE_PHOTO_BOTTOM_MODEL", WidthHeightModel.class);
        layoutParams.width = takePhotoModel.getWidth();
        layoutParams.height = takePhotoModel.getHeight();
        bottomLayout.setLayoutParams(layoutParams);

        messageView = (MyStyleTextView) this.findViewById(R.id.tv_face_compute_result_fail);

        takePhotoAgainView = (ImageView) this.findViewById(R.id.iv_face_compute_result_fail_take_photo_again);
        takePhotoAgainView.setOnClickListener(this);

        submitView = (ImageView) this.findViewById(R.id.iv_face_compute_result_fail_submit);
        submitView.setOnClickListener(this);


    }


    private void initTitleBar() {
        MyStyleTextView titleView = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(FaceComputeResultFail.this.getString(R.string.face_compute_result));
        LinearLayout titleBackClose = (LinearLayout) findViewById(R.id.ll_title_back_close);
        titleBackClose.setVisibility(View.VISIBLE);
        ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back_1);
        back.setOnClickListener(this);

        MyStyleTextView close = (MyStyleTextView) findViewById(R.id.tv_title_close);
        close.setText(R.string.new_coupon_close);
        close.setOnClickListener(this);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Without an intent the activity is finished and the fields stay null.
        if (null == intent) {
            LogUtil.debug(TAG, "Intent 数据位null");
            finish();
            return;
        }

        imageUri = intent.getData();
        failReason = intent.getStringExtra(FACE_COMPUTE_RESULT_FAIL_EXTRA);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //重新拍照
            case R.id.iv_face_compute_result_fail_take_photo_again:
                // Retake launches the camera screen by implicit action and closes this page, so
                // the failed result is not kept on the back stack.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.FaceTakePhoto");
                startActivity(intent);
                FaceComputeResultFail.this.finish();
                break;
            case R.id.iv_face_compute_result_fail_submit:
                // Resubmit passes the same image URI back to FaceDistinguish for another attempt.
                intent = new Intent(FaceComputeResultFail.this, FaceDistinguish.class);
                intent.setData(imageUri);
                startActivity(intent);
                FaceComputeResultFail.this.finish();
                break;
            case R.id.ibtn_title_back_1:
                // Back opens the face intro web page and close goes to home tab 5, the same
                // targets the success page uses.
                intent = new Intent();
                intent.setAction("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getWebPath("scanFaceAdIntro"));
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", FaceComputeResultFail.this.getString(R.string.face_sweep_compute));
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                FaceComputeResultFail.this.startActivity(intent);
                FaceComputeResultFail.this.finish();
                break;
            case R.id.tv_title_close:
                intent = new Intent("android.intent.action.Home");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("JUMP_TO_MAINACTIVITY_INDEX", 5);
                FaceComputeResultFail.this.startActivity(intent);
                FaceComputeResultFail.this.finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /*
    失败原因
     */
    private void removePendingAction(String action) {
        // Reasons about image transfer, quotas, arguments or server errors get a generic retry
        // message with the resubmit image; reasons about faces or cards hide the resubmit button,
        // since sending the same photo again would not help.
        switch (action) {
            case "IMAGE_ERROR_UNSUPPORTED_FORMAT"://不支持图片格式
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "INVALID_IMAGE_SIZE"://图片太大
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "INVALID_IMAGE_URL"://下载图片错误
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "IMAGE_DOWNLOAD_TIMEOUT"://下载图片超时
                messageView.setText(getString(R.string.image_download_timeout));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "NO_FACE_FOUND"://不存在人脸
                messageView.setText(getString(R.string.no_face_found));
                submitView.setVisibility(View.GONE);
                break;
            case "LOW_FACE_QUALITY"://图片质量太低
                messageView.setText(getString(R.string.no_face_found));
                submitView.setVisibility(View.GONE);
                break;
            case "TOO_MANY_FACES"://输入图片包含多张人脸
                messageView.setText(getString(R.string.too_many_faces));
                submitView.setVisibility(View.GONE);
                break;
            case "NO_CARD_FOUND"://卡证检测失败
                messageView.setText(getString(R.string.no_card_found));
                submitView.setVisibility(View.GONE);
                break;
            case "LOW_CARD_QUALITY"://卡证质量太低
                messageView.setText(getString(R.string.low_card_quality));
                submitView.setVisibility(View.GONE);
                break;
            case "AUTHORIZATION_ERROR":
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "CONCURRENCY_LIMIT_EXCEEDED"://QPS超限
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "MISSING_ARGUMENTS"://缺失必须参数
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                // Only this reason also forces the bottom bar visible.
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            case "BAD_ARGUMENTS"://参数值非法
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "COEXISTENCE_ARGUMENTS"://参数互斥
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "API_NOT_FOUND"://未知API
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "INTERNAL_ERROR"://系统内部错误
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "Request Entity Too Large"://请求内容过大
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            case "":
                messageView.setText(getString(R.string.more_people_do_again));
                submitView.setImageResource(R.drawable.face_submit_again);
                break;
            // Any unlisted reason leaves the message and buttons as the layout defines them.
            default:
                break;
        }
    }
}
