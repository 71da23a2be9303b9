/*
 * Tests choice answering for ChoiceQuestionView and ScoreChoiceQuestionView on one two-option
 * question: 3+1, with A=3, B=4 and right answer B. The keyboard from keyBoardFor must be handed to
 * the view with addKeyBoard before any press. Restoring a saved answer into a fresh view must mark
 * the matching option row as selected; rows are found by their code used as the view tag. For the
 * stratified score type, next returns true while nothing is chosen and false once a choice exists.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.junit.Test;

/** Q2 选择题: 选项键盘选 B, 读答案和对错, 恢复时选项被选中; 分层分数选择同样作答 */
public class Q02ChoiceQuestionTest extends QuestionTestBase {
    /**
     * Only the question type varies; the options and right answer are fixed, and rightAnswer
     * writes blank_id as a number.
     */
    static String choiceJson(int type) {
        return "{\"questionType\":" + type + ",\"subject\":1,\"question\":\"3+1=?\","
                + "\"questionItem\":\"[{\\\"code\\\":\\\"A\\\",\\\"item\\\":\\\"3\\\"},{\\\"code\\\":\\\"B\\\",\\\"item\\\":\\\"4\\\"}]\","
                + "\"rightAnswer\":\"[{\\\"blank_id\\\":1,\\\"choice\\\":\\\"B\\\"}]\"}";
    }

    @Test
    public void q2_choiceAnsweredAndRestored() throws Exception {
        QuestionInfo info = question(choiceJson(1));
        ChoiceQuestionView view = new ChoiceQuestionView(mActivity, null);
        view.getView(QuestionUtils.getChoiceQuestionInfo(info));
        IKeyBoardView keyBoard = keyBoardFor(info, view);
        assertTrue(keyBoard instanceof ChoiceKeyBoard);
        view.addKeyBoard(keyBoard.getView());
        // Pressing A first must grade wrong. The later press of B replaces it rather than adding
        // to it, since the answer holds B alone.
        press(keyBoard, "A");
        assertFalse(view.isRight());
        press(keyBoard, "B");
        // The answer writes blank_id as the string "1", while the record's rightAnswer uses the
        // number 1; isRight is still expected to be true.
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"B\"}]", view.getAnswer());
        assertTrue(view.isRight());

        ChoiceQuestionView restored = new ChoiceQuestionView(mActivity, null);
        restored.getView(QuestionUtils.getChoiceQuestionInfo(info));
        IKeyBoardView keyBoard2 = keyBoardFor(info, restored);
        restored.addKeyBoard(keyBoard2.getView());
        // The first view's answer string is fed straight back in, so this round-trips getAnswer
        // into setAnswer.
        restored.setAnswer(view.getAnswer());
        // Option rows are looked up by their code as view tag. Only B may be selected, and it
        // carries the question_choice_item id.
        View row = keyBoard2.getView().findViewWithTag("B");
        assertTrue(row.isSelected());
        assertFalse(keyBoard2.getView().findViewWithTag("A").isSelected());
        assertEquals(R.id.question_choice_item, row.getId());
    }

    @Test
    public void q2_scoreChoiceAnswered() throws Exception {
        QuestionInfo info = question(choiceJson(QuestionInfo.TYPE_STRATIFY_SCORE_CHOICE));
        ScoreChoiceQuestionView view = new ScoreChoiceQuestionView(mActivity, null);
        view.getView(QuestionUtils.getChoiceQuestionInfo(info));
        IKeyBoardView keyBoard = keyBoardFor(info, view);
        view.addKeyBoard(keyBoard.getView());
        // Before any choice, next is expected to return true; after A is pressed it returns false.
        assertTrue(view.next());
        press(keyBoard, "A");
        assertFalse(view.next());
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"A\"}]", view.getAnswer());

        ScoreChoiceQuestionView restored = new ScoreChoiceQuestionView(mActivity, null);
        restored.getView(QuestionUtils.getChoiceQuestionInfo(info));
        IKeyBoardView keyBoard2 = keyBoardFor(info, restored);
        restored.addKeyBoard(keyBoard2.getView());
        restored.setAnswer(view.getAnswer());
        assertTrue(keyBoard2.getView().findViewWithTag("A").isSelected());
    }

    @Test
    public void q2_restoredScoreChoiceKeepsItsAnswer() throws Exception {
        // 恢复的分层分数选择再次提交时仍带着原答案
        QuestionInfo info = question(choiceJson(QuestionInfo.TYPE_STRATIFY_SCORE_CHOICE));
        // setAnswer runs with no key press at all. next must still see the restored choice, and
        // getAnswer must return it unchanged.
        ScoreChoiceQuestionView restored = new ScoreChoiceQuestionView(mActivity, null);
        restored.getView(QuestionUtils.getChoiceQuestionInfo(info));
        restored.addKeyBoard(keyBoardFor(info, restored).getView());
        restored.setAnswer("[{\"blank_id\":\"1\",\"choice\":\"A\"}]");
        assertFalse(restored.next());
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"A\"}]", restored.getAnswer());
    }
}
