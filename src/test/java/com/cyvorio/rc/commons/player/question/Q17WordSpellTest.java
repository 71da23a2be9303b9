/*
 * Covers Chinese character and pinyin pages. WordQuestionView pages through a new character with
 * ForbidSlideViewPager and shows a voice keyboard on its third page. Its restored score includes a
 * per-syllable spell score. SpellQuestionView shows one pinyin letter and counts as right with no
 * input. SpellVoiceQuestionView records the same pinyin and restores a score.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.widgets.ForbidSlideViewPager;
import com.cyvorio.rc.commons.widgets.SpellTextView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.json.JSONObject;
import org.junit.Test;

/** Q17 生字/拼音: 翻页到最后一页的录音键盘, 恢复评分结果; 拼音学习页显示拼音 */
public class Q17WordSpellTest extends QuestionTestBase {
    /**
     * Saved score with overall 90 and one pinyin entry that maps the syllable to its own score.
     */
    static final String SCORED = "{\"audioUrl\":\"\",\"overall\":90,\"colorNote\":\"\",\"count\":1,\"pinyin\":[{\"hǎo\":\"90\"}]}";

    @Test
    public void q17_newWordPagesEndInRecording() throws Exception {
        BaseUIFragment page = hostFragment();
        // word_spell gives the pinyin and character, and sectionName is the label expected in
        // word_type.
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionID", "w1").put("questionType", 49).put("subject", 1)
                .put("sectionName", "生字").put("question", "{\"word_spell\":\"hǎo(好)\",\"word_audioUrl\":\"\",\"word_gifUrl\":\"\","
                        + "\"word_destail\":[{\"title\":\"组词\",\"text\":\"好人\"}]}"));
        WordQuestionView view = new WordQuestionView(page, null, null);
        LinearLayout bar = new LinearLayout(mActivity);
        TextView next = new TextView(mActivity);
        bar.addView(next);
        view.setNextView(next);
        view.getView(QuestionUtils.getVoiceQuestionInfo(info));
        show(view);
        assertEquals("生字", ((TextView) view.findViewById(R.id.word_type)).getText().toString());
        ForbidSlideViewPager pager = view.findViewById(R.id.vp_new_word);
        // Item 2 is the third page, the one that holds the recording keyboard.
        pager.setCurrentItem(2);
        idle();
        assertNotNull(pager.findViewById(R.id.voice_keyboard));
        view.setAnswer(SCORED);
        assertEquals(90, new JSONObject(view.getAnswer()).getInt("audioScore"));
        // The pinyin entry's value "90" comes back as the score of the first spellScore item.
        assertEquals("90", new JSONObject(view.getAnswer()).getJSONArray("spellScore").getJSONObject(0).getString("score"));
    }

    @Test
    public void q17_spellPagesAndSpellRecording() throws Exception {
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionID", "s1").put("questionType", 115).put("subject", 1)
                .put("question", "{\"content\":\"ā\",\"audio\":\"\",\"image\":\"\",\"gif\":\"\",\"title\":1}"));
        SpellQuestionView spell = new SpellQuestionView(mActivity);
        spell.getView(QuestionUtils.getVoiceQuestionInfo(info));
        show(spell);
        SpellTextView text = spell.findViewById(R.id.tv_spell);
        assertEquals("ā", text.getText().toString());
        // A pinyin display page needs no answer to count as right.
        assertTrue(spell.isRight());

        // Reuses the same question data in the recording variant, which is hosted by a fragment.
        SpellVoiceQuestionView voice = new SpellVoiceQuestionView(hostFragment(), null, null);
        TextView next = new TextView(mActivity);
        new LinearLayout(mActivity).addView(next);
        voice.setNextView(next);
        voice.getView(QuestionUtils.getVoiceQuestionInfo(info));
        show(voice);
        VoiceKeyBoard keyBoard = voice.findViewById(R.id.voice_keyboard);
        assertNotNull(keyBoard);
        voice.setAnswer(SCORED);
        assertEquals(90, new JSONObject(voice.getAnswer()).getInt("audioScore"));
    }
}
