/*
 * Checks the select-words question view: the question text holds two blank markers, the tag
 * keyboard offers two words, and each tapped tag fills the focused blank, after which focus moves
 * to the next one. The second half restores a partial, wrong answer into a fresh view and checks
 * that it grades as wrong.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.junit.Test;

/** Q4 选词填空: 点词签填进当前空, 焦点跳到下一空 */
public class Q04SelectWordsQuestionTest extends QuestionTestBase {
    /**
     * The quotes are escaped so the marker can sit inside the JSON question string; %d is the
     * blank id.
     */
    static final String BLANK = "#{\\\"type\\\":\\\"blank\\\",\\\"id\\\":%d,\\\"class\\\":\\\"fillin\\\"}#";
    /**
     * Blank 1 wants 美丽 (tag B) and blank 2 wants 高兴 (tag A), so the right taps are the second tag
     * and then the first.
     */
    static final String SELECT = "{\"questionType\":2,\"subject\":1,\"question\":\"花儿真" + String.format(BLANK, 1) + "，我很" + String.format(BLANK, 2) + "\","
            + "\"questionItem\":\"[{\\\"code\\\":\\\"A\\\",\\\"item\\\":\\\"高兴\\\"},{\\\"code\\\":\\\"B\\\",\\\"item\\\":\\\"美丽\\\"}]\","
            + "\"rightAnswer\":\"[{\\\"blank_id\\\":1,\\\"combine\\\":\\\"美丽\\\"},{\\\"blank_id\\\":2,\\\"combine\\\":\\\"高兴\\\"}]\"}";

    @Test
    public void q4_wordsFillTheBlanks() throws Exception {
        QuestionInfo info = question(SELECT);
        SelectWordsQuestionView view = new SelectWordsQuestionView(mActivity, null);
        view.getView(QuestionUtils.getSelectWordsQuestionInfo(info));
        TagListView keyboard = view.findViewById(R.id.keyboard_tag);
        assertFalse(view.isRight());
        // This fills blank 1 and moves focus to blank 2; one filled blank is not yet right.
        keyboard.mChildViews.get(1).performClick();
        assertFalse(view.isRight());
        keyboard.mChildViews.get(0).performClick();
        assertEquals("[{\"blank_id\":1,\"combine\":\"美丽\"},{\"blank_id\":2,\"combine\":\"高兴\"}]", view.getAnswer());
        assertTrue(view.isRight());

        SelectWordsQuestionView restored = new SelectWordsQuestionView(mActivity, null);
        restored.getView(QuestionUtils.getSelectWordsQuestionInfo(info));
        // Only blank 1 is restored, and with the wrong word.
        restored.setAnswer("[{\"blank_id\":1,\"combine\":\"高兴\"}]");
        restored.next();
        assertFalse(restored.isRight());
    }
}
