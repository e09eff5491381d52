/*
 * Presents an update dialog built from an UpdateVersionModel passed as a serialized Intent extra,
 * then downloads the new APK and hands it to the installer. Pressing OK requests network and
 * storage permissions. On grant, a background thread streams the file to FileUtil.apkFile and
 * reports progress, completion or failure through postUiMessage to a Handler that updates the
 * views on the main thread. The forcibly and downloading flags decide whether back, cancel and
 * close may dismiss the dialog. In forced mode, declining or denying permission exits the
 * application, while in optional mode the declined version is stored in shared preferences.
 */
package com.jalnevo.ynf.setting;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UpdateVersionModel;
import com.app.util.ChannelUtil;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级对话框：展示更新说明，下载新版APK
 */
public class UpdateVersion extends ActivityBase implements View.OnClickListener {

    //运行时权限申请
    private static final int REQUEST_CODE_PERMISSIONS = 3;

    //获取数据
    public static final String UPDATE_VERSION_INFO_EXTRA = "updateversion_info";

    /**
     * Stays null when the extra is missing; bindData then calls finish.
     */
    private UpdateVersionModel updateModel;

    private ProgressBar progressBar;

    private MyStyleTextView percentView;

    private MyStyleTextView messageView;

    private MyStyleTextView changelogView;

    private Button okButton;

    private Button cancelButton;

    private String lastVersion;

    private String description;

    private String downloadUrl;

    private String versionName;

    /**
     * True for a mandatory update: cancel is hidden, outside taps and back are ignored, and
     * declining exits the app.
     */
    private boolean forcibly;

    /**
     * Set on the main thread when the download thread starts and cleared on MSG_DOWNLOAD_DONE;
     * while it is true, back is ignored.
     */
    private boolean downloading;

    /**
     * Message codes passed as Message.what from the download thread to the handler; for
     * MSG_PROGRESS, arg1 carries the percentage.
     */
    private final int MSG_PROGRESS = 1;
    private final int MSG_DOWNLOAD_DONE = 2;
    private final int MSG_DOWNLOAD_ERROR = 3;

    private String LOG_TAG = "UpdateVesion";

    //连接超时设置为10s
    private int connectTimeout = 10 * 1000;

    //读取超时设置为60s
    private int readTimeout = 60 * 1000;

    /**
     * Created during construction on the main thread, so it is bound to the main looper; its
     * dispatchMessage override therefore runs each message there, which lets the worker thread
     * drive view updates.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case MSG_PROGRESS:
                    progressBar.setProgress(msg.arg1);
                    percentView.setText(msg.arg1 + "%");
                    break;
                case MSG_DOWNLOAD_DONE:
                    downloading = false;

                    // Installs from the same FileUtil.apkFile path that buildSignedUrl wrote to.
                    // The ok button stays disabled so the download cannot start twice, while
                    // cancel becomes usable again.
                    ChannelUtil.installApk(UpdateVersion.this, FileUtil.apkFile);

                    cancelButton.setEnabled(true);

                    break;
                case MSG_DOWNLOAD_ERROR:

                    // A forced update cannot be skipped, so the dialog stays up, the progress
                    // views are hidden and both buttons are re-enabled to allow a retry; an
                    // optional update simply closes with a toast.
                    if(forcibly){

                        showToast(getString(R.string.version_download_error));

                        progressBar.setVisibility(View.GONE);

                        percentView.setVisibility(View.GONE);

                        okButton.setEnabled(true);

                        cancelButton.setEnabled(true);

                    }else {

                        finish();

                        showToast(getString(R.string.version_download_error));

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_update_version);

        int screenWidth = this.getWindowManager().getDefaultDisplay()
                .getWidth();
        // The dialog width is four fifths of the screen, with integer division done first: a
        // 1080-pixel display gives 1080 / 5 * 4 = 864.
        this.getWindow().setLayout(screenWidth / 5 * 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        if (getIntent() != null)
            updateModel = (UpdateVersionModel) getIntent().getSerializableExtra(
                    UPDATE_VERSION_INFO_EXTRA);
        else
            finish();
        randomNonce();
        bindData();
    }



    /**
     * Looks up the progress, text and button views and registers this activity as click listener
     * for the ok, cancel and close buttons; it must run before bindData, which writes to these
     * views.
     */
    private void randomNonce() {
        progressBar = (ProgressBar) findViewById(R.id.pgb_download);

        //添加线段填充的源
        progressBar.setProgressDrawable(getResources().getDrawable(
                R.drawable.progressbar_horizontal_line));
        percentView = (MyStyleTextView) findViewById(R.id.tv_download_percent);
        Button closeButton = (Button) findViewById(R.id.btn_update_dialog_close);
        closeButton.setOnClickListener(this);

        okButton = (Button) findViewById(R.id.btn_dialog_ok);
        cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        messageView = (MyStyleTextView) findViewById(R.id.tv_dialog_msg);

        changelogView = (MyStyleTextView) findViewById(R.id.tv_dialog_changelog);
    }

    private void bindData(){

        if (updateModel != null) {
            description = updateModel.getDescription();
            downloadUrl = updateModel.getUrl();
            lastVersion = updateModel.getLast_version();
            forcibly = updateModel.isForcibly();
            versionName = updateModel.getVersion_Name();
        } else {
            finish();
        }
        messageView.setText(getString(R.string.version_update)+":"+versionName);

        //Resize 好大
        messageView.setTextSize(18);

        changelogView.setText(description);

        // Sets the APK destination, derived from the app name, before any download can start,
        // since the download thread writes to FileUtil.apkFile.
        FileUtil.initApkPath(getResources().getString(R.string.app_name));


        // In forced mode, tapping outside no longer closes the dialog and the cancel button is
        // removed, leaving only ok and close.
        if(updateModel!=null&&updateModel.isForcibly()) {

            setFinishOnTouchOutside(false);

            cancelButton.setVisibility(View.GONE);

            Logger.info(LOG_TAG, Logger.callerInfo()+"强制升级");

        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        final View view = v;

        // runOnce is keyed by the clicked view's id as a string; the final copy of v lets the
        // anonymous Action read it.
        runOnce(""+v.getId(), new Action() {
            @Override
            public void doAction() {
                switch (view.getId()) {
                    case R.id.btn_dialog_ok:

                        //申请多个权限
                        String[] permissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

                        PermissionHelper.requestPermissions(UpdateVersion.this, REQUEST_CODE_PERMISSIONS, permissions, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {

                                Logger.debug(LOG_TAG, Logger.callerInfo());

                                Runnable downloadRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Runs on the new thread. A positive byte count
                                            // triggers installation, and any exception, including
                                            // the 404 thrown by buildSignedUrl, is logged and
                                            // reported as MSG_DOWNLOAD_ERROR.
                                            long length = buildSignedUrl(downloadUrl, FileUtil.apkFile.toString());
                                            if(length > 0){
                                                postUiMessage(MSG_DOWNLOAD_DONE, 0);
                                            }
                                        } catch (Exception e) {
                                            LogUtil.logException(UpdateVersion.this, LOG_TAG, e);
                                            postUiMessage(MSG_DOWNLOAD_ERROR, 0);
                                        }
                                    }
                                };
                                // The views are shown and both buttons disabled on the main thread
                                // right after the thread starts, so the user cannot start a second
                                // download or cancel midway.
                                progressBar.setVisibility(View.VISIBLE);
                                percentView.setVisibility(View.VISIBLE);
                                new Thread(downloadRunnable).start();
                                downloading = true;
                                okButton.setEnabled(false);
                                cancelButton.setEnabled(false);

                            }

                            @Override
                            public void onPermissionDenied() {

                                // The toast asks for storage permission to save the temporary
                                // update file; in forced mode the app then exits because the
                                // update cannot proceed.
                                ToastUtil.show(UpdateVersion.this,"需要【存储】权限来保存临时升级文件，请允许",1);

                                Logger.debug(LOG_TAG, Logger.callerInfo());

                                if (forcibly) {

                                    Toast.makeText(getApplicationContext(), getString(R.string.version_retry), Toast.LENGTH_LONG).show();

                                    YNFApplication.INSTANCE.exit();

                                }
                            }
                        });

                        break;
                    case R.id.btn_dialog_cancel:

                        if (forcibly) {

                            Toast.makeText(getApplicationContext(), getString(R.string.version_retry), Toast.LENGTH_LONG).show();

                            YNFApplication.INSTANCE.exit();
                        } else {
                            // Records lastVersion under user_ignore_updateversion as the version
                            // the user declined.
                            SharedPreferenceUtil.putPref(UpdateVersion.this,
                                    "com.yujiahui.ynf.application", "user_ignore_updateversion",
                                    lastVersion);
                        }
                        finish();
                        break;
                    case R.id.btn_update_dialog_close:

                        if (forcibly) {

                            Toast.makeText(getApplicationContext(), getString(R.string.version_retry), Toast.LENGTH_LONG).show();

                            YNFApplication.INSTANCE.exit();
                        } else {
                            // Close behaves like cancel: forced mode exits the app, and optional
                            // mode records the ignored version.
                            SharedPreferenceUtil.putPref(UpdateVersion.this,
                                    "com.yujiahui.ynf.application", "user_ignore_updateversion",
                                    lastVersion);
                        }
                        finish();
                        break;
                }
            }
        });

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 接受url，并且执行下载
     *
     * @param httpUrl 下载地址
     * @param ff 保存路径
     * @throws Exception 404错误时抛出
     * @return 下载的字节数
     */

    public long buildSignedUrl(String httpUrl, String ff) throws Exception {

        // Opens the connection with a 10 s connect timeout and a 60 s read timeout; the content
        // length read below is the denominator for progress.
        URL url = new URL(httpUrl);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        int length;
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        length = conn.getContentLength();

        int responseCode = conn.getResponseCode();

        // Only a 404 status is turned into an exception here; other statuses proceed to
        // getInputStream.
        if(responseCode == 404){
            throw new Exception("fail!");
        }

        InputStream in = conn.getInputStream();

        byte[] bs = new byte[1024];

        int len;

        String file = ff;

        // Opened with append false, so any earlier file at the path is overwritten.
        OutputStream os = new FileOutputStream(file, false);

        int count = 0;
        int oldPercent = 0;
        while ((len = in.read(bs)) != -1) {
            os.write(bs, 0, len);
            count += len;
            // Progress is reported in steps of 5 points: the first read always posts 5, and later
            // reads post only once the real percentage reaches oldPercent + 5. For a 100000-byte
            // file read in 1024-byte chunks, 5 is posted at once, and 10 is posted once count
            // reaches 10000, since 10000 * 100 / 100000 - 5 = 5 is not below 5. Multiplying by
            // 100L keeps count * 100 in long range.
            if(oldPercent != 0 && count * 100L / length - 5 < oldPercent){
                continue;
            } else {
                oldPercent += 5;
                postUiMessage(MSG_PROGRESS, oldPercent);
            }
        }

        if (conn != null) {
            conn.disconnect();
        }
        in.close();
        os.close();

        // Returns the total bytes written, which the caller checks for > 0 before posting
        // MSG_DOWNLOAD_DONE.
        return count;

    }

    /**
     * Called from the download thread; sends a new Message whose arg1 is the percentage, or 0 for
     * done and error, to the main-thread handler.
     */
    public void postUiMessage(int what, int recevied){
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = recevied;
        handler.sendMessage(msg);
    }

    @Override
    public void onBackPressed() {

        // Back dismisses the dialog only when the update is optional and no download is running.
        if (!forcibly && !downloading)
            super.onBackPressed();

    }

    // ==================================  权限申请 ======================================


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system's permission result to PermissionHelper, which issued the request
        // with REQUEST_CODE_PERMISSIONS in onClick.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
