/*
 * Plays one video URL with MediaPlayer inside a FrameLayout, drawing frames on a TextureView
 * scaled to the video's aspect and centred, with a controller view on top. The state moves from
 * idle to preparing, then to playing, paused, completed or error, and every change goes through
 * setState, which tells the controller. start builds the player and view and makes this the
 * manager's current player; release tears it all down and returns to idle, so start can run again.
 * Surface and prepare callbacks may arrive in either order, and a size callback triggers a new
 * layout.
 */
package com.jalnevo.ynf.goods.videoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.component.common.log.Logger;

import java.util.Map;

/**
 * 视频播放器：Android MediaPlayer 播放 setUp 给出的地址，画面在 TextureView 上（保持比例居中），
 * 控制器（封面、播放按钮等）叠在上面。start() 时成为 VideoPlayerManager 的当前播放器。
 */
public class YNFVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "YNFVideoPlayer";
    /**
     * Codes passed to the controller in onPlayStateChanged; start runs only from IDLE.
     */
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_COMPLETED = 4;

    /** 播放内核类型；这里只有 MediaPlayer，类型只做记录 */
    private int playerType;
    private int state = STATE_IDLE;
    private YNFVideoPlayerController controller;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private Surface surface;
    /**
     * Set by setUp and read in start, so setUp comes first; a new URL takes effect only on the
     * next start.
     */
    private String url;
    private Map<String, String> headers;
    /** 音量 0-100，只作用于本播放器 */
    private int volume = 100;
    /**
     * Reported by onVideoSizeChanged and zero until then, which leaves the texture at its default
     * size.
     */
    private int videoWidth;
    private int videoHeight;
    /** 准备中被暂停：准备好后不自动播放 */
    private boolean pauseOnPrepared;

    public YNFVideoPlayer(Context context) {
        super(context);
        // Black shows around the fitted video and before the first frame.
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setController(YNFVideoPlayerController controller) {
        // Any earlier controller is removed, so only one overlays the video; the new one is added
        // last, above the texture, and is told the current state at once.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.onPlayStateChanged(state);
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void start() {
        // Only an idle player starts; other states go through pause, resume or release.
        if (state != STATE_IDLE) {
            return;
        }
        Logger.debug(TAG, Logger.callerInfo() + "url:" + url + ",type:" + playerType);
        // Registering first releases any other current player, so only one plays at a time.
        VideoPlayerManager.getInstance().setCurrentPlayer(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // Volume 0-100 is scaled to MediaPlayer's 0.0-1.0; for example 50 gives 0.5 on both
        // channels.
        mediaPlayer.setVolume(volume / 100f, volume / 100f);
        textureView = new TextureView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Fits the video inside the given size and keeps its aspect. For example, a
                // 1920x1080 video in 1080x1920: 1920*1920 is more than 1080*1080, so height
                // becomes 1080*1080/1920 = 607 and the view is 1080x607, centred by the gravity
                // below.
                int width = getDefaultSize(videoWidth, widthMeasureSpec);
                int height = getDefaultSize(videoHeight, heightMeasureSpec);
                if (videoWidth > 0 && videoHeight > 0) {
                    if (videoWidth * height > width * videoHeight) {
                        height = width * videoHeight / videoWidth;
                    } else {
                        width = height * videoWidth / videoHeight;
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        textureView.setSurfaceTextureListener(this);
        // Index 0 puts the texture beneath the controller.
        addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            // Preparation is asynchronous and ends in onPrepared or onError; a bad URL or data
            // source lands in the catch and sets ERROR.
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            Logger.error(TAG, Logger.callerInfo() + "url:" + url, e);
            setState(STATE_ERROR);
        }
    }

    public void pause() {
        // While preparing, pausing only sets a flag that onPrepared honours; idle, completed and
        // error states ignore the call.
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (state == STATE_PREPARING) {
            pauseOnPrepared = true;
        }
    }

    /**
     * 暂停或播完后继续播放，出错后重新播放
     */
    public void resume() {
        // From completed, MediaPlayer.start plays again from the beginning; from preparing the
        // pending pause is cancelled; from error the whole player is rebuilt. Idle is left as it
        // is.
        if (state == STATE_PAUSED || state == STATE_COMPLETED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (state == STATE_PREPARING) {
            pauseOnPrepared = false;
        } else if (state == STATE_ERROR) {
            // release sets IDLE, which start needs, and the manager already holds this player, so
            // registering again is a no-op.
            release();
            start();
        }
    }

    /**
     * Each part is checked for null, so calling this again after a release only sets IDLE.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Size and pending pause are reset, so the next start measures again and plays once
        // prepared.
        videoWidth = 0;
        videoHeight = 0;
        pauseOnPrepared = false;
        setState(STATE_IDLE);
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    /**
     * 视频时长（毫秒），准备好之前为 0
     */
    public long getDuration() {
        // MediaPlayer only has a duration after preparation, so idle, preparing and error give 0.
        boolean prepared = state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_COMPLETED;
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        // Stored even without a player and applied when start creates one.
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume / 100f, volume / 100f);
        }
    }

    /**
     * The one place state changes, so the controller sees every transition.
     */
    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The texture is wrapped in a Surface and given to the player, which draws frames on it;
        // this may happen before or after prepare finishes.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the Surface is released; returning true lets the
        // TextureView release its SurfaceTexture.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A pause asked for during preparation is honoured here by not starting; either way the
        // controller then gets the duration in milliseconds.
        if (pauseOnPrepared) {
            pauseOnPrepared = false;
            setState(STATE_PAUSED);
        } else {
            mp.start();
            setState(STATE_PLAYING);
        }
        if (controller != null) {
            controller.setLenght(mp.getDuration());
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error(TAG, Logger.callerInfo() + "what:" + what + ",extra:" + extra);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion; resume from ERROR rebuilds the player.
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A new size requests layout, so the texture's onMeasure fits it again.
        videoWidth = width;
        videoHeight = height;
        if (textureView != null) {
            textureView.requestLayout();
        }
    }
}
