/*
 * Exercises the grading helpers. QuestionUtil judges blank and word-order answers against a list
 * of right answers and strips punctuation. HWChoiceQuestionView.getItemStatus judges a single
 * option. QuestionRenderHelper.updateColor recolours each character of a QuestionTextView that is
 * built entirely from ColorTextBlocks. The colours are read back by reflection on the private
 * mColor field, so renaming that field breaks the test.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.player.utils.QuestionUtil;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYTextBlock;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** 批改规则: 填空与连词的判对, 选择项的状态, 朗读按评分逐字着色 */
public class GradingRulesTest extends HomeworkTestBase {

    /**
     * Sets only blankId, content and combine; every other field keeps its default.
     */
    private static AnswerInfo answer(int blankId, String content, String combine) {
        AnswerInfo info = new AnswerInfo();
        info.blankId = blankId;
        info.content = content;
        info.combine = combine;
        return info;
    }

    @Test
    public void blankAndCombineGrading() {
        List<AnswerInfo> rights = new ArrayList<>();
        // Blank 1's right content lists the alternatives 4 and four; its right word order is I,
        // am, Tom.
        rights.add(answer(1, "4|four", "I|am|Tom"));
        // "four" matches one alternative, and the whole "4|four" is accepted too. "5" fails, and
        // so does "4" on blank 2, which has no right answer.
        assertTrue(QuestionUtil.isBlankRight(answer(1, "four", null), rights));
        assertTrue(QuestionUtil.isBlankRight(answer(1, "4|four", null), rights));
        assertFalse(QuestionUtil.isBlankRight(answer(1, "5", null), rights));
        assertFalse(QuestionUtil.isBlankRight(answer(2, "4", null), rights));
        assertTrue(QuestionUtil.isCombineRight(answer(1, null, "I|am|Tom"), rights));
        // Word order counts: the same three words in another order are judged wrong.
        assertFalse(QuestionUtil.isCombineRight(answer(1, null, "am|I|Tom"), rights));
        // Both the full-width comma and the question mark are removed.
        assertEquals("你好吗", QuestionUtil.removeAllPunctuaiton("你好，吗？"));
    }

    @Test
    public void choiceItemStatus() {
        HWChoiceQuestionView row = new HWChoiceQuestionView(mActivity);
        List<AnswerInfo> user = QuestionInfo.getAnswers("[{\"blank_id\":1,\"choice\":\"C\"}]");
        List<AnswerInfo> right = QuestionInfo.getAnswers("[{\"blank_id\":1,\"choice\":\"C\"}]");
        // With identical user and right answers, the fourth argument alone turns C from right into
        // wrong. A, which was not picked, is not selected either way.
        assertEquals(HWChoiceQuestionView.USER_SELECT_RIGHT, row.getItemStatus("C", user, right, true));
        assertEquals(HWChoiceQuestionView.USER_SELECT_WRONG, row.getItemStatus("C", user, right, false));
        assertEquals(HWChoiceQuestionView.USER_NOT_SELECT, row.getItemStatus("A", user, right, true));
        // With an empty right list, the picked C is wrong even when the fourth argument is true.
        assertEquals(HWChoiceQuestionView.USER_SELECT_WRONG, row.getItemStatus("C", user, new ArrayList<AnswerInfo>(), true));
    }

    @Test
    public void readAloudColoursEachCharacterByScore() throws Exception {
        QuestionTextView view = new QuestionTextView(mActivity);
        // Every text block is created as a ColorTextBlock, so updateColor has blocks whose colour
        // it can set.
        view.getBuilder("春眠不觉晓").setBlockMaker(new CoreTextBlockBuilder() {
            @Override
            public CYTextBlock buildTextBlock(TextEnv textEnv, String text) {
                return new ColorTextBlock(textEnv, text);
            }
        }).setSuggestedPageWidth(1000).build();
        // One digit per character: 1 gives ff00b0ff, 0 gives ff262626, 2 gives fffd5464. So
        // "10211" over 春眠不觉晓 yields the five colours in the assertion.
        QuestionRenderHelper.updateColor(view, "春眠不觉晓", true, "10211");
        Field color = ColorTextBlock.class.getDeclaredField("mColor");
        color.setAccessible(true);
        StringBuilder colors = new StringBuilder();
        for (CYBlock block : view.getPageBlock().getBlocks()) {
            if (block instanceof ColorTextBlock) {
                // Opaque colours have a top byte of ff, so toHexString prints all eight lowercase
                // digits.
                colors.append(Integer.toHexString((Integer) color.get(block))).append(' ');
            }
        }
        assertEquals("ff00b0ff ff262626 fffd5464 ff00b0ff ff00b0ff ", colors.toString());
    }
}
