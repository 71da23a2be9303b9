/*
 * Tests the dot-read page against a local MockWebServer. Its dispatcher returns a generated PNG
 * for paths ending in .png and fake mp3 bytes for everything else. openPage builds one page whose
 * hot areas are back-to-back slices of one mp3. It hooks listeners onto player_bus that record
 * each played path and every progress position, then shows a scene holding a DotReadView and gives
 * it the page. waitForPage polls until the hot areas exist and the audio file is on disk. The
 * tests then tap areas, or switch DotReadManager modes, and check the recorded lists and the
 * parent-page callbacks. tearDown destroys the manager and stops the server after every test.
 */
package com.cyvorio.rc.commons.player.dotread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.CommonDirContext;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.service.navigate.SceneManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** D1 点读: 页图与音频经框架取得, 点热区经 player_bus 播放该段并显示译文, 段尾热区复原; 选复读区间, 连读翻页 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public class D01DotReadTest {

    /** 点读页面: 内容是一个 DotReadView */
    public static class DotReadScene extends BaseUIFragment {
        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            return new DotReadView(getActivity());
        }
    }

    /**
     * JUnit creates a new instance for each test method, so every test gets its own server,
     * started once in openPage.
     */
    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The manager is reached through getInstance and destroyed after every test, before the
        // server shuts down.
        DotReadManager.getInstance(null).onDestroy();
        mServer.shutdown();
    }

    /**
     * mPlayed receives the song's play path on each status-4 report. mPositions receives the
     * played time from every progress callback, in call order.
     */
    private final java.util.List<String> mPlayed = new java.util.ArrayList<>();
    private final java.util.List<Long> mPositions = new java.util.ArrayList<>();
    private File mAudio;
    private ViewGroup mHotAreas;

    /** 打开一页点读: 每个热区是同一音频里相连的 1.5 秒 */
    private DotReadView openPage(int tracks) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 60 PNG, encoded once and reused for every page request.
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final Buffer image = new Buffer().write(png.toByteArray());
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // An okio Buffer is drained when it is sent, so each .png reply gets a clone to
                // serve the full bytes every time.
                return request.getPath().endsWith(".png") ? new MockResponse().setBody(image.clone())
                        : new MockResponse().setBody("ID3 mp3 bytes");
            }
        });
        mServer.start();
        // All tracks share this one URL, so all hot areas play from the same downloaded file.
        String mp3 = mServer.url("/unit1.mp3").toString();
        org.json.JSONArray details = new org.json.JSONArray();
        for (int i = 0; i < tracks; i++) {
            // Track i spans audio_start 12.5 + 1.5i to 14.0 + 1.5i with offset 10.0. So track 1 is
            // 12.5 to 14.0 and track 2 is 14.0 to 15.5, and their vertical bounds are 0.2 to 0.3
            // and 0.5 to 0.6.
            details.put(new JSONObject().put("page", 1).put("page_index", 0).put("mp3_url", mp3).put("track_index", i + 1)
                    .put("audio_start", 12.5 + 1.5 * i).put("audio_end", 14.0 + 1.5 * i).put("audio_offset", 10.0)
                    .put("track_left", 0.1).put("track_top", 0.2 + 0.3 * i).put("track_right", 0.6)
                    .put("track_bottom", 0.3 + 0.3 * i).put("track_translate", "译文" + (i + 1)));
        }
        DotReadView.DotReadQuestionInfo page = new DotReadView.DotReadQuestionInfo();
        page.parse(new JSONObject().put("data", new JSONObject().put("page", 1).put("page_index", 0)
                .put("page_url", mServer.url("/page1.png").toString()).put("mp3_url", mp3).put("pageDetail", details)));
        // The local path for the mp3. It is deleted first so that exists() in waitForPage proves
        // this test downloaded it.
        mAudio = CommonDirContext.getDotReadAudioFile(mp3);
        mAudio.delete();
        // Gives ShadowMediaPlayer a 10000 ms duration for that path, with no preparation delay, so
        // the shadowed player can open the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mAudio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        ((PlayerBusService) activity.getSystemService("player_bus")).getPlayerBusServiceObserver()
                .addPlayStatusChangeListener(new PlayStatusChangeListener() {
                    @Override
                    public void onStatusChange(Song song, int status) {
                        // Only status 4 adds an entry to mPlayed; every other status is ignored.
                        if (status == 4) {
                            mPlayed.add(song.getPlayPath());
                        }
                    }
                });
        ((PlayerBusService) activity.getSystemService("player_bus")).getPlayerBusServiceObserver()
                .addProgressChangeListener(new ProgressChangeListener() {
                    public void onPlayProgressChange(long playedtime, long totaltime) {
                        mPositions.add(playedtime);
                    }

                    public void onDownloadProgressChange(int percent, long cachedtime) {
                    }
                });
        SceneManager scenes = (SceneManager) activity.getSystemService("srv_scene_manager");
        scenes.registerScene("d1_dotread", DotReadScene.class.getName());
        // The scene id must be registered before showScene can resolve it to DotReadScene.
        BaseUIFragment scene = (BaseUIFragment) scenes.showScene(activity, null, "d1_dotread", new Bundle());
        // Flushing the looper creates the fragment's view, so getContentView returns the
        // DotReadView.
        shadowOf(Looper.getMainLooper()).idle();
        DotReadView view = (DotReadView) scene.getContentView();
        view.setPageInfo(page, scene);
        return view;
    }

    private void waitForPage(final int tracks, final DotReadView view) throws Exception {
        mHotAreas = view.findViewById(R.id.prl_dot_read);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: at least the expected number of area children, and the mp3
                // written to disk.
                return mHotAreas.getChildCount() >= tracks && mAudio.exists();
            }
        });
    }

    @Test
    public void d1_tapHotAreaPlaysItsSlice() throws Exception {
        DotReadView view = openPage(1);
        waitForPage(1, view);
        final View hot = mHotAreas.getChildAt(0);
        hot.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !mPlayed.isEmpty();
            }
        });
        assertEquals(mAudio.getAbsolutePath(), mPlayed.get(0));
        // Positions are in milliseconds: (12.5 − 10.0) × 1000 = 2500.
        assertEquals(2500L, (long) mPositions.get(0)); // 从该段起点 12.5 - 10.0 秒播起
        // The tapped area's background is expected to come from the clicked drawable.
        assertEquals(R.drawable.hot_area_clicked, shadowOf(hot.getBackground()).getCreatedFromResId());
        // While the slice plays, the translation for track 1 appears as the container's second
        // child.
        assertEquals("译文1", ((TextView) mHotAreas.getChildAt(1)).getText().toString());

        // Two seconds is longer than the 1.5 s slice (14.0 − 12.5). After that the area is
        // expected to go back to unclicked and the translation child to disappear, leaving one
        // child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.hot_area_unclicked, shadowOf(hot.getBackground()).getCreatedFromResId());
        assertEquals(1, mHotAreas.getChildCount());
    }

    @Test
    public void d1_rangeThenContinuousPlay() throws Exception {
        final java.util.List<String> parent = new java.util.ArrayList<>();
        DotReadView view = openPage(2);
        DotReadManager manager = DotReadManager.getInstance(null);
        manager.setParentPageListener(new DotReadManager.IParentPageListener() {
            public void playAgain() { parent.add("again"); }
            public void selectStartEnd() { parent.add("start"); }
            public void changePage(int index) { parent.add("page" + index); }
            public void selectEndEnd() { parent.add("end"); }
        });
        waitForPage(2, view);
        // In this mode the area tapped second (track 1) is still expected to become the start and
        // the earlier tap (track 2) the end. The parent listener records start and then end.
        manager.setPlayMode(DotReadManager.PLAY_MODE_AGAIN_SELECT_START);
        mHotAreas.getChildAt(1).performClick();
        mHotAreas.getChildAt(0).performClick();
        assertEquals("[start, end]", parent.toString());
        assertEquals(1, manager.getAgainStartPostion().mIndex);
        assertEquals(2, manager.getAgainEndPosition().mIndex);

        manager.setPlayMode(DotReadManager.PLAY_MODE_CONTINUE);
        // The loop advances the looper 200 ms at a time, up to 40 times (8 s of looper time),
        // until changePage(1) has been reported. Both slices are expected to have played by then.
        manager.beginPlay(new DotReadManager.IndexInfo(0, 1));
        for (int i = 0; i < 40 && !parent.contains("page1"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The short real sleep gives background threads time to progress between looper steps.
            Thread.sleep(20);
        }
        assertEquals(2, mPlayed.size());
        assertTrue(parent.contains("page1"));
    }

    /**
     * Same polling as in FSTestBase, kept static here because this class has no base class.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met");
    }
}
