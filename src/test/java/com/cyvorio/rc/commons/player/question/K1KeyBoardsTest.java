/*
 * Exercises KeyBoardFactory's keyboard choice and each keyboard's key output. keyBoard asks the
 * factory for a type from a QuestionInfo and builds the portrait or landscape view. It then
 * applies ViewUtil.changeKeyBoardRes for that type and wires a listener that appends every key
 * string to mKeys. Because of this, one test can compare the full key sequence emitted across
 * several keyboards. blank builds a single fill-in question whose right answer is the given text,
 * so a test can steer the factory's choice through the answer alone.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.CompareKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.DailKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.EnglishKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.JudgeKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.keyboard.NumberOperatorKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.NumericKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.XYZKeyBoard;
import com.cyvorio.rc.commons.player.utils.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** K1 键盘: 工厂按题型和答案挑键盘, 各键盘按键把键值送给监听(删除键送 "delete") */
public class K1KeyBoardsTest extends QuestionTestBase {
    /**
     * Collects key strings in emission order across all keyboards of one test. JUnit creates a new
     * instance for each test method, so every test starts with an empty list.
     */
    private final List<String> mKeys = new ArrayList<>();

    /**
     * Question type 0, subject 1, with one fillin blank of id 1. The answer is stored as a JSON
     * array string of blank_id and content pairs.
     */
    private QuestionInfo blank(String answer) throws Exception {
        return new QuestionInfo(new JSONObject().put("questionType", 0).put("subject", 1)
                .put("question", "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#")
                .put("rightAnswer", new JSONArray().put(new JSONObject().put("blank_id", 1).put("content", answer)).toString()));
    }

    private IKeyBoardView keyBoard(QuestionInfo info, boolean landscape) {
        KeyBoardFactory factory = KeyBoardFactory.getInstance();
        int type = factory.getKeyBoardType(info);
        // The landscape path takes 600 and 0.75f as extra sizing arguments, and the numeric case
        // below expects getRowWidth to return 120 with them.
        IKeyBoardView keyBoard = landscape ? factory.getKeyBoardViewLandscape(mActivity, type, info, 600, 0.75f)
                : factory.getKeyBoardView(mActivity, type, info);
        ViewUtil.changeKeyBoardRes(keyBoard, type);
        keyBoard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                mKeys.add(key);
            }
        });
        return keyBoard;
    }

    @Test
    public void k1_gridKeypadsByAnswer() throws Exception {
        // Expected mapping by answer text: a decimal goes to the dial pad; digits with + go to the
        // operator pad; a letter among digits, or a lone ×, goes to the numeric pad; > with | goes
        // to the compare pad; a lone y goes to the XYZ pad; plain letters like cm go to the
        // English keyboard.
        assertTrue(keyBoard(blank("12.5"), false) instanceof DailKeyBoard);
        assertTrue(keyBoard(blank("3+4"), false) instanceof NumberOperatorKeyBoard);
        assertTrue(keyBoard(blank("2x+1"), false) instanceof NumericKeyBoard);
        assertTrue(keyBoard(blank("×"), false) instanceof NumericKeyBoard);
        assertTrue(keyBoard(blank(">|＞"), false) instanceof CompareKeyBoard);
        assertTrue(keyBoard(blank("y"), false) instanceof XYZKeyBoard);
        assertTrue(keyBoard(blank("cm"), false) instanceof EnglishKeyBoardView);

        // Landscape numeric board for 2x+1. Every press below must be echoed as its own key,
        // including ² and ÷, which do not appear in the answer.
        IKeyBoardView numeric = keyBoard(blank("2x+1"), true);
        assertEquals(120, ((NumericKeyBoard) numeric).getRowWidth());
        for (String key : new String[]{"2", "x", "+", "²", "÷", "."}) {
            press(numeric, key);
        }
        press(numeric, "delete");
        IKeyBoardView compare = keyBoard(blank(">"), false);
        press(compare, "<");
        // Judge question of type 5 with right answer "0". Pressing KEY_WRONG is expected to emit
        // "×", the last entry of the expected list.
        IKeyBoardView judge = keyBoard(new QuestionInfo(new JSONObject().put("questionType", 5).put("rightAnswer", "0")), false);
        assertTrue(judge instanceof JudgeKeyBoard);
        press(judge, JudgeKeyBoard.KEY_WRONG);
        assertEquals(Arrays.asList("2", "x", "+", "²", "÷", ".", "delete", "<", "×"), mKeys);
    }

    @Test
    public void k1_drawnKeyboards() throws Exception {
        // The sudoku keyboard is built from a JSON config of keyboard_content, and a
        // multi-character label such as "13" is emitted as one key.
        IKeyBoardView sudoku = KeyBoardFactory.getInstance().getSudokuKeyBoardView(mActivity, "{\"keyboard_content\":[\"1\",\"2\",\"13\"]}");
        sudoku.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                mKeys.add(key);
            }
        });
        press(sudoku, "13");
        // The sudoku board is pressed with "del" but emits "delete", as the final expected list
        // shows.
        press(sudoku, "del");

        // Subject 2 with plain text and no blank is expected to yield the English keyboard. The
        // clickables are scanned a second time after clicking "123", because "?" is looked for
        // only once that key has been pressed.
        IKeyBoardView english = keyBoard(new QuestionInfo(new JSONObject().put("questionType", 0).put("subject", 2).put("question", "x")), false);
        for (View key : clickables(english.getView())) {
            if (key instanceof TextView && "123".equals(((TextView) key).getText().toString())) {
                key.performClick();
            }
        }
        for (View key : clickables(english.getView())) {
            if (key instanceof TextView && "?".equals(((TextView) key).getText().toString())) {
                key.performClick();
            }
        }
        press(english, "del");
        assertEquals(Arrays.asList("13", "delete", "?", "delete"), mKeys);

        // TYPE_NONE produces no view at all, and a question of type 2 is expected to map to
        // TYPE_NONE.
        assertNull(KeyBoardFactory.getInstance().getKeyBoardView(mActivity, KeyBoardFactory.TYPE_NONE, blank("1")));
        assertEquals(KeyBoardFactory.TYPE_NONE, KeyBoardFactory.getInstance().getKeyBoardType(
                new QuestionInfo(new JSONObject().put("questionType", 2))));
    }
}
