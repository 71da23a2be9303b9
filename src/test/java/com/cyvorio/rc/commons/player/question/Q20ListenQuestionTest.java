/*
 * Plays one listening item through ListenQuestionView and checks that the view moves on by itself.
 * The view shows the item position from getListenInfo. After it is attached, the main looper clock
 * is advanced past the start delay and the 1 s of audio, with one repeat set on the homework, and
 * onNext is then expected to have fired.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Q20 听力播放: 放进界面 3 秒后经 player_bus 播放音频, 播完(重复 1 次)自动进下一题 */
public class Q20ListenQuestionTest extends QuestionTestBase {

    @Test
    public void q20_listeningItemPlaysThenMovesOn() throws Exception {
        String url = "http://media.example/listen.mp3";
        // Registers a 1000 ms clip for this url so the shadow media player can prepare and finish
        // it without a network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionID", "l1").put("questionType", 21).put("subject", 1)
                .put("question", "{\"audio\":\"" + url + "\",\"content\":\"春天\"}"));
        OnlineQuestionInfo homework = new OnlineQuestionInfo();
        homework.mRepeatTimes = 1;
        ListenQuestionView view = new ListenQuestionView(mActivity);
        final boolean[] next = new boolean[1];
        view.setNextClickListener(new IQuestionView.NextClickListener() {
            @Override
            public void onNext() {
                next[0] = true;
            }
        });
        view.setNextView(new TextView(mActivity));
        // With 2 items and index 0, the counter reads 1 of /2.
        view.getView(QuestionUtils.getListenInfo(info, 2, 0, homework));
        assertEquals("1", ((TextView) view.findViewById(R.id.tv_listen_progress)).getText().toString());
        assertEquals("/2", ((TextView) view.findViewById(R.id.tv_listen_progress_size)).getText().toString());
        show(view);
        assertFalse(next[0]);
        // The first 3 s cover the wait before playback starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Two more seconds cover the 1 s clip; after that the view has called onNext.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(next[0]);
    }
}
