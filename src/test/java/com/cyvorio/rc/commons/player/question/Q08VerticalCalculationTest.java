/*
 * Fills a vertical addition, 23 plus 19, through VerticalCalculationKeyboardView. The question
 * holds three one-character blanks whose right answers are 4, 2 and stroke_1. Key presses fill the
 * focused blank and move on when it is full. onKeyDown with KEY_STROKE then marks the third blank,
 * and the answer is graded and restored into a fresh view.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.VerticalCalculationKeyboardView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Q8 竖式: 竖式键盘逐格填数(一格一字, 填满跳下一格), 斜杠键划去, 读答案和对错, 恢复 */
public class Q08VerticalCalculationTest extends QuestionTestBase {
    /**
     * size 1 limits each blank to one character, so each press fills a blank and focus moves to
     * the next.
     */
    static String blank(int id) {
        return "#{\"type\":\"blank\",\"id\":" + id + ",\"class\":\"fillin\",\"size\":\"1\"}#";
    }

    @Test
    public void q8_verticalFilledCellByCell() throws Exception {
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionType", 15).put("subject", 1)
                .put("question", "  23\n+ 19\n" + blank(1) + blank(2) + blank(3))
                .put("rightAnswer", new JSONArray().put(new JSONObject().put("blank_id", 1).put("content", "4"))
                        .put(new JSONObject().put("blank_id", 2).put("content", "2"))
                        .put(new JSONObject().put("blank_id", 3).put("content", "stroke_1")).toString()));
        VerticalCalculationQuestionView view = new VerticalCalculationQuestionView(mActivity, null);
        view.getView(QuestionUtils.getVerticalCalculationQuestionInfo(info));
        IKeyBoardView keyBoard = keyBoardFor(info, view);
        assertTrue(keyBoard instanceof VerticalCalculationKeyboardView);
        press(keyBoard, "4");
        press(keyBoard, "2");
        // Only two of the three blanks are filled, so the answer is not yet right.
        assertFalse(view.isRight());
        press(keyBoard, "1");
        // KEY_STROKE is sent straight to the view's onKeyDown rather than through the keyboard;
        // afterwards the third blank must read stroke_1.
        view.onKeyDown(IKeyBoardView.KEY_STROKE, false);
        assertEquals("[{\"blank_id\":1,\"content\":\"4\"},{\"blank_id\":2,\"content\":\"2\"},{\"blank_id\":3,\"content\":\"stroke_1\"}]", view.getAnswer());
        assertTrue(view.isRight());

        VerticalCalculationQuestionView restored = new VerticalCalculationQuestionView(mActivity, null);
        restored.getView(QuestionUtils.getVerticalCalculationQuestionInfo(info));
        restored.setAnswer(view.getAnswer());
        assertTrue(restored.isRight());
    }
}
