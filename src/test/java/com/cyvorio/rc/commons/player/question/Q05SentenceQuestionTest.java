/*
 * Builds a sentence from word tags in SentenceQuestionView. Clicking tags by index in the keyboard
 * TagListView and then calling next must give the combined answer and a right grade. A fresh view
 * restored from that answer must give the same string after next.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.junit.Test;

/** Q5 连词成句: 依次点词签组成句子, next 保存, 答案按"|"连接 */
public class Q05SentenceQuestionTest extends QuestionTestBase {
    static final String SENTENCE = "{\"questionType\":3,\"subject\":1,\"question\":\"连词成句。\","
            + "\"questionItem\":\"[{\\\"code\\\":\\\"A\\\",\\\"item\\\":\\\"学习\\\"},{\\\"code\\\":\\\"B\\\",\\\"item\\\":\\\"我\\\"},{\\\"code\\\":\\\"C\\\",\\\"item\\\":\\\"爱\\\"}]\","
            + "\"rightAnswer\":\"[{\\\"blank_id\\\":1,\\\"combine\\\":\\\"我|爱|学习\\\"}]\"}";

    @Test
    public void q5_sentenceBuiltFromTags() throws Exception {
        QuestionInfo info = question(SENTENCE);
        SentenceQuestionView view = new SentenceQuestionView(mActivity, null);
        view.getView(QuestionUtils.getSentenceQuestionInfo(info));
        TagListView keyboard = view.findViewById(R.id.keyboard_tag);
        // Child indexes follow questionItem order: 0 is 学习, 1 is 我, 2 is 爱. Clicking 1, 2, 0 gives
        // 我, 爱, 学习, which is the right order.
        keyboard.mChildViews.get(1).performClick();
        keyboard.mChildViews.get(2).performClick();
        keyboard.mChildViews.get(0).performClick();
        // The return value of next is ignored; only its effect on the stored answer matters here.
        view.next();
        assertEquals("[{\"blank_id\":1,\"combine\":\"我|爱|学习\"}]", view.getAnswer());
        assertTrue(view.isRight());

        SentenceQuestionView restored = new SentenceQuestionView(mActivity, null);
        restored.getView(QuestionUtils.getSentenceQuestionInfo(info));
        restored.setAnswer(view.getAnswer());
        // next runs after setAnswer as well, and the restored answer must survive that call
        // unchanged.
        restored.next();
        assertEquals(view.getAnswer(), restored.getAnswer());
    }
}
