/*
 * Checks the tangram question view by building a QuestionInfo whose question text carries puzzle
 * JSON between "##" markers, turning it into exam data with QuestionUtils, showing the NevesView
 * and firing touch events on its CanvasPuzzle. One test drags the only red piece onto its outline
 * and checks the completion callback, isRight, the skip label and the answer JSON. The other test
 * checks that question text without a closed marker pair leaves the view not right. Native
 * graphics mode is set for the whole class.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.neves.CanvasPuzzle;
import com.cyvorio.rc.commons.player.question.neves.NevesView;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Q22 七巧板(区域判断用原生图形): 把红色小块拖到轮廓上, 拼完后报完成, 答案记下形状、颜色和拖动次数 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Q22NevesTest extends QuestionTestBase {

    /**
     * Sends one single-pointer event at view-local pixel coordinates, with both the down time and
     * the event time set to the current uptime and no meta state.
     */
    private static void touch(CanvasPuzzle view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void q22_pieceDraggedOntoItsTarget() throws Exception {
        // The corners use the same 0–100 grid that the drag below scales to the canvas. The piece
        // spans 10–30 and the target spans 50–70, so the piece is exactly the size of its outline.
        String square = "[[10,10],[30,10],[30,30],[10,30]]";
        String target = "[[50,50],[70,50],[70,70],[50,70]]";
        // frame_position is an array of outlines, and piece_position is an array of objects that
        // map a colour to that piece's corners.
        JSONObject neves = new JSONObject().put("frame_position", new JSONArray().put(new JSONArray(target)))
                .put("piece_position", new JSONArray().put(new JSONObject().put("red", new JSONArray(square))));
        // The puzzle JSON sits between the "##" markers in the question text, and rightAnswer
        // pairs the colour red with the target outline.
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionID", "n1").put("questionType", 99).put("subject", 1)
                .put("question", "拼一拼##" + neves + "##").put("rightAnswer", "[{\"red\":" + target + "}]"));
        NevesView view = new NevesView(mActivity);
        // Uses a one-slot array so the anonymous listener can write the result that the test reads
        // afterwards.
        final boolean[] done = new boolean[1];
        view.setOnNevesCompleteListener(new NevesView.OnNevesCompleteListener() {
            @Override
            public void onNevesComplete(NevesView.NevesExamInfo examInfo, long costTime, List<ResultBean> list) {
                // Counts as done only when the completion list holds exactly one result, one for
                // the single piece.
                done[0] = list.size() == 1;
            }

            @Override
            public void onSkipEvent(NevesView.NevesExamInfo examInfo, long costTime) {
            }

            @Override
            public void onAutoSubmit(NevesView.NevesExamInfo examInfo, long costTime, List<ResultBean> list) {
            }
        });
        view.getView(QuestionUtils.getNevesExamQuestionInfo(info));
        OnlineQuestionInfo homework = new OnlineQuestionInfo();
        // A homework skip count of 2 must show up in the skip label as "跳过 x 2".
        homework.skipNum = 2;
        view.setOnlineQuestionInfo(homework);
        assertEquals("跳过 x 2", ((TextView) view.findViewById(R.id.text_skip)).getText().toString());
        show(view);
        // Before any drag the piece is off its outline, so the answer is not right yet.
        assertFalse(view.isRight());

        CanvasPuzzle puzzle = view.findViewById(R.id.canvasPuzzle);
        // Converts grid units to pixels. For example, a 500 px wide canvas gives w = 5, so grid 20
        // becomes 100 px.
        float w = puzzle.getWidth() / 100f;
        float h = puzzle.getHeight() / 100f;
        // Presses at (20, 20), the centre of the piece, moves through (40, 40) and releases at
        // (60, 60), the centre of the target. That shifts every corner by 40 units, so 10–30 lands
        // on 50–70.
        touch(puzzle, MotionEvent.ACTION_DOWN, 20 * w, 20 * h);
        touch(puzzle, MotionEvent.ACTION_MOVE, 40 * w, 40 * h);
        touch(puzzle, MotionEvent.ACTION_MOVE, 60 * w, 60 * h);
        touch(puzzle, MotionEvent.ACTION_UP, 60 * w, 60 * h);
        assertTrue(done[0]);
        assertTrue(view.isRight());
        JSONObject answer = new JSONArray(view.getAnswer()).getJSONObject(0);
        assertEquals("red", answer.getString("color"));
        // The count is 1 after one down–up gesture, even though that gesture contains two move
        // events.
        assertEquals(1, answer.getInt("count"));
    }

    @Test
    public void q22_questionWithoutPuzzleMarkers() throws Exception {
        // "拼一拼" has no marker at all, and "拼一拼##{}" opens a marker but never closes it. Neither
        // may produce a right answer.
        for (String question : new String[]{"拼一拼", "拼一拼##{}"}) {
            QuestionInfo info = new QuestionInfo(new JSONObject().put("questionID", "n2").put("questionType", 99)
                    .put("subject", 1).put("question", question));
            NevesView view = new NevesView(mActivity);
            view.getView(QuestionUtils.getNevesExamQuestionInfo(info));
            show(view);
            assertFalse(view.isRight());
        }
    }
}
