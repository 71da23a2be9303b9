package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

/** Q21 绘本阅读: 已下载的绘本打开后按页显示、配音播放, 翻页后离开时记下读到的页 */
public class Q21SelectedReadingTest extends QuestionTestBase {

    @Test
    public void q21_pictureBookOpensAndPlays() throws Exception {
        String url = "http://books.example/panda.zip";
        File dir = new File(FileUtils.getBookPath(url));
        dir.mkdirs();
        new File(dir, "panda-1.jpg").createNewFile();
        new File(dir, "panda-2.jpg").createNewFile();
        File audio = new File(dir, "panda.mp3");
        audio.createNewFile();
        FileWriter lyric = new FileWriter(new File(dir, "panda.txt"));
        lyric.write("[00:00.00]熊猫吃竹子\n[00:01.00]熊猫睡觉了\n");
        lyric.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));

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
        view.setQuestionList(Collections.singletonList(info));
        show(view);
        view.getView(info);
        idle();
        assertEquals("/2", ((TextView) view.findViewById(R.id.cartoon_reader_max)).getText().toString());
        assertEquals("1", ((TextView) view.findViewById(R.id.cartoon_reader_progress)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.cartoon_reader_footer).getVisibility());
        ViewPager pager = view.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(view.isRight());

        pager.setCurrentItem(1);
        idle();
        view.release();
        assertEquals(1, AppPreferences.getInt(SelectedReadingView.READ_LAST_INDEX + url + BaseApp.getUserInfo().token, 0));
    }
}
