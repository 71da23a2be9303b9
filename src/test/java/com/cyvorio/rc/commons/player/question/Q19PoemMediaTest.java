/*
 * Checks the classical poem views. ChPoetryListenView lists the verses and can play them, and
 * ChPoetryReadView shows the title line and note rows. PoemQuestionView opens media introduction
 * pages from OnlinePoemReadInfo modules. A video module collapses a shared next-bar root to height
 * 1; by the end, after the audio follow-reading module, that height is back to WRAP_CONTENT.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlinePoemReadInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Q19 古诗: 听诗(逐句播放), 诗词理解(注释列表), 媒体介绍页(视频走视频替身, 音频跟读) */
public class Q19PoemMediaTest extends QuestionTestBase {

    @Test
    public void q19_listenAndUnderstandThePoem() throws Exception {
        QuestionInfo poem = new QuestionInfo(new JSONObject().put("questionID", "p1").put("questionType", 43).put("subject", 1)
                .put("question", Q16VoiceQuestionTest.POETRY));
        ChPoetryListenView listen = new ChPoetryListenView(mActivity, null);
        listen.getView(QuestionUtils.getChPoetryInfo(poem));
        assertEquals("1、听古诗", ((TextView) listen.findViewById(R.id.question_index)).getText().toString());
        ListView verses = listen.findViewById(R.id.question_content);
        // POETRY has two verses, so at least two rows are expected; other rows may also appear.
        assertTrue(verses.getAdapter().getCount() >= 2);
        // Plays the poem's audio; every audio url here is empty, and the test only checks that the
        // click runs.
        listen.findViewById(R.id.question_voice).performClick();

        ChPoetryReadView read = new ChPoetryReadView(mActivity, null);
        read.getView(QuestionUtils.getChPoetryInfo(poem));
        assertEquals("《静夜思》 -李白", ((TextView) read.findViewById(R.id.question_author)).getText().toString());
        ListView details = read.findViewById(R.id.question_content);
        View row = details.getAdapter().getView(0, null, details);
        assertEquals("注释", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The understanding page needs no answer to count as right.
        assertTrue(read.isRight());
    }

    @Test
    public void q19_mediaIntroductionPages() throws Exception {
        OnlinePoemReadInfo info = new OnlinePoemReadInfo();
        // First module: type 1 with media_type 1 (video). Second: type 3 with media_type 2 (audio
        // with text). The trailing 48 is passed to the parser with them.
        info.parsePoemInfo(new JSONObject().put("title", "静夜思").put("author", "李白").put("models", new JSONArray()
                .put(new JSONObject().put("title", "诗人介绍").put("type", 1).put("media_type", 1).put("video_url", "file:///sdcard/poet.mp4"))
                .put(new JSONObject().put("title", "跟读").put("type", 3).put("media_type", 2).put("text", "床前明月光").put("audio_url", "file:///sdcard/read.mp3"))), 48);
        TextView title = new TextView(mActivity);
        RelativeLayout bar = new RelativeLayout(mActivity);
        View nextRoot = new RelativeLayout(mActivity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; nextRoot needs these layout params before
        // the views change its height.
        bar.addView(nextRoot, new RelativeLayout.LayoutParams(-1, -2));

        PoemQuestionView video = new PoemQuestionView(mActivity, null);
        video.setNextView(new TextView(mActivity), nextRoot, title);
        video.getView(info.mPoemModules.get(0));
        assertEquals("诗人介绍", title.getText().toString());
        // The video page sets the next-bar root to height 1.
        assertEquals(1, nextRoot.getLayoutParams().height);
        video.release();

        PoemQuestionView audio = new PoemQuestionView(mActivity, null);
        audio.setNextView(new TextView(mActivity), nextRoot, title);
        audio.getView(info.mPoemModules.get(1));
        // The audio follow-reading page shows its own title, not the module title 跟读.
        assertEquals("诗词跟读", title.getText().toString());
        assertEquals("音频结束后，开始跟读", ((TextView) audio.findViewById(R.id.tv_guide)).getText().toString());
        assertEquals("床前明月光", ((TextView) audio.findViewById(R.id.tv_poem)).getText().toString());
        audio.release();
        // nextRoot is shared by both pages, so this checks that it has returned to WRAP_CONTENT
        // from the 1 set by the video page.
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, nextRoot.getLayoutParams().height);
    }
}
