/*
 * A TextView that turns on its paint's fake-bold flag in every constructor, so its text is drawn
 * synthetically emboldened whatever weight the typeface has.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FakeTextView extends TextView {
    public FakeTextView(Context context) {
        super(context);
        init();
    }

    public FakeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FakeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getPaint().setFakeBoldText(true);
    }
}
