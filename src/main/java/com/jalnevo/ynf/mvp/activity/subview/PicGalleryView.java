/*
 * Runs a looping banner of ad images with an auto-scroll loop. initView finds the gallery and
 * indicator, sizes the gallery from a cached height, attaches an adapter over the shared adList,
 * and builds the handler. setupImageSize resizes the gallery and its container and swaps in a
 * sized adapter. bindData refills adList in place, shows or hides the views, and sends clicks to
 * handleAdClick. startAutoScroll starts a MarqueeThread that posts one move per second to the
 * handler once touches have been idle for four seconds. The handler shifts the gallery by one
 * screen width, so initView must run before setupImageSize, bindData or startAutoScroll.
 */
package com.jalnevo.ynf.mvp.activity.subview;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.AdPicAdapter;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.mvp.JumpManager;
import com.app.util.ActivityStatistics;
import com.app.util.DeviceInfo;
import com.app.util.LayoutParamsUtil;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CircleFlowIndicator;
import com.jalnevo.ynf.widget.PicGallery;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PicGalleryView extends SubView<List<AdDataModel>> {

    private AdPicAdapter adapter;
    private Handler handler;

    private RelativeLayout adLayout;
    private PicGallery gallery;
    private CircleFlowIndicator indicator;

    private int screenWidth;
    /**
     * Set only while a marquee is running; stopAutoScroll clears it back to null.
     */
    public MarqueeThread autoScrollThread;

    /**
     * Serves as the marquee tick in milliseconds and as the multiplier for the starting position
     * in bindData.
     */
    private final int FLING_DELAY_UNIT = 1000;
    private final int DIRECTION_FORWARD = 1;
    private final int DIRECTION_BACKWARD = 2;
    private final int ANIMATION_DURATION = 500;
    private final int AUTO_SCROLL_DELAY = 4000;
    /**
     * Every AdPicAdapter built here gets this same list instance, and bindData clears and refills
     * it rather than replacing it, so notifyDataSetChanged is enough to show new ads.
     */
    private List<AdDataModel> adList = new ArrayList<AdDataModel>();

    private static final String TAG = "PicGalleryView";
    private String adTypeDynamicDetail;
    private int adTypeDynamic;
    /**
     * The background marquee thread writes this, and it keeps its value between ticks, so the
     * gallery keeps moving one way until it reaches an end position.
     */
    private int scrollDirection;

    public PicGalleryView(View rootView, Fragment fragment) {
        super(rootView, fragment);
        // The fragment must already be attached here, because Fragment.getActivity returns null
        // otherwise.
        activity = fragment.getActivity();
    }

    public void setupImageSize(int mWidth,int mHeight){
        int imageHeight = LayoutParamsUtil.calcHeightByRatio(activity, mWidth, mHeight);
        Logger.debug(TAG, Logger.getMethodName() + "#imageHeight:" + imageHeight + ",origin width:" + mWidth
                + ",height:" + mHeight);
        Logger.debug(TAG, Logger.getMethodName() + "#LayoutParamsUtil.mWidth:" + LayoutParamsUtil.screenWidth);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.height = imageHeight;
        // Sets only the gallery height; the width stays MATCH_PARENT.
        gallery.setLayoutParams(layoutParams);

        WidthHeightModel widthHeightModel = new WidthHeightModel();

        // The width comes from LayoutParamsUtil.screenWidth rather than mWidth, so every image is
        // sized to that width and the ratio-derived height.
        widthHeightModel.setWidth(LayoutParamsUtil.screenWidth);
        widthHeightModel.setHeight(imageHeight);

        // A new adapter over the same adList replaces the one from initView so that it carries the
        // size; gallery must already be set by initView.
        adapter = new AdPicAdapter(fragment, adList);
        adapter.setSize(widthHeightModel);
        gallery.setAdapter(adapter);

        try{
            // This is the only place adLayout is assigned, and bindData dereferences it, so
            // setupImageSize has to run before bindData.
            adLayout = (RelativeLayout) rootView.findViewById(R.id.picgallery_home_ad1_layout);
            if(null != adLayout) {
                android.view.ViewGroup.LayoutParams ll = adLayout.getLayoutParams();
                ll.height = imageHeight;
                adLayout.setLayoutParams(ll);
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.error(TAG, Logger.getMethodName(), e);
        }

        Logger.debug(TAG, Logger.getMethodName()+ "widthHeightModel:" + widthHeightModel);
    }

    /**
     * Also stores the parsed type and decoded detail in the fields of the same names, overwriting
     * the previous click's values.
     */
    private void handleAdClick(AdDataModel model) {
        String adTypeDynamic = model.getAdTypeDynamic();
        String adTypeDynamicDetail;
        if(TextUtils.isEmpty(model.getAdTypeDynamicDetail())){
            adTypeDynamicDetail = "";
        }else{
            adTypeDynamicDetail = model.getAdTypeDynamicDetail();
        }
        try {
            // The detail arrives URL-encoded; if decoding throws, it falls back to an empty string
            // rather than passing half-decoded text on.
            adTypeDynamicDetail = URLDecoder.decode(adTypeDynamicDetail, "utf-8");
        }  catch (Exception e) {
            e.printStackTrace();
            adTypeDynamicDetail = "";
        }
        Logger.debug(TAG, Logger.getMethodName() + "adTypeDynamic:" + adTypeDynamic + ",adTypeDynamicDetail:" + adTypeDynamicDetail);
        // An empty type becomes -1, which skips the jump below but is still reported to tracking
        // as "-1".
        this.adTypeDynamic = StringUtils.isEmpty(adTypeDynamic) ? -1 : Integer.parseInt(adTypeDynamic);
        this.adTypeDynamicDetail = adTypeDynamicDetail;
        if (this.adTypeDynamic != -1) {
            // Passes the raw type string, not the parsed int.
            JumpManager.jump(activity, adTypeDynamic, this.adTypeDynamicDetail);
        }
        ActivityStatistics.trackAdClick(activity, String.valueOf(this.adTypeDynamic), model.getAd_type_dynamic_detail(), this.adTypeDynamicDetail);
    }

    @Override
    public void initView() {
        Logger.debug(TAG, Logger.getMethodName());
        gallery = (PicGallery) rootView.findViewById(R.id.picgallery_home_ad1);
        LayoutParams layoutParams = (LayoutParams)gallery.getLayoutParams();

        //get from cached
        WidthHeightModel widthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObjectWithPrefix(activity, "HOME_PIC_MODEL_V520", WidthHeightModel.class, null);
        if (widthHeightModel != null) {
            layoutParams.height = widthHeightModel.getHeight();
        }

        gallery.setLayoutParams(layoutParams);

        adapter = new AdPicAdapter(fragment, adList);
        gallery.setAdapter(adapter);

        indicator = (CircleFlowIndicator) rootView.findViewById(R.id.indicator_home_ad1);

        gallery.setFlowIndicator(indicator);

        // Each auto-scroll step moves by the screen's short side.
        screenWidth = DeviceInfo.getScreenShortSide(activity);

        initHandler();
    }

    @Override
    public void bindData(List<AdDataModel> adList1) {
        Logger.debug(TAG, Logger.getMethodName()+"adList:"+adList1);
        // A null or empty list hides the gallery, the indicator and the container.
        if (adList1 != null && !adList1.isEmpty()) {
            adLayout.setVerticalGravity(Gravity.NO_GRAVITY);
            adLayout.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            adList.clear();
            adList.addAll(adList1);
            // A single ad hides the indicator, and startAutoScroll also refuses to run for it.
            if (adList.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            // Starts far from position 0, e.g. 3 ads give 3000, a multiple of the list size;
            // position 0 is where the marquee would turn forward.
            gallery.setSelection(adList.size() * FLING_DELAY_UNIT);
            gallery.setVisibility(View.VISIBLE);
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null item is only auto-tracked and does not trigger a jump.
                    AdDataModel model = (AdDataModel)parent.getAdapter().getItem(position);
                    if(null == model ){
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    ActivityStatistics.trackPosition(position, activity);
                    // Uses only the last decimal digit of the position as the banner slot, e.g.
                    // 3002 gives "2" and the id "1.2.2"; positions 0 to 9 skip this tracking.
                    if(String.valueOf(position).length() >1 ) {
                        String mPosition = String.valueOf(position).substring(String.valueOf(position).length() - 1);
                        SensorsDataUtil.trackClickBanner(activity, mPosition, String.valueOf(model.getId()), String.valueOf(model.getTitle()));
                        SensorsDataUtil.trackAd(activity, true, "1.2." + mPosition, "滚动广告" + mPosition);
                    }
                    Logger.debug(TAG, Logger.getMethodName()+"model:" + model.toString2());
                    Logger.debug(TAG, Logger.getMethodName()+"adTypeDynamic:" + model.getAdTypeDynamic() + ",adTypeDynamicDetail" + model.getAdTypeDynamicDetail());
                    handleAdClick(model);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
            adapter.notifyDataSetChanged();
        } else {
            gallery.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        // No marquee for zero or one ad.
        if (adList.size() <= 1) {
            return;
        }
        Logger.debug(TAG, Logger.getMethodName()+"start");
        gallery.setAnimationDuration(ANIMATION_DURATION);
        // Each call builds a new thread; its constructor calls gallery.initAutoScroll on the
        // calling thread before start.
        autoScrollThread = new MarqueeThread();
        autoScrollThread.start();
    }

    public void stopAutoScroll() {
        if (autoScrollThread != null) {
            LogUtil.log(TAG, "stopAutoThread");
            // The thread sees this only at its next loop check, so one more move can still be
            // posted after this returns.
            autoScrollThread.running = false;
            autoScrollThread = null;
        }
    }

    /**
     * 自动滚动
     */
    public class MarqueeThread extends Thread {
        public boolean running = true;

        public MarqueeThread() {
            gallery.initAutoScroll();
        }

        public void run() {
            Logger.debug(TAG, "MarqueeThread"+Logger.getMethodName());
            while (running) {
                // While a finger is down, or within 4000 ms of it lifting, the loop only sleeps
                // for one second and checks again.
                if (gallery.isTouching() || Math.abs(System.currentTimeMillis() - gallery.getFingerUpTime()) < AUTO_SCROLL_DELAY) {
                    try {
                        sleep(FLING_DELAY_UNIT);
                    } catch (InterruptedException e) {
                        LogUtil.logError(activity, TAG, e);
                    }
                    continue;
                }
                if (gallery.isTouching() && !running) {
                    continue;
                }
                int count = gallery.getCount();
                // Turns forward at the first position and backward at the last; in between, the
                // previous direction is kept.
                if (gallery.getSelectedItemPosition() == 0) {
                    scrollDirection = DIRECTION_FORWARD;
                }
                if (gallery.getSelectedItemPosition() == (count - 1)) {
                    scrollDirection = DIRECTION_BACKWARD;
                }
                // Sent from the background thread; the handler runs moveBy on its own looper
                // thread.
                Message localMessage = handler.obtainMessage();
                localMessage.what = 1;
                localMessage.arg1 = scrollDirection;
                handler.sendMessage(localMessage);
                try {
                    sleep(FLING_DELAY_UNIT);
                } catch (InterruptedException e) {
                    LogUtil.logError(activity,TAG, e);
                }
            }
        }
    }

    public void initHandler() {
        scrollDirection = DIRECTION_FORWARD;

        // Created without an explicit looper, so it binds to the thread that calls initHandler,
        // normally the one that runs initView.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Forward maps to -screenWidth and backward to +screenWidth; any other arg1
                    // keeps +screenWidth.
                    int move = screenWidth;
                    if (msg.arg1 == DIRECTION_FORWARD) {
                        move = -screenWidth;
                    }
                    if (msg.arg1 == DIRECTION_BACKWARD) {
                        move = screenWidth;
                    }
                    gallery.moveBy(move);
                }
            }
        };
    }
}
