/*
 * Renders an English reading question with two sub-questions through the row's own adapter.
 * Position 0 is the passage header, and each later position wraps one sub-question's view together
 * with an index label. Each sub-question's questionType goes with the wrapped view class, a choice
 * row for 1 and a judge row for 5.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnglishReadQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;

import org.json.JSONArray;
import org.junit.Test;

/** H14 英语阅读理解: 原文在表头, 小题逐行为选择或判断行并带序号 */
public class H14EnglishReadingRowTest extends HomeworkTestBase {

    @Test
    public void h14_readingRowListsSubQuestions() throws Exception {
        // The first sub-question is a choice question with right answer A and chosen answer B. The
        // second is a judge question with the plain value 1 as both the right answer and the
        // current answer.
        JSONArray subs = new JSONArray()
                .put(new org.json.JSONObject().put("questionType", 1).put("question", "Who is Tom?")
                        .put("questionItem", "[{\"code\":\"A\",\"content\":\"a boy\"},{\"code\":\"B\",\"content\":\"a cat\"}]")
                        .put("rightAnswer", "[{\"blank_id\":1,\"choice\":\"A\"}]").put("currentAnswer", "[{\"blank_id\":1,\"choice\":\"B\"}]"))
                .put(new org.json.JSONObject().put("questionType", 5).put("question", "Tom is ten. #{\"type\":\"blank\",\"id\":1}#")
                        .put("rightAnswer", "1").put("currentAnswer", "1"));
        QuestionInfo info = question("questionType", 17, "question", "Tom is a boy. He is ten.", "subQuestions", subs);
        HWEnglishReadQuestionView row = show(new HWEnglishReadQuestionView(mActivity));
        row.setData(mParent, info, "h14");
        // Two sub-questions give three adapter rows, because the header takes position 0.
        assertEquals(3, row.getAdapter().getCount());
        View first = row.getAdapter().getView(1, null, row);
        // The label reads (1) at position 1, so it counts sub-questions, not adapter rows.
        assertEquals("(1)", ((TextView) first.findViewById(R.id.tv_index)).getText().toString());
        assertTrue(first.findViewById(R.id.questionView) instanceof HWChoiceQuestionView);
        // Child 1 of choice_content is option B, the one the student chose.
        View option = ((android.view.ViewGroup) first.findViewById(R.id.choice_content)).getChildAt(1);
        assertEquals(WRONG, ((TextView) option.findViewById(R.id.choice)).getCurrentTextColor());
        // Position 2 wraps the second sub-question, whose questionType 5 goes with a judge row.
        assertTrue(row.getAdapter().getView(2, null, row).findViewById(R.id.questionView) instanceof HWJudgeQuestionView);
    }
}
