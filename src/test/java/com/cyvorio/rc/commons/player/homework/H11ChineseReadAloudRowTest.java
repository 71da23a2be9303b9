/*
 * Renders three Chinese reading rows, each with a recording as currentAnswer, and compares the
 * shown grades with the values ScoreUtils returns. The expected text and colours therefore follow
 * ScoreUtils for each score instead of fixed strings. The read-aloud row also turns three appraise
 * numbers into a sentence of three ratings.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWNewWordQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWPoetryQuestionView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.junit.Test;

/** H11 语文朗读结果: 等级与三项评价, 录音回放; 诗词朗读得分; 生字得分与拼音 */
public class H11ChineseReadAloudRowTest extends HomeworkTestBase {
    /**
     * This recording address is passed as currentAnswer in every row.
     */
    static final String REC = "http://media.example/rec.mp3";

    @Test
    public void h11_readAloudRowShowsLevelAndAppraise() throws Exception {
        // appraise holds three comma-separated numbers, 90, 85 and 60, read in order as accuracy,
        // completeness and fluency.
        QuestionInfo info = question("questionType", 4, "subject", 1, "question", "床前明月光", "shortQuestion", "床前明月光",
                "currentAnswer", REC, "score", 92, "isRight", "Y", "appraise", "90,85,60");
        HWAudioQuestionView row = show(new HWAudioQuestionView(mActivity));
        row.setData(mParent, info, "h11");
        assertTrue(shown(row, R.id.ll_hw_bottom_chinese_answer));
        TextView level = row.findViewById(R.id.tv_level);
        assertEquals(ScoreUtils.getChineseVoiceResult(92), level.getText().toString());
        // This level uses the fixed colour 0xFF149DFD, not ScoreUtils.getWordColor as the poetry
        // and new-word rows do.
        assertEquals(0xFF149DFD, level.getCurrentTextColor());
        // 90 and 85 both give 优秀 and 60 gives 良好; the three ratings are joined by full-width
        // commas.
        assertEquals("准确度优秀，完整度优秀，流利度良好", ((TextView) row.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void h11_poetryAndNewWordRows() throws Exception {
        // Here score is the string 85 rather than a number, and the row is still expected to show
        // the grade for 85. question is JSON text holding the poem and its audio.
        QuestionInfo poem = question("questionType", 48, "homeworkType", "48", "score", "85", "currentAnswer", REC,
                "question", "{\"text\":\"春眠不觉晓\",\"audio\":\"http://media.example/poem.mp3\"}");
        HWPoetryQuestionView poetry = show(new HWPoetryQuestionView(mActivity));
        poetry.setData(mParent, poem, "h11p");
        TextView score = poetry.findViewById(R.id.answer_score);
        assertEquals(ScoreUtils.getChineseVoiceResult(85), score.getText().toString());
        assertEquals(ScoreUtils.getWordColor(85), score.getCurrentTextColor());

        QuestionInfo word = question("questionType", 35, "score", 40, "currentAnswer", REC,
                "question", "{\"word_spell\":\"花(huā)\",\"word_audioUrl\":\"http://media.example/hua.mp3\"}");
        HWNewWordQuestionView newWord = show(new HWNewWordQuestionView(mActivity));
        newWord.setData(mParent, word, "h11w");
        // word_spell holds the character followed by its pinyin in half-width parentheses, and the
        // row splits these into two views.
        assertEquals("花", ((TextView) newWord.findViewById(R.id.word_content)).getText().toString());
        assertEquals("huā", ((TextView) newWord.findViewById(R.id.word_spell)).getText().toString());
        // The colour is the one ScoreUtils gives for the score 40.
        assertEquals(ScoreUtils.getWordColor(40), ((TextView) newWord.findViewById(R.id.answer_score)).getCurrentTextColor());
    }
}
