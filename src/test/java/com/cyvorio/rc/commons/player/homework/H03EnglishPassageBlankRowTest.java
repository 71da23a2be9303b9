/*
 * Drives two English passage rows whose answers are built inline. The first is a select-sentence
 * row whose blanks are judged against option codes. The second is an essay-blank row that lists
 * its sub-questions through a ListView adapter. The essay test then passes the first entry of
 * info.subQuestionList to a single HWEssayBlankQuestionView, so the same sub-question data feeds
 * both views.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWEnSelectSentenceBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnglishEssayBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEssayBlankQuestionView;

import org.junit.Test;

/** H3 英语短文填空: 选句填空的空按对错着色并列出选项与正确答案; 短文填空逐小题列出 */
public class H03EnglishPassageBlankRowTest extends HomeworkTestBase {
    static final String B1 = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#";
    static final String B2 = "#{\"type\":\"blank\",\"id\":2,\"class\":\"fillin\"}#";

    @Test
    public void h3_selectSentenceRow() throws Exception {
        // Both blanks are answered with A, and the right answers are A then B, so blank 1 is right
        // and blank 2 is wrong.
        QuestionInfo info = question("questionType", 61, "question", "Hi. " + B1 + " Fine. " + B2,
                "questionItem", "[{\"code\":\"A\",\"content\":\"How are you?\"},{\"code\":\"B\",\"content\":\"Bye.\"}]",
                "rightAnswer", "[{\"blank_id\":1,\"content\":\"A\"},{\"blank_id\":2,\"content\":\"B\"}]",
                "currentAnswer", "[{\"blank_id\":1,\"content\":\"A\"},{\"blank_id\":2,\"content\":\"A\"}]");
        HWEnSelectSentenceBlankQuestionView row = show(new HWEnSelectSentenceBlankQuestionView(mActivity));
        row.setData(mParent, info, "h3");
        QuestionTextView title = row.findViewById(R.id.question_select_sent_blank_title);
        assertEquals(RIGHT, title.getBuilder().getEditableValue(1).getColor());
        assertEquals(WRONG, title.getBuilder().getEditableValue(2).getColor());
        LinearLayout items = row.findViewById(R.id.question_select_sent_blank_items_ll);
        // Each option row joins the code and the content with a dot and no space. Child 1 is the
        // second option, B.
        assertEquals("B.Bye.", ((TextView) items.getChildAt(1)).getText().toString());
        assertTrue(shown(row, R.id.question_select_sent_blank_right_ll));
        // The expected text starts with a space and lists the right codes in blank order,
        // separated by single spaces.
        assertEquals(" A B", ((TextView) row.findViewById(R.id.question_select_sent_blank_right_aw)).getText().toString());
    }

    @Test
    public void h3_essayBlankRowListsSubQuestions() throws Exception {
        org.json.JSONArray subs = new org.json.JSONArray();
        for (String right : new String[]{"has", "goes"}) { // 两小题题面相同, 答案不同
            subs.put(new org.json.JSONObject().put("questionType", 0).put("question", "He " + B1 + ".")
                    .put("rightAnswer", "[{\"blank_id\":1,\"content\":\"" + right + "\"}]")
                    .put("currentAnswer", "[{\"blank_id\":1,\"content\":\"is\"}]"));
        }
        // The passage text has no blank of its own; the blanks exist only in the two
        // sub-questions.
        QuestionInfo info = question("questionType", 60, "question", "A short passage.", "subQuestions", subs);
        // This is set on both sub-questions rather than on info, because the sub-question rows
        // supply the right-answer views checked below.
        info.subQuestionList.get(0).canSeeAnswer = info.subQuestionList.get(1).canSeeAnswer = true;
        HWEnglishEssayBlankQuestionView row = show(new HWEnglishEssayBlankQuestionView(mActivity));
        row.setData(mParent, info, "h3e");
        ListView list = row.findViewById(R.id.question_child_subtitle_list);
        assertEquals(2, list.getAdapter().getCount());
        // getView is called directly with a null convertView, which builds each sub-row outside of
        // any layout pass. Position 0 is the row that is inspected.
        android.view.View sub = list.getAdapter().getView(0, null, list);
        // Position 1 is also built, so both rows go through getView, but only the first row is
        // checked.
        list.getAdapter().getView(1, null, list);
        // Sub-question indices start at 1 and are wrapped in parentheses.
        assertEquals("(1)", ((TextView) sub.findViewById(R.id.sub_item_tv_index)).getText().toString());
        QuestionTextView blank = sub.findViewById(R.id.question_content);
        // The student answered is against the right answer has, so blank 1 is WRONG.
        assertEquals(WRONG, blank.getBuilder().getEditableValue(1).getColor());
        QuestionTextView right = sub.findViewById(R.id.tv_right_answer);
        // Row 0 shows has and not goes, so two sub-questions with identical text each keep their
        // own right answer.
        assertEquals("has", right.getBuilder().getEditableValue(1).getValue());
        // 短文填空的单题行: 正确答案：后写出正确答案
        HWEssayBlankQuestionView essay = show(new HWEssayBlankQuestionView(mActivity));
        essay.setData(mParent, info.subQuestionList.get(0), "h3r");
        TextView essayRight = essay.findViewById(R.id.essay_right_answer);
        // The essay row gives the right answer as plain text with one leading space, not as a
        // blank inside a builder.
        assertEquals(" has", essayRight.getText().toString());
        assertTrue(essayRight.isShown());
    }
}
