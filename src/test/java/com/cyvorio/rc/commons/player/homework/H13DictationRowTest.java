/*
 * Checks the dictation row's text and its play button. Before clicking, the play check registers a
 * listener on the observer of the player_bus system service. It then idles the main Looper so the
 * posted playback work runs, and reads back the URL of the song that was reported with status 4.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWDictationQuestionView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** H13 听写: 正确答案与学生作答(按对错着色), 点播放键经 player_bus 播放题目读音 */
public class H13DictationRowTest extends HomeworkTestBase {
    static final String AUDIO = "http://media.example/apple.mp3";

    @Test
    public void h13_dictationRowShowsAnswersAndPlays() throws Exception {
        // rightAnswer is a JSON array, but currentAnswer is the plain text aple, and aple against
        // apple is wrong.
        QuestionInfo info = question("questionType", 21, "question", "{\"english_audio\":\"" + AUDIO + "\"}",
                "rightAnswer", "[{\"blank_id\":1,\"content\":\"apple\"}]", "currentAnswer", "aple");
        HWDictationQuestionView row = show(new HWDictationQuestionView(mActivity));
        row.setData(mParent, info, "h13");
        assertEquals("apple", ((TextView) row.findViewById(R.id.dictation_right_answer)).getText().toString());
        assertEquals("学生作答：", ((TextView) row.findViewById(R.id.dictation_tag)).getText().toString());
        TextView mine = row.findViewById(R.id.dictation_student_answer);
        assertEquals("aple", mine.getText().toString());
        assertEquals(WRONG, mine.getCurrentTextColor());

        // Robolectric's ShadowMediaPlayer needs media info registered for a data source before it
        // can prepare that source. This call gives the audio a 2000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // A one-element array lets the anonymous listener write its result back to the test
        // method.
        final String[] played = new String[1];
        ((PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus")).getPlayerBusServiceObserver()
                .addPlayStatusChangeListener(new PlayStatusChangeListener() {
                    @Override
                    public void onStatusChange(Song song, int status) {
                        // Only status 4 records the URL; every other status change is ignored.
                        if (status == 4) {
                            played[0] = song.getUrl();
                        }
                    }
                });
        row.findViewById(R.id.dictation_play_btn).performClick();
        // This runs the tasks queued on the main Looper. Without it, the listener might not be
        // called before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AUDIO, played[0]);
    }
}
