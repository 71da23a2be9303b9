/*
 * Plays a clip through IjkVideoView and VideoIJKPlayController on Robolectric's ShadowMediaPlayer
 * and records every status the controller reports, in order. It then swipes up on the right half
 * of the view and checks the stream volume and the VideoSystemOverlay.
 */
package com.cyvorio.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.ijkplayer.VideoSystemOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * B2: IjkVideoView 经 VideoIJKPlayController 播放 (ijkplayer 替身交给 Android MediaPlayer, 这里是宿主的影子),
 * 状态依次回调; 右半屏上滑调高音量并显示 VideoSystemOverlay, 抬手隐藏
 */
@RunWith(RobolectricTestRunner.class)
public class B2VideoPlayTest {

    @Test
    public void b2_playPauseCompleteAndVolumeOverlay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://video.test/poem.mp4";
        // Media info for the URL: a 3000 ms duration and a 0 ms preparation delay, so prepare
        // completes as soon as the looper is idled.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        IjkVideoView view = new IjkVideoView(activity);
        activity.setContentView(view);
        VideoIJKPlayController controller = new VideoIJKPlayController(view);
        final List<Integer> statuses = new ArrayList<>();
        // Each reported status is appended in the order it arrives.
        controller.setPlayStatusChangeListener(statuses::add);

        controller.setVideoPath(url);
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isPlaying());
        assertEquals(3000, view.getDuration());
        assertEquals(Arrays.asList(1, 2, 3), statuses);
        controller.pause();
        assertFalse(controller.isPlaying());
        controller.start();
        // Idling for 4 s runs past the 3000 ms end. By then the pause, the restart and playing to
        // the end have appended 4, 3 and 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList(1, 2, 3, 4, 3, 5), statuses);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so any rise caused by the gesture can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // x at three quarters of the width lies in the right half of the view.
        float x = view.getWidth() * 0.75f;
        float h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        // The finger moves up from 90% to 30% of the height in two steps, 20 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.9f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, h * 0.6f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, h * 0.3f, 0));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        View overlay = null;
        // The overlay is found by type among the view's children, and the last match is kept.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof VideoSystemOverlay) {
                overlay = view.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, overlay.getVisibility());
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, h * 0.3f, 0));
        // Lifting the finger sets the overlay to GONE, not INVISIBLE.
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
