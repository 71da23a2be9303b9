/*
 * Tests ArrangeQuestionView, where a keyboard of word options drops each pressed word into the
 * current category. The answer lists each drop_id with the option code placed there. Tapping a
 * placed word in the content hands the word text back through the keyboard-change listener and
 * empties that category's result.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.ArrangeKeyboardView;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.junit.Test;

import java.util.List;

/** Q3 分类: 选项键盘把词放进当前分类, 答案按分类记代号; 取回一个词时通知键盘(两监听都在) */
public class Q03ArrangeQuestionTest extends QuestionTestBase {
    /**
     * Drag markup with two drop targets, ids 1 and 2, used in both question and shortQuestion.
     */
    static final String DRAG = "#{\\\"drag\\\":[{\\\"id\\\":1,\\\"content\\\":\\\"水果\\\"},{\\\"id\\\":2,\\\"content\\\":\\\"动物\\\"}]}#";
    static final String ARRANGE = "{\"questionType\":12,\"subject\":1,\"question\":\"把词语分类" + DRAG + "\",\"shortQuestion\":\"" + DRAG + "\","
            + "\"questionItem\":\"[{\\\"code\\\":\\\"A\\\",\\\"item\\\":\\\"苹果\\\"},{\\\"code\\\":\\\"B\\\",\\\"item\\\":\\\"小猫\\\"}]\","
            + "\"rightAnswer\":\"[{\\\"drop_id\\\":1,\\\"result\\\":\\\"A\\\"},{\\\"drop_id\\\":2,\\\"result\\\":\\\"B\\\"}]\"}";

    @Test
    public void q3_arrangeAnsweredThroughKeyboard() throws Exception {
        QuestionInfo info = question(ARRANGE);
        ArrangeQuestionView view = new ArrangeQuestionView(mActivity);
        View content = view.getView(QuestionUtils.getArrangeQuestionInfo(info));
        IKeyBoardView keyBoard = keyBoardFor(info, view);
        assertTrue(keyBoard instanceof ArrangeKeyboardView);
        final String[] freed = new String[1];
        view.setOnKeyboardChangeListener(new ArrangeQuestionView.OnKeyboardChangeListener() {
            @Override
            public void onKeyBoardChange(String key) {
                freed[0] = key;
            }
        });
        view.setIndexChangeListener(new IQuestionView.IndexChangeListener() {
            @Override
            public void onIndexChange(int fillInIndex, int selectIndex, boolean isScroll) {
            }
        });
        show(content, keyBoard.getView());

        // Exactly two clickable keys are expected, one per option, in option order: A then B.
        List<View> keys = clickables(keyBoard.getView());
        assertEquals(2, keys.size());
        keys.get(0).performClick();
        // With one of the two categories filled, next still returns true.
        assertTrue(view.next());
        keys.get(1).performClick();
        // Drains the looper so work posted by the second click is done before the answer is read.
        idle();
        assertEquals("[{\"drop_id\":1,\"result\":\"A\"},{\"drop_id\":2,\"result\":\"B\"}]", view.getAnswer());
        assertTrue(view.isRight());

        // 点分类里的"苹果"把它取回
        for (View item : clickables(content)) {
            // The first clickable with id ll_root is taken as the placed word 苹果 in category 1;
            // break stops after a single tap.
            if (item.getId() == R.id.ll_root) {
                item.performClick();
                break;
            }
        }
        assertEquals("苹果", freed[0]);
        // Only category 1 drops to an empty result, while category 2 keeps B.
        assertEquals("[{\"drop_id\":1,\"result\":\"\"},{\"drop_id\":2,\"result\":\"B\"}]", view.getAnswer());
    }
}
