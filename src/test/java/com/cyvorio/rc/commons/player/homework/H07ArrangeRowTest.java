/*
 * Renders a picture-sorting question that has been redone once, with canSeeAnswer set. It checks
 * that the first-answer line and the right-answer line are both shown, and that the answer areas
 * were filled with child views.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWArrangeQuestionView;

import org.junit.Test;

/** H7 图片连字: 作答、第一次作答和正确答案各排成一行 */
public class H07ArrangeRowTest extends HomeworkTestBase {

    @Test
    public void h7_arrangeRowShowsAnswers() throws Exception {
        // The drag block defines two drop targets, ids 1 and 2, which the drop_id fields of the
        // answers below refer to.
        String body = "#{\"drag\":[{\"id\":1,\"content\":\"水果\"},{\"id\":2,\"content\":\"动物\"}]}#";
        // The first attempt swaps A and B across the two targets, and the current answer matches
        // the right one. redoTimes is 1 and an originAnswer is given, which is the case the
        // first-answer line is checked for.
        QuestionInfo info = question("questionType", 12, "question", "分一分" + body, "shortQuestion", body, "redoTimes", 1,
                "questionItem", "[{\"code\":\"A\",\"content\":\"苹果\"},{\"code\":\"B\",\"content\":\"猫\"}]",
                "rightAnswer", "[{\"drop_id\":1,\"result\":\"A\"},{\"drop_id\":2,\"result\":\"B\"}]",
                "originAnswer", "[{\"drop_id\":1,\"result\":\"B\"},{\"drop_id\":2,\"result\":\"A\"}]",
                "currentAnswer", "[{\"drop_id\":1,\"result\":\"A\"},{\"drop_id\":2,\"result\":\"B\"}]");
        info.canSeeAnswer = true;
        HWArrangeQuestionView row = show(new HWArrangeQuestionView(mActivity));
        row.setData(mParent, info, "h7");
        assertTrue(shown(row, R.id.ll_hw_bottom_first_answer));
        assertTrue(shown(row, R.id.ll_hw_bottom_right_answer));
        // tv_right_answer is a ViewGroup here, not a TextView. Its answers are laid out as child
        // views, so only a non-empty child count is checked.
        assertTrue(((ViewGroup) row.findViewById(R.id.tv_right_answer)).getChildCount() > 0);
        assertTrue(((ViewGroup) row.findViewById(R.id.selection_content)).getChildCount() > 0);
    }
}
