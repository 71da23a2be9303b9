/*
 * Checks the homework player's list adapters by calling getView directly, with a ListView shown
 * through the base class as the parent. Rows are built from parsed question beans. The exam
 * overview has to show the index, the choice view, the unfinished status and the type label, and
 * the result adapter the full and gained scores. The voice adapter colours words by score and
 * builds a sub-view for the row being answered. The sort adapter marks the selected row and sends
 * its code on click. A keyboard reskin has to give every tagged key a drawable.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.adapter.EnExamResultOverviewAdapter;
import com.cyvorio.rc.commons.player.adapter.EnglishExamOverviewAdapter;
import com.cyvorio.rc.commons.player.adapter.EnglishVoiceAdapter;
import com.cyvorio.rc.commons.player.adapter.SortQuestionChoicesAdapter;
import com.cyvorio.rc.commons.player.keyboard.BaseKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.utils.ViewUtil;
import com.cyvorio.rc.commons.widgets.EnglishVoiceSubView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/** A1 播放器列表: 英语试卷总览(作答状态、题型、得分), 口语小题列表(评分着色), 排序选项列表; 键盘换肤按键值找键 */
public class A01PlayerAdaptersTest extends HomeworkTestBase {

    /**
     * Reads keyValues as alternating key and value. An odd count throws
     * ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a repeated
     * key overwrites the earlier value.
     */
    private static EnQuestionInfo en(Object... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put((String) keyValues[i], keyValues[i + 1]);
        }
        return new EnQuestionInfo(json);
    }

    @Test
    public void a1_examOverviewListsQuestionsByType() throws Exception {
        // Type 1 with options A and B and no answer field. The row is expected to contain an
        // HWChoiceQuestionView and read 未完成题目.
        EnQuestionInfo choice = en("questionType", 1, "paperQuestionNo", 1, "question", "Pick one.",
                "questionItem", "[{\"code\":\"A\",\"content\":\"yes\"},{\"code\":\"B\",\"content\":\"no\"}]",
                "rightAnswer", "[{\"blank_id\":1,\"choice\":\"A\"}]", "score", "2", "currentScore", "0");
        // Type 37 with an english_read JSON question is expected to take the hw_word_reading
        // label. Score 5 and currentScore 4 feed the result check below.
        EnQuestionInfo word = en("questionType", 37, "paperQuestionNo", 2, "question", "{\"english_read\":\"apple\"}",
                "score", "5", "currentScore", "4");
        EnglishExamOverviewAdapter overview = new EnglishExamOverviewAdapter(mActivity);
        overview.setItems(Arrays.<QuestionInfo>asList(choice, word));
        ListView list = show(new ListView(mActivity));
        View first = overview.getView(0, null, list);
        // paperQuestionNo 1 is shown as "1. ", with a trailing space.
        assertEquals("1. ", ((TextView) first.findViewById(R.id.id_question_index)).getText().toString());
        assertTrue(((ViewGroup) first.findViewById(R.id.id_question_container)).getChildAt(0) instanceof HWChoiceQuestionView);
        assertEquals("未完成题目", ((TextView) first.findViewById(R.id.tv_hw_finish_status)).getText().toString());
        View second = overview.getView(1, null, list);
        assertEquals(mActivity.getString(R.string.hw_word_reading), ((TextView) second.findViewById(R.id.tv_hw_question_type)).getText().toString());

        EnExamResultOverviewAdapter result = new EnExamResultOverviewAdapter(mActivity);
        // In result mode, the second row's score container shows score 5 as 满分：5分 and currentScore
        // 4 as 得分：4分.
        result.setIsResult(true);
        result.setItems(Arrays.<QuestionInfo>asList(choice, word));
        View scored = result.getView(1, null, list).findViewById(R.id.score_container);
        assertEquals("满分：5分", ((TextView) scored.findViewById(R.id.tv_hw_full_score)).getText().toString());
        assertEquals("得分：4分", ((TextView) scored.findViewById(R.id.tv_hw_gain_score)).getText().toString());
    }

    @Test
    public void a1_speakingItemsColourByScore() throws Exception {
        EnVoiceQuestionInfo done = new EnVoiceQuestionInfo();
        done.parse("{\"english_read\":\"good morning\",\"chinese_text\":\"早上好\"}");
        done.appraise = "ok";
        done.audioScore = 92;
        // Per-word scores: good gets 1 and morning gets 2. These are expected to give 0xFF00B0FF
        // and 0xFFFD5464, the same colours GradingRulesTest expects for digits 1 and 2.
        done.colorNote = "[{\"word\":\"good\",\"score\":1},{\"word\":\"morning\",\"score\":2}]";
        EnVoiceQuestionInfo current = new EnVoiceQuestionInfo();
        current.parse("{\"english_read\":\"thank you\",\"chinese_text\":\"谢谢\"}");
        // The checked item is expected to be built as an EnglishVoiceSubView for answering, not as
        // a plain scored row.
        current.mIsChecked = true;
        EnglishVoiceAdapter adapter = new EnglishVoiceAdapter(mActivity);
        adapter.setItems(Arrays.asList(done, current));
        ListView list = show(new ListView(mActivity));
        View row = adapter.getView(0, null, list);
        TextView english = row.findViewById(R.id.tv_question_english_content);
        ForegroundColorSpan[] spans = ((Spanned) english.getText()).getSpans(0, english.length(), ForegroundColorSpan.class);
        assertEquals(0xFF00B0FF, spans[0].getForegroundColor());
        assertEquals(0xFFFD5464, spans[1].getForegroundColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_score).getVisibility());
        View answering = adapter.getView(1, null, list);
        assertTrue(answering instanceof EnglishVoiceSubView);
        assertEquals("thank you", ((TextView) answering.findViewById(R.id.tv_question_english_content)).getText().toString());
    }

    @Test
    public void a1_sortChoicesSelectAndSendKeys() {
        ChoiceInfo a = new ChoiceInfo();
        a.choice = "A";
        a.choiceInfo = "苹果";
        ChoiceInfo b = new ChoiceInfo();
        b.choice = "B";
        b.choiceInfo = "香蕉";
        SortQuestionChoicesAdapter adapter = new SortQuestionChoicesAdapter(mActivity);
        adapter.setItems(Arrays.asList(a, b));
        final String[] keys = new String[1];
        adapter.setmKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String tag) {
                keys[0] = tag;
            }
        });
        // Selection is set before getView, so row 1 is rendered selected, with white choice text.
        adapter.setSelectView(1);
        ListView list = show(new ListView(mActivity));
        View row = adapter.getView(1, null, list);
        assertEquals(0xFFFFFFFF, ((TextView) row.findViewById(R.id.choice)).getCurrentTextColor());
        assertTrue(row.findViewById(R.id.question_choice_item).isSelected());
        // A click on the selected row sends its choice code, "B", to the key listener.
        row.findViewById(R.id.question_choice_item).performClick();
        assertEquals("B", keys[0]);
    }

    @Test
    public void a1_keyboardReskinFindsKeysByTag() {
        BaseKeyBoard board = new BaseKeyBoard(mActivity, 1, 2, 0, 0, 0) {
            @Override
            protected void init() {
                // Two image keys tagged "(" and ")" at positions 0,0 and 0,1; the reskin below
                // finds them by these tags.
                addKey(createImgKeyItem("(", 0, 0), 0, 0);
                addKey(createImgKeyItem(")", 0, 0), 0, 1);
            }
        };
        // After reskinning with 0, each key looked up by its tag is expected to have a drawable.
        ViewUtil.changeKeyBoardRes(board, 0);
        assertNotNull(((ImageView) board.findViewWithTag("(")).getDrawable());
        assertNotNull(((ImageView) board.findViewWithTag(")")).getDrawable());
    }
}
