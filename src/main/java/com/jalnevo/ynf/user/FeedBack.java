/*
 * Collects a feedback message, a contact field and up to three photos, then uploads them as one
 * multipart POST. A photo comes from the camera or the gallery through a bottom sheet. It is
 * compressed into a temp file, and its path is stored in imagePaths under slot number 1 to 3. A
 * slot counts as used only while its container view is visible. executeSample turns the text and
 * stored paths into form fields, and httpSuccess and httpFailure post a message to the main-thread
 * handler, which hides the loading dialog, shows a toast and finishes the activity on success.
 */
package com.jalnevo.ynf.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.FileProviderUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.FilePathUtils;
import com.app.util.ImageUtils;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class FeedBack extends ActivityBase implements View.OnClickListener {
    private static final String TAG = "FeedBack";

    /**
     * Matched with contains() in executeSample and httpSuccess, and appended to the protocol
     * prefix in onClick to build the request URL.
     */
    public static final String FEEDBACK_PATH = "/feedback/submitFeedback";

    // 消息常量
    private static final int MSG_SUCCESS = 0;
    /**
     * Codes posted by the HTTP callbacks so that the handler does the UI work on the main thread.
     */
    private static final int MSG_FAILURE = 1;

    /**
     * Passed to PermissionHelper and handed back to it in onRequestPermissionsResult, so the
     * callback registered in onCreate can fire.
     */
    private static final int PERMISSION_REQUEST_CODE = 9;
    //UI组件
    private EditText contentEdit;

    private EditText phoneEdit;

    // 添加证据按钮
    private Button addEvidenceButton;

    // 证据模块视图对象
    private EvidenceSlot evidenceSlot1;
    private EvidenceSlot evidenceSlot2;
    private EvidenceSlot evidenceSlot3;

    private MyStyleTextView titleView4;

    // 加载框
    private LoadingDialog loadingDialog;

    /**
     * File path of the photo the camera is about to write, set by takePhoto and read when the
     * camera result comes back; cameraImageUri is the URI given to the camera and used for the
     * preview.
     */
    private String currentImagePath;
    private Uri cameraImageUri;

    /**
     * SOURCE_CAMERA and SOURCE_GALLERY are also the request codes for startActivityForResult,
     * which onActivityResult switches on.
     */
    private final int SOURCE_CAMERA = 1;
    private final int SOURCE_GALLERY = 2;
    private final int SOURCE_NONE = 0;

    private boolean pendingFlag;
    // 屏幕宽度
    private int screenWidth;

    // 证据子项配置
    private LinearLayout.LayoutParams itemLayoutParams;
    private int itemMarginDp = 10;
    private int itemSize;

    // 已选图片路径，按证据序号存放
    private HashMap<Integer, String> imagePaths = new HashMap<Integer, String>(3);
    /**
     * Builds the views first, then asks for camera and storage permissions; a grant creates the
     * loading dialog, and a denial shows a toast and closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG,Logger.callerInfo());
        setContentView(R.layout.feedback);
        initView();
        PermissionHelper.requestPermissions(this, PERMISSION_REQUEST_CODE, new String[]{
                android.Manifest.permission.CAMERA
                , android.Manifest.permission.READ_EXTERNAL_STORAGE
                , android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                Logger.log(TAG, Logger.callerInfo());
                // loadingDialog exists only after this grant; the send click and the handler both
                // call it.
                loadingDialog = new LoadingDialog(FeedBack.this);
            }

            @Override
            public void onPermissionDenied() {
                Logger.log(TAG, Logger.callerInfo());
                ToastUtil.show(FeedBack.this, getResources().getString(R.string.request_camera_toast), Toast.LENGTH_LONG);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forward, PermissionHelper never learns the outcome and neither callback in
        // onCreate runs.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * initLayoutParams must run before initEvidenceViews and applyEvidenceLayout, because both set
     * the shared itemLayoutParams, which would otherwise still be null.
     */
    private void initView() {
        initTitleBar();
        initLayoutParams();
        initEvidenceViews();
        contentEdit = (EditText) this.findViewById(R.id.et_feedback_message);
        phoneEdit = (EditText) findViewById(R.id.et_feedback_phone);
        addEvidenceButton = (Button)findViewById(R.id.btn_add_evidence);
        applyEvidenceLayout(addEvidenceButton);
        addEvidenceButton.setOnClickListener(this);
        Logger.log(TAG,Logger.callerInfo());
    }

    /**
     * Binds the three slots to their views; each delete button removes its own slot number from
     * imagePaths and then hides its slot.
     */
    private void initEvidenceViews() {
        evidenceSlot1 = new EvidenceSlot();
        evidenceSlot2 = new EvidenceSlot();
        evidenceSlot3 = new EvidenceSlot();

        evidenceSlot1.photoView = (ImageView) findViewById(R.id.iv_evidence_photo1);
        evidenceSlot2.photoView = (ImageView) findViewById(R.id.iv_evidence_photo2);
        evidenceSlot3.photoView = (ImageView) findViewById(R.id.iv_evidence_photo3);

        evidenceSlot1.container = (FrameLayout) findViewById(R.id.fl_evidence_info1);
        evidenceSlot2.container = (FrameLayout) findViewById(R.id.fl_evidence_info2);
        evidenceSlot3.container = (FrameLayout) findViewById(R.id.fl_evidence_info3);

        evidenceSlot1.deleteButton = (MyStyleTextView) findViewById(R.id.tv_evidence_del1);
        evidenceSlot2.deleteButton = (MyStyleTextView) findViewById(R.id.tv_evidence_del2);
        evidenceSlot3.deleteButton = (MyStyleTextView) findViewById(R.id.tv_evidence_del3);

        // 删除证据
        evidenceSlot1.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key 1 matches the index findEmptyEvidenceIndex returns for slot 1, so the stored
                // path and the visible slot stay paired.
                imagePaths.remove(1);
                removeEvidence(v);
            }
        });
        evidenceSlot2.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePaths.remove(2);
                removeEvidence(v);
            }
        });
        evidenceSlot3.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePaths.remove(3);
                removeEvidence(v);
            }
        });

        // All three containers and the add button share one LayoutParams object, so they get the
        // same square size.
        applyEvidenceLayout(evidenceSlot1.container);
        applyEvidenceLayout(evidenceSlot2.container);
        applyEvidenceLayout(evidenceSlot3.container);
    }

    /**
     * 初始化控件布局
     */
    private void initLayoutParams() {
        screenWidth = DeviceInfo.getScreenShortSide(this);
        // Three squares and four gaps across the short side of the screen: if dpToPx gives 120 px
        // for 40 dp and 6 px for 2 dp, a 1080 px side gives (1080 - 120) / 3 - 6 = 314 px per
        // item.
        itemSize = (screenWidth - DensityUtil.dpToPx(this, itemMarginDp*4)) / 3 - DensityUtil.dpToPx(this,2.0F);
        itemLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        // The right margin of 20 is in raw pixels, not dp.
        itemLayoutParams.setMargins(0, 0, 20, 0);
    }

    /**
     * Hides the delete button's parent FrameLayout, which frees the slot because occupancy is read
     * only from container visibility; the add button is shown again since at least one slot is now
     * free.
     */
    private void removeEvidence(View v) {
        ((FrameLayout) v.getParent()).setVisibility(View.GONE);

        // 判断添加证据按钮是否可见
        if (addEvidenceButton.getVisibility() == View.GONE)
            addEvidenceButton.setVisibility(View.VISIBLE);
    }

    // 设置证据子项布局
    private void applyEvidenceLayout(View view) {
        // Every item gets the same params instance built in initLayoutParams.
        view.setLayoutParams(itemLayoutParams);
        view.setPadding(1, 1, 1, 1);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.feedback));
        // Both the back button and the send button are handled in onClick.
        ImageButton ibtn_left = (ImageButton) findViewById(R.id.ibtn_title_back);

        Button btn_right =(Button) findViewById(R.id.btn_title_right_2);
        btn_right.setText(getString(R.string.send));
        btn_right.setVisibility(View.VISIBLE);
        ibtn_left.setVisibility(View.VISIBLE);
        ibtn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery leaves all slots and imagePaths unchanged.
        if (resultCode != RESULT_OK) {
            // 取消拍照、取消选择，直接返回
            return;
        }

        switch (requestCode) {
            case SOURCE_GALLERY:
                setEvidenceImageFromResult( null, data);
                break;
            case SOURCE_CAMERA:
                // The non-null cameraImageUri sends setEvidenceImageFromResult down the camera
                // branch; the gallery case passes null so it reads the URI from data.
                setEvidenceImageFromResult( cameraImageUri, data);
                break;
            default:
                break;
        }
    }

    /**
     * 设置拍照拿到或相册获取到的照片链接
     *
     * @param uri  拍照得到的照片URI
     * @param data 相册
     */
    private void setEvidenceImageFromResult(Uri uri, Intent data) {
        // 取空白位置
        int index = findEmptyEvidenceIndex();
        Logger.log(TAG,Logger.callerInfo()+ "index:"+index +",realPath:"+currentImagePath);
        // index is -1 when all three slots are visible, and the new image is then dropped.
        if (index > 0) {
            String imagePath = "";
            // The camera branch compresses the file at currentImagePath written by the camera, not
            // the URI.
            if (uri != null) {
                // 拍照
                imagePath = compressImage(currentImagePath);
                Logger.log(TAG,Logger.callerInfo()+ "拍照 imagePath:"+imagePath);
            } else if (data != null) {
                // 相册
                Uri selectedImage = data.getData();
                // If the gallery URI resolves to no file path, compressImage returns null and the
                // return below leaves the slot empty.
                imagePath = compressImage(FilePathUtils.getPath(this, selectedImage));
                // uri is replaced so that the preview loads the gallery image.
                uri = selectedImage;
                Logger.log(TAG,Logger.callerInfo()+ "相册 imagePath:"+imagePath);
            }
            if (imagePath == null) {
                return;
            }
            // The path is stored before the preview makes the container visible, so
            // findEmptyEvidenceSlot in showEvidenceImage picks the same slot as index: both scan
            // 1, 2, 3 in the same order.
            imagePaths.put(index, imagePath);
            // 预览
            showEvidenceImage(uri);
        }
    }

    /**
     * 根据URI显示图像
     */
    private void showEvidenceImage(Uri imageUri) {
        // 放到新添的证据模块
        EvidenceSlot evidence = findEmptyEvidenceSlot();
        // loadEvidence makes the container visible, and that is what marks the slot as used.
        loadEvidence(imageUri, evidence);
    }

    /**
     * 返回第一个空白证据模块的序号（1~3），没有空白模块时返回-1
     */
    private int findEmptyEvidenceIndex() {
        // The first hidden container wins; with slots 1 and 3 filled and slot 2 deleted, this
        // returns 2.
        if (!isViewVisible(evidenceSlot1.container)) {
            return 1;
        } else if (!isViewVisible(evidenceSlot2.container)) {
            return 2;
        } else if (!isViewVisible(evidenceSlot3.container)) {
            return 3;
        }
        return -1;
    }

    private void loadEvidence(Uri imageUri, EvidenceSlot evidence) {
        // Glide loads the image asynchronously while the container is shown at once.
        Glide.with(this).load(imageUri).into(evidence.photoView);
        // Making the container visible before the check means that filling the third slot makes
        // findEmptyEvidenceSlot return null, which hides the add button.
        evidence.container.setVisibility(View.VISIBLE);

        // 如果证据项添加满了，就把“添加证据”的按钮隐藏
        if (findEmptyEvidenceSlot() == null)
            addEvidenceButton.setVisibility(View.GONE);
    }

    /**
     * 找出第一个空白的证据模块（代码顺序）
     *
     * @return 反回null表示没有空白模块
     */
    private EvidenceSlot findEmptyEvidenceSlot() {
        if (!isViewVisible(evidenceSlot1.container)) {
            return evidenceSlot1;
        } else if (!isViewVisible(evidenceSlot2.container)) {
            return evidenceSlot2;
        } else if (!isViewVisible(evidenceSlot3.container)) {
            return evidenceSlot3;
        }
        return null;
    }

    /**
     * 视图是否可见.
     *
     * @param view the view
     *
     * @return 是否可见
     */
    private boolean isViewVisible(View view) {
        return (view.getVisibility() == View.VISIBLE);
    }

    /**
     * 保存图片到文件
     */
    @SuppressWarnings("unused")
    private File saveBitmapToFile(Bitmap bmp, String filePath) {
        // A null path returns null without writing; otherwise it writes JPEG at quality 90, logs
        // any IOException and still returns the File.
        File f = null;
        if (filePath != null) {
            f = new File(filePath);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);

                bos.flush();
                bos.close();
            } catch (IOException e) {
                LogUtil.logException(this, TAG, e);
            }
        }
        return f;
    }

    @Override
    protected Dialog onCreateDialog(int dialogIndex) {
        // dialogIndex is ignored, so every showDialog(0) shows this sheet; its two options, take a
        // photo and pick one, are routed to onClick.
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout ppwView = (LinearLayout) inflater.inflate(R.layout.ppw_edit_user_info, null);
        Dialog dialog = new Dialog(this, R.style.custom_dialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The sheet is anchored bottom-left, with an x offset of screenWidth and a minimum width
        // of screenWidth.
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.x = screenWidth; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        ppwView.setMinimumWidth(screenWidth);
        MyStyleTextView uiTextViewSelection1 = (MyStyleTextView) ppwView.findViewById(R.id.tv_edit_user_info_selection_1);
        MyStyleTextView uiTextViewSelection2 = (MyStyleTextView) ppwView.findViewById(R.id.tv_edit_user_info_selection_2);

        // Applies the changed gravity and position to the dialog window.
        dialog.onWindowAttributesChanged(lp);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        uiTextViewSelection1.setText(getString(R.string.edit_user_info_icon_take));
        uiTextViewSelection2.setText(getString(R.string.edit_user_info_icon_select));
        uiTextViewSelection1.setOnClickListener(this);
        uiTextViewSelection2.setOnClickListener(this);
        dialog.setContentView(ppwView);
        return dialog;
    }

    /**
     * 从相册取图片
     */
    private void pickImageFromGallery() {
        // Opens a picker on external images with request code SOURCE_GALLERY; if starting it
        // throws, a toast is shown and the sheet stays open, since dismissDialog follows the start
        // call.
        try {
            Intent i = new Intent(Intent.ACTION_PICK, null);
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(i, SOURCE_GALLERY);
            dismissDialog(0);
        } catch (Exception e) {
            showToast(getString(R.string.edit_user_info_image_no_browser));
        }

    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient requestSender, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseCallback) {
        Logger.log(TAG,Logger.callerInfo()+"called with: " + "client = [" + requestSender + "], URL = [" + url + "], entity = [" + entity + "], responseHandler = [" + responseCallback + "]");
        if (url.contains(FEEDBACK_PATH)) {
            RequestParams params = new RequestParams();
            String content = contentEdit.getText().toString();
            // Both text fields pass through formatParam before they are sent.
            params.put("content", StringUtils.formatParam(content));
            params.put("contact_information", StringUtils.formatParam(phoneEdit.getText().toString()));
            File file = null;
            // HashMap order does not follow slot numbers; each field is named image plus its slot,
            // so if only slot 3 is filled the form has a single image3 part.
            Iterator it = imagePaths.keySet().iterator();
            String imagename = "";

            while (it.hasNext()) {

                int key = (int)it.next();
                file = new File(imagePaths.get(key));
                imagename = "image" + key;
                if (imagename != null) {
                    try {
                        params.put(imagename,file);
                        LogUtil.log(TAG, "imagename=" + imagename + ",---file=" + file);
                    } catch (FileNotFoundException e) {
                        LogUtil.logException(this, TAG, e);
                    }
                }
            }
            return requestSender.post(this, url, headers, params, "multipart/form-data", responseCallback);
        }
        return null;
    }

    /**
     * 去除选中图片的不合法性(图片过大、方向不正确等)，返回处理后图片的路径
     */
    private String compressImage(String bitmapPath) {
        // Returns null for a null path or an undecodable file; otherwise writes a rotated and
        // possibly downscaled JPEG into Glide's photo cache directory and returns that path.
        Logger.log(TAG,Logger.callerInfo()+"called with: " + "bitmapPath = [" + bitmapPath + "]");
        String tempFile = ImageUtils.newTempFileName();

        // The temp name is appended directly to the directory path string.
        String realPath = Glide.getPhotoCacheDir((Context) FeedBack.this).getAbsolutePath() + tempFile;
        Bitmap pendingBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        if (bitmapPath == null) {
            return null;
        }
        // The orientation is read from the source file before decoding, and that degree is passed
        // to rotateBitmap.
        int degree = ImageUtils.readPictureDegree(bitmapPath);
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        if (bitmap == null) {
            return null;
        }
        pendingBitmap = ImageUtils.rotateBitmap(degree, bitmap);
        // The scale factor is an integer division: a 1500x2000 image gives scale 2 and becomes
        // 750x1000.
        if (pendingBitmap.getWidth() > 720) {
            int scale = pendingBitmap.getWidth() / 720;
            int longheight = pendingBitmap.getHeight() / scale;
            pendingBitmap = ImageUtils.scaleBitmap(pendingBitmap, pendingBitmap.getWidth() / scale, longheight);
        }
        try {
            // 保存压缩后的图片
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(realPath));
            // Written at quality 100; an exception is only logged, and realPath is returned either
            // way.
            pendingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

        } catch (Exception e) {
            LogUtil.logException(this, TAG, e);
        } finally {
            // Recycles the originally decoded bitmap once the write attempt is done.
            bitmap.recycle();
        }
        return realPath;
    }

    /**
     * 拍照动作
     */
    private void takePhoto() {
        // Without an SD card only a toast is shown; otherwise the file name, DCIM path and URI are
        // made, and currentImagePath is later read by the camera branch of
        // setEvidenceImageFromResult.
        if (ImageUtils.hasSdcard()) {
            photoFileName = FileProviderUtils.createImageFileName();
            currentImagePath = FileProviderUtils.getDcimPath(photoFileName);
            cameraImageUri = FileProviderUtils.getFileUri(getApplicationContext(), photoFileName);
            // retrieve Camera Application
            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write to cameraImageUri, which is why the camera
                // branch reads the file rather than the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(takePictureIntent, SOURCE_CAMERA);
                dismissDialog(0);
            } catch (Exception e) {
                showToast(getString(R.string.edit_user_info_image_not_support));
            }
        }else{
            showToast(getString(R.string.edit_user_info_image_no_sdcard));
        }
    }

    @Override
    public void onClick(View v) {
        // The photo and add-evidence cases open the source sheet, the two sheet options start the
        // camera or gallery, and the title buttons go back or send.
        switch (v.getId()) {
            case R.id.iv_evidence_photo1:
                showDialog(0);
                break;

            case R.id.iv_evidence_photo2:
                showDialog(0);
                break;

            case R.id.iv_evidence_photo3:
                showDialog(0);
                break;

            case R.id.btn_add_evidence:
                showDialog(0);
                break;

            case R.id.tv_edit_user_info_selection_1:
                takePhoto();
                break;

            case R.id.tv_edit_user_info_selection_2:
                pickImageFromGallery();
                break;

            case R.id.ibtn_title_back:
                FeedBack.this.finish();
                break;

            case R.id.btn_title_right_2:
                // Only the content is required, and the phone field and photos are optional; the
                // loading dialog is shown after the request is dispatched.
                if (!StringUtils.isEmpty(contentEdit.getText().toString())) {
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + FEEDBACK_PATH, getRetryEntity(FEEDBACK_PATH));
                    loadingDialog.showLoading();
                } else
                    showToast(getString(R.string.feedback_contenxt_null));
                break;
        }
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);
        Logger.log(TAG, Logger.callerInfo() + " called with: " + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        // Only feedback replies are handled: a non-empty data string is parsed as JSON and its
        // text field becomes the toast, otherwise a default success string is used.
        if (url.contains(FEEDBACK_PATH)) {
            String string = "";
            if (!StringUtils.isEmpty(data)) {
                JSONObject rspJson = JSON.parseObject(data);
                string = rspJson.getString("text");
            } else {
                string = FeedBack.this.getString(R.string.feedback_success);
            }
            Message message = handler.obtainMessage(MSG_SUCCESS, string);
            handler.sendMessage(message);
        }
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        Logger.log(TAG,Logger.callerInfo()+"called with: " + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        // Any failing URL posts MSG_FAILURE; the screen stays open so the user can send again.
        handler.sendEmptyMessage(MSG_FAILURE);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so this
     * UI work runs on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SUCCESS:
                    loadingDialog.hideLoading();
                    String message = (String) msg.obj;
                    showToast(message);
                    FeedBack.this.finish();
                    break;

                case MSG_FAILURE:
                    loadingDialog.hideLoading();
                    showToast(FeedBack.this.getString(R.string.feedback_failed));
                    break;
            }
        }

    };
    /**
     * Set only by takePhoto and passed to FileProviderUtils for the DCIM path and URI.
     */
    private String photoFileName = "";
    /**
     * The type Evidence slot.
     */
    class EvidenceSlot {
        // 证据栏各项视图对象
        FrameLayout container;
        ImageView photoView;
        MyStyleTextView deleteButton;
    }
}
