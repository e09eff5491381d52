/*
 * Overlay for a video player made of a cover image, a centred play icon, a centred spinner, a
 * duration label at bottom left and a full-screen icon at bottom right. The full-screen icon stays
 * hidden until applyFullScreenStyle. The player pushes its state through onPlayStateChanged, which
 * alone decides which views show. A tap starts, pauses or resumes the player attached with
 * setVideoPlayer, but only once a player is attached and while VideoPlayerManager.scrollIdle is
 * true.
 */
package com.jalnevo.ynf.goods.videoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放器控制层：封面图、居中的播放按钮、加载圈、左下角时长、右下角全屏按钮（全屏样式下才显示）。
 * 点击切换播放/暂停；商品详情页滚动未停止时（VideoPlayerManager.scrollIdle 为 false）不响应。
 */
public class YNFVideoPlayerController extends FrameLayout implements View.OnClickListener {
    private YNFVideoPlayer videoPlayer;
    private final ImageView coverView;
    private final ImageView playView;
    private final ProgressBar loadingView;
    private final TextView lengthView;
    private final ImageView fullScreenView;

    public YNFVideoPlayerController(Context context) {
        super(context);
        // Converts 8 dp to pixels for label and icon padding. The int cast truncates; for example,
        // density 1.5 gives 12 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        lengthView = new TextView(context);
        lengthView.setTextColor(Color.WHITE);
        lengthView.setPadding(padding, padding, padding, padding);
        addView(lengthView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));

        fullScreenView = new ImageView(context);
        fullScreenView.setImageResource(android.R.drawable.ic_menu_zoom);
        fullScreenView.setPadding(padding, padding, padding, padding);
        // Hidden by default; only applyFullScreenStyle makes it visible.
        fullScreenView.setVisibility(View.GONE);
        addView(fullScreenView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));

        setOnClickListener(this);
        // The overlay starts in the idle look: cover and play icon shown, spinner hidden.
        reset();
    }

    /**
     * Until this is called, onClick ignores every tap.
     */
    void setVideoPlayer(YNFVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public ImageView getCoverImageView() {
        return coverView;
    }

    public ImageView getFullScreenImageView() {
        return fullScreenView;
    }

    /**
     * 全屏看图页的样式：显示全屏按钮
     */
    public void applyFullScreenStyle() {
        fullScreenView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示视频时长（毫秒），0 表示未知
     */
    public void setLenght(long length) {
        // Integer division drops the milliseconds, so 125900 ms becomes 125 s and shows 02:05.
        // Minutes do not roll into hours, so 3725000 ms shows 62:05. Zero or a negative length
        // clears the label.
        long seconds = length / 1000;
        lengthView.setText(length > 0
                ? String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : "");
    }

    /**
     * 回到未播放的样子：显示封面和播放按钮
     */
    public void reset() {
        onPlayStateChanged(YNFVideoPlayer.STATE_IDLE);
    }

    /**
     * The cover shows only when idle and the spinner only while preparing.
     */
    void onPlayStateChanged(int state) {
        coverView.setVisibility(state == YNFVideoPlayer.STATE_IDLE ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state == YNFVideoPlayer.STATE_PREPARING ? View.VISIBLE : View.GONE);
        // The play icon shows for idle, paused, completed and error, and hides for any other
        // state, such as preparing.
        boolean canPlay = state == YNFVideoPlayer.STATE_IDLE || state == YNFVideoPlayer.STATE_PAUSED
                || state == YNFVideoPlayer.STATE_COMPLETED || state == YNFVideoPlayer.STATE_ERROR;
        playView.setVisibility(canPlay ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With no player attached, or while the page is still scrolling, the tap is dropped.
        if (videoPlayer == null || !VideoPlayerManager.scrollIdle) {
            return;
        }
        // Idle starts playback and playing pauses. Any other state, such as paused, completed or
        // error, goes to resume.
        if (videoPlayer.isIdle()) {
            videoPlayer.start();
        } else if (videoPlayer.isPlaying()) {
            videoPlayer.pause();
        } else {
            videoPlayer.resume();
        }
    }
}
