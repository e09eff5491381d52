/*
 * Lets the user review a received order: each goods row gets a comment and photos through
 * EvaluationAdapter, plus star scores for delivery and customer service and an age and skin type
 * that start from the logged-in user's profile. onCreate copies the order's goods from the intent
 * into goodsList and builds imagePaths, one map per goods in the same order, so index i refers to
 * the same goods in both lists. Adding a photo records the goods row and slot in
 * currentGoodsPosition and currentImageIndex and shows a camera-or-album sheet. After permissions
 * are granted and the chosen app returns, onActivityResult compresses the image and files its path
 * under those indexes. The confirm button checks age and skin type and sends the batch comment
 * request, which executeSample turns into a multipart post of comment JSON, scores, profile values
 * and photo files; httpSuccess and httpFailure report back through the Handler, which hides the
 * loader and, on success, closes with RESULT_OK.
 */
package com.jalnevo.ynf.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.FileProviderUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.AreaWheelAdapter;
import com.jalnevo.ynf.adapter.EvaluationAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.CommitCommentModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.CreditToast;
import com.app.util.FilePathUtils;
import com.app.util.ImageUtils;
import com.app.util.KeyboardUtils;
import com.app.util.LayoutParamsUtil;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.ResizeLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 订单评价
 */
public class MyOrderEvaluate extends ActivityBase implements View.OnClickListener, EvaluationAdapter.OnPhotoActionListener {

    /**
     * Request code passed to PermissionHelper for both the camera request and the album request.
     */
    private static final int PERMISSION_REQUEST_CODE = 9;
    /**
     * Id passed to showDialog and dismissDialog for the camera/album sheet; onCreateDialog builds
     * that sheet without checking the id.
     */
    public static final int DIALOG_ID = 3;
    private static final String LOG_TAG = "MyOrderEvaluate";
    /**
     * 评价的相关url
     */
    private final String COMMENT_BATCH_PATH = "/comment/batch/multi";
    /**
     * 拍照的requestCode
     */
    private final int REQUEST_CAMERA = 1;
    /**
     * 相册选择的requestCode
     */
    private final int REQUEST_ALBUM = 2;
    /**
     * 进度条
     */
    private LoadingDialog loadingDialog;
    /**通知列表刷新**/
    private final int MSG_REFRESH_LIST = 4;
    /**移除上传的图片**/
    private final int MSG_REMOVE_IMAGE = 5;
    /**
     * 监听键盘显示隐藏
     */
    private static final int KEYBOARD_HIDDEN = 1;
    /**
     * Carried in msg.arg1 of a MSG_KEYBOARD_RESIZE message by the resize listener set up in
     * initContentViews.
     */
    private static final int KEYBOARD_SHOWN = 2;
    private static final int MSG_KEYBOARD_RESIZE = 3;
    /**
     * Submit outcome codes sent from httpSuccess and httpFailure; they reuse the values 1 and 2 of
     * the keyboard states, but those travel in arg1 while these are matched against msg.what.
     */
    private final int MSG_SUBMIT_SUCCESS = 1;
    private final int MSG_SUBMIT_FAILURE = 2;
    /**
     * 是否是选择年龄
     */
    private boolean isAgeSelection = true;
    /**
     * 评价的商品列表
     */
    private List<GoodsModel> goodsList = new ArrayList<>();
    /**
     * 评价列表
     */
    private List<CommitCommentModel> commentList = new ArrayList<>();
    /**
     * 订单实体类
     */
    private OrderListDataModel order;
    /**
     * 年龄列表
     */
    private List<String> ageOptions = new ArrayList<>();
    /**
     * 肤质类型列表
     */
    private List<String> skinOptions = new ArrayList<>();
    /**
     * 用户实体类
     */
    private UserModel user;
    /**
     * 选择的年龄段
     */
    private String selectedAge;
    /**
     * 选择的肤质类型
     */
    private String selectedSkinType;
    /**
     * 物流评分
     */
    private double logisticsScore = 5;
    /**
     * 客服评分
     */
    private double customerServiceScore = 5;
    /**
     * Shows goodsList and reads imagePaths, so it is created in initContentViews only after
     * onCreate has filled both lists.
     */
    private EvaluationAdapter adapter;
    /**
     * One map per goods, in goodsList order, from the adapter's image slot index to the path of a
     * compressed JPEG; a slot with no photo has no key, and deleting a photo removes its key.
     */
    private List<HashMap<Integer, String>> imagePaths;
    /**
     * Output URI handed to the camera intent; onActivityResult passes it to handleImageResult only
     * as a non-null sign that the result came from the camera.
     */
    private Uri cameraImageUri;
    /**
     * File path behind cameraImageUri; after a capture this path, not the URI, is decoded and
     * compressed.
     */
    private String cameraImagePath;
    /**
     * Goods row and image slot that the pending add or delete applies to; set by onPhotoAdd or
     * onPhotoDelete and read later by handleImageResult or the MSG_REMOVE_IMAGE branch, so they
     * must stay unchanged until that work is done.
     */
    private int currentGoodsPosition;
    private int currentImageIndex;
    /**
     * The wheel dialog most recently built by createWheelDialog; the cancel and OK branches in
     * onClick dismiss this instance.
     */
    private Dialog wheelDialog;
    private LinearLayout bottomLayout;
    private ResizeLayout rootLayout;
    /**
     * Created during field initialisation on the main thread, so every branch runs on the UI
     * thread even when a message is sent from a network callback; any other what value falls to
     * default and does nothing.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUBMIT_FAILURE:
                    loadingDialog.hideLoading();
                    break;
                case MSG_SUBMIT_SUCCESS:
                    loadingDialog.hideLoading();
                    // -1 is Activity.RESULT_OK, telling the caller the order was evaluated before
                    // this screen closes.
                    MyOrderEvaluate.this.setResult(-1);
                    MyOrderEvaluate.this.finish();
                    break;
                case MSG_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    loadingDialog.hideLoading();
                    break;
                case MSG_REMOVE_IMAGE:
                    // remove on the HashMap takes the boxed slot index as a key, not a list
                    // position; removing a key that is absent changes nothing and the list just
                    // redraws.
                    imagePaths.get(currentGoodsPosition).remove(currentImageIndex);
                    adapter.notifyDataSetChanged();
                    loadingDialog.hideLoading();
                    break;
                default:
                    break;
            }
        };
    };
    private RelativeLayout skinRow;
    private MyStyleTextView ageText;
    private MyStyleTextView skinText;
    private RelativeLayout ageRow;
    private boolean hasPermission = false;
    /**
     * The same three permissions are requested whichever photo source is chosen.
     */
    String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Hands every permission result to PermissionHelper, which made the requests from onClick
     * along with their callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated as a ResizeLayout and kept in a field so initContentViews can attach the size
        // listener to the root view.
        rootLayout = (ResizeLayout) View.inflate(this, R.layout.my_order_evaluation, null);
        setContentView(rootLayout);
        // Profile of the logged-in user; its age and skin type fill the form and are what the
        // submit check reads, and later code uses it without a null check.
        user = LoginService.getUserInfo(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The order arrives as a Serializable extra; without it there is nothing to review and
            // the activity closes at once.
            order = (OrderListDataModel) intent.getSerializableExtra("JUMP_FROM_MY_ORDER_LIST_DATA");
        }
        if (order == null) {
            MyOrderEvaluate.this.finish();
            return;
        }
        goodsList.clear();
        goodsList.addAll(order.getOrderDetails());
        int count = goodsList.size();
        // Builds one empty map per goods so imagePaths.get(i) exists for every row the adapter
        // shows; an order with two goods gives two empty maps.
        imagePaths = new ArrayList<>();
        for (int i = 0; i < count; i++){
            HashMap<Integer, String> paths = new HashMap<>(3);
            imagePaths.add(paths);
        }
        // Created before the views are wired so every handler branch that hides it has an
        // instance.
        loadingDialog = new LoadingDialog(this, true);
        initTitle();
        initContentViews();

    }

    /**
     * Sets the title and sends back-button clicks to onClick, where ibtn_title_back finishes the
     * activity.
     */
    private void initTitle() {
        MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tvTitle.setText(getString(R.string.evaluate));

        ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * Builds the camera/album choice sheet that onPhotoAdd shows; both choices go to onClick,
     * which asks for permissions before starting the matching intent.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        LinearLayout view = (LinearLayout) ((LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ppw_edit_user_info, null);
        Dialog dialog = new Dialog(this,
                R.style.custom_dialog);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        /**
         * 获取Dialog显示页面宽度 方法1：通过getWindowManager().getDefaultDisplay()获取
         * 方法2：通过getWindow().getWindowManager().getDefaultDisplay()获取
         */
        int width = getWindowManager().getDefaultDisplay().getWidth();
        wl.x = width;
        wl.y = 0;
        // The content is given at least the screen width so the bottom-anchored sheet spans the
        // screen.
        view.setMinimumWidth(width);
        MyStyleTextView tvPhotograph = (MyStyleTextView) view
                .findViewById(R.id.tv_edit_user_info_selection_1);
        MyStyleTextView tvAlbum = (MyStyleTextView) view
                .findViewById(R.id.tv_edit_user_info_selection_2);
        // Applies the edited gravity and offsets to the dialog window.
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围消失
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // 设置头像
        tvPhotograph.setText(getString(R.string.edit_user_info_icon_take));
        tvAlbum.setText(getString(R.string.edit_user_info_icon_select));
        tvPhotograph.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        dialog.setContentView(view);
        return dialog;
    }

    private void initContentViews() {
        // The confirm button uses the btn_order_refund_do_request id, and that onClick branch is
        // the submit path.
        Button btn = (Button) findViewById(R.id.btn_order_refund_do_request);
        btn.setOnClickListener(this);
        btn.setText(getString(R.string.my_order_evaluate_confirm));
        ListView listView = (ListView) findViewById(R.id.lv_order_evaluation);
        adapter = new EvaluationAdapter(this, goodsList, imagePaths);
        adapter.setPhotoListener(this);
        listView.setAdapter(adapter);
        // The keyboard helper is called only once bottomLayout has been found, which happens
        // further down in this method.
        adapter.setEditTouchListener(new EvaluationAdapter.OnEditTouchListener() {
            @Override
            public void onClick() {
                if (bottomLayout != null) {
                    KeyboardUtils.onEditTouch(MyOrderEvaluate.this);
                }
            }
        });
        MyStyleTextView receivedTime = (MyStyleTextView) findViewById(R.id.tv_evaluation_received_time);
        // recive_time is read as milliseconds since the epoch; a non-numeric value is shown as an
        // empty time instead of failing, and an empty value is passed on unchanged.
        String rTime = order.getRecive_time();
        if (!StringUtils.isEmpty(rTime)) {
            try {
                rTime = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(
                        new Date(Long.parseLong(rTime)));
            } catch (NumberFormatException e) {
                rTime = "";
            }
        }
        receivedTime.setText(getString(R.string.order_evaluation_recevied_time, rTime));
        bottomLayout = (LinearLayout) findViewById(R.id.ll_evaluation_confirm_bottom);
        // A drop in root height (h < oldh) counts as the keyboard opening and anything else as
        // closing; the state is sent to the handler as arg1 of MSG_KEYBOARD_RESIZE.
        rootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                int mHandlerState;
                if (h < oldh) {
                    mHandlerState = KEYBOARD_SHOWN;
                } else {
                    mHandlerState = KEYBOARD_HIDDEN;
                }
                Message msg = new Message();
                msg.what = MSG_KEYBOARD_RESIZE;
                msg.arg1 = mHandlerState;
                handler.sendMessage(msg);
            }
        });
        ScrollView sv = (ScrollView) findViewById(R.id.scrollview_order_evaluation);
        // Starts the page scrolled to the top.
        sv.smoothScrollTo(0, 0);
        skinRow = (RelativeLayout) findViewById(R.id.rl_evaluate_skin);
        skinRow.setOnClickListener(this);
        ageRow = (RelativeLayout) findViewById(R.id.rl_evaluate_age);
        ageRow.setOnClickListener(this);
        ageText = (MyStyleTextView) findViewById(R.id.tv_evaluate_age);
        // The age text is filled only when the profile has a birthday; otherwise the row keeps its
        // layout text.
        if (!StringUtils.isEmpty(user.getBirthday())) {
            ageText.setText(user.getAge() + "岁");
        }
        skinText = (MyStyleTextView) findViewById(R.id.tv_evaluate_skin);
        // Shows the profile's skin code by name, so "3" shows 干性肤质 and an unknown code shows
        // nothing.
        skinText.setText(skinCodeToType(user.getSkinType()));
        // 评分
        RatingBar logisticsRating = (RatingBar) findViewById(R.id.rb_my_order_logistics);
        RatingBar servicesRating = (RatingBar) findViewById(R.id.rb_my_order_customer_services);
        logisticsRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @SensorsDataInstrumented
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Ratings below one star are pushed back to one, so the score never drops under 1;
                // dragging to 0 sets both the bar and logisticsScore to 1.
                if (rating < 1) {
                    ratingBar.setRating(1);
                    logisticsScore = 1;
                    SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
                    return;
                }
                // Half stars are kept here; executeSample truncates them, so 3.5 is sent as 3.
                logisticsScore = rating;
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
            }
        });
        servicesRating
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @SensorsDataInstrumented
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating,
                                                boolean fromUser) {
                        // Same clamp to at least one star, for the customer service score.
                        if (rating < 1) {
                            ratingBar.setRating(1);
                            customerServiceScore = 1;
                            SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
                            return;
                        }
                        customerServiceScore = rating;
                        SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar);
                    }
                });

    }

    /**
     * 提交评价时构造评价的JSON串
     */
    private String buildCommentJson() {
        // Collects each goods' CommitCommentModel in goodsList order and serialises the list with
        // fastjson; commentList is cleared first so a repeated submit does not carry duplicates.
        Iterator<GoodsModel> it = goodsList.iterator();
        commentList.clear();
        while (it.hasNext()) {
            GoodsModel goods = it.next();
            CommitCommentModel comment = goods.getCommitCommentModel();
            commentList.add(comment);
        }
        return JSON.toJSONString(commentList);
    }

    /**
     * 将肤质名称转换为上传用的编号
     */
    private String skinTypeToCode(String rawSkin) {
        // Maps the wheel's skin names to codes 1 to 5, and any other name gives an empty string;
        // rawSkin must not be null, because a switch on a null String throws NullPointerException.
        String correctSkin = "";
        switch (rawSkin) {
            case "油性肤质":
                correctSkin = "1";
                break;
            case "中性肤质":
                correctSkin = "2";
                break;
            case "干性肤质":
                correctSkin = "3";
                break;
            case "混合性肤质":
                correctSkin = "4";
                break;
            case "敏感性肤质":
                correctSkin = "5";
                break;
        }
        return correctSkin;
    }

    /**
     * Inverse of skinTypeToCode for display: an unknown code gives an empty label, and a null code
     * throws NullPointerException from the switch.
     */
    private String skinCodeToType(String skinCode) {
        String type = "";
        switch (skinCode) {
            case "1":
                type = "油性肤质";
                break;
            case "2":
                type = "中性肤质";
                break;
            case "3":
                type = "干性肤质";
                break;
            case "4":
                type = "混合性肤质";
                break;
            case "5":
                type = "敏感性肤质";
                break;
        }
        return type;
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String path,
                                       Header[] headers, HttpEntity entity, ResponseHandlerInterface responseCallback) {
        // Only the batch comment path is built here; any other path returns null and sends
        // nothing.
        if (path.contains(COMMENT_BATCH_PATH)) {
            RequestParams params = new RequestParams();
            params.put("content", buildCommentJson());
            // Scores are cast to int, dropping any half star, so 4.5 is sent as "4".
            params.put("csScore",String.valueOf((int) customerServiceScore));
            params.put("deliveryScore",
                    String.valueOf((int) logisticsScore));
            // A wheel choice takes precedence over the profile; selectedAge always comes from
            // ageOptions ("1" to "99"), so Integer.valueOf can parse it.
            if (!StringUtils.isEmpty(selectedAge)) {
                params.put("age", Integer.valueOf(selectedAge));
            } else {
                params.put("age", user.getAge());
            }
            // A picked skin name is turned back into a code; otherwise the profile's stored code
            // is sent as it is.
            if (!StringUtils.isEmpty(selectedSkinType)){
                params.put("skinType", skinTypeToCode(selectedSkinType));
            }else {
                params.put("skinType", user.getSkinType());
            }

            //处理图片
            int goodsCount = imagePaths.size();
            for (int i = 0; i < goodsCount; i++) {
                HashMap<Integer, String> imagePathsMap = imagePaths.get(i);
                for (Integer integer : imagePathsMap.keySet()) {
                    if (imagePathsMap.get(integer) == null) {
                        continue;
                    }
                    File file = new File(imagePathsMap.get(integer));
                    String imageKey = buildImageKey(integer, goodsList.get(i).getGoods_id());
                    // Goods without an id get no key, so their photos are left out of the request.
                    if (imageKey != null) {
                        try {
                            // RequestParams throws FileNotFoundException for a missing file; that
                            // photo is logged and skipped, and the rest of the request is still
                            // sent.
                            params.put(imageKey, file);
                        } catch (FileNotFoundException e) {
                            LogUtil.logException(this, LOG_TAG, e);
                        }
                    }
                }
            }
            // Posted as multipart form data so the image files and text fields go in one request.
            return client.post(this, path, headers, params,
                    "multipart/form-data", responseCallback);
        }
        return null;
    }

    /**
     * Joins goods id, "_image0" and the slot index into the form field name; slot 1 of id 55 gives
     * 55_image01, and a null id gives null.
     */
    private String buildImageKey(int i, String id) {
        String imageKey;
        if (id != null) {
            imageKey = id + "_image0" + i;
        } else {
            imageKey = null;
        }
        return imageKey;
    }

    /**
     * Shows the server message for any failed request; only the comment submit also tells the
     * handler to hide the loader, leaving the screen open for another try.
     */
    @Override
    public void httpFailure(String path, int errorNo, String msg, String strMsg) {
        super.httpFailure(path, errorNo, msg, strMsg);
        showToast(msg);
        if (path.contains(COMMENT_BATCH_PATH)) {
            handler.sendEmptyMessage(MSG_SUBMIT_FAILURE);
        }
    }

    /**
     * On a successful submit, shows the credit toast built from the response body, then tells the
     * handler to close with RESULT_OK.
     */
    @Override
    public void httpSuccess(String path, int errorNo, String msg,
                            final String strMsg) {
        super.httpSuccess(path, errorNo, msg, strMsg);
        if (path.contains(COMMENT_BATCH_PATH)) {
            // 加分
            new CreditToast(this).show(strMsg);
            handler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View v) {
        // Every click shares this listener and is dispatched by view id inside runOnce, keyed by
        // that same id.
        runOnce(v.getId() + "", new Action() {

            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.btn_new_address_dialog_cancel:
                        // Cancel clears only the value of the wheel that is open, so the other
                        // selection and the profile values stay as they were.
                        clearWheelSelection();
                        if (!isFinishing()) {
                            wheelDialog.dismiss();
                        }
                        break;
                    case R.id.btn_new_address_dialog_ok:
                        if (!isFinishing()) {
                            wheelDialog.dismiss();
                            // OK copies the wheel value into the row text and into user, which is
                            // what the submit check reads; by this point the wheel listeners have
                            // already stored a value, including the starting item.
                            if (isAgeSelection) {
                                ageText.setText(selectedAge + "岁");
                                user.setAge(Integer.valueOf(selectedAge));
                            } else {
                                skinText.setText(selectedSkinType);
                                user.setSkinType(skinTypeToCode(selectedSkinType));
                            }
                        }
                        break;
                    case R.id.rl_evaluate_age:
                        if (!isFinishing()) {
                            isAgeSelection = true;
                            // isAgeSelection is set before the dialog is built, because the wheel
                            // listeners and the OK and cancel branches read it to know which field
                            // to update.
                            Dialog dialog = createWheelDialog(isAgeSelection, "选择年龄");
                            dialog.show();
                        }
                        break;
                    case R.id.rl_evaluate_skin:
                        if (!isFinishing()) {
                            isAgeSelection = false;
                            Dialog dialog = createWheelDialog(isAgeSelection, "选择肤质");
                            dialog.show();
                        }
                        break;
                    case R.id.btn_order_refund_do_request: {
                        // With no goods nothing is sent; an age of 0 counts as unset, and both
                        // early returns happen before the loader is shown.
                        if (goodsList.size() > 0) {
                            if (user.getAge() == 0) {
                                showToast("未填写年龄");
                                return;
                            } else if (StringUtils.isEmpty(user.getSkinType())) {
                                showToast("未填写肤质");
                                return;
                            }

                            // The loader is shown before sending; the handler hides it on success
                            // or failure.
                            loadingDialog.showLoading();
                            // executeSample recognises this request by its COMMENT_BATCH_PATH part
                            // and builds its parameters.
                            sendRequest(YNFApplication.PROTOCOL_MOBILE + COMMENT_BATCH_PATH,
                                    null);
                        }
                        break;
                    }
                    case R.id.tv_edit_user_info_selection_1: {
                        // The camera starts only after PermissionHelper reports the permissions
                        // granted; on denial a toast explains why and nothing else happens.
                        PermissionHelper.requestPermissions(MyOrderEvaluate.this, PERMISSION_REQUEST_CODE, permissions, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                Logger.log(LOG_TAG, Logger.callerInfo());
                                hasPermission = true;
                                takePhotoWithCamera();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Logger.log(LOG_TAG, Logger.callerInfo());
                                ToastUtil.show(MyOrderEvaluate.this, getResources().getString(R.string.request_camera_toast), Toast.LENGTH_LONG);
                            }
                        });
                        break;
                    }
                    case R.id.tv_edit_user_info_selection_2: {
                        // The same permission set guards the album picker.
                        PermissionHelper.requestPermissions(MyOrderEvaluate.this, PERMISSION_REQUEST_CODE, permissions, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                Logger.log(LOG_TAG, Logger.callerInfo());
                                hasPermission = true;
                                 pickFromGallery();

                            }

                            @Override
                            public void onPermissionDenied() {
                                Logger.log(LOG_TAG, Logger.callerInfo());
                                ToastUtil.show(MyOrderEvaluate.this, getResources().getString(R.string.request_camera_toast), Toast.LENGTH_LONG);
                            }
                        });
                        break;
                    }
                    case R.id.ibtn_title_back:
                        MyOrderEvaluate.this.finish();
                        break;
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds a new wheel dialog each time and stores it in wheelDialog; the option list is rebuilt
     * too, so the adapter and the listeners index the same values.
     */
    private Dialog createWheelDialog(boolean isAge, String title) {
        wheelDialog = new Dialog(this, R.style.custom_dialog);
        View view = View.inflate(this, R.layout.dlg_age_or_skin_wheel, null);
        WindowManager.LayoutParams wl = wheelDialog.getWindow().getAttributes();
        wl.gravity = Gravity.LEFT | Gravity.BOTTOM;
        wl.x = LayoutParamsUtil.screenWidth;
        wl.y = 0;
        view.setMinimumWidth(LayoutParamsUtil.screenWidth);
        wheelDialog.onWindowAttributesChanged(wl);
        // 设置点击外围消失
        wheelDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        wheelDialog.setCancelable(true);
        wheelDialog.setCanceledOnTouchOutside(true);
        // Back or a touch outside cancels like the cancel button and drops the pending selection.
        wheelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                clearWheelSelection();
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btn_new_address_dialog_cancel);
        btnCancel.setText(getString(R.string.my_address_new_dialog_cancel));
        btnCancel.setOnClickListener(this);
        MyStyleTextView tvTitle = (MyStyleTextView) view.findViewById(R.id.tv_new_address_dialog_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        Button btnOK = (Button) view.findViewById(R.id.btn_new_address_dialog_ok);
        btnOK.setText(getString(R.string.my_address_new_dialog_ok));
        btnOK.setOnClickListener(this);
        final WheelView wheel = (WheelView) view.findViewById(R.id.wheel_edit_age_or_skin);
        if (isAge) {
            ageOptions.clear();
            // Ages 1 to 99: index 0 is "1" and index 98 is "99".
            for (int i = 1; i < 100; i++) {
                ageOptions.add(i + "");
            }
            wheel.setViewAdapter(new AreaWheelAdapter(this, ageOptions));
        } else {
            skinOptions.clear();
            // This order fixes the wheel indexes: index 0 is 混合性肤质, which skinTypeToCode turns
            // into "4".
            skinOptions.add("混合性肤质");
            skinOptions.add("中性肤质");
            skinOptions.add("干性肤质");
            skinOptions.add("油性肤质");
            skinOptions.add("敏感性肤质");
            wheel.setViewAdapter(new AreaWheelAdapter(this, skinOptions));
        }
        wheel.setVisibleItems(1);
        // Set to 1 before the listeners are added and to 0 afterwards, so the second change
        // reaches the changing listener and the first option is stored even if OK is pressed
        // without scrolling.
        wheel.setCurrentItem(1);
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView changedWheel, int oldValue,
                                  int newValue) {
                // Both listeners look the item up in the list built above; the changing listener
                // fires on every step and the scrolling listener stores the item the wheel settles
                // on.
                if (isAgeSelection) {
                    selectedAge = ageOptions.get(newValue);
                } else {
                    selectedSkinType = skinOptions.get(newValue);
                }

            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView scrolledWheel) {

            }

            public void onScrollingFinished(WheelView scrolledWheel) {
                if (isAgeSelection) {
                    selectedAge = ageOptions.get(wheel.getCurrentItem());
                } else {
                    selectedSkinType = skinOptions.get(wheel.getCurrentItem());
                }
            }
        });
        wheel.setCurrentItem(0);
        wheelDialog.setContentView(view);
        return wheelDialog;
    }

    /**
     * Clears only the selection for the wheel kind last opened, as isAgeSelection records it.
     */
    private void clearWheelSelection() {
        if (isAgeSelection) {
            selectedAge = null;
        } else {
            selectedSkinType = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album return leaves the loader hidden and imagePaths untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = null;
        switch (requestCode) {
            // The camera passes its stored URI as a marker; the album passes null so
            // handleImageResult reads the picked URI from the intent.
            case REQUEST_CAMERA:
                loadingDialog.showLoading();
                uri = cameraImageUri;
                handleImageResult(uri, data);
                break;
            case REQUEST_ALBUM:
                loadingDialog.showLoading();
                uri = null;
                handleImageResult(uri, data);
                break;
            default:
                break;
        }

    }

    /**
     * Finds a file path for the picked image, compresses it, and stores the copy's path under the
     * current goods row and slot; the handler refreshes the list and hides the loader whatever the
     * outcome.
     */
    private void handleImageResult(Uri uri, Intent data) {
        String imagePath = "";
        if (uri != null) {
            // 从拍照地址取出文件路径
            imagePath = compressImage(cameraImagePath);
            Logger.log(LOG_TAG, Logger.callerInfo() + "拍照 imagePath:" + imagePath);
        } else if (data != null) {
            uri = data.getData();
            // 从相册返回的URI中取出文件路径
            imagePath = compressImage(FilePathUtils.getPath(this, uri));
            Logger.log(LOG_TAG, Logger.callerInfo() + "相册 imagePath:" + imagePath);
        }
        // 如果取到了图片，则展示图片
        if (uri != null && imagePath != null) {
            imagePaths.get(currentGoodsPosition).put(currentImageIndex, imagePath);
        }
        handler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    /**
     * 压缩图片
     */
    private String compressImage(String bitmapPath) {
        // Writes a rotated, downscaled JPEG copy into Glide's photo cache directory and returns
        // its path, or returns null when the source path is null or cannot be decoded.
        Logger.log(LOG_TAG, Logger.callerInfo() + "-->bitmapPath:" + bitmapPath);
        String fileName = ImageUtils.createImageName();
        String imagePath = Glide.getPhotoCacheDir(this).getAbsolutePath() + fileName;
        Logger.log(LOG_TAG, Logger.callerInfo() + "-->imagePath:" + imagePath);
        if (bitmapPath == null) {
            return null;
        }
        // The angle from ImageUtils.readPictureDegree is applied below so the copy is upright.
        int rotate = ImageUtils.readPictureDegree(bitmapPath);
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        Bitmap bmp = BitmapFactory.decodeFile(bitmapPath, mOptions);
        if (bmp == null) {
            return null;
        }
        Bitmap result = ImageUtils.rotateBitmap(rotate, bmp);
        // An image wider than 720 pixels is shrunk by the integer factor width/720: 2160x1620
        // gives factor 3 and becomes 720x540, while a width of 1000 gives factor 1 and keeps its
        // size.
        if (result.getWidth() > 720) {
            int mate = result.getWidth() / 720;
            int height = result.getHeight() / mate;
            result = ImageUtils.scaleBitmap(result, result.getWidth() / mate, height);
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagePath));
            // Saved as JPEG at quality 80; a write failure is only logged, and the path is still
            // returned.
            result.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            LogUtil.logException(this, LOG_TAG, e);
        } finally {
            // The decoded original is recycled whether or not the write succeeded.
            bmp.recycle();
        }
        return imagePath;
    }

    /**
     * 从相册拿
     */
    private void pickFromGallery() {
        try {
            // Asks any gallery app for an image from external media; the result comes back under
            // REQUEST_ALBUM.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
            // Closes the camera/album sheet once the picker has launched; if no picker can be
            // started, a toast reports it instead.
            dismissDialog(DIALOG_ID);
        } catch (Exception e) {
            // 未发现有图片浏览器
            showToast(getString(R.string.edit_user_info_image_no_browser));
        }
    }

    /**
     * 从相机拿
     */
    private void takePhotoWithCamera() {
        // 判断sdcard是否存在
        if (ImageUtils.hasSdcard()) {
            // The camera writes to cameraImagePath through the file URI from FileProviderUtils;
            // both fields are kept for onActivityResult.
            try {
                String imageName = FileProviderUtils.createImageFileName();
                cameraImagePath = FileProviderUtils.getDcimPath(imageName);
                cameraImageUri = FileProviderUtils.getFileUri(getApplicationContext(), imageName);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, REQUEST_CAMERA);
                dismissDialog(DIALOG_ID);
            } catch (Exception e) {
                Logger.logError(LOG_TAG, Logger.callerInfo(), e);
                showToast(getString(R.string.edit_user_info_image_not_support));
            }
        } else {
            // 未检测到SD卡
            showToast(getString(R.string.edit_user_info_image_no_sdcard));
        }
    }

    /**
     * Called by the adapter's add button; records which goods and slot the next photo belongs to
     * before the sheet appears.
     */
    @Override
    public void onPhotoAdd(int goodsPosition, int imagePosition) {
        // 打开拍照/相册选择框
        currentGoodsPosition = goodsPosition;
        currentImageIndex = imagePosition;
        showDialog(DIALOG_ID);
    }

    /**
     * The delete goes through the handler, so the map change and list refresh run in a later
     * message on the UI thread after the loader is shown.
     */
    @Override
    public void onPhotoDelete(int goodsPosition, int imagePosition) {
        // 通知更新
        loadingDialog.showLoading();
        currentGoodsPosition = goodsPosition;
        currentImageIndex = imagePosition;
        handler.sendEmptyMessage(MSG_REMOVE_IMAGE);
    }
}
