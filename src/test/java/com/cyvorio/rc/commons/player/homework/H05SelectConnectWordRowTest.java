/*
 * Checks the select-word row and the connect-word row with canSeeAnswer set on each. Both tests
 * expect the option tags in tagGroupView to be shown. The select-word test judges a single blank,
 * while the connect-word test judges the whole answer through the text colour of tv_my_answer.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWConnectWordQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSelectWordQuestionView;

import org.junit.Test;

/** H5 选词填空与连词成句: 选项列出, 作答按对错着色, 正确答案在下方 */
public class H05SelectConnectWordRowTest extends HomeworkTestBase {
    static final String BLANK = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#";
    /**
     * This option list is shared. The select-word answers below refer to option content such as
     * apple, not to the codes A and B.
     */
    static final String ITEMS = "[{\"code\":\"A\",\"content\":\"apple\"},{\"code\":\"B\",\"content\":\"pear\"}]";

    @Test
    public void h5_selectWordRow() throws Exception {
        // These answers use the combine key rather than content, and pear against apple makes
        // blank 1 wrong. shortQuestion holds only the blank, while question carries the lead-in
        // text.
        QuestionInfo info = question("questionType", 2, "question", "I eat an " + BLANK, "shortQuestion", BLANK,
                "questionItem", ITEMS, "rightAnswer", "[{\"blank_id\":1,\"combine\":\"apple\"}]",
                "currentAnswer", "[{\"blank_id\":1,\"combine\":\"pear\"}]");
        info.canSeeAnswer = true;
        HWSelectWordQuestionView row = show(new HWSelectWordQuestionView(mActivity));
        row.setData(mParent, info, "h5");
        assertTrue(shown(row, R.id.tagGroupView));
        assertEquals(WRONG, ((QuestionTextView) row.findViewById(R.id.question_content)).getBuilder().getEditableValue(1).getColor());
        // The right-answer view fills blank 1 with the combine value of rightAnswer.
        assertEquals("apple", ((QuestionTextView) row.findViewById(R.id.tv_right_answer)).getBuilder().getEditableValue(1).getValue());
    }

    @Test
    public void h5_connectWordRow() throws Exception {
        QuestionInfo info = question("questionType", 3, "question", "连词成句", "shortQuestion", BLANK,
                "questionItem", "[{\"code\":\"A\",\"content\":\"am\"},{\"code\":\"B\",\"content\":\"I\"}]",
                "rightAnswer", "[{\"blank_id\":1,\"combine\":\"I|am\"}]", "currentAnswer", "[{\"blank_id\":1,\"combine\":\"am|I\"}]");
        info.canSeeAnswer = true;
        HWConnectWordQuestionView row = show(new HWConnectWordQuestionView(mActivity));
        row.setData(mParent, info, "h5c");
        QuestionTextView mine = row.findViewById(R.id.tv_my_answer);
        // The answer is checked through the overall text colour of tv_my_answer, not through the
        // colour of an editable blank.
        assertEquals(WRONG, mine.getBuilder().getTextColor());
        assertTrue(shown(row, R.id.ll_hw_bottom_right_answer));
        assertTrue(shown(row, R.id.tagGroupView));
    }
}
