/*
 * Tests step-by-step calculation in two parts. The first part answers DegenerationQuestionView on
 * DegenerateKeyBoardView, whose operator keys sit in a ListView found by a depth-first search. The
 * test writes two steps and expects the answer to join them with =, graded right against a record
 * that also starts with the original expression. The second part edits a DeliveryQuestionTextView
 * directly and checks that deleting an empty numerator keeps the text typed after the fraction.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvorio.base.coretext.DeliveryQuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.DegenerateKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Q9 脱式计算: 退化键盘逐步写算式(换行进下一步), 读出步骤答案并评分, 恢复 */
public class Q09DegenerationQuestionTest extends QuestionTestBase {

    /** 运算符在键盘左列的列表里 */
    private static void pressOperator(View keyBoard, int position) {
        // Adapter position 0 is expected to be +, since typing 1, 2, that operator, 1, 6 produces
        // 12+16.
        ListView operators = findList(keyBoard);
        // The cell is built by the adapter with a null convertView, and the click goes to its
        // rl_keyboard_item_root child.
        operators.getAdapter().getView(position, null, operators).findViewById(R.id.rl_keyboard_item_root).performClick();
    }

    /**
     * Depth-first search in child order where the first ListView found wins. It returns null when
     * there is none, which makes pressOperator throw.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void q9_stepsWrittenOnDegenerateKeyboard() throws Exception {
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionType", 29).put("subject", 1)
                .put("question", "脱式计算：12+8×2").put("shortQuestion", "12+8×2")
                .put("rightAnswer", new JSONArray().put(new JSONObject().put("blank_id", 1).put("content", "12+8×2=12+16=28")).toString()));
        DegenerationQuestionView view = new DegenerationQuestionView(mActivity, null);
        view.getView(QuestionUtils.getDegenerationQuestionInfo(info));
        IKeyBoardView keyBoard = keyBoardFor(info, view);
        assertTrue(keyBoard instanceof DegenerateKeyBoardView);
        press(keyBoard, "1");
        press(keyBoard, "2");
        pressOperator(keyBoard.getView(), 0);
        press(keyBoard, "1");
        press(keyBoard, "6");
        // BREAK_LINE ends the first step. The stored content joins the steps with =, giving
        // 12+16=28.
        press(keyBoard, IKeyBoardView.BREAK_LINE);
        press(keyBoard, "2");
        press(keyBoard, "8");
        assertEquals("[{\"blank_id\":1,\"content\":\"12+16=28\"}]", view.getAnswer());
        assertTrue(view.isRight());

        DegenerationQuestionView restored = new DegenerationQuestionView(mActivity, null);
        restored.getView(QuestionUtils.getDegenerationQuestionInfo(info));
        // 30 is a wrong final value; setAnswer must keep it as given and grade it wrong.
        restored.setAnswer("[{\"blank_id\":1,\"content\":\"12+16=30\"}]");
        assertEquals("[{\"blank_id\":1,\"content\":\"12+16=30\"}]", restored.getAnswer());
        assertFalse(restored.isRight());
    }

    /** Q9: 分数后的空已写了字, 回到空分子删除: 分数去掉, 后面的字接到前一个空里 */
    @Test
    public void q9_deleteEmptyFractionKeepsTextAfterIt() {
        // initDeliveryQtv with a fresh RelativeLayout sets up a focused first text slot, whose id
        // is then read from currentFocusId.
        DeliveryQuestionTextView content = new DeliveryQuestionTextView(mActivity);
        content.initDeliveryQtv(new RelativeLayout(mActivity));
        int first = content.currentFocusId;
        content.insertText(first, "1", "");
        // Inserting the fraction moves focus to its numerator. The test writes 5 at numerator + 2,
        // the slot after the fraction.
        content.insertLatexBlock(first);
        int numerator = content.currentFocusId;
        content.insertText(numerator + 2, "5", "");
        content.removeBlock(numerator);
        // Removing the empty numerator drops the fraction, and the 5 joins the 1 before it, so the
        // processing answer reads 15.
        assertEquals("15", content.getProcessingAnswer());
    }
}
