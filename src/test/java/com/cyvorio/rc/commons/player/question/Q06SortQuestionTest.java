/*
 * Tests SortQuestionView, which takes the raw QuestionInfo rather than a QuestionUtils conversion.
 * pick fetches an option cell from the choice grid's adapter and clicks it. Each pick fills the
 * next order slot, so picking B (5) then A (3) answers from largest to smallest.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import org.junit.Test;

/** Q6 排序: 点选项依次填进排序格, 读答案和对错, 恢复 */
public class Q06SortQuestionTest extends QuestionTestBase {
    static final String SORT = "{\"questionType\":16,\"subject\":1,\"question\":\"从大到小排列#{\\\"type\\\":\\\"order\\\"}#\","
            + "\"questionItem\":\"[{\\\"code\\\":\\\"A\\\",\\\"item\\\":\\\"3\\\"},{\\\"code\\\":\\\"B\\\",\\\"item\\\":\\\"5\\\"}]\","
            + "\"rightAnswer\":\"[{\\\"blank_id\\\":1,\\\"choice\\\":\\\"B\\\"},{\\\"blank_id\\\":2,\\\"choice\\\":\\\"A\\\"}]\"}";

    private static void pick(SortQuestionView view, int position) {
        GridView choices = view.findViewById(R.id.gv_choice_content);
        // The cell is built by adapter.getView with a null convertView and is not one attached to
        // the grid; its click is still expected to reach the sort view.
        choices.getAdapter().getView(position, null, choices).findViewById(R.id.question_choice_item).performClick();
    }

    @Test
    public void q6_choicesFillTheOrder() throws Exception {
        QuestionInfo info = question(SORT);
        SortQuestionView view = new SortQuestionView(mActivity, null);
        view.getView(info);
        pick(view, 1);
        pick(view, 0);
        assertEquals("[{\"blank_id\":1,\"choice\":\"B\"},{\"blank_id\":2,\"choice\":\"A\"}]", view.getAnswer());
        assertTrue(view.isRight());
        // With both slots filled, next returns false.
        assertFalse(view.next());

        SortQuestionView restored = new SortQuestionView(mActivity, null);
        restored.getView(info);
        // A then B is the reverse of the right order, so it must grade wrong.
        restored.setAnswer("[{\"blank_id\":1,\"choice\":\"A\"},{\"blank_id\":2,\"choice\":\"B\"}]");
        assertFalse(restored.isRight());
    }
}
