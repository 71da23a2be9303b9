/*
 * Checks three calculation rows: sudoku, 24-point and vertical calculation. The sudoku case lists
 * the student's answers out of blank_id order, which shows that cells are matched by id. The
 * 24-point case reads plain TextViews, and the vertical case reads blank colours from a
 * QuestionTextView builder.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HW24PointQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSudokuQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;

import org.junit.Test;

/** H9 竖式、数独、24点: 作答写进题目并按对错着色 */
public class H09CalculationRowTest extends HomeworkTestBase {
    static final String B1 = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#";
    static final String B2 = "#{\"type\":\"blank\",\"id\":2,\"class\":\"fillin\"}#";

    @Test
    public void h9_sudokuComparesEachCellByBlankId() throws Exception {
        // currentAnswer lists blank 2 first. Matched by id, blank 2 gets 3 against 3, which is
        // right, and blank 1 gets 3 against 2, which is wrong.
        QuestionInfo info = question("questionType", 31, "question", "1 " + B1 + " " + B2,
                "rightAnswer", "[{\"blank_id\":1,\"content\":\"2\"},{\"blank_id\":2,\"content\":\"3\"}]",
                "currentAnswer", "[{\"blank_id\":2,\"content\":\"3\"},{\"blank_id\":1,\"content\":\"3\"}]");
        HWSudokuQuestionView row = show(new HWSudokuQuestionView(mActivity));
        row.setData(mParent, info, "h9s");
        QuestionTextView grid = row.findViewById(R.id.question_content);
        // findEditableByTabId returns the text the cell shows, which is separate from the builder
        // value checked next.
        assertEquals("3", grid.findEditableByTabId(2).getText());
        // The sudoku row uses its own colours, 0xFF5D758B for right cell 2 and 0xFFE50026 for
        // wrong cell 1, instead of RIGHT and WRONG.
        assertEquals(0xFF5D758B, grid.getBuilder().getEditableValue(2).getColor());
        assertEquals(0xFFE50026, grid.getBuilder().getEditableValue(1).getColor());
    }

    @Test
    public void h9_twentyFourPointRow() throws Exception {
        // The num_list values are shown joined by full-width commas. firstRight is 1 here.
        QuestionInfo info = question("questionType", 32, "question", "#{\"type\":\"24point\",\"num_list\":[3,8,8,3]}#",
                "rightAnswer", "[{\"blank_id\":1,\"content\":\"8÷(3-8÷3)\"}]", "currentAnswer", "[{\"blank_id\":1,\"content\":\"3×8\"}]",
                "firstRight", 1);
        info.canSeeAnswer = true;
        HW24PointQuestionView row = show(new HW24PointQuestionView(mActivity));
        row.setData(mParent, info, "h9p");
        assertEquals("3，8，8，3", ((TextView) row.findViewById(R.id.question_content)).getText().toString());
        // Both expressions are shown with " = 24" appended, with a space on each side of the
        // equals sign.
        assertEquals("3×8 = 24", ((TextView) row.findViewById(R.id.tv_user_answer)).getText().toString());
        // The user answer 3×8 is not the stored right expression, yet it is expected to take
        // RIGHT.
        assertEquals(RIGHT, ((TextView) row.findViewById(R.id.tv_user_answer)).getCurrentTextColor());
        assertEquals("8÷(3-8÷3) = 24", ((TextView) row.findViewById(R.id.tv_right_answer)).getText().toString());
    }

    @Test
    public void h9_verticalRow() throws Exception {
        // 20 against 21 makes blank 1 wrong.
        QuestionInfo info = question("questionType", 15, "question", "12+9=" + B1,
                "rightAnswer", "[{\"blank_id\":1,\"content\":\"21\"}]", "currentAnswer", "[{\"blank_id\":1,\"content\":\"20\"}]");
        info.canSeeAnswer = true;
        HWVerticalCalculationQuestionView row = show(new HWVerticalCalculationQuestionView(mActivity));
        row.setData(mParent, info, "h9v");
        assertEquals(WRONG, ((QuestionTextView) row.findViewById(R.id.question_content)).getBuilder().getEditableValue(1).getColor());
        assertTrue(shown(row, R.id.ll_hw_bottom_right_answer));
        // The right answer fills blank 1 of the tv_right_answer builder.
        assertEquals("21", ((QuestionTextView) row.findViewById(R.id.tv_right_answer)).getBuilder().getEditableValue(1).getValue());
    }
}
