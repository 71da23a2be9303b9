/*
 * Renders a match question that has one match block, id 300, and checks both the JSON value the
 * row hands to that block and the lines the block draws. The lineColors helper draws a
 * QuestionTextView onto a Canvas subclass that records the paint colour of each drawLine call.
 * This lets the test compare line colours in drawing order without reading pixels.
 */
package com.cyvorio.rc.commons.player.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWMatchQuestionView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** H8 连连看: 作答与正确连线交给连线块, 错线画红, 可看答案时另画一份正确连线 */
public class H08MatchRowTest extends HomeworkTestBase {

    /** The colours of the lines a page view draws. */
    private static List<Integer> lineColors(QuestionTextView view) {
        final List<Integer> colors = new ArrayList<>();
        // A 1000 by 1000 ARGB bitmap backs the canvas. The drawLine override records the paint
        // colour and draws nothing.
        view.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    @Test
    public void h8_matchRowHandsAnswersToTheMatchBlock() throws Exception {
        // The block id 300 is the key used by getEditableValue below, not the blank_id 1 of the
        // answers. Each answer is a JSON string mapping left ids to right ids: the right answer is
        // A→1 and B→2, and the student chose A→2 and B→2, so A's line is wrong and B's line is
        // right.
        QuestionInfo info = question("questionType", 11, "question", "连一连#{\"type\":\"match\",\"id\":300,"
                        + "\"left\":[{\"id\":\"A\",\"content\":\"A\"},{\"id\":\"B\",\"content\":\"B\"}],"
                        + "\"right\":[{\"id\":\"1\",\"content\":\"1\"},{\"id\":\"2\",\"content\":\"2\"}]}#",
                "rightAnswer", "[{\"blank_id\":1,\"content\":\"{\\\"A\\\":\\\"1\\\",\\\"B\\\":\\\"2\\\"}\"}]",
                "currentAnswer", "[{\"blank_id\":1,\"content\":\"{\\\"A\\\":\\\"2\\\",\\\"B\\\":\\\"2\\\"}\"}]");
        info.canSeeAnswer = true;
        HWMatchQuestionView row = show(new HWMatchQuestionView(mActivity));
        row.setData(mParent, info, "h8");
        QuestionTextView mine = row.findViewById(R.id.question_content);
        // The block's value is JSON text that carries both a userAnswer map and a rightAnswer map.
        String value = mine.getBuilder().getEditableValue(300).getValue();
        assertTrue(value.contains("\"userAnswer\":{\"A\":\"2\"") && value.contains("\"rightAnswer\":{\"A\":\"1\""));
        // Lines come out in left-id order: first A's wrong line in 0xffff6666, then B's correct
        // line in 0xff44cdfc.
        assertEquals(Arrays.asList(0xffff6666, 0xff44cdfc), lineColors(mine));
        assertTrue(shown(row, R.id.ll_hw_bottom_right_answer));
        QuestionTextView right = row.findViewById(R.id.tv_right_answer);
        // The right-answer view passes the right map as its userAnswer, so A maps to 1 there and
        // both lines take the same colour.
        assertTrue(right.getBuilder().getEditableValue(300).getValue().contains("\"userAnswer\":{\"A\":\"1\""));
        assertEquals(Arrays.asList(0xff44cdfc, 0xff44cdfc), lineColors(right));
    }
}
