/*
 * Tests MatchQuestionView's line drawing by sending real touch events to its QuestionTextView. tap
 * finds the MatchBlock among the text's page blocks and takes the rectangle of a left or right
 * item by id. It offsets the rectangle's centre by the view padding and dispatches a down and an
 * up at that point. Scripted taps build, cancel and rebuild pairs, with next, isRight and the
 * answer JSON checked along the way. Finally the right answer is restored into a new view.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cyvorio.base.coretext.MatchBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.solsabex.coretext.blocks.CYBlock;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Q7 连线: 点左项再点右项连线(再连一次取消), 连线结果读成答案并判对错, 未连完不能下一题, 恢复 */
public class Q07MatchQuestionTest extends QuestionTestBase {
    /**
     * Expected pairing as a JSON map from left id to right ids: 1+2 goes to 3, and 2+2 goes to 4.
     */
    static final String RIGHT = "{\"1\":[3],\"2\":[4]}";
    static final String MARKUP = "把算式和得数连起来#{\"type\":\"match\",\"id\":300,"
            + "\"left\":[{\"id\":1,\"content\":\"1+2\"},{\"id\":2,\"content\":\"2+2\"}],"
            + "\"right\":[{\"id\":3,\"content\":\"3\"},{\"id\":4,\"content\":\"4\"}]}#";

    private static void tap(QuestionTextView text, Object id, boolean left) {
        MatchBlock match = null;
        // The loop keeps the last MatchBlock found. If there is none, match stays null and
        // getItemRect throws NullPointerException.
        for (CYBlock block : text.getPageBlock().getBlocks()) {
            if (block instanceof MatchBlock) {
                match = (MatchBlock) block;
            }
        }
        Rect rect = match.getItemRect(id, left);
        // Padding is added to the rect centre to turn it into a touch point in view coordinates.
        float x = rect.centerX() + text.getPaddingLeft(), y = rect.centerY() + text.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        // The down and up events share one timestamp and point, so together they form a single
        // tap.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private MatchQuestionView show(QuestionInfo info, QuestionTextView[] text) {
        MatchQuestionView view = new MatchQuestionView(mActivity);
        ViewGroup root = (ViewGroup) view.getView(QuestionUtils.getMatchQuestionInfo(info));
        // The text view is expected to be the first child of the root's first child; the one-slot
        // array returns it alongside the view.
        text[0] = (QuestionTextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        return view;
    }

    @Test
    public void q7_linesDrawnByTapsAreReadGradedAndRestored() throws Exception {
        QuestionInfo info = new QuestionInfo(new JSONObject().put("questionType", 11).put("subject", 1)
                .put("question", MARKUP)
                .put("rightAnswer", new JSONArray().put(new JSONObject().put("blank_id", 1).put("content", RIGHT)).toString()));
        QuestionTextView[] text = new QuestionTextView[1];
        MatchQuestionView view = show(info, text);

        // Tapping left 1 then right 4 makes one link of two, so next still returns true.
        tap(text[0], 1, true);
        tap(text[0], 4, false);
        assertTrue(view.next());
        // Tapping right 3 then left 2 shows a link may start on either side. Both left items are
        // now linked, so next returns false, but the pairs 1-4 and 2-3 are wrong.
        tap(text[0], 3, false);
        tap(text[0], 2, true);
        assertFalse(view.next());
        assertFalse(view.isRight());
        // Repeating 1-4 and 2-3 cancels both lines. Then 1-3 and 2-4 are drawn, the second
        // starting from the right side, giving the expected map.
        tap(text[0], 1, true);
        tap(text[0], 4, false);
        tap(text[0], 2, true);
        tap(text[0], 3, false);
        tap(text[0], 1, true);
        tap(text[0], 3, false);
        tap(text[0], 4, false);
        tap(text[0], 2, true);
        assertEquals("[{\"blank_id\":1,\"content\":{\"1\":[3],\"2\":[4]}}]", view.getAnswer());
        assertTrue(view.isRight());

        // show reassigns text[0] to the new view's text, which this restore check does not use.
        MatchQuestionView restored = show(info, text);
        restored.setAnswer("[{\"blank_id\":1,\"content\":" + RIGHT + "}]");
        assertEquals("[{\"blank_id\":1,\"content\":" + RIGHT + "}]", restored.getAnswer());
        assertTrue(restored.isRight());
    }
}
