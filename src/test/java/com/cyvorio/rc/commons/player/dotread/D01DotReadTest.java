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

/** D1 点读: 页图与音频经框架取得, 点热区经 player_bus 播放该段, 显示译文, 段尾热区复原 */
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

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        DotReadManager.getInstance(null).onDestroy();
        mServer.shutdown();
    }

    @Test
    public void d1_tapHotAreaPlaysItsSlice() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final Buffer image = new Buffer().write(png.toByteArray());
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().endsWith(".png") ? new MockResponse().setBody(image.clone())
                        : new MockResponse().setBody("ID3 mp3 bytes");
            }
        });
        mServer.start();
        String mp3 = mServer.url("/unit1.mp3").toString();
        JSONObject item = new JSONObject().put("page", 1).put("page_index", 0).put("mp3_url", mp3).put("track_index", 1)
                .put("audio_start", 12.5).put("audio_end", 14.0).put("audio_offset", 10.0).put("track_left", 0.1)
                .put("track_top", 0.2).put("track_right", 0.6).put("track_bottom", 0.3).put("track_translate", "你好");
        DotReadView.DotReadQuestionInfo page = new DotReadView.DotReadQuestionInfo();
        page.parse(new JSONObject().put("data", new JSONObject().put("page", 1).put("page_index", 0)
                .put("page_url", mServer.url("/page1.png").toString()).put("mp3_url", mp3)
                .put("pageDetail", new org.json.JSONArray().put(item))));

        final File audio = CommonDirContext.getDotReadAudioFile(mp3);
        audio.delete();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        final String[] played = new String[1];
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        ((PlayerBusService) activity.getSystemService("player_bus")).getPlayerBusServiceObserver()
                .addPlayStatusChangeListener(new PlayStatusChangeListener() {
                    @Override
                    public void onStatusChange(Song song, int status) {
                        if (status == 4) {
                            played[0] = song.getPlayPath();
                        }
                    }
                });
        SceneManager scenes = (SceneManager) activity.getSystemService("srv_scene_manager");
        scenes.registerScene("d1_dotread", DotReadScene.class.getName());
        BaseUIFragment scene = (BaseUIFragment) scenes.showScene(activity, null, "d1_dotread", new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        DotReadView view = (DotReadView) scene.getContentView();
        view.setPageInfo(page, scene);

        final ViewGroup hotAreas = view.findViewById(R.id.prl_dot_read);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hotAreas.getChildCount() == 1 && audio.exists();
            }
        });
        View hot = hotAreas.getChildAt(0);
        hot.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return played[0] != null;
            }
        });
        assertEquals(audio.getAbsolutePath(), played[0]);
        assertEquals(R.drawable.hot_area_clicked, shadowOf(hot.getBackground()).getCreatedFromResId());
        TextView bubble = (TextView) hotAreas.getChildAt(1);
        assertEquals("你好", bubble.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(R.drawable.hot_area_unclicked, shadowOf(hot.getBackground()).getCreatedFromResId());
        assertEquals(1, hotAreas.getChildCount());
    }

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
