/*
 * Shows a video ad's cover image with a play button on top. initView fixes the image and its
 * container to a height derived from a 1080 by 606 ratio. bindData loads the cover with Glide and
 * makes a tap open VideoActivity with the bean attached. A null bean hides the image, the
 * container and the button.
 */
package com.jalnevo.ynf.mvp.activity.subview;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.mvp.activity.commission.VideoActivity;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;
import com.app.util.LayoutParamsUtil;

public class VideoAdView extends SubView<MobileHomeResponse.VideoADBean> {

    private ImageView videoImage;
    private ImageView playButton;
    private RelativeLayout videoLayout;

    private static final String TAG = "VideoADView";

    public VideoAdView(View rootView, Fragment fragment) {
        super(rootView, fragment);
    }

    @Override
    public void initView() {

        videoLayout = (RelativeLayout) rootView.findViewById(R.id.video_ad_image_layout);
        videoImage = (ImageView) rootView.findViewById(R.id.video_ad_image);
        playButton = (ImageView) rootView.findViewById(R.id.center_start_or_pause);
        // The same fixed ratio is used for every video ad, whatever size the cover image really
        // has.
        int height = LayoutParamsUtil.calcHeightByRatio(activity, 1080, 606);

        Logger.debug(TAG, Logger.getMethodName()+">>>> height:" + height);

        // Any failure while resizing, such as a view missing from the layout, is logged and the
        // layout sizes stay as they were.
        try{
            android.view.ViewGroup.LayoutParams ll = videoImage.getLayoutParams();
            ll.height = height;
            videoImage.setLayoutParams(ll);

            android.view.ViewGroup.LayoutParams ll2 = videoLayout.getLayoutParams();
            ll2.height = height;
            videoLayout.setLayoutParams(ll2);
        }catch (Exception e){
            e.printStackTrace();
            Logger.error(TAG, Logger.getMethodName(), e);
        }
    }

    @Override
    public void bindData(final MobileHomeResponse.VideoADBean videoADBean) {
        Logger.debug(TAG, Logger.getMethodName() + "videoADBean:" + videoADBean);
        if(null != videoADBean){
            String videoImagePath = videoADBean.getImage();
            // Glide.with(activity) ties the image load to the activity's lifecycle.
            Glide.with(activity).load(videoImagePath).into(videoImage);

            videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The activity is looked up from the fragment at tap time, not taken from the
                    // stored activity field.
                    Intent intent = new Intent(fragment.getActivity(),VideoActivity.class);
                    // The receiving screen must read the bean under this same key.
                    intent.putExtra("JUMP_TO_VIDEO_DATA",videoADBean);
                    fragment.getActivity().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // All three views are shown together so the play button never appears without its
            // image.
            videoImage.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);

        }else{
            videoImage.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        }

    }
}
