/*
 * Builds question text with two blanks in a QuestionTextView and checks how focus and input reach
 * them. Focus lives in the static CYPageView.FOCUS_TAB_ID. Both a tap on a blank's rectangle and
 * setFocus update it, and the listener records every focus change and click in order. setText
 * writes to the blank that the static names. A second view built with editing off must leave the
 * static and both blanks unchanged.
 */
package com.solsabex.coretext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyvorio.base.coretext.QuestionTextView;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** C2: blanks take focus by tap and by setFocus, take keys through setText(FOCUS_TAB_ID), refuse focus in review. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public class CoreTextInputTest {
    /**
     * The ids appear as 2 then 1 in the text, so the assertions below show that getEditableList
     * sorts blanks by tab id, not by where they sit in the text.
     */
    static final String MARKUP = "3+4=#{\"type\":\"blank\",\"id\":2,\"class\":\"fillin\"}#，5+6=#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#";

    /**
     * Sends a down and an up with the same timestamp at the rectangle's center straight to
     * dispatchTouchEvent, which the view handles as a tap on the block there.
     */
    private static void tap(QuestionTextView view, Rect rect) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
    }

    @Test
    public void c2_focusAndKeysReachTheBlanks() {
        QuestionTextView view = new QuestionTextView(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        view.setFocusEventListener(new CYFocusEventListener() {
            @Override
            public void onFocusChange(boolean isFocused, int tabId) {
                // Each event is stored as a short string such as "in2" or "click2", so the whole
                // order can be checked with one toString comparison.
                events.add((isFocused ? "in" : "out") + tabId);
            }

            @Override
            public void onClick(int tabId) {
                events.add("click" + tabId);
            }
        });
        CYSinglePageView.Builder builder = view.getBuilder(MARKUP);
        // build() lays out the blocks, which getBlockRect needs for the taps below.
        builder.setSuggestedPageWidth(1000).build();
        List<ICYEditable> blanks = view.getEditableList();
        assertEquals(1, blanks.get(0).getTabId());
        assertEquals(2, blanks.get(1).getTabId());

        tap(view, view.findEditableByTabId(2).getBlockRect());
        assertEquals(2, CYPageView.FOCUS_TAB_ID);
        assertTrue(view.findEditableByTabId(2).hasFocus());

        view.setFocus(1);
        assertEquals(1, CYPageView.FOCUS_TAB_ID);
        assertFalse(view.findEditableByTabId(2).hasFocus());
        // The tap gives focus and then a click to blank 2; setFocus(1) first takes focus from 2
        // and then gives it to 1.
        assertEquals("[in2, click2, out2, in1]", events.toString());

        view.setText(CYPageView.FOCUS_TAB_ID, "1");
        // The current value is read back from the builder and "1" is added, so the focused blank
        // goes from "1" to "11" while blank 2 stays empty.
        view.setText(CYPageView.FOCUS_TAB_ID, builder.getEditableValue(CYPageView.FOCUS_TAB_ID).getValue() + "1");
        assertEquals("11", view.getEditableList().get(0).getText());
        assertEquals("", view.getEditableList().get(1).getText());

        // review: the same markup built not editable takes no focus
        QuestionTextView review = new QuestionTextView(RuntimeEnvironment.getApplication());
        review.getBuilder(MARKUP).setEditable(false).setSuggestedPageWidth(1000).build();
        // The static still holds 1 from the first view, so it is reset to -1 to show that neither
        // setFocus nor the tap on the review view sets it.
        CYPageView.FOCUS_TAB_ID = -1;
        review.setFocus(1);
        tap(review, review.findEditableByTabId(2).getBlockRect());
        assertEquals(-1, CYPageView.FOCUS_TAB_ID);
        assertFalse(review.findEditableByTabId(1).hasFocus());
        assertFalse(review.findEditableByTabId(2).hasFocus());
    }
}
