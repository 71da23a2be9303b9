/*
 * Renders a subjective question that has been redone once and checks three things: the question's
 * blank holds the right answer, the first-answer line is shown and the analysis line is shown.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWSubjectiveQuestionView;

import org.junit.Test;

/** H10 主观题: 题中空填上正确答案, 重做后显示第一次作答, 附解析 */
public class H10SubjectiveRowTest extends HomeworkTestBase {

    @Test
    public void h10_subjectiveRowFillsRightAnswers() throws Exception {
        // originAnswer here is plain text, not a JSON array, and currentAnswer is an empty array.
        // The blank is still expected to be filled from rightAnswer.
        QuestionInfo info = question("questionType", 55, "question", "小明有几个苹果？#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#",
                "rightAnswer", "[{\"blank_id\":1,\"content\":\"5|五\"}]", "redoTimes", 1, "originAnswer", "我的第一次作答",
                "currentAnswer", "[]", "answerExplain", "2+3=5");
        HWSubjectiveQuestionView row = show(new HWSubjectiveQuestionView(mActivity));
        row.setData(mParent, info, "h10");
        QuestionTextView content = row.findViewById(R.id.question_content);
        // Only the first alternative before the bar, 5, goes into the blank.
        assertEquals("5", content.getBuilder().getEditableValue(1).getValue());
        // The filled blank takes a colour of its own, 0xFF569DFE, rather than RIGHT or WRONG,
        // because it holds the right answer instead of a judged one.
        assertEquals(0xFF569DFE, content.getBuilder().getEditableValue(1).getColor());
        assertTrue(shown(row, R.id.ll_hw_bottom_first_answer));
        assertTrue(shown(row, R.id.ll_hw_bottom_analysis));
    }
}
