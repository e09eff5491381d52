/*
 * Drives the video screen under Robolectric with the same ad bean the home page passes, after
 * registering a 30-second media entry with ShadowMediaPlayer for the ad's URL so the player can
 * report a duration and play. The order of steps matters: the media info must exist before the
 * activity starts, and the second controller tap only pauses because the first one started
 * playback.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.goods.videoPlayer.YNFVideoPlayer;
import com.jalnevo.ynf.goods.videoPlayer.YNFVideoPlayerController;
import com.jalnevo.ynf.mvp.activity.home.model.MobileHomeResponse;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The in-app video mvp/activity/commission/VideoActivity, opened from the home video ad. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Upper bound in milliseconds given to Screens.until while waiting for playback to begin.
     */
    private static final long WAIT = 20000;

    @Test
    public void playsTheHomeVideoAd() throws Exception {
        // the intent VideoAdView builds from the home response's videoAD
        MobileHomeResponse.VideoADBean ad = new MobileHomeResponse.VideoADBean();
        // Both URLs are built on the base URL of the backend BackendListener serves, so the cover
        // and the video resolve against the same server.
        ad.setImage(BackendListener.server().getBaseUrl() + "/static/img/video-cover.png");
        ad.setUrl(BackendListener.server().getBaseUrl() + "/static/video/brand.mp4");
        // ShadowMediaPlayer needs MediaInfo for the exact data source the player is given; a 30000
        // ms duration with a 0 preparation delay is what later makes the duration text read
        // "00:30".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(ad.getUrl()), null),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        Activity video = Screens.start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra(VideoActivity.EXTRA_VIDEO_DATA, ad));

        // Assumes the activity puts the player as child 0 of layout_video.
        YNFVideoPlayer player = (YNFVideoPlayer) ((ViewGroup) video.findViewById(R.id.layout_video)).getChildAt(0);
        // The predicate accepts every view, so this is the first YNFVideoPlayerController found
        // under the player.
        YNFVideoPlayerController controller = Screens.find(player, YNFVideoPlayerController.class, v -> true);
        controller.performClick();
        // Playback starts asynchronously after the tap, so isPlaying is polled rather than
        // asserted at once.
        Screens.until(player::isPlaying, WAIT);
        // The first TextView under the controller is expected to show the total duration: 30000 ms
        // formats as 00:30.
        assertEquals("00:30", Screens.find(controller, TextView.class, v -> true).getText().toString());
        controller.performClick();
        assertTrue(player.isPaused());

        video.findViewById(R.id.full_back).performClick();
        assertTrue(video.isFinishing());
    }
}
