/*
 * Answers a riddle question through RiddleQuestionView's own key grid. A disabled TextView is
 * handed in with setNextView before getView. Clicking a key by its text must enable that view,
 * make next return false and record the key's option code as the choice. A later click of 三,
 * option A, makes the answer right.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.junit.Test;

/** Q11 数学谜语: 点内置键盘上的字作答, 下一题按钮随之可用 */
public class Q11RiddleQuestionTest extends QuestionTestBase {
    static final String RIDDLE = "{\"questionType\":34,\"subject\":1,\"question\":\"一减一不是零(打一字)\","
            + "\"questionItem\":\"[{\\\"code\\\":\\\"A\\\",\\\"item\\\":\\\"三\\\"},{\\\"code\\\":\\\"B\\\",\\\"item\\\":\\\"王\\\"}]\","
            + "\"rightAnswer\":\"[{\\\"blank_id\\\":1,\\\"choice\\\":\\\"A\\\"}]\"}";

    @Test
    public void q11_riddleAnsweredOnItsKeys() throws Exception {
        QuestionInfo info = question(RIDDLE);
        RiddleQuestionView view = new RiddleQuestionView(mActivity, null);
        TextView next = new TextView(mActivity);
        // It starts disabled, so the later assertion shows that the riddle view itself enabled it.
        next.setEnabled(false);
        view.setNextView(next);
        view.getView(QuestionUtils.getRiddlesQuestionInfo(info));
        show(view);
        // No key has been clicked yet, so next returns true.
        assertTrue(view.next());

        for (View key : clickables(view.findViewById(R.id.rv_key_board))) {
            // Every clickable under rv_key_board is cast to TextView, so a clickable of another
            // type there would throw ClassCastException.
            if ("王".equals(((TextView) key).getText().toString())) {
                key.performClick();
            }
        }
        assertTrue(next.isEnabled());
        assertFalse(view.next());
        // 王 is option B, a wrong answer, and blank_id comes back as the string "1".
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"B\"}]", view.getAnswer());
        assertFalse(view.isRight());
        for (View key : clickables(view.findViewById(R.id.rv_key_board))) {
            if ("三".equals(((TextView) key).getText().toString())) {
                key.performClick();
            }
        }
        assertTrue(view.isRight());
    }
}
