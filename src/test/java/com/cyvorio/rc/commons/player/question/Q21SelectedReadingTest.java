/*
 * Serves a zipped picture book from a local MockWebServer and opens it in SelectedReadingView over
 * Wi-Fi. The test polls until the book is downloaded and unpacked into a two-page pager, then
 * checks the page counter and footer. Finally it turns to the second page and releases the view,
 * and expects the page index to be stored in AppPreferences under a key built from the url and the
 * user token.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.selectedreading.ITitleVisibleListener;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Q21 绘本阅读: 绘本下载解压后打开, 按页显示、配音播放, 翻页后离开时记下读到的页 */
public class Q21SelectedReadingTest extends QuestionTestBase {

    @Test
    public void q21_pictureBookOpensAndPlays() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two page images, the narration audio, and a text file with timed lines, one per page.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip("panda-1.jpg", "", "panda-2.jpg", "", "panda.mp3", "",
                "panda.txt", "[00:00.00]熊猫吃竹子\n[00:01.00]熊猫睡觉了\n"))));
        server.start();
        String url = server.url("/books/panda.zip").toString();
        // The audio is looked up at its unpacked path under getBookPath(url), so its 2000 ms
        // length must be registered for that path before playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtils.getBookPath(url) + "/panda.mp3"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Without Wi-Fi the view asks before downloading over mobile data.
        useWifi(mActivity);

        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionID", "b1").put("questionType", 13).put("subject", 1)
                .put("readingTag", 3).put("question", new JSONObject().put("downloadUrl", url).put("bookSize", 10).toString()));
        SelectedReadingView view = new SelectedReadingView(mActivity, new ITitleVisibleListener() {
            @Override
            public void titleVisible() {
            }

            @Override
            public void titleGone() {
            }
        });
        // The question list is set and the view attached before getView starts the download.
        view.setQuestionList(Collections.singletonList(info));
        show(view);
        view.getView(info);
        ViewPager pager = view.findViewById(R.id.view_pager);
        // Download and unpacking finish off the main thread, so this waits up to 100 rounds of
        // about 50 ms until the pager has an adapter.
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        // The book is on disk once the adapter exists, so the server is no longer needed.
        server.shutdown();
        assertEquals("/2", ((TextView) view.findViewById(R.id.cartoon_reader_max)).getText().toString());
        assertEquals("1", ((TextView) view.findViewById(R.id.cartoon_reader_progress)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.cartoon_reader_footer).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(view.isRight());

        pager.setCurrentItem(1);
        idle();
        view.release();
        // The key joins READ_LAST_INDEX, the book url and the user token; after release the stored
        // value is 1, the page shown last.
        assertEquals(1, AppPreferences.getInt(SelectedReadingView.READ_LAST_INDEX + url + BaseApp.getUserInfo().token, 0));
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).removeAllViews();
    }

    /** 连上 Wi-Fi, 下载卡不弹流量提示直接下载 */
    public static void useWifi(Context context) {
        // Makes the shadow connectivity manager report a connected Wi-Fi network as the active
        // one.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** 绘本压缩包: 名字与内容成对给出 */
    public static byte[] zip(String... entries) throws Exception {
        // Entries come in name, content pairs, so an even count is expected; each content string
        // is written as UTF-8.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes("UTF-8"));
        }
        out.close();
        return bytes.toByteArray();
    }
}
