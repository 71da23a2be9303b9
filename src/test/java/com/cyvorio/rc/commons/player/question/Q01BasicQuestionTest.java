/*
 * Drives BasicQuestionView with keyboards chosen by keyBoardFor, once for a fill-in question and
 * once for a judge question. Each test builds the view from QuestionUtils.getBasicQuestionInfo,
 * presses keys, and reads back the answer string and its grade. The fill-in case then loads a
 * saved answer into a fresh view to check that setAnswer alone restores both answer and grade.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.DailKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.JudgeKeyBoard;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.junit.Test;

/** Q1 填空/口算/判断: 数字键盘填空, 判断键盘答√ */
public class Q01BasicQuestionTest extends QuestionTestBase {
    /**
     * Fill-in for 12+7 with one blank, id 1, whose right answer is 19. rightAnswer is itself a
     * JSON string nested inside the record, hence the double escaping.
     */
    static final String BLANK = "{\"questionType\":0,\"subject\":1,\"question\":\"12+7=#{\\\"type\\\":\\\"blank\\\",\\\"id\\\":1,\\\"class\\\":\\\"fillin\\\"}#\","
            + "\"rightAnswer\":\"[{\\\"blank_id\\\":1,\\\"content\\\":\\\"19\\\"}]\"}";
    static final String JUDGE = "{\"questionType\":5,\"subject\":1,\"question\":\"3>2 #{\\\"type\\\":\\\"blank\\\",\\\"id\\\":1,\\\"class\\\":\\\"fillin\\\"}#\","
            + "\"rightAnswer\":\"1\"}";

    @Test
    public void q1_blankAnsweredOnDialKeyboard() throws Exception {
        QuestionInfo info = question(BLANK);
        BasicQuestionView view = new BasicQuestionView(mActivity, null);
        view.getView(QuestionUtils.getBasicQuestionInfo(info));
        IKeyBoardView keyBoard = keyBoardFor(info, view);
        assertTrue(keyBoard instanceof DailKeyBoard);
        // The test types 1 and 8, deletes, then types 9. The blank must end as 19, which shows
        // that delete removes only the last character.
        press(keyBoard, "1");
        press(keyBoard, "8");
        press(keyBoard, "delete");
        press(keyBoard, "9");
        assertEquals("[{\"blank_id\":1,\"content\":\"19\"}]", view.getAnswer());
        assertTrue(view.isRight());

        BasicQuestionView restored = new BasicQuestionView(mActivity, null);
        restored.getView(QuestionUtils.getBasicQuestionInfo(info));
        // A wrong saved answer, 18, must come back unchanged and be graded wrong.
        restored.setAnswer("[{\"blank_id\":1,\"content\":\"18\"}]");
        assertEquals("[{\"blank_id\":1,\"content\":\"18\"}]", restored.getAnswer());
        assertFalse(restored.isRight());
    }

    @Test
    public void q1_judgeAnsweredOnJudgeKeyboard() throws Exception {
        QuestionInfo info = question(JUDGE);
        BasicQuestionView view = new BasicQuestionView(mActivity, null);
        view.getView(QuestionUtils.getBasicQuestionInfo(info));
        IKeyBoardView keyBoard = keyBoardFor(info, view);
        assertTrue(keyBoard instanceof JudgeKeyBoard);
        // The test presses × and then √. The later press replaces the earlier one, and √ is
        // recorded as "1", which is the right answer.
        press(keyBoard, "×");
        press(keyBoard, "√");
        assertEquals("1", view.getAnswer());
        assertTrue(view.isRight());
    }
}
