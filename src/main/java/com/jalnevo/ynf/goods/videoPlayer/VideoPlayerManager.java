/*
 * Process-wide singleton holding the one YNFVideoPlayer that may play. A player registers itself
 * when it starts, which releases any other, and pages pause, resume or release it through here.
 */
package com.jalnevo.ynf.goods.videoPlayer;

/**
 * 当前视频播放器的管理：同一时间只有一个播放器在播，页面暂停、恢复、离开时通过这里操作它
 */
public class VideoPlayerManager {
    /** 商品详情页的滚动是否已停止；滚动中点击播放器不切换播放 */
    public static boolean scrollIdle = true;

    private static VideoPlayerManager instance;
    private YNFVideoPlayer currentPlayer;

    private VideoPlayerManager() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * 换成新的播放器，原来的释放掉
     */
    void setCurrentPlayer(YNFVideoPlayer player) {
        // Registering the same player again does nothing; a different one first releases the old.
        if (currentPlayer != player) {
            release();
            currentPlayer = player;
        }
    }

    public void pause() {
        // A player that is still preparing is told to pause too, so it stays paused once prepared
        // instead of starting.
        if (currentPlayer != null && (currentPlayer.isPlaying() || currentPlayer.isPreparing())) {
            currentPlayer.pause();
        }
    }

    public void resume() {
        if (currentPlayer != null && (currentPlayer.isPaused() || currentPlayer.isPreparing())) {
            currentPlayer.resume();
        }
    }

    public void release() {
        if (currentPlayer != null) {
            YNFVideoPlayer player = currentPlayer;
            // The field is cleared before release, so the manager never holds a released player.
            currentPlayer = null;
            player.release();
        }
    }
}
