/*
 * Full-screen gallery. It takes a list of ImageDetailDataModel images, a start index, a counter
 * flag and an optional video URL from the intent and shows them in a paging view through
 * ImageAdapter. Paging drives two things: the adapter pauses its video on any page but the first,
 * and the page counter or dot indicator follows the position. Tapping a page or the root view, or
 * pressing back, closes the screen, and each of these goes through the overridden finish() for the
 * fade transition. The shared VideoPlayerManager is paused in onPause and resumed in onStart.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.ImageAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.goods.videoPlayer.VideoPlayerManager;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.YViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ImageLook extends ActivityBase implements View.OnClickListener {
    public static final String EXTRA_VIDEO_URL = "JUMP_GOODS_IMAGE_ACTIVITY_VIDEOURL";
    public static final String EXTRA_IMAGE_DATA = "JUMP_GOODS_IMAGE_ACTIVITY_DATA";
    public static final String EXTRA_INDEX = "JUMP_GOODS_IMAGE_ACTIVITY_INDEX";
    public static final String EXTRA_NUM_VISIBLE = "JUMP_GOODS_IMAGE_ACTIVITY_ISNUMVISIBLE";

    /**
     * Filled in place from the intent, so it stays non-null, and it stays empty when no image
     * extra is given.
     */
    private List<ImageDetailDataModel> images = new ArrayList<>();
    private int currentIndex;
    private MyStyleTextView indexText;
    private boolean numVisible = false;
    private ImageAdapter imageAdapter;

    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra must be a serialized List of ImageDetailDataModel; if it is missing, the
            // gallery is left empty.
            List<ImageDetailDataModel> images = (List<ImageDetailDataModel>) intent.getSerializableExtra(EXTRA_IMAGE_DATA);
            if (images != null) {
                this.images.addAll(images);
            }
            currentIndex = intent.getIntExtra(EXTRA_INDEX, 0);
            numVisible = intent.getBooleanExtra(EXTRA_NUM_VISIBLE, false);
            videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        }
        View v = View.inflate(this, R.layout.image_layout, null);
        setContentView(v);
        // A tap on the root layout closes the screen through onClick.
        v.setOnClickListener(this);
        initImagePager();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback state lives in the VideoPlayerManager singleton rather than in this activity,
        // so it is paused and resumed explicitly with the lifecycle.
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    public void onStart() {
        super.onStart();
        VideoPlayerManager.getInstance().resume();
    }

    private void initImagePager() {

        YViewPager page = (YViewPager) findViewById(R.id.viewpager_goods_image_full_screen);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator_goods_image_full_screen);
        indexText = (MyStyleTextView) findViewById(R.id.tv_image_look_index);

        // The adapter gets the same images list and the video URL, which may be null.
        imageAdapter = new ImageAdapter(this, images, videoUrl);
        page.setAdapter(imageAdapter);

        // Registered on the indicator rather than on the pager, because setViewPager below makes
        // the indicator the pager's listener and it passes page changes on to this one.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 切换
                if (imageAdapter != null) {
                    // Page 0 is treated as the video page: leaving it pauses the video, and
                    // returning to it unpauses it.
                    if (position != 0) {
                        imageAdapter.setVideoPaused(true);
                    } else {
                        imageAdapter.setVideoPaused(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With the counter on, the dots are hidden and the text shows the 1-based position; for
        // example, start index 2 of 5 images reads "3 / 5".
        if (numVisible) {
            indicator.setVisibility(View.GONE);
            indexText.setVisibility(View.VISIBLE);
            indexText.setText(currentIndex + 1 + " / " + images.size());
            // Added directly on the pager, alongside the indicator's listener, so both receive
            // page selections.
            page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indexText.setText(position + 1 + " / " + images.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            indexText.setVisibility(View.GONE);
            // Dots appear only for two or more images; a single image gets no indicator.
            if (images.size() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        }

        // The indicator is attached before setCurrentItem so that it follows the jump to the start
        // page.
        indicator.setViewPager(page);
        page.setCurrentItem(currentIndex);
        page.setOnViewPagerItemClickListener(new YViewPager.OnViewPagerItemClickListener() {
            @Override
            public void onViewPagerItemClick(int pos) {
                // Releases the adapter's video first, as onBackPressed does, then closes the
                // screen.
                imageAdapter.releaseVideo();
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: the video is released, then the screen closes
        // through finish().
        imageAdapter.releaseVideo();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String action, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every close path and replaces the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
