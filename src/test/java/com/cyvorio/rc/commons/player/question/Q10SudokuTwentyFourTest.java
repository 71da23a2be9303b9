/*
 * Drives the sudoku and 24-point question views through their own keyboards. Each test builds a
 * QuestionInfo from JSON and copies the needed fields into the view's own info type. It then
 * renders the view, finds the keyboard in the view tree and presses keys with the inherited press
 * helper, checking getAnswer and isRight after each change. The two tree-search helpers walk child
 * views depth first, so they find the first matching view.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.keyboard.SudokuKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.TwentyFourPointKeyBoardView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Q10 数独(键盘数字来自 keyboard_content)与 24 点(数字只用一次, 组成算式, 按规则判对) */
public class Q10SudokuTwentyFourTest extends QuestionTestBase {
    /**
     * The content field is added to the marker only when content is not null; the 24-point test
     * uses it for the four given numbers.
     */
    static String blank(int id, String content) {
        return "#{\"type\":\"blank\",\"id\":" + id + ",\"class\":\"fillin\"" + (content == null ? "" : ",\"content\":\"" + content + "\"") + "}#";
    }

    /**
     * Returns the first QuestionTextView found depth first, or null when there is none.
     */
    private static QuestionTextView questionText(View view) {
        if (view instanceof QuestionTextView) {
            return (QuestionTextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            QuestionTextView found = questionText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void q10_sudokuFilledFromItsKeyboard() throws Exception {
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionType", 31).put("subject", 1)
                .put("question", "1 " + blank(1, null) + "\n" + blank(2, null) + " 1")
                .put("shortQuestion", "{\"keyboard_content\":[\"1\",\"2\"]}")
                .put("rightAnswer", new JSONArray().put(new JSONObject().put("blank_id", 1).put("content", "2"))
                        .put(new JSONObject().put("blank_id", 2).put("content", "2")).toString()));
        // The sudoku view takes its own info class, so type, text, keyboard config and right
        // answers are copied over one by one.
        SudokuQuestionView.SudokuQuestionInfo sudoku = new SudokuQuestionView.SudokuQuestionInfo();
        sudoku.questionType = info.questionType;
        sudoku.mQuestion = info.mQuestion;
        sudoku.shortQuestion = info.shortQuestion;
        sudoku.rightAnswers = new ArrayList<>();
        for (AnswerInfo src : info.rightAnswers) {
            SudokuQuestionView.AnswerInfo answer = new SudokuQuestionView.AnswerInfo();
            answer.blankId = src.blankId;
            answer.content = src.content;
            sudoku.rightAnswers.add(answer);
        }
        SudokuQuestionView view = new SudokuQuestionView(mActivity, null);
        View content = view.getView(sudoku);
        // Question type 31 maps to keyboard type 17 in the factory.
        assertEquals(17, KeyBoardFactory.getInstance().getKeyBoardType(info));
        SudokuKeyBoardView keyBoard = findKeyBoard(content, SudokuKeyBoardView.class);
        // Focus starts on blank 1, so it gets 1; blank 2 then gets 2, and the answer stays wrong
        // until blank 1 is corrected.
        press(keyBoard, "1");
        questionText(content).setFocus(2);
        press(keyBoard, "2");
        assertFalse(view.isRight());
        questionText(content).setFocus(1);
        press(keyBoard, "2");
        assertEquals("[{\"blank_id\":1,\"content\":\"2\"},{\"blank_id\":2,\"content\":\"2\"}]", view.getAnswer());
        assertTrue(view.isRight());
        // del clears the focused blank 1, so grading fails again.
        press(keyBoard, "del");
        assertFalse(view.isRight());
        // Restoring only blank 1 grades as right because blank 2 still holds the 2 entered
        // earlier.
        view.setAnswer("[{\"blank_id\":1,\"content\":\"2\"}]");
        assertTrue(view.isRight());
    }

    @Test
    public void q10_twentyFourExpressionGraded() throws Exception {
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionType", 32).put("subject", 1)
                .put("question", blank(1, "2") + blank(2, "3") + blank(3, "4") + blank(4, "1") + "\n" + blank(5, null) + "=24 ")
                .put("shortQuestion", "{\"num_list\":[2,3,4,1]}")
                .put("rightAnswer", new JSONArray().put(new JSONObject().put("blank_id", 5).put("content", "(2+4)×(3+1)")).toString()));
        // Only blank 5 is graded, and its right answer has no content, so grading must judge the
        // expression itself rather than compare text.
        TwentyFourQuestionView.TwentyFourQuestionInfo point = new TwentyFourQuestionView.TwentyFourQuestionInfo();
        point.questionType = info.questionType;
        point.mQuestion = info.mQuestion;
        point.numList = info.numList;
        point.rightAnswers = new ArrayList<>();
        TwentyFourQuestionView.AnswerInfo answer = new TwentyFourQuestionView.AnswerInfo();
        answer.blankId = 5;
        point.rightAnswers.add(answer);
        TwentyFourQuestionView view = new TwentyFourQuestionView(mActivity, null);
        View content = view.getView(point);
        TwentyFourPointKeyBoardView keyBoard = findKeyBoard(content, TwentyFourPointKeyBoardView.class);
        // "3" right after "2" is refused: a number cannot follow a number
        for (String key : new String[]{"(", "2", "3", "+", "4", ")", "×", "(", "3", "+", "1", ")"}) {
            press(keyBoard, key);
        }
        // Each given number is used once and the expression equals 24: (2+4)×(3+1) = 6×4.
        assertEquals("[{\"blank_id\":5,\"content\":\"(2+4)×(3+1)\"}]", view.getAnswer());
        assertTrue(view.isRight());
        press(keyBoard, "del");
        // del removes only the last key, the closing parenthesis, which leaves an unbalanced
        // expression that grades as wrong.
        assertEquals("[{\"blank_id\":5,\"content\":\"(2+4)×(3+1\"}]", view.getAnswer());
        assertFalse(view.isRight());

        TwentyFourQuestionView restored = new TwentyFourQuestionView(mActivity, null);
        restored.getView(point);
        // 4×6 equals 24 but does not use the given numbers 2, 3, 4 and 1, so it is wrong; the
        // blank id here arrives as a string.
        restored.setAnswer("[{\"blank_id\":\"5\",\"content\":\"4×6\"}]");
        assertFalse(restored.isRight());

        // 换一组数字: 只剩新键盘, 旧的数字键不再显示
        Method setData = TwentyFourPointKeyBoardView.class.getDeclaredMethod("setData", List.class);
        setData.setAccessible(true);
        setData.invoke(keyBoard, Arrays.asList("5", "6", "7", "8"));
        // After the swap the keyboard has one child, and no view tagged with the old number 2
        // remains.
        assertEquals(1, keyBoard.getChildCount());
        assertNull(keyBoard.findViewWithTag("2"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T findKeyBoard(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findKeyBoard(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
