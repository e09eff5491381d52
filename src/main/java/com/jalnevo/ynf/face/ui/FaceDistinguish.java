/*
 * Screen that shows the picked face photo in a scan frame while uploading it, then moves on.
 * onCreate reads the image Uri from the launching Intent, sizes the frame from the photo and sends
 * the upload, and executeSample builds that request as a multipart POST of the image. Replies are
 * picked out by URL: success parses a FaceInfoUploadModel and opens the result page, while failure
 * or an unreadable image opens the fail page with the image Uri and a reason, and both finish this
 * screen.
 */
package com.jalnevo.ynf.face.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.FaceInfoUploadModel;
import com.jalnevo.ynf.face.FaceDistinguishView;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.LogUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 人脸识别：上传照片并测算，成功进入测脸结果页，失败进入失败页
 */
public class FaceDistinguish extends ActivityBase {

    private static final String TAG = "FaceDistinguish";

    /**
     * Also used to pick this screen's replies out of all HTTP callbacks by substring match on the
     * URL.
     */
    private static final String UPLOAD_PATH = "/face/upload";

    private Uri imageUri;
    private FaceDistinguishView distinguishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_distinguish);

        // Must be set before initViews and the upload, which both open this Uri.
        imageUri = getIntent().getData();
        initTitleBar();
        initViews();
        sendRequest(YNFApplication.PROTOCOL_MOBILE + UPLOAD_PATH, null);
        Logger.trace(TAG, Logger.getCallerInfo());
    }

    private void initTitleBar() {
        MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.face_sweep_compute));

        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);
    }

    /** 照片缩放到屏幕宽度的一半，外加扫描框 */
    private void initViews() {
        distinguishView = (FaceDistinguishView) findViewById(R.id.iv_face_distinguish);
        Bitmap photo = decodePhoto();
        if (photo == null) {
            return;
        }
        // E.g. a short side of 1080 gives faceWidth 540; a 3000x4000 photo gives faceHeight
        // 540*4000/3000 = 720, multiplying first so the integer division keeps precision.
        int faceWidth = DeviceInfo.getScreenShortSide(this) / 2;
        int faceHeight = faceWidth * photo.getHeight() / photo.getWidth();
        int border = DensityUtil.dip2px(this, 3.0F);
        // With a border of 9, the frame is 540+18 = 558 wide and 720+9 = 729 high, and the view
        // itself is one more border taller, 738.
        int frameWidth = faceWidth + border * 2;
        int frameHeight = faceHeight + border;

        ViewGroup.LayoutParams params = distinguishView.getLayoutParams();
        params.width = frameWidth;
        params.height = frameHeight + border;
        distinguishView.setLayoutParams(params);
        distinguishView.setSize(frameWidth, frameHeight);
        distinguishView.setFaceBitmap(Bitmap.createScaledBitmap(photo, faceWidth, faceHeight, true));
    }

    private Bitmap decodePhoto() {
        try {
            // Any failure to open or decode returns null after logging, and initViews then leaves
            // the view unsized and empty; decodeStream also returns null for data it cannot
            // decode.
            InputStream in = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            LogUtil.logException(this, TAG, e);
            return null;
        }
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers,
                                       HttpEntity entity, ResponseHandlerInterface responseCallback) {
        try {
            RequestParams params = new RequestParams();
            // Opens a second stream on the Uri for the upload, sent as field image with file name
            // face.jpg.
            params.put("image", getContentResolver().openInputStream(imageUri), "face.jpg", "image/jpeg");
            return client.post(this, url, headers, params, "multipart/form-data", responseCallback);
        } catch (Exception e) {
            LogUtil.logException(this, TAG, e);
            // If the Uri cannot be opened, the fail page opens with reason INVALID_IMAGE_URL and
            // no request handle is returned.
            openFail("INVALID_IMAGE_URL");
            return null;
        }
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);
        if (url.contains(UPLOAD_PATH)) {
            Intent intent = new Intent(this, FaceComputeResult.class);
            // data is parsed into FaceInfoUploadModel and passed on; finish() keeps this screen
            // off the back stack.
            intent.putExtra(FaceComputeResult.FACE_RESULT_MODEL_EXTRA, JSON.parseObject(data, FaceInfoUploadModel.class));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        if (url.contains(UPLOAD_PATH)) {
            // msg from the failed reply becomes the shown reason.
            openFail(msg);
        }
    }

    /** 失败原因为服务端返回的错误信息 */
    private void openFail(String failReason) {
        Intent intent = new Intent(this, FaceComputeResultFail.class);
        intent.setData(imageUri);
        // A null reason becomes an empty string, so the extra is always a non-null String; the
        // image Uri travels as the Intent data.
        intent.putExtra(FaceComputeResultFail.FACE_COMPUTE_RESULT_FAIL_EXTRA, failReason == null ? "" : failReason);
        startActivity(intent);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.ibtn_title_back) {
            // Back cancels pending requests before finishing; every click, back or not, is then
            // reported to the analytics helper.
            cancelRequests();
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
