package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertTrue;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWMatchQuestionView;

import org.junit.Test;

/** H8 连连看: 作答与正确连线交给连线块, 可看答案时另画一份正确连线 */
public class H08MatchRowTest extends HomeworkTestBase {

    @Test
    public void h8_matchRowHandsAnswersToTheMatchBlock() throws Exception {
        QuestionInfo info = question("questionType", 11, "question", "连一连",
                "rightAnswer", "[{\"blank_id\":1,\"content\":\"{\\\"A\\\":\\\"1\\\",\\\"B\\\":\\\"2\\\"}\"}]",
                "currentAnswer", "[{\"blank_id\":1,\"content\":\"{\\\"A\\\":\\\"2\\\",\\\"B\\\":\\\"1\\\"}\"}]");
        info.canSeeAnswer = true;
        HWMatchQuestionView row = show(new HWMatchQuestionView(mActivity));
        row.setData(mParent, info, "h8");
        String mine = ((QuestionTextView) row.findViewById(R.id.question_content)).getBuilder().getEditableValue(300).getValue();
        assertTrue(mine.contains("\"userAnswer\":{\"A\":\"2\"") && mine.contains("\"rightAnswer\":{\"A\":\"1\""));
        assertTrue(shown(row, R.id.ll_hw_bottom_right_answer));
        String right = ((QuestionTextView) row.findViewById(R.id.tv_right_answer)).getBuilder().getEditableValue(300).getValue();
        assertTrue(right.contains("\"userAnswer\":{\"A\":\"1\""));
    }
}
