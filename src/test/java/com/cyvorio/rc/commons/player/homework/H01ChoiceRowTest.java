/*
 * Renders a homework choice row through the base class's question and show helpers. The first
 * answer was A, the redo answer B is right, and the answer may be seen. The test checks option
 * colours, hidden spare option slots, the first and right answers, and the visible analysis. A
 * second test calls getItemStatus directly with multi-choice answers, where several codes are
 * joined by |.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;

import org.junit.Test;

/** H1 选择题: 所选项按对错着色, 重做后显示第一次作答, 可看答案时显示正确答案和解析 */
public class H01ChoiceRowTest extends HomeworkTestBase {

    @Test
    public void h1_choiceRowColoursPicksAndShowsAnswer() throws Exception {
        // redoTimes 1, with originAnswer A and currentAnswer B. The row is expected to show A as
        // the first answer and B as the right answer.
        QuestionInfo info = question("questionType", 1, "question", "1+1=?", "redoTimes", 1,
                "questionItem", "[{\"code\":\"A\",\"content\":\"1\"},{\"code\":\"B\",\"content\":\"2\"},{\"code\":\"C\",\"content\":\"3\"}]",
                "rightAnswer", "[{\"blank_id\":1,\"choice\":\"B\"}]", "originAnswer", "[{\"blank_id\":1,\"choice\":\"A\"}]",
                "currentAnswer", "[{\"blank_id\":1,\"choice\":\"B\"}]", "isRight", "Y", "answerExplain", "1加1等于2");
        // Set before setData so the right answer and the analysis block are rendered.
        info.canSeeAnswer = true;
        HWChoiceQuestionView row = show(new HWChoiceQuestionView(mActivity));
        row.setData(mParent, info, "h1");
        LinearLayout options = row.findViewById(R.id.choice_content);
        // The first pick, A, was wrong and is expected in grey 0xFF787878; B uses the base class's
        // RIGHT colour.
        assertEquals(0xFF787878, ((TextView) options.getChildAt(0).findViewById(R.id.choice)).getCurrentTextColor());
        assertEquals(RIGHT, ((TextView) options.getChildAt(1).findViewById(R.id.choice)).getCurrentTextColor());
        // Only three options are given, so the fourth option child is expected to be hidden.
        assertEquals(android.view.View.GONE, options.getChildAt(3).getVisibility());
        assertEquals("A", ((TextView) row.findViewById(R.id.tv_first_answer)).getText().toString());
        assertEquals("B", ((TextView) row.findViewById(R.id.tv_right_answer)).getText().toString());
        assertTrue(shown(row, R.id.ll_hw_bottom_analysis));
    }

    @Test
    public void h1_multiChoiceGradesEachOption() {
        HWChoiceQuestionView row = new HWChoiceQuestionView(mActivity);
        java.util.List<com.cyvorio.rc.commons.bean.AnswerInfo> user = QuestionInfo.getAnswers("[{\"blank_id\":1,\"choice\":\"B|D\"}]");
        java.util.List<com.cyvorio.rc.commons.bean.AnswerInfo> right = QuestionInfo.getAnswers("[{\"blank_id\":1,\"choice\":\"A|B\"}]");
        // The user picked B and D, and the right answer is A and B. So B is right, D is wrong, and
        // A is not selected even though it is correct.
        assertEquals(HWChoiceQuestionView.USER_SELECT_RIGHT, row.getItemStatus("B", user, right, false, false));
        assertEquals(HWChoiceQuestionView.USER_SELECT_WRONG, row.getItemStatus("D", user, right, false, false));
        assertEquals(HWChoiceQuestionView.USER_NOT_SELECT, row.getItemStatus("A", user, right, false, false));
    }
}
