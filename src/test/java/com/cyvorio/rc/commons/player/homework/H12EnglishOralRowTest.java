/*
 * Renders three English oral rows, each from a question held as JSON text. The follow-read row
 * shows a level and a colour taken from ScoreUtils along with the sentence it parsed. The two exam
 * rows, word reading and situation question and answer, show the parsed text and an answer state
 * instead of a score.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWExamSituationView;
import com.cyvorio.rc.commons.player.question.homework.HWordReadingQuestionView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.junit.Test;

/** H12 英语口语结果: 跟读的等级与录音; 统考单词朗读与情景问答显示作答状态 */
public class H12EnglishOralRowTest extends HomeworkTestBase {
    static final String REC = "http://media.example/rec.mp3";

    @Test
    public void h12_followReadRowShowsLevel() throws Exception {
        // english_read is the sentence expected back in voice_en_content.
        QuestionInfo info = question("questionType", 18, "score", 86, "currentAnswer", REC,
                "question", "{\"english_read\":\"Good morning.\",\"audio_url\":\"http://media.example/gm.mp3\"}");
        HWEnAudioQuestionView row = show(new HWEnAudioQuestionView(mActivity));
        row.setData(mParent, info, "h12");
        assertTrue(shown(row, R.id.rl_hw_bottom_my_answer));
        TextView level = row.findViewById(R.id.tv_level);
        assertEquals(ScoreUtils.getChineseVoiceResult(86), level.getText().toString());
        // Unlike the Chinese read-aloud row, this level colour follows ScoreUtils.getWordColor for
        // the score.
        assertEquals(ScoreUtils.getWordColor(86), level.getCurrentTextColor());
        assertEquals("Good morning.", ((TextView) row.findViewById(R.id.voice_en_content)).getText().toString());
    }

    @Test
    public void h12_examRowsShowAnswerState() throws Exception {
        QuestionInfo word = question("questionType", 37, "currentAnswer", REC, "question", "{\"english_read\":\"apple\"}");
        HWordReadingQuestionView wordRow = show(new HWordReadingQuestionView(mActivity));
        wordRow.setData(mParent, word, "1");
        assertEquals("apple", ((TextView) wordRow.findViewById(R.id.tv_hw_word_reading)).getText().toString());
        // With a recording given as currentAnswer, the status reads 我的作答.
        assertEquals("我的作答", ((TextView) wordRow.findViewById(R.id.tv_answer_status)).getText().toString());

        // No currentAnswer and no score are given for this row.
        QuestionInfo situation = question("questionType", 40, "question", "{\"english_text\":\"Ask the way.\"}");
        HWExamSituationView situationRow = show(new HWExamSituationView(mActivity));
        situationRow.setData(mParent, situation, "3");
        assertEquals("Ask the way.", ((TextView) situationRow.findViewById(R.id.tv_hw_exam_situation_content)).getText().toString());
        assertTrue(shown(situationRow, R.id.layout_answer));
        // With no score in the data, tv_hw_full_score is expected to be GONE while layout_answer
        // is shown.
        assertEquals(android.view.View.GONE, situationRow.findViewById(R.id.tv_hw_full_score).getVisibility());
    }
}
