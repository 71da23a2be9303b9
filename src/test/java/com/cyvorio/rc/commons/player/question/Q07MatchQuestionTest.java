package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Q7 连线: 连线结果(可编辑值 300, 左 id 到右 id)读成答案并判对错, 未连完不能下一题, 恢复 */
public class Q07MatchQuestionTest extends QuestionTestBase {
    static final String RIGHT = "{\"1\":[3],\"2\":[4]}";

    @Test
    public void q7_linesReadAndGraded() throws Exception {
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionType", 11).put("subject", 1)
                .put("question", "把算式和得数连起来")
                .put("rightAnswer", new JSONArray().put(new JSONObject().put("blank_id", 1).put("content", RIGHT)).toString()));
        MatchQuestionView view = new MatchQuestionView(mActivity);
        view.getView(QuestionUtils.getMatchQuestionInfo(info));

        view.getBuilder().setEditableValue(300, "{\"1\":[3]}");
        assertTrue(view.next());
        view.getBuilder().setEditableValue(300, "{\"1\":[3],\"2\":[4]}");
        assertFalse(view.next());
        assertTrue(view.isRight());
        assertEquals("[{\"blank_id\":1,\"content\":{\"1\":[3],\"2\":[4]}}]", view.getAnswer());
        view.getBuilder().setEditableValue(300, "{\"1\":[4],\"2\":[3]}");
        assertFalse(view.isRight());

        MatchQuestionView restored = new MatchQuestionView(mActivity);
        restored.getView(QuestionUtils.getMatchQuestionInfo(info));
        restored.setAnswer("[{\"blank_id\":1,\"content\":" + RIGHT + "}]");
        assertEquals("{\"rightAnswer\":" + RIGHT + ",\"userAnswer\":" + RIGHT + "}",
                restored.getBuilder().getEditableValue(300).getValue());
    }
}
