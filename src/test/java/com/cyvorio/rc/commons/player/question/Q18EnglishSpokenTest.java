/*
 * Builds one English spoken question whose two sub-questions are placed directly in
 * mSubQuestionList: one already scored and one not. It feeds this to three views. The
 * follow-reading view restores the first sub-question's score, selects the second, and enables
 * next only after saveQuestion reports a save. The role-reading and oral-exam views restore the
 * same first answer, and the exam reports itself unfinished.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Q18 英语口语小题列表(小题由宿主放进 mSubQuestionList): 跟读题列表(已评的小题恢复评分, 选中下一小题, 保存后可下一题), 角色朗读与统考朗读 */
public class Q18EnglishSpokenTest extends QuestionTestBase {

    /**
     * q1 carries a finished attempt (score 80, recording rec1.mp3) and q2 has none; type sets the
     * question type of the parent and both children.
     */
    static QuestionInfo spoken(int type) throws Exception {
        JSONObject done = new JSONObject().put("questionID", "q1").put("questionType", type).put("subject", 2)
                .put("question", "Good morning.").put("appraise", "Great").put("score", 80)
                .put("currentAnswer", "rec1.mp3").put("colorNote", "[]");
        JSONObject todo = new JSONObject().put("questionID", "q2").put("questionType", type).put("subject", 2)
                .put("question", "Nice to meet you.");
        QuestionInfo info = new EnQuestionInfo(new JSONObject().put("questionID", "q").put("questionType", type).put("subject", 2)
                .put("question", "Read after the tape."));
        // The sub-questions are given through mSubQuestionList rather than as subQuestions in the
        // JSON.
        info.mSubQuestionList = new ArrayList<QuestionInfo>(Arrays.asList(new EnQuestionInfo(done), new EnQuestionInfo(todo)));
        return info;
    }

    @Test
    public void q18_followReadingList() throws Exception {
        EnVoiceQuestionInfo info = QuestionUtils.getEnVoiceQuestionInfo(spoken(18));
        EnglishVoiceQuestionView view = new EnglishVoiceQuestionView(mActivity, null);
        final boolean[] saved = new boolean[1];
        view.setSubIndexChangeListener(new IEnQuestionView.SubIndexChangeListener() {
            @Override
            public void onIndexChange(int index, int subIndex, boolean isSaved, boolean isJudge) {
                // Records true only for a save of sub-question 1 that is not a judgement.
                saved[0] = isSaved && subIndex == 1 && !isJudge;
            }

            @Override
            public void onIndexChange(int fillInIndex, int selectIndex, boolean isScroll) {
            }
        });
        view.getView(info);
        assertEquals("跟读题", ((TextView) view.findViewById(R.id.tv_question_type)).getText().toString());
        // Sub-question 0 is already scored, so the view opens on index 1.
        assertEquals(1, view.getCurrentIndex());
        JSONObject first = new JSONObject(view.getSubQuestionAnswer(0));
        // The restored answer maps score to audioScore and currentAnswer to audioUrl.
        assertEquals(80, first.getInt("audioScore"));
        assertEquals("rec1.mp3", first.getString("audioUrl"));
        assertFalse(view.findViewById(R.id.tv_play_next).isEnabled());
        // Saving sub-question 1 fires the listener and turns on tv_play_next.
        view.saveQuestion(1, true);
        assertTrue(saved[0]);
        assertTrue(view.findViewById(R.id.tv_play_next).isEnabled());
    }

    @Test
    public void q18_roleReadingAndOralExam() throws Exception {
        EnglishRoleReadQuestionView role = new EnglishRoleReadQuestionView(mActivity);
        role.getView(QuestionUtils.getEnVoiceQuestionInfo(spoken(33)));
        assertEquals(80, new JSONObject(role.getSubQuestionAnswer(0)).getInt("audioScore"));

        EnglishOralExamVoiceQuestionView exam = new EnglishOralExamVoiceQuestionView(mActivity);
        // Starts true, so the check below passes only if the listener was called with false, which
        // happens here because q2 is unanswered.
        final boolean[] finished = {true};
        exam.setQuestionStatusChangeListener(new IEnQuestionView.QuestionStatusChangeListener() {
            @Override
            public void onChange(boolean isFinish) {
                finished[0] = isFinish;
            }
        });
        exam.getView(QuestionUtils.getEnVoiceQuestionInfo(spoken(38)));
        assertEquals("rec1.mp3", new JSONObject(exam.getSubQuestionAnswer(0)).getString("audioUrl"));
        assertFalse(finished[0]);
    }
}
