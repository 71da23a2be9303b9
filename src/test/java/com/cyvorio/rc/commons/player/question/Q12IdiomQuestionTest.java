/*
 * Fetches one homework document from a local MockWebServer through DataAcquirer, takes its first
 * question as an idiom level and drives IdiomQuestionView through it. The test wires a hint label
 * and a next listener before getView, then types the four characters on the board with tap. It
 * then checks the star label and the stored answer, and that the level moves on once the main
 * looper clock advances.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import com.solsabex.framework.datacache.DataAcquirer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;

import java.time.Duration;

/** Q12 成语闯关: 关卡由取到的作业数据(本机 MockWebServer)生成, 按字拼出成语得星, 全部答完自动下一关 */
public class Q12IdiomQuestionTest extends QuestionTestBase {
    /**
     * The single question's rightAnswer is the idiom to spell, and checkPointMap puts question 11
     * into checkpoint 1; tipsCnt is 2, the same count the hint label is later expected to show.
     */
    static final String HOMEWORK = "{\"code\":0,\"data\":{\"tipsCnt\":2,\"bestStars\":8,\"dayNo\":1,"
            + "\"questionList\":[{\"questionID\":\"11\",\"questionType\":0,\"question\":\"成语\",\"rightAnswer\":\"一心一意\"}],"
            + "\"checkPointMap\":[{\"checkPointNo\":1,\"questionIds\":[11]}]}}";

    /**
     * Taps the first key on the rv_key_board keyboard that shows the given character and is not
     * yet used; every clickable there is cast to TextView.
     */
    private static void tap(View view, String character) {
        for (View key : clickables(view.findViewById(R.id.rv_key_board))) {
            TextView text = (TextView) key;
            // A key whose text colour equals default_blue counts as already picked and is skipped,
            // so the second 一 lands on a different key with the same character; if no unused key
            // matches, nothing is clicked.
            boolean picked = text.getCurrentTextColor() == key.getResources().getColor(R.color.default_blue);
            if (character.equals(text.getText().toString()) && !picked) {
                key.performClick();
                return;
            }
        }
    }

    @Test
    public void q12_idiomSpelledFromCharacters() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(HOMEWORK));
        server.start();
        OnlineQuestionInfo homework = new DataAcquirer<OnlineQuestionInfo>().get(server.url("/homework").toString(), new OnlineQuestionInfo());
        // get has already returned parsed data at this point, so the server can be shut down
        // before the data is read.
        server.shutdown();
        QuestionInfo level = homework.mQuestionList.get(0);
        // The JSON gives questionType 0, but the parsed level is expected to report type 41.
        assertEquals(41, level.questionType);
        IdiomQuestionView view = new IdiomQuestionView(mActivity, null);
        TextView hint = new TextView(mActivity);
        view.setNextView(hint, new LinearLayout(mActivity));
        final boolean[] next = new boolean[1];
        view.setNextClickListener(new IQuestionView.NextClickListener() {
            @Override
            public void onNext() {
                next[0] = true;
            }
        });
        view.getView(level.mIdiomInfo);
        assertEquals("提示X 2", hint.getText().toString());
        show(view);
        assertTrue(view.next());

        for (String character : new String[]{"一", "心", "一", "意"}) {
            tap(view, character);
            idle();
        }
        assertEquals("：4+1", ((TextView) view.findViewById(R.id.tv_current_star)).getText().toString());
        assertTrue(level.mIdiomInfo.answers.get(0).isRight);
        // Advancing the main looper clock by 500 ms lets the delayed move to the next level run,
        // which fires onNext and sets next[0].
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(next[0]);
    }
}
