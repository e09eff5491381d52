/*
 * Shows a guidance screen and gates access to face photo taking. An animated head image plays, and
 * three tip pages in a pager advance on a timer driven by messages to the handler, with indicator
 * dots marking progress. When the sequence ends, the take-photo button is enabled and a per-user
 * preference is written. A click on that button asks the server whether a limit has been reached.
 * httpSuccess then either opens the photo screen or shows a one-button dialog. onResume resets the
 * counters and starts the cycle, and onPause and onStop cancel pending tick and switch messages
 * and stop the animation.
 */
package com.jalnevo.ynf.face.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.face.FaceGuidanceAdapter;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.YViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class FaceGuidance extends ActivityBase {

    private static final String TAG = "FaceGuidance";
    private ImageView headImage;
    private YViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView takePhotoButton;
    /**
     * A new Dialog is created on each showOverLimitDialog call. onClick dismisses whichever one
     * this field holds.
     */
    private Dialog overLimitDialog;
    /**
     * Taken from the head image in onResume. onPause and onStop call stop on it, so onResume must
     * have run before either of them.
     */
    private AnimationDrawable shineAnimation;
    private List<View> pageViews;
    private FaceGuidanceAdapter adapter;

    /**
     * Appended to the mobile protocol base to build the request URL. httpSuccess also matches
     * responses against it with contains().
     */
    private final String overLimitPath = "/face/isOverLimit";
    /**
     * A switch message posts a tick after 500 ms. A tick posts the next switch after 500 ms until
     * the third page is shown, and then posts a finish message after 1500 ms.
     */
    private static final int MSG_TICK = 2;
    private static final int MSG_SWITCH_PAGE = 3;
    private static final int MSG_FINISH_GUIDE = 4;

    /**
     * One-based number of the page shown, where 0 means no page yet. The first switch after a
     * reset moves it to 1.
     */
    private int currentPage = 0;
    /**
     * Counts ticks since the last resume. The page advances only on switches where this count is a
     * multiple of 3.
     */
    private int tickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_guidance);
        initTitleBar();
        initViews();
        initGuidancePages();
        Logger.log(TAG, Logger.getTrace());
    }

    private void initViews() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The head image size comes from a WidthHeightModel stored in shared preferences. Its
        // getters are called with no null check, so the stored object must exist.
        WidthHeightModel model = (WidthHeightModel) SharedPreferenceUtil
                .getObject(this, "FACE_GUIDANCE_HEAD_IMAGE_MODEL", WidthHeightModel.class);
        params.width = model.getWidth();
        params.height = model.getHeight();
        headImage = (ImageView) findViewById(R.id.iv_face_guidance);
        headImage.setOnClickListener(this);
        headImage.setLayoutParams(params);

        viewPager = (YViewPager) findViewById(R.id.viewpager_face_guidance);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        model = (WidthHeightModel) SharedPreferenceUtil
                .getObject(this, "FACE_GUIDANCE_TEXT_MODEL", WidthHeightModel.class);
        // The 5 dp top margin is converted to pixels for this screen's density.
        params.setMargins(0, DensityUtil.dip2px(this, 5.0F), 0, 0);
        params.width = model.getWidth();
        params.height = model.getHeight();
        viewPager.setLayoutParams(params);
        // Pages are switched by the handler only, so touch paging is blocked
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_face_guidance_indicator);
        takePhotoButton = (ImageView) findViewById(R.id.iv_face_guidance_take_photo_test);
        takePhotoButton.setOnClickListener(this);
        Logger.log(TAG, Logger.getTrace());
    }

    private void initTitleBar() {
        MyStyleTextView tv = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getString(R.string.face_guidance));

        ImageButton ibtn_back = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtn_back.setVisibility(View.VISIBLE);
        ibtn_back.setOnClickListener(this);

        Button btn_explain = (Button) findViewById(R.id.btn_title_right_2);
        btn_explain.setVisibility(View.VISIBLE);
        btn_explain.setText(getString(R.string.explain));
        btn_explain.setOnClickListener(this);

        Logger.log(TAG, Logger.getTrace());
    }

    private void initGuidancePages() {

        // There are exactly three tips. The handler stops advancing when currentPage reaches 3, so
        // this count and that check must stay equal.
        int[] tips = new int[]{R.string.face_in_frame_with_light,
                R.string.face_take_card_back, R.string.face_comfirm_self_operate};
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pageViews = new ArrayList<View>();
        for (int i = 0; i < tips.length; i++) {
            MyStyleTextView tv = new MyStyleTextView(this);
            tv.setText(tips[i]);
            tv.setTextColor(getResources().getColor(R.color.color_main));
            tv.setLayoutParams(params);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            pageViews.add(tv);
        }
        adapter = new FaceGuidanceAdapter(pageViews);
        viewPager.setAdapter(adapter);

        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        indicatorParams.rightMargin = DensityUtil.dip2px(this, 9.0F);
        // One indicator is created per tip, and all start unselected. The handler switches them to
        // the selected image by index currentPage - 1.
        for (int i = 0; i < tips.length; i++) {
            ImageView indicator = new ImageView(this);
            indicator.setBackgroundResource(R.drawable.face_guidance_tip_unselected);
            // Every indicator except the last gets the 9 dp right margin, so the row ends without
            // a trailing gap.
            if (i < tips.length - 1) {
                indicator.setLayoutParams(indicatorParams);
            }
            indicatorLayout.addView(indicator);
        }

        Logger.log(TAG, Logger.getTrace());
    }

    @Override
    public void httpSuccess(String from, int responseStatusCode, String responseHeaderMessage, String responseContent) {
        // Only over-limit responses that have a body are handled. Other sources and empty bodies
        // skip straight to the log call.
        if (from.contains(overLimitPath) && !StringUtils.isEmpty(responseContent)) {
            try {
                JSONObject json = new JSONObject(responseContent);
                // A value of "0" opens the photo screen through the FaceTakePhoto action, and any
                // other value shows the over-limit dialog. A missing key or unparsable JSON throws
                // into the catch, so neither of these happens.
                if (json.getString("is_over_limit").equals("0")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.FaceTakePhoto");
                    startActivity(intent);
                } else {
                    showOverLimitDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.log(TAG, Logger.getTrace());
    }

    @Override
    public void httpFailure(String from, int responseStatus, String responseHeaderMsg, String responseMsg) {
        showToast(responseHeaderMsg);
    }

    private void showOverLimitDialog() {
        overLimitDialog = new Dialog(this, R.style.custom_dialog);
        View view = View.inflate(this, R.layout.dlg_login_prompt, null);

        LinearLayout loginPrompt = (LinearLayout) view.findViewById(R.id.ll_login_prompt_dialog);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginPrompt.getLayoutParams();
        // Dialog width is 90% of the screen's short side minus the layout's side margins and
        // paddings. For example, a short side of 1080 px with margins of 40 + 40 and paddings of
        // 20 + 20 leaves 960, giving a width of 864.
        double caculate = DeviceInfo.getScreenShortSide(this) - layoutParams.leftMargin
                - layoutParams.rightMargin - loginPrompt.getPaddingLeft() - loginPrompt.getPaddingRight();
        layoutParams.width = (int) (1.0 * caculate * 0.9);
        view.setLayoutParams(layoutParams);

        MyStyleTextView title = (MyStyleTextView) view.findViewById(R.id.tv_dlg_log_prompt_title);
        title.setVisibility(View.GONE);

        MyStyleTextView content = (MyStyleTextView) view.findViewById(R.id.tv_prompt_dialog_content);
        content.setText(getString(R.string.face_guidance_over_limit_prompt));

        // Only one button stays visible. The button with the cancel id is relabelled as the
        // acknowledgement, and its click goes through onClick, which dismisses the dialog; the
        // other button is hidden.
        Button ok = (Button) view.findViewById(R.id.btn_login_dialog_cancel);
        Button cancel = (Button) view.findViewById(R.id.btn_login_dialog_mobile);

        ok.setText(getString(R.string.understand));
        cancel.setVisibility(View.GONE);

        ok.setOnClickListener(this);
        overLimitDialog.setContentView(view);
        overLimitDialog.show();

        Logger.log(TAG, Logger.getTrace());
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers,
                                       HttpEntity entity, ResponseHandlerInterface responseCallback) {
        // Sends a GET request with the given headers and no request params.
        return client.get(this, url, headers, null, responseCallback);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_login_dialog_cancel:
                // Dismisses only a dialog that exists and is showing, so the click does nothing
                // when no dialog has been built.
                if (overLimitDialog != null && overLimitDialog.isShowing()) {
                    overLimitDialog.dismiss();
                }
                break;
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.btn_title_right_2:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.WebActivity");
                // Opens the explanation page in the web activity, at the WAP base plus the
                // scanFaceExplanation path, with refresh turned off.
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getWebPath("scanFaceExplanation"));
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.face_explain));
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                startActivity(intent);
                break;
            case R.id.iv_face_guidance_take_photo_test:
                // Asks the server whether the limit has been reached. httpSuccess picks up the
                // reply by this same path and decides whether to open the photo screen.
                sendRequest(YNFApplication.PROTOCOL_MOBILE + overLimitPath, null);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void updateTakePhotoButton(String key, String defaultValue, ImageView takePhotoButton) {
        // The key is made per user by prefixing the user name. The string read here is passed as
        // the third argument of getPrefBoolean for the same key. A true result greys out and
        // disables the button until the finish message enables it; otherwise the button is enabled
        // at once.
        String mIsFirstFaceGuidance = SharedPreferenceUtil.getPrefString(this, key, defaultValue);
        if (SharedPreferenceUtil.getPrefBoolean(this,
                key, mIsFirstFaceGuidance)) {
            takePhotoButton.setImageResource(R.drawable.face_open_take_photo_unenable);
            takePhotoButton.setEnabled(false);
        } else {
            takePhotoButton.setImageResource(R.drawable.face_open_take_photo_enable);
            takePhotoButton.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting both counters replays the guide from the first page every time the activity
        // resumes.
        tickCount = 0;
        currentPage = 0;
        updateTakePhotoButton(LoginService.getUserInfo(this).getUser_name()
                + "IS_FIRST_FACE_GUIDANCE", "mIsFirstFaceGuidance", takePhotoButton);
        // Setting the resource again gives the image a fresh AnimationDrawable to start. The cast
        // requires this resource to be an animation list.
        headImage.setImageResource(R.drawable.face_guidance_shine_anim);
        shineAnimation = (AnimationDrawable) (headImage.getDrawable());
        shineAnimation.start();
        // The first page switch comes 500 ms after resume.
        handler.sendEmptyMessageDelayed(MSG_SWITCH_PAGE, 500);
        Logger.log(TAG, Logger.getTrace());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the pending tick and switch messages halts the page cycle. onResume starts it
        // again from page 1.
        handler.removeMessages(MSG_TICK);
        handler.removeMessages(MSG_SWITCH_PAGE);
        shineAnimation.stop();
        Logger.log(TAG, Logger.getTrace());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same teardown as onStop. Because onPause runs first, the cycle and animation stop as
        // soon as the screen leaves the foreground.
        handler.removeMessages(MSG_TICK);
        handler.removeMessages(MSG_SWITCH_PAGE);
        shineAnimation.stop();
        Logger.log(TAG, Logger.getTrace());
    }

    // Steps through the guidance pages, then enables the take-photo button
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_FINISH_GUIDE:
                    // Enables the button and stores a value under the same per-user key that
                    // updateTakePhotoButton reads on resume.
                    takePhotoButton.setImageResource(R.drawable.face_open_take_photo_enable);
                    takePhotoButton.setEnabled(true);
                    SharedPreferenceUtil.putPref(FaceGuidance.this,
                            LoginService.getUserInfo(FaceGuidance.this).getUser_name()
                                    + "IS_FIRST_FACE_GUIDANCE", "mIsFirstFaceGuidance", "false");
                    break;
                case MSG_SWITCH_PAGE:
                    // The page advances only when tickCount is 0, 3 or 6, so each page holds for
                    // three 1000 ms switch cycles. Page 1 appears at 500 ms, page 2 at 3500 ms and
                    // page 3 at 6500 ms.
                    if (tickCount % 3 == 0) {
                        currentPage++;
                    }
                    // currentPage is one-based, so currentPage - 1 gives the indicator and pager
                    // index. Switches that do not advance the page simply reapply the same page.
                    indicatorLayout.getChildAt(currentPage - 1).setBackgroundResource(R.drawable.face_guidance_tip_selected);
                    viewPager.setCurrentItem(currentPage - 1, true);
                    sendEmptyMessageDelayed(MSG_TICK, 500);
                    break;
                case MSG_TICK:
                    tickCount++;
                    // The tick after page 3 (tickCount 7, at 7000 ms) posts the finish message
                    // 1500 ms later, so the button is enabled at 8500 ms.
                    if (currentPage != 3) {
                        sendEmptyMessageDelayed(MSG_SWITCH_PAGE, 500);
                    } else {
                        sendEmptyMessageDelayed(MSG_FINISH_GUIDE, 1500);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
