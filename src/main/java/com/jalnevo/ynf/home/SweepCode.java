/*
 * Scans QR codes and barcodes from the live camera preview or from a gallery picture, then routes
 * the decoded text to a screen. Camera decoding runs through a CaptureHandler that initCamera
 * creates once the preview surface exists. Gallery pictures are decoded by scanImage on a worker
 * thread and reach handleDecode through mHandler after a two-second delay. handleDecode matches
 * substrings to choose a goods-number lookup over HTTP, an in-app jump link, a web page or a
 * failure dialog. The lookup passes scannedGoodsSn from handleDecode through executeSample to
 * httpSuccess, and httpSuccess hands the parsed model to mHandler for navigation.
 */
package com.jalnevo.ynf.home;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsCommodityResultModel;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.sweep.camera.CameraManager;
import com.jalnevo.ynf.sweep.decoding.BitmapLuminanceSource;
import com.jalnevo.ynf.sweep.decoding.CaptureHandler;
import com.jalnevo.ynf.sweep.decoding.InactivityTimer;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.SweepFrameView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class SweepCode extends ActivityBase implements SurfaceHolder.Callback,View.OnClickListener {

    private final static String TAG = "SweepCode";

    /**
     * Request code given to PermissionHelper, whose handleResult in onRequestPermissionsResult
     * matches it to the callback registered in onCreate.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 9;

    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 1.0f;

    /**
     * Appended to YNFApplication.PROTOCOL_MOBILE to form the goods lookup URL. executeSample,
     * httpSuccess and httpFailure each recognise that request by checking whether the URL contains
     * this path.
     */
    private static final String SCAN_DETAIL_PATH = "/scanCode/detail";

    /**
     * what-code for mHandler whose obj is the parsed GoodsCommodityResultModel from httpSuccess.
     */
    private static final int MSG_GOODS_DETAIL = 4;
    private static final int MSG_SPARE_FIVE = 5;
    private static final int MSG_SPARE_SIX = 6;

    /**
     * Filled from a scanned in-app jump link and handed to JumpIntent.getIntent together with
     * actionType.
     */
    protected String jumpData;
    protected int actionType;

    private InactivityTimer inactivityTimer;
    private CaptureHandler captureHandler;
    private SweepFrameView sweepFrameView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to decide between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Passed to CaptureHandler. onResume resets this and characterSet to null on every resume, and
     * nothing else assigns them, so the handler always receives null for both.
     */
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
    private String characterSet;

    /**
     * Short side of the screen in pixels, used to centre the gallery touch zone horizontally.
     */
    private int screenWidth;

    // 音效
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed in each onResume, and true only while the ringer is in normal mode.
     */
    private boolean playBeep;
    // 震动
    private boolean vibrateEnabled;

    // 对话框
    private Dialog recognizeDialog;
    private Button confirmButton;
    private MyStyleTextView promptText;
    private View dividerView;
    private View buttonDividerView;

    /**
     * Image file path read from the MediaStore DATA column of the picked image, then read by the
     * decoding worker thread.
     */
    private String picturePath;

    private ProgressDialog progressDialog;
    /**
     * Written by scanImage on the worker thread and passed to handleDecode when mHandler delivers
     * MSG_DECODE_SUCCEEDED.
     */
    private Bitmap scanBitmap;

    /**
     * what-codes for mHandler. MSG_DECODE_SUCCEEDED carries a zxing Result, and MSG_NOT_FOUND
     * turns the recognising dialog into a not-found message.
     */
    private final int MSG_NONE = 0, MSG_DECODE_SUCCEEDED = 1, MSG_NOT_FOUND = 2;

    // 扫码得到的商品货号
    private String scannedGoodsSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweep_code);

        screenWidth = DeviceInfo.getScreenShortSide(this);

        initTitleBar();
        initTouchListener();

        // Starts false so the first onResume registers the surface callback instead of opening the
        // camera on a surface that does not exist yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // On denial the user gets a toast and the activity closes; on grant only a log line is
        // written. The camera is opened by the surface lifecycle, not by this callback.
        PermissionHelper.requestPermissions(this, REQUEST_CODE_PERMISSIONS, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Logger.debug(TAG, Logger.getLocation());
            }

            @Override
            public void onPermissionDenied() {
                Logger.debug(TAG, Logger.getLocation());
                ToastUtil.show(SweepCode.this, SweepCode.this.getResources().getString(R.string.request_camera_toast), Toast.LENGTH_LONG);
                SweepCode.this.finish();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    private void initTitleBar(){
        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        MyStyleTextView title = (MyStyleTextView) findViewById(R.id.tv_tilte);
        title.setText(getString(R.string.sweep));
    }

    /**
     * Taps in a band below the scan frame open the gallery. The band is 120dp wide and centred on
     * screenWidth / 2, and runs from 70dp to 100dp below the framing rect's bottom. Example at
     * density 3 with screenWidth 1080 and frame bottom 900: x must be in 360..720 and y in
     * 1110..1200.
     */
    private void initTouchListener(){
        sweepFrameView = (SweepFrameView) findViewById(R.id.sweep_view);
        sweepFrameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getX() >= screenWidth / 2 - DensityUtil.dpToPx(view.getContext(),60.0F) &&
                        motionEvent.getX() <= screenWidth / 2 + DensityUtil.dpToPx(view.getContext(),60.0F) &&
                        motionEvent.getY() >= CameraManager.get().getFramingRect().bottom + DensityUtil.dpToPx(view.getContext(),70.0F) &&
                        motionEvent.getY() <= CameraManager.get().getFramingRect().bottom + DensityUtil.dpToPx(view.getContext(),100.0F)) {

                    switch (motionEvent.getAction()) {
                        // Only ACTION_DOWN opens the gallery. Returning false below leaves the
                        // event for the view's normal handling.
                        case MotionEvent.ACTION_DOWN:
                            pickImageFromGallery();
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * If openDriver throws an IOException or a RuntimeException, the method shows a toast and
     * returns before any CaptureHandler exists, so no live decoding takes place. An existing
     * handler is reused; onPause nulls it so the next call builds a fresh one.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        }catch (IOException ioe) {
            showToast(getString(R.string.request_camera_toast));
            return;
        } catch (RuntimeException e) {
            showToast(getString(R.string.request_camera_toast));
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(SweepCode.this, decodeFormats, characterSet);
        }
    }


    /**
     * Builds the beep player only when sound is allowed and no player exists yet. On an
     * IOException the player is dropped to null, so playBeepAndVibrate then skips the sound. The
     * volume-control stream is set to music so hardware volume keys adjust the beep's stream while
     * this screen is shown.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            }catch (IOException e){
                mediaPlayer = null;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);

        // The back button closes the screen; other views are left to the base class call above.
        if (view.getId() == R.id.ibtn_title_back) {
            finish();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 从相册中获取图片
     */
    private void pickImageFromGallery() {
        try {
            // ACTION_PICK on external images with request code 0, the code onActivityResult
            // matches. Any exception, such as no app able to pick images, only shows a toast.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            showToast(getString(R.string.edit_user_info_image_no_browser));
        }
    }

    /**
     * 当surfaceView已经建立时
     * @param surfaceHolder
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Guards against a second surfaceCreated reopening a camera that is already open.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so the next onResume registers the callback again instead of opening the camera
        // on a destroyed surface.
        hasSurface = false;
    }

    public SweepFrameView getSweepFrameView() {
        return sweepFrameView;
    }

    public void drawSweepFrame() {
        sweepFrameView.clearPreview();
    }

    /**
     * Returns null before the camera has opened, after initCamera failed, and after onPause.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * Branch order matters. A text containing one of the listed digit strings goes to the goods
     * lookup even if it is a URL, and a text containing both ynfapp and http is treated as an
     * in-app link. The bitmap argument is not read here.
     */
    public void handleDecode(Result rawResult, Bitmap bundle) {
        if (inactivityTimer != null) {
            // Each decode counts as user activity for the inactivity timer.
            inactivityTimer.onActivity();
        }
        String resultString = rawResult.getText();
        Logger.debug(TAG, Logger.getLocation() + ">>> " + "resultString:" + resultString);
        if (!StringUtils.isEmpty(resultString)) {
            if (resultString.contains("69360245") || resultString.contains("69595394") || resultString.contains("69514399") || resultString.contains("69544709")
            || resultString.contains("471300617") || resultString.contains("471301289") || resultString.contains("471225791")) {
                // Stored for executeSample, which sends it as the goodsSn query parameter.
                scannedGoodsSn = resultString;

                String requestUrl = YNFApplication.PROTOCOL_MOBILE + SCAN_DETAIL_PATH;
                // No parameters are passed here; executeSample adds goodsSn when it builds the GET
                // for this path.
                sendRequest(requestUrl, null);
            } else if (resultString.contains("ynfapp")) {
                // Backslashes become forward slashes so Uri.parse can read the host and path. Only
                // the host jump leads to navigation; any other ynfapp text produces no action.
                if (resultString.contains("\\")) {
                    resultString = resultString.replace("\\", "/");
                }
                Uri resultUri = Uri.parse(resultString);
                String urlHost = resultUri.getHost();
                if (!StringUtils.isEmpty(urlHost) && urlHost.equals("jump")) {
                    Uri uri = Uri.parse(resultString);
                    jumpData = JumpIntent.getDataFromUri(uri);
                    actionType = JumpIntent.getActionType(uri);
                    JumpIntent.getIntent(SweepCode.this, actionType, jumpData);
                }
            } else if (resultString.contains("http")) {
                // Web results open the SweepResult action with the URL. The boolean extra is true
                // only when the URL contains the literal substring checked below.
                Intent intent = new Intent("android.intent.action.SweepResult");
                intent.putExtra("JUMP_TO_SWEEPRESULTACTIVITY_URL", resultString);
                if (resultString.contains("yunifang")) {
                    intent.putExtra("JUMP_TO_SWEEPRESULTACTIVITY_ISYUNIFANG", true);
                } else {
                    intent.putExtra("JUMP_TO_SWEEPRESULTACTIVITY_ISYUNIFANG", false);
                }
                startActivity(intent);
            } else {
                // Non-empty text that matched no route.
                showScanFailDialog();
            }
        } else {
            showScanFailDialog();
        }
    }

    /**
     * Reuses the login prompt layout with the title and cancel button hidden, leaving one continue
     * button. Outside touches do not dismiss it; the button restarts preview decoding and then
     * closes the dialog.
     */
    private void showScanFailDialog(){
        final Dialog dialog = new Dialog(SweepCode.this, R.style.custom_dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.dlg_login_prompt, null);

        MyStyleTextView view0 = (MyStyleTextView) view.findViewById(R.id.tv_dlg_log_prompt_title);
        view0.setVisibility(View.GONE);
        Button view1 = (Button) view.findViewById(R.id.btn_login_dialog_cancel);
        view1.setVisibility(View.GONE);
        Button view2 = (Button) view.findViewById(R.id.btn_login_dialog_mobile);
        view2.setVisibility(View.VISIBLE);
        view2.setText(getString(R.string.sweep_continue));
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // captureHandler is null when the camera failed to open or after onPause, so only
                // an existing handler is restarted.
                if (captureHandler != null) {
                    captureHandler.restartPreview();
                }
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        View view3 = view.findViewById(R.id.v_login_dialog_divider);
        view3.setVisibility(View.VISIBLE);
        View view4 = view.findViewById(R.id.v_login_dialog_btn_divider);
        view4.setVisibility(View.VISIBLE);
        MyStyleTextView view5 = (MyStyleTextView) view.findViewById(R.id.tv_prompt_dialog_content);
        view5.setText(getString(R.string.sweep_fail));
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void httpFailure(String url, int statusCode, String content, String error) {
        super.httpFailure(url, statusCode, content, error);

        // Only a failed goods lookup shows the failure dialog; other URLs get the base class
        // handling alone.
        if (url.contains(SCAN_DETAIL_PATH)) {
            showScanFailDialog();
        }
    }

    @Override
    public void httpSuccess(String url, int statusCode, String message, String result) {
        super.httpSuccess(url, statusCode, message, result);

        // An empty body is ignored, and a parse failure is only logged, so neither leads to
        // navigation or a dialog.
        if (url.contains(SCAN_DETAIL_PATH)) {
            if (!StringUtils.isEmpty(result)) {
                try {
                    GoodsCommodityResultModel response = JSON.parseObject(result, GoodsCommodityResultModel.class);

                    //跳转到商品详情界面
                    Message msg = mHandler.obtainMessage(MSG_GOODS_DETAIL, response);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtil.logException(this, TAG, e);
                }
            }
        }
    }

    /**
     * For the goods lookup path this builds a GET with goodsSn set to scannedGoodsSn; every other
     * path returns null.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String path, Header[] header, HttpEntity entity, ResponseHandlerInterface callback) {
        if (path.contains(SCAN_DETAIL_PATH)) {
            RequestParams params = new RequestParams();
            params.put("goodsSn", scannedGoodsSn);

            return client.get(this, path, header, params, callback);
        }

        return null;
    }

    /**
     * Plays the beep when sound is allowed and the player was built, and vibrates for
     * VIBRATE_DURATION milliseconds when vibration is enabled.
     */
    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator v = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
            v.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds after each play so the next start() plays the beep from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public Uri convertToMediaUri(Uri originalUri) {
        String originalScheme = originalUri.getScheme();
        Uri finalUri = originalUri;
        if (originalScheme.equals("file")) {
            String fileSrc = originalUri.getEncodedPath();
            if (fileSrc != null) {
                fileSrc = Uri.decode(fileSrc);
                ContentResolver cr = this.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection (_data=?) so the path is bound as an argument rather than
                // spliced into SQL.
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.ImageColumns._ID },
                        buff.toString(), new String[] { fileSrc }, null);
                int index = 0;
                // When several rows match, the id from the last row wins.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(index);
                }
                if (index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    if (uri_temp != null) {
                        finalUri = uri_temp;
                    }
                }
            }
        }
        return finalUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Cursor cursor = null;
                    // content: URIs are queried directly, while file: URIs are first mapped to a
                    // MediaStore URI so the DATA column can be read.
                    if (data.getData().getScheme().equals("content")) {
                        cursor = this.getContentResolver().query(data.getData(),
                                null, null, null, null);
                    } else {
                        cursor = this.getContentResolver().query(
                                convertToMediaUri(data.getData()), null,
                                null, null, null);
                    }

                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();

                    // A single recognising dialog is created on the first pick and shown again on
                    // later picks.
                    if (recognizeDialog == null) {
                        createRecognizeDialog().show();
                    } else if (!recognizeDialog.isShowing()) {
                        recognizeDialog.show();
                    }

                    // 在子线程中识别图片中的二维码
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Decoding runs off the main thread. The result is posted with a
                            // two-second delay, so the recognising dialog stays visible for at
                            // least that long.
                            final Result result = scanImage(picturePath);
                            if (result != null) {
                                Message m = mHandler.obtainMessage();
                                m.what = MSG_DECODE_SUCCEEDED;
                                m.obj = result;
                                mHandler.sendMessageDelayed(m, 2000); //2秒停顿时间
                            } else {
                                Message m = mHandler.obtainMessage();
                                m.what = MSG_NOT_FOUND;
                                m.obj = getString(R.string.sweep_fail);
                                mHandler.sendMessageDelayed(m, 2000); //两秒停顿时间
                            }

                        }
                    }).start();

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Shows only the recognising text and keeps the confirm button and both dividers hidden. Those
     * views are stored in fields so that MSG_NOT_FOUND can reveal them and change the text later;
     * this method must therefore run before that message is handled.
     */
    private Dialog createRecognizeDialog(){
        recognizeDialog = new Dialog(SweepCode.this, R.style.custom_dialog);

        View view = View.inflate(this, R.layout.dlg_login_prompt, null);
        MyStyleTextView titleView = (MyStyleTextView) view
                .findViewById(R.id.tv_dlg_log_prompt_title);
        titleView.setVisibility(View.GONE);
        Button cancelButton = (Button) view.findViewById(R.id.btn_login_dialog_cancel);
        cancelButton.setVisibility(View.GONE);
        confirmButton = (Button) view.findViewById(R.id.btn_login_dialog_mobile);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                recognizeDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmButton.setVisibility(View.GONE);

        dividerView = view.findViewById(R.id.v_login_dialog_divider);
        dividerView.setVisibility(View.GONE);
        buttonDividerView = view.findViewById(R.id.v_login_dialog_btn_divider);
        buttonDividerView.setVisibility(View.GONE);
        promptText = (MyStyleTextView) view.findViewById(R.id.tv_prompt_dialog_content);
        promptText.setText(getString(R.string.sweep_recognize));
        recognizeDialog.setContentView(view);

        return recognizeDialog;
    }

    /**
     * Loads the image downscaled to roughly 200 pixels high and runs the zxing QR-code reader with
     * a UTF-8 character-set hint. It returns null for an empty path, an undecodable file, or any
     * NotFound, Checksum or Format exception. Only QR codes are read here, not the barcodes the
     * camera path handles.
     */
    public Result scanImage(final String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }

        Hashtable<DecodeHintType, Object> hs = new Hashtable<DecodeHintType, Object>();
        hs.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are loaded; the call only fills outWidth and
        // outHeight.
        scanBitmap = BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        // The sample size is the height divided by 200, truncated. A 3000-pixel-high image gives
        // 15, about 200 pixels high; a 150-pixel-high image gives 0, which becomes 1 below.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;

        scanBitmap = BitmapFactory.decodeFile(imagePath, options);
        if (scanBitmap == null) {
            return null;
        }

        BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);

        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));

        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        Result result = null;
        try {
            result = reader.decode(bitmap1, hs);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With an existing surface the camera opens at once; otherwise surfaceCreated opens it
        // once the callback fires.
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sweep_surfaceView);
        final SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(SweepCode.this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep stays off in silent and vibrate ringer modes, while vibration is turned on for
        // every resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrateEnabled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped synchronously before the camera driver closes and is
        // nulled, so the next initCamera creates a fresh one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Created as a field with the no-argument Handler constructor, so it runs on the thread that
     * builds the activity, the main thread. That lets the worker thread and the HTTP callbacks
     * reach views through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DECODE_SUCCEEDED:
                    if (recognizeDialog != null) {
                        recognizeDialog.dismiss();
                    }
                    handleDecode((Result) msg.obj, scanBitmap);
                    break;
                case MSG_NOT_FOUND:
                    // Turns the recognising dialog into a not-found message with a visible confirm
                    // button, which only dismisses it.
                    confirmButton.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    buttonDividerView.setVisibility(View.VISIBLE);
                    promptText.setText(getString(R.string.sweep_not_find));
                    confirmButton.setText(getString(R.string.sweep_know));
                    break;
                case MSG_GOODS_DETAIL:
                    if (msg.obj != null) {
                        GoodsCommodityResultModel goodsDetailModel = (GoodsCommodityResultModel) msg.obj;
                        String skipType = goodsDetailModel.getSkipType();
                        // A skipType of 2 opens goods detail by goods id. A non-null
                        // goodsCommodity also opens the Commodity screen, so both screens can
                        // start for one reply.
                        if (skipType.equals("2")) {
                            Intent intent = new Intent(
                                    "android.intent.action.GoodsDetail");
                            intent.putExtra("jump_to_goods_detail_goods_id",
                                    goodsDetailModel.getGoodsId());
                            startActivity(intent);
                        }
                        if (goodsDetailModel.getGoodsCommodity() != null) {
                            Intent intent = new Intent(
                                    "android.intent.action.Commodity");
                            intent.putExtra("jump_to_goods_detail_goods_id",
                                    goodsDetailModel.getGoodsCommodity());
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
