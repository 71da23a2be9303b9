/*
 * Checks HWJudgeQuestionView twice on one QuestionInfo. setData marks the student's answer inside
 * the question's blank. setEnExamData, called after canSeeAnswer is turned on, fills the
 * right-answer line.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;

import org.junit.Test;

/** H4 判断题: 作答显示为 √/× 并按对错着色; 英语试卷可看答案时正确答案行随作答对错着色 */
public class H04JudgeRowTest extends HomeworkTestBase {
    static final String Q = "地球是方的。#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#";

    @Test
    public void h4_judgeRowShowsMarkAndRightAnswer() throws Exception {
        // Both answers are plain strings here, not JSON arrays. The answer 1 is shown as √ and the
        // right answer 0 as ×; since they differ, the mark is WRONG.
        QuestionInfo info = question("questionType", 5, "question", Q, "rightAnswer", "0", "currentAnswer", "1");
        HWJudgeQuestionView row = show(new HWJudgeQuestionView(mActivity));
        row.setData(mParent, info, "h4");
        QuestionTextView content = row.findViewById(R.id.question_content);
        assertEquals("√", content.getBuilder().getEditableValue(1).getValue());
        assertEquals(WRONG, content.getBuilder().getEditableValue(1).getColor());

        // This is set only between the two calls, so the first render runs without it.
        info.canSeeAnswer = true;
        row.setEnExamData(mParent, info, "h4exam");
        TextView right = row.findViewById(R.id.tv_right_answer);
        assertEquals("×", right.getText().toString());
        // The right-answer line takes WRONG, which is the colour of the student's result, not a
        // fixed colour for right answers.
        assertEquals(WRONG, right.getCurrentTextColor());
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.ll_hw_bottom_right_answer).getVisibility());
    }
}
