/*
 * Builds the pages of a product media pager in which page 0 can be a video player and every other
 * page is an image. When a video URL is given and the list is non-empty, the constructor inserts a
 * copy of the first image at index 0, so page 0 plays the video with that image as its cover while
 * the real images still follow from page 1. Images load at a square size derived from the screen
 * width, through Picasso or Glide. The player is built once, muted during setup, and then driven
 * by the pause, resume, release and volume methods the host calls.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.goods.videoPlayer.VideoPlayerManager;
import com.jalnevo.ynf.goods.videoPlayer.YNFVideoPlayer;
import com.jalnevo.ynf.goods.videoPlayer.YNFVideoPlayerController;
import com.app.util.LayoutParamsUtil;
import com.app.util.NumberUtils;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.common.utils.helper.ToastUtil;

import java.util.List;

/**
 * 商品图片轮播ViewPager 适配器
 * <p/>
 * 目前轮播图片的包括视频。 如果视频存在就放在第一个。
 */
public class ImageAdapter extends PagerAdapter {

    private static final String TAG = "ImageAdapter";

    private final LayoutInflater inflater;
    private final List<ImageDetailDataModel> imageModels;
    private final Context context;
    /**
     * Holds the most recently inflated image page; addImagePage sets it and instantiateItem
     * returns it, so the two must run back to back.
     */
    private View pageView;
    /**
     * 视频地址，需要保证视频不为空才去显示
     */
    private String videoUrl;
    private YNFVideoPlayer videoPlayer;
    private YNFVideoPlayerController playerController;
    /**
     * Player volume read during setup just before muting, so restoreVolume can bring it back.
     */
    private int savedVolume;
    /**
     * Static, so the last detected type is shared by all adapter instances; it keeps its previous
     * value when there is no active network or the network is neither Wi-Fi nor mobile.
     */
    private static String networkType;

    private final int pageWidth = LayoutParamsUtil.screenWidth;
    /**
     * The ratio 1080/1080 is 1, so the height equals the screen width and each page is square;
     * e.g. a 720-pixel-wide screen gives 720 x 720.
     */
    private final  int pageHeight  = (int)NumberUtils.multiply(NumberUtils.divide(1080.0, 1080.0),
            pageWidth);

    /**
     * Makes restoreVolume take effect only once per adapter.
     */
    private boolean volumeResumed = false;
    /**
     * Images load through Picasso unless the five-argument constructor passes false.
     */
    private boolean picassoLoading = true;
    private boolean fullScreen = false;

    public ImageAdapter(Context context, List<ImageDetailDataModel> imageModels) {
        this.context = context;
        this.imageModels = imageModels;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 设置视频播放地址
     *
     * @param context      上下文
     * @param imageModels  图片数据模型
     * @param mVideoUrl 视频地址
     */
    public ImageAdapter(Context context, List<ImageDetailDataModel> imageModels, String mVideoUrl) {
        this.context = context;
        this.imageModels = imageModels;
        this.videoUrl = mVideoUrl;
        this.inflater = LayoutInflater.from(this.context);
        // Duplicating the first model makes the page count one larger than the image count, so
        // page 0 (the video, with this image as cover) does not hide the first real image; e.g.
        // three images become four pages. The caller's list itself gains the extra entry.
        if (!StringUtils.isEmpty(this.videoUrl) && this.imageModels.size() > 0) {
            this.imageModels.add(0, this.imageModels.get(0));
        }

    }

    /**
     * 自定以图片加载策略
     *
     * @param context        上下文
     * @param imageModels    图片数据模型
     * @param mVideoUrl      视频地址
     * @param isPicassoLoading true表示使用Picasso，false表示使用glide加载
     */
    public ImageAdapter(Context context, List<ImageDetailDataModel> imageModels, String mVideoUrl, boolean isPicassoLoading, boolean imageModel) {

        // Delegating first means the video-slot duplication has already happened when the loading
        // and full-screen flags are set.
        this(context, imageModels, mVideoUrl);
        this.picassoLoading = isPicassoLoading;
        // In full-screen mode setupVideo skips the Wi-Fi autoplay, and playVideo and pauseVideo
        // return at once.
        this.fullScreen = imageModel;

        Logger.debug(TAG, Logger.callerInfo()+"mVideoUrl:" + videoUrl + "，isPicassoLoading:" + isPicassoLoading);
        Logger.debug(TAG, Logger.callerInfo()+"myWidth:" + pageWidth + ",imageHeight:" + pageHeight);
    }

    @Override
    public int getCount() {
        if (imageModels != null) {
               return imageModels.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each object returned by instantiateItem is the page view itself, so comparing the view
        // with the key is enough.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageDetailDataModel goodsDetailImage = imageModels.get(position);
        //position=0当做视频处理
        if (position == 0) {
            // Without a video URL page 0 is an ordinary image page.
            if (StringUtils.isEmpty(videoUrl)) {//没有视频就显示图片
                addImagePage(goodsDetailImage, container);
                Logger.debug(TAG, Logger.callerInfo()+"url-----:" + goodsDetailImage.getNormal_url());
                return pageView;
            } else {
                // The player and controller are built only on the first request for page 0; later
                // requests add the same player view again without running setupVideo.
                if (videoPlayer == null && playerController == null) {
                    videoPlayer = new YNFVideoPlayer(context);
                    videoPlayer.setPlayerType(111);

                    playerController = new YNFVideoPlayerController(context);
                    // In full-screen mode the controller gets its full-screen style and a cleared
                    // background, and its full-screen button's click is only reported to
                    // analytics.
                    if (fullScreen) {
                        playerController.applyFullScreenStyle();
                        playerController.setBackground(null);
                        playerController.getFullScreenImageView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }

                   setupVideo(goodsDetailImage);
                }

                container.addView(videoPlayer);
                return videoPlayer;
            }
        } else {
            addImagePage(goodsDetailImage, container);
            return pageView;
        }
    }

    /**
     * Releases through the shared VideoPlayerManager only when this adapter built a player for a
     * non-empty URL.
     */
    public void releaseVideo() {
        Logger.debug(TAG, Logger.callerInfo());
        if (videoPlayer != null && playerController != null && !StringUtils.isEmpty(videoUrl)) {
            VideoPlayerManager.getInstance().release();
        }
    }

    /**
     * Uses the same guard as releaseVideo; true pauses and false resumes through the shared
     * manager.
     */
    public void setVideoPaused(boolean isPause) {
        Logger.debug(TAG, Logger.callerInfo()+"isPause:" + isPause);
        if (isPause) {
            if (videoPlayer != null && playerController != null && !StringUtils.isEmpty(videoUrl)) {
                VideoPlayerManager.getInstance().pause();
            }
        } else {
            if (videoPlayer != null && playerController != null && !StringUtils.isEmpty(videoUrl)) {
                VideoPlayerManager.getInstance().resume();
            }
        }
    }

    /**
     * 正常图片轮播
     *
     * @param goodsDetailImage
     * @param imageLayout
     */
    private void addImagePage(ImageDetailDataModel goodsDetailImage, ViewGroup imageLayout) {

        Logger.debug(TAG, Logger.callerInfo()+"model = ["
                + goodsDetailImage + "], view = [" + imageLayout + "]");

        // Inflated without a parent, so the layout root's params are not applied; the container
        // receives the page at index 0 below.
        pageView = inflater.inflate(R.layout.goods_detail_image_pagerview, null);

        ImageView ivImage = (ImageView) pageView.findViewById(R.id.iv_goods_detail_image_pagerview_image);
        ImageView ivImageWater = (ImageView) pageView.findViewById(R.id.iv_goods_detail_image_pagerview_image_watermark);
        final RelativeLayout.LayoutParams ivImageLayoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        // Width comes from a WidthHeightModel stored in shared preferences under
        // GOODS_DETAIL_IMAGE_MODEL, which must already be present; the height wraps the loaded
        // image.
        ivImageLayoutParams.width = ((WidthHeightModel) SharedPreferenceUtil.getObject(context, "GOODS_DETAIL_IMAGE_MODEL", WidthHeightModel.class)).getWidth();
        ivImageLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        ivImage.setLayoutParams(ivImageLayoutParams);

        RelativeLayout.LayoutParams ivImageWaterLayoutParams = (RelativeLayout.LayoutParams) ivImageWater.getLayoutParams();
        // The watermark overlay takes both width and height from the model stored under
        // GOODS_DETAIL_IMAGE_WATERMARK_MODEL.
        final WidthHeightModel widthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "GOODS_DETAIL_IMAGE_WATERMARK_MODEL", WidthHeightModel.class);
        ivImageWaterLayoutParams.width = widthHeightModel.getWidth();
        ivImageWaterLayoutParams.height = widthHeightModel.getHeight();
        ivImageWater.setLayoutParams(ivImageWaterLayoutParams);

        Logger.debug(TAG, Logger.callerInfo()+"model.getNormal_url:" + goodsDetailImage.getNormal_url());

        if (picassoLoading){
            loadImage(goodsDetailImage, ivImage);
        }else {
            // The Glide path loads the unresized URL, caches the source file on disk and fits it
            // to the view with no transition animation.
            Glide.with(context)
                    .load(goodsDetailImage.getNormal_url())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .into(ivImage);
        }
        imageLayout.addView(pageView, 0);
    }

    private void setupVideo(ImageDetailDataModel goodsDetailImage) {
        Logger.debug(TAG, Logger.callerInfo()+"model = [" + goodsDetailImage + "]");

        playerController.setLenght(videoPlayer.getDuration());

        if (picassoLoading) {
            loadImage(goodsDetailImage, playerController.getCoverImageView());
        } else{
            Glide.with(context)
                    .load(goodsDetailImage.getNormal_url())
                    .crossFade()
                    .into(playerController.getCoverImageView());
        }
        //绑定控制器
        videoPlayer.setController(playerController);
        //加载视频
        videoPlayer.setUp(videoUrl, null);
        // Autoplay happens only on Wi-Fi outside full-screen mode, and start is called only while
        // the player is still idle; otherwise playback waits for playVideo or the user.
        updateNetworkType();
        if ("wifi".equals(networkType) && !fullScreen) {
            ToastUtil.showToast(context, context.getString(R.string.video_player_net_type_wifi), 1);
            if (videoPlayer.isIdle()) {
                videoPlayer.start();
            }
        }
        // The original volume is saved and the player muted, so this video plays silently until
        // restoreVolume is called.
        savedVolume = videoPlayer.getVolume();
        videoPlayer.setVolume(0);
        Logger.debug(TAG, Logger.callerInfo()+">>> vulume:"+savedVolume);

    }

    /**
     * 加载图片，指定宽高，自带缓存，指定View。
     *
     * @param goodsDetailImage 媒体模型
     * @param ivImage          显示图片的View
     */
    private void loadImage(ImageDetailDataModel goodsDetailImage, ImageView ivImage) {
        try {
            String originalUrl = goodsDetailImage.getNormal_url();
            // The URL is rewritten to request the page size, and Picasso also resizes the result
            // to pageWidth x pageHeight.
            String newUrl = StringUtils.resizeImageUrl(pageWidth, pageHeight, originalUrl);
            Logger.debug(TAG, Logger.callerInfo()+"originalUrl:" + originalUrl);
            Logger.debug(TAG, Logger.callerInfo()+"newUrl:" + newUrl);

            Picasso.with(context).load(newUrl).resize(pageWidth, pageHeight).into(ivImage);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.callerInfo(), e);
            Picasso.with(context).load(goodsDetailImage.getNormal_url()).into(ivImage);
        }
    }

    private void updateNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, in which case networkType
        // stays unchanged.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = "mobile";
            }
        }
    }

    public void playVideo() {
        if (fullScreen) return;
        Logger.debug(TAG, Logger.callerInfo());
        // Resumes only a player that has left the idle state and is paused or preparing but not
        // already playing; an idle player is not started here.
        if(videoPlayer != null && !videoPlayer.isIdle()) {
            if(videoPlayer.isPaused() || videoPlayer.isPreparing()){
                if(!videoPlayer.isPlaying()) videoPlayer.resume();
            }
        }
    }
    public void pauseVideo() {
        if (fullScreen) return;
        Logger.debug(TAG, Logger.callerInfo());
        // A player that is still preparing is paused as well as one that is playing.
        if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isPreparing())) {
            videoPlayer.pause();
        }
    }

    public void restoreVolume(){
        // Only the first call restores savedVolume; later calls just log.
        if(!volumeResumed && videoPlayer != null){
            Logger.debug(TAG, Logger.callerInfo() + "resumeVolume:" + volumeResumed + ",vulume:" +savedVolume);
            volumeResumed = true;
            videoPlayer.setVolume(savedVolume);
        }else{
            Logger.debug(TAG, Logger.callerInfo()+"Do nothing");
        }
    }

    /**
     * Pager state is neither saved nor restored; saveState returns null.
     */
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
