/*
 * Full-screen player for a home-page video ad passed in the launching intent under
 * EXTRA_VIDEO_DATA. onCreate reads the ad's cover image and video URL, builds a YNFVideoPlayer and
 * its controller, loads the cover into the controller with Glide, and places the player in the
 * layout's video container. A back image finishes the activity. onStop calls release on the
 * VideoPlayerManager singleton.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.goods.videoPlayer.VideoPlayerManager;
import com.jalnevo.ynf.goods.videoPlayer.YNFVideoPlayer;
import com.jalnevo.ynf.goods.videoPlayer.YNFVideoPlayerController;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;

public class VideoActivity extends AppBaseActivity {
    private static final String TAG = VideoActivity.class.getSimpleName();
    /**
     * Callers must put the Serializable VideoADBean under this key.
     */
    public  static final String EXTRA_VIDEO_DATA = "JUMP_TO_VIDEO_DATA";

    private ImageView fullBackView;


    private MobileHomeResponse.VideoADBean videoAd;
    private RelativeLayout videoContainer;
    private YNFVideoPlayer videoPlayer;
    private YNFVideoPlayerController videoPlayerController;
    /**
     * Both URLs stay empty only when getIntent returns null.
     */
    private String imageUrl = "", videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views looked up below already exist.
        setContentView(R.layout.layout_video_activity);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            videoAd = (MobileHomeResponse.VideoADBean) intent.getSerializableExtra(EXTRA_VIDEO_DATA);
            imageUrl = videoAd.getImage();
            videoUrl = videoAd.getUrl();
        }

        videoContainer = (RelativeLayout) this.findViewById(R.id.layout_video);
        fullBackView = (ImageView) this.findViewById(R.id.full_back);
        fullBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                VideoActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Both the player and the controller are null on a fresh instance, so initPlayer runs once
        // for each activity instance.
        if (videoPlayer == null && videoPlayerController == null) {
            videoPlayer = new YNFVideoPlayer(this);
            videoPlayer.setPlayerType(111);
            videoPlayerController = new YNFVideoPlayerController(this);
            initPlayer(imageUrl);
        }
        // Reset and re-adding run on every pass through onCreate, leaving the player as the
        // container's only child.
        videoPlayerController.reset();
        videoContainer.removeAllViews();
        videoContainer.addView(videoPlayer);
    }

    private void initPlayer(String imageUrl) {
        Logger.debug(TAG, Logger.callerInfo() + "imageUrl = [" + imageUrl + "]");
        //拿控制器的组件设置自定义的图标等;
        videoPlayerController.setLenght(videoPlayer.getDuration());
        // Glide loads the cover image into the controller's cover view with a cross-fade.
        Glide.with(VideoActivity.this)
                .load(imageUrl)
                .crossFade()
                .into(videoPlayerController.getCoverImageView());
        // The controller is attached before setUp is given the video URL; the second argument to
        // setUp is null.
        videoPlayer.setController(videoPlayerController);
        videoPlayer.setUp(videoUrl, null);
    }

    @Override
    protected void initVariables() {
        Logger.debug(TAG, Logger.callerInfo());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, Logger.callerInfo());
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared manager is released every time the activity stops, not only when it is
        // destroyed.
        VideoPlayerManager.getInstance().release();
    }
}
