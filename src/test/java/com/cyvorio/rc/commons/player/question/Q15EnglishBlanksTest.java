/*
 * Covers two English blank types. For type 60, the keyboard that keyBoardFor picks is a
 * NewEnglishKeyBoardView; typing on it, deleting, and switching to digits and back changes the
 * blank's content and the saved step answer. For type 61, the blank is filled by picking a
 * sentence option on a ChoiceKeyBoard, and the saved answer is compared with rightAnswer.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.NewEnglishKeyBoardView;
import com.solsabex.coretext.CYPageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Q15 英语填空(英文键盘, 123 切数字再复位)与选句填空(选项键盘) */
public class Q15EnglishBlanksTest extends QuestionTestBase {
    /**
     * Marker that the question text uses for blank 1 of class fillin; it is concatenated into each
     * question string.
     */
    static final String BLANK = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#";

    /**
     * Looks through the keyboard's clickable views for the first TextView whose text matches
     * exactly; returns null when none does, which lets a test assert that a key is absent from the
     * current layout.
     */
    private static View keyWithText(IKeyBoardView keyBoard, String text) {
        for (View key : clickables(keyBoard.getView())) {
            if (key instanceof TextView && text.equals(((TextView) key).getText().toString())) {
                return key;
            }
        }
        return null;
    }

    @Test
    public void q15_englishBlankTypedOnLetters() throws Exception {
        CYPageView.FOCUS_TAB_ID = -1; // 不靠前面的题留下的焦点: 未点空就打字
        JSONObject sub = new JSONObject().put("questionID", "e1").put("questionType", 0).put("subject", 2)
                .put("question", "I " + BLANK + " a student.").put("rightAnswer", "[{\"blank_id\":1,\"content\":\"am\"}]");
        EnQuestionInfo info = new EnQuestionInfo(new JSONObject().put("questionID", "e").put("questionType", 60).put("subject", 2)
                .put("question", "Fill in the blanks.").put("subQuestions", new JSONArray().put(sub)));
        EnFillBlanksQuestionView view = new EnFillBlanksQuestionView(mActivity, null);
        view.getView(info);
        IKeyBoardView keyBoard = keyBoardFor(info, view);
        assertTrue(keyBoard instanceof NewEnglishKeyBoardView);

        // After 123 the board shows digits, so no q key is found until resetKeyBoard brings back
        // the letter layout.
        keyWithText(keyBoard, "123").performClick();
        assertNull(keyWithText(keyBoard, "q"));
        ((NewEnglishKeyBoardView) keyBoard).resetKeyBoard();
        assertNotNull(keyWithText(keyBoard, "q"));

        // Typing a, n, then del and m leaves "am" in the blank, which matches rightAnswer.
        keyWithText(keyBoard, "a").performClick();
        keyWithText(keyBoard, "n").performClick();
        press(keyBoard, "del");
        keyWithText(keyBoard, "m").performClick();
        assertTrue(view.isRight());
        JSONObject answer = new JSONObject(view.getAnswer()).getJSONArray("stepQuestionList").getJSONObject(0);
        // Here blank_id stays the number 1 inside the saved step answer.
        assertEquals("[{\"blank_id\":1,\"content\":\"am\"}]", answer.getString("answer"));
    }

    @Test
    public void q15_sentenceChosenForTheBlank() throws Exception {
        EnQuestionInfo info = new EnQuestionInfo(new JSONObject().put("questionID", "s").put("questionType", 61).put("subject", 2)
                .put("question", "A: How are you? B: " + BLANK)
                .put("questionItem", "[{\"code\":\"A\",\"item\":\"I'm fine.\"},{\"code\":\"B\",\"item\":\"Goodbye.\"}]")
                .put("rightAnswer", "[{\"blank_id\":1,\"content\":\"A\"}]"));
        EnSelectSentenceQuestionView view = new EnSelectSentenceQuestionView(mActivity, null);
        View content = view.getView(info);
        View optionB = content.findViewWithTag("B");
        // Option B's grandparent carries the ChoiceKeyBoard as its tag, which shows the options
        // are keys of that keyboard.
        assertTrue(((View) optionB.getParent().getParent()).getTag() instanceof ChoiceKeyBoard);
        optionB.performClick();
        // B is wrong, so isRight is false until A is chosen; the later pick replaces the earlier
        // one.
        assertFalse(view.isRight());
        content.findViewWithTag("A").performClick();
        // For this type getAnswer returns the bare blank array, with no stepQuestionList wrapper.
        assertEquals("[{\"blank_id\":1,\"content\":\"A\"}]", view.getAnswer());
        assertTrue(view.isRight());
    }
}
