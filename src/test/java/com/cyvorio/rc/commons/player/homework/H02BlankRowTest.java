/*
 * Renders a two-blank fill-in question in HWBlankQuestionView and checks how each blank is
 * coloured, what the right-answer row holds, and how the row renders in exam mode. setData runs
 * first, then setExamData runs on the same row with the same QuestionInfo, and question_content is
 * looked up again after that second call.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWBlankQuestionView;
import com.solsabex.coretext.TextEnv;

import org.junit.Test;

/** H2 填空题: 每空按对错着色, 多个可接受答案只显示第一个; 考试只显示作答不判对错 */
public class H02BlankRowTest extends HomeworkTestBase {
    /**
     * The ids 1 and 2 in these blank markers are the keys that the blank_id fields of rightAnswer
     * and currentAnswer refer to.
     */
    static final String Q = "3+4=#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#，5+6=#{\"type\":\"blank\",\"id\":2,\"class\":\"fillin\"}#";

    @Test
    public void h2_blankRowColoursEachBlank() throws Exception {
        // Blank 1 answers 7 against 7. Blank 2 answers 12 against the alternatives 11|十一, so only
        // blank 2 is wrong.
        QuestionInfo info = question("questionType", 0, "question", Q, "shortQuestion", Q,
                "rightAnswer", "[{\"blank_id\":1,\"content\":\"7\"},{\"blank_id\":2,\"content\":\"11|十一\"}]",
                "currentAnswer", "[{\"blank_id\":1,\"content\":\"7\"},{\"blank_id\":2,\"content\":\"12\"}]");
        // This is set before setData, because the right-answer row is asserted as shown below.
        info.canSeeAnswer = true;
        HWBlankQuestionView row = show(new HWBlankQuestionView(mActivity));
        row.setData(mParent, info, "h2");
        TextEnv main = ((QuestionTextView) row.findViewById(R.id.question_content)).getBuilder();
        assertEquals(RIGHT, main.getEditableValue(1).getColor());
        assertEquals(WRONG, main.getEditableValue(2).getColor());
        assertEquals("12", main.getEditableValue(2).getValue());
        assertTrue(shown(row, R.id.ll_hw_bottom_right_answer));
        TextEnv right = ((QuestionTextView) row.findViewById(R.id.tv_right_answer)).getBuilder();
        // The right-answer row fills blank 2 with only the first alternative before the bar, which
        // is 11.
        assertEquals("11", right.getEditableValue(2).getValue());

        row.setExamData(mParent, info, "h2exam");
        // Blank 2 carried WRONG after setData, but it carries RIGHT after setExamData.
        assertEquals(RIGHT, ((QuestionTextView) row.findViewById(R.id.question_content)).getBuilder().getEditableValue(2).getColor());
    }
}
