/*
 * Builds a reading question with one article and two sub-questions, then checks three things.
 * First, the article header that ReadingArticleBrowseView shows. Second, answering both
 * sub-questions in ReadQuestionView and the stepQuestionList it saves. Third, replaying that
 * answer into a new view. A second test reverses the sub-question order to check that an answer to
 * the later sub-question is still saved while the earlier one is unanswered.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

/** Q14 阅读理解: 文章页; 小题页各带键盘(选择题选项键盘, 判断题判断键盘), 汇总答案、判对、恢复 */
public class Q14ReadingTest extends QuestionTestBase {

    /**
     * Returns a fresh type-13 question on each call: sub-question r1 is a type-1 choice with
     * options A and B (right answer B), and r2 is a type-5 judgement with one blank whose right
     * answer is "1".
     */
    static QuestionInfo reading() throws Exception {
        JSONObject choice = new JSONObject().put("questionID", "r1").put("questionType", 1).put("subject", 1)
                .put("question", "小兔去了哪里？")
                .put("questionItem", "[{\"code\":\"A\",\"item\":\"河边\"},{\"code\":\"B\",\"item\":\"森林\"}]")
                .put("rightAnswer", "[{\"blank_id\":1,\"choice\":\"B\"}]");
        JSONObject judge = new JSONObject().put("questionID", "r2").put("questionType", 5).put("subject", 1)
                .put("question", "小兔很高兴。#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#").put("rightAnswer", "1");
        return new QuestionInfo(new JSONObject().put("questionID", "r").put("questionType", 13).put("subject", 1)
                .put("question", "小兔走进森林，看见了许多朋友，它很高兴。").put("readingTitle", "小兔")
                .put("subQuestions", new JSONArray().put(choice).put(judge)));
    }

    @Test
    public void q14_articleAndSubQuestions() throws Exception {
        QuestionInfo info = reading();
        ReadingArticleBrowseView article = new ReadingArticleBrowseView(mActivity);
        article.getView(QuestionUtils.getReadingAritcleBrowseInfo(info));
        assertEquals("第 1 篇", ((TextView) article.findViewById(R.id.article_number)).getText().toString());
        assertEquals("阅读短文《小兔 》, 并回答问题", ((TextView) article.findViewById(R.id.article_desc)).getText().toString());

        ReadQuestionView view = new ReadQuestionView(mActivity, null);
        View content = view.getView(info);
        show(content);
        assertFalse(view.canNext());
        // Option keys carry their code as the view tag, so tag B selects the right choice for r1.
        content.findViewWithTag("B").performClick();
        // The view tagged √ sits inside the clickable judgement key, so the click goes to its
        // parent.
        View right = content.findViewWithTag("√");
        ((View) right.getParent()).performClick();
        assertTrue(view.canNext());
        assertTrue(view.isRight());
        JSONArray steps = new JSONObject(view.getAnswer()).getJSONArray("stepQuestionList");
        // The blank_id goes in as the number 1 but comes back as the string "1" in the saved
        // answer.
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"B\"}]", steps.getJSONObject(0).getString("answer"));
        assertEquals("1", steps.getJSONObject(1).getString("answer"));

        ReadQuestionView restored = new ReadQuestionView(mActivity, null);
        // The restored view is built from a new reading() rather than reusing info, so isRight can
        // only come from the replayed answer.
        restored.getView(reading());
        restored.setAnswer(view.getAnswer());
        assertTrue(restored.isRight());
    }

    @Test
    public void q14_laterChoiceSavedWhileEarlierOneOpen() throws Exception {
        // 先作答第 2 小题(选择题), 第 1 小题(判断题)未答: 保存的答案里仍有所选
        QuestionInfo info = reading();
        // Reversing the list puts the judgement first (step 0) and the choice second (step 1),
        // which is why the check below reads index 1.
        Collections.reverse(info.subQuestionList);
        ReadQuestionView view = new ReadQuestionView(mActivity, null);
        View content = view.getView(info);
        show(content);
        content.findViewWithTag("B").performClick();
        JSONArray steps = new JSONObject(view.getAnswer()).getJSONArray("stepQuestionList");
        assertEquals("[{\"blank_id\":\"1\",\"choice\":\"B\"}]", steps.getJSONObject(1).getString("answer"));
    }
}
