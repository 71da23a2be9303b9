/*
 * A TextView subclass whose constructors each call initTextStyle; that method has an empty body,
 * so the view draws like a plain TextView.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FZCYTextView extends TextView{
    public FZCYTextView(Context context) {
        super(context);
        initTextStyle();
    }

    public FZCYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextStyle();
    }

    public FZCYTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextStyle();
    }

    private void initTextStyle() {
    }


}
