/*
 * Binds bottom ad beans to list rows. convert sizes each row image to a fixed share of the screen
 * width, loads a URL formatted for that size through Glide, and sends taps to JumpManager with the
 * ad's type and detail. Both sizes are computed once, when the adapter is constructed.
 */
package com.jalnevo.ynf.mvp.activity.home.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.component.external.adapter.recycleview.CommonAdapter;
import com.component.external.adapter.recycleview.base.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.mvp.JumpManager;
import com.jalnevo.ynf.mvp.model.BottomActAdsBean;
import com.app.util.LayoutParamsUtil;
import com.app.util.NumberUtils;
import com.app.util.StringUtils;

import java.util.List;

public class BottomActAdsAdapter extends CommonAdapter<BottomActAdsBean> {

    private static final String TAG = "Home.BottomActAdsAdapter";

    private Activity activity;
    /**
     * Width is 518/1080 of LayoutParamsUtil.screenWidth read at construction. For example, a 1080
     * px screen gives 518 and a 720 px screen gives 345 after truncation. A zero screen width
     * gives zero sizes.
     */
    private int imageWidth = (int) NumberUtils.multiply(NumberUtils.divide(518.0, 1080.0), LayoutParamsUtil.screenWidth);
    /**
     * Height keeps a 518:432 ratio to the width: 518 gives 432, and 345 gives 287 after
     * truncation.
     */
    private int imageHeight = (int) NumberUtils.multiply(NumberUtils.divide(432.0, 518.0), imageWidth);

    public BottomActAdsAdapter(Activity activity, int layoutId, List<BottomActAdsBean> datas) {
        super(activity, layoutId, datas);
        this.activity = activity;
        Logger.log(TAG, Logger.methodInfo());
    }

    @Override
    protected void convert(ViewHolder holder, final BottomActAdsBean bottomActAdsBean, int position) {
        Logger.log(TAG, Logger.methodInfo() + "called with: holder = [" + holder + "], bottomActAdsBean = ["
                + bottomActAdsBean + "], position = [" + position + "]");
        ImageView adImage = (ImageView) holder.getView(R.id.bottom_ad_image);

        loadImage(adImage, bottomActAdsBean.getImage(), position);
        final String adTypeDynamic = bottomActAdsBean.getAdTypeDynamic();
        // A null or empty detail becomes "", so the jump always receives a non-null detail; the
        // type is passed as it is, even if null.
        String temp_adTypeDynamicDetail = "";

        if(!TextUtils.isEmpty(bottomActAdsBean.getAdTypeDynamicDetail())){
            temp_adTypeDynamicDetail = temp_adTypeDynamicDetail + bottomActAdsBean.getAdTypeDynamicDetail();
        }
        final String adTypeDynamicDetail = temp_adTypeDynamicDetail;

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Logger.log(TAG, Logger.methodInfo() + "adTypeDynamic:" + adTypeDynamic + ",adTypeDynamicDetail:" + adTypeDynamicDetail);
                JumpManager.jump(activity, adTypeDynamic, adTypeDynamicDetail);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Replaces the image's layout params with LinearLayout params, so the row layout must place
     * the image inside a LinearLayout.
     */
    private void loadImage(ImageView imageView, String imageUrl, int position) {
        // 按计算出的宽高重新设置控件的布局参数
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.width = imageWidth;

        linearParams.height = imageHeight;

        imageView.setLayoutParams(linearParams);

        // The URL is formatted with the same pixel size the view was given, so the requested image
        // matches the view.
        String formatImageUrl = StringUtils.formatImageUrl(imageWidth, imageHeight, imageUrl);

        Logger.log(TAG, Logger.methodInfo() + "imageWidth:" + imageWidth + ",imageHeight:" + imageHeight + ",formatImageUrl:" + formatImageUrl);


        Glide.with(activity)
                .load(formatImageUrl)
                .into(imageView);
    }

}
