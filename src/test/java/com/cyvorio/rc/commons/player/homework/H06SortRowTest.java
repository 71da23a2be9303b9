/*
 * Renders a three-item sort question that has been redone once and checks the SortAnswerInfo items
 * behind three grids: the first attempt, the current answer and the right order. Each grid's
 * adapter yields one item per slot, and each item carries an isRight flag or a choice code.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.SortAnswerInfo;
import com.cyvorio.rc.commons.player.question.homework.HWSortQuestionView;

import org.junit.Test;

/** H6 排序题: 每个位置的作答按对错标记, 重做后第一次作答另列, 可看答案时列出正确顺序 */
public class H06SortRowTest extends HomeworkTestBase {

    @Test
    public void h6_sortRowMarksEachSlot() throws Exception {
        // Options A=3, B=1 and C=2, sorted ascending, give B, C, A. The first attempt C, B, A is
        // wrong in slots 1 and 2 and right in slot 3. The current answer B, C, A is right in every
        // slot.
        QuestionInfo info = question("questionType", 16, "question", "按从小到大排序", "redoTimes", 1,
                "questionItem", "[{\"code\":\"A\",\"content\":\"3\"},{\"code\":\"B\",\"content\":\"1\"},{\"code\":\"C\",\"content\":\"2\"}]",
                "rightAnswer", "[{\"blank_id\":1,\"choice\":\"B\"},{\"blank_id\":2,\"choice\":\"C\"},{\"blank_id\":3,\"choice\":\"A\"}]",
                "originAnswer", "[{\"blank_id\":1,\"choice\":\"C\"},{\"blank_id\":2,\"choice\":\"B\"},{\"blank_id\":3,\"choice\":\"A\"}]",
                "currentAnswer", "[{\"blank_id\":1,\"choice\":\"B\"},{\"blank_id\":2,\"choice\":\"C\"},{\"blank_id\":3,\"choice\":\"A\"}]");
        info.canSeeAnswer = true;
        HWSortQuestionView row = show(new HWSortQuestionView(mActivity));
        row.setData(mParent, info, "h6");
        GridView first = row.findViewById(R.id.gv_origin_answer);
        // Adapter items follow slot order, so item 0 is slot 1, which holds the first attempt's C.
        assertFalse(((SortAnswerInfo) first.getAdapter().getItem(0)).isRight);
        assertTrue(((SortAnswerInfo) first.getAdapter().getItem(2)).isRight);
        GridView current = row.findViewById(R.id.gv_answer);
        assertTrue(((SortAnswerInfo) current.getAdapter().getItem(0)).isRight);
        // The right-order grid starts with B, the option holding the smallest value.
        assertEquals("B", ((SortAnswerInfo) ((GridView) row.findViewById(R.id.gv_right_answer)).getAdapter().getItem(0)).choice);
        // lv_shoices is used exactly as the resource id is spelled.
        assertTrue(shown(row, R.id.lv_shoices));
        assertTrue(shown(row, R.id.ll_hw_bottom_answer));
    }
}
