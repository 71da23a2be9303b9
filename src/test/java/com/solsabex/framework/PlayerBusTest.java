/*
 * Drives the audio player service registered under "player_bus" through play, pause, resume and
 * seek on a Robolectric-shadowed MediaPlayer. Listeners on its observer record every status code,
 * the last progress pair and the seek result. The main looper is idled after each group of calls
 * so that queued callbacks run before the assertions read what they recorded.
 */
package com.solsabex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.audio.listener.SeekCompleteListener;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** F5: the shared "player_bus" plays, pauses, resumes and seeks a Song with status and progress listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public class PlayerBusTest {

    @Test
    public void f5_playPauseResumeSeek() throws Exception {
        String url = "http://media.example/a.mp3";
        // Registers this URL with ShadowMediaPlayer as a 3000 ms clip with no preparation delay,
        // and that 3000 is the duration the progress assertion later expects.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlayerBusService player = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        final List<Integer> statuses = new ArrayList<>();
        // The arrays act as mutable holders, because anonymous listeners can only capture
        // effectively final locals; progress[0] gets the position and progress[1] the duration.
        final long[] progress = new long[2];
        final boolean[] seeked = new boolean[1];
        player.getPlayerBusServiceObserver().addPlayStatusChangeListener(new PlayStatusChangeListener() {
            @Override
            public void onStatusChange(Song song, int status) {
                statuses.add(status);
            }
        });
        player.getPlayerBusServiceObserver().addProgressChangeListener(new ProgressChangeListener() {
            @Override
            public void onDownloadProgressChange(int percent, long secondaryDuration) {
            }

            @Override
            public void onPlayProgressChange(long position, long duration) {
                progress[0] = position;
                progress[1] = duration;
            }
        });
        player.getPlayerBusServiceObserver().addSeekCompleteListener(new SeekCompleteListener() {
            @Override
            public void onSeekStart(long position) {
            }

            @Override
            public void onSeekComplete(boolean success) {
                seeked[0] = success;
            }
        });
        player.play(new Song(true, url, null));
        // Idling runs the callbacks the player posted to the main looper, and after starting,
        // exactly these four codes must have arrived, in this order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0, 1, 3, 4]", statuses.toString());
        player.pause();
        player.resume();
        // Pause, resume and seek are issued back to back without idling, so all of their callbacks
        // are delivered by the next idle.
        player.seekTo(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seeked[0]);
        assertEquals(3000, progress[1]);
        // Advancing the shadow clock three seconds lets the 3000 ms clip play to its end, so the
        // list must then hold exactly these seven codes, including those reported while running
        // out the clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[0, 1, 3, 4, 5, 4, 7]", statuses.toString());
    }
}
