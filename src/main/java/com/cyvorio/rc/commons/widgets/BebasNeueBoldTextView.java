/*
 * A TextView that swaps its typeface for the bold Bebas Neue font from the app's assets, applied
 * the same way by each of its three constructors.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bebas字体的加粗版TextView
 *
 */
public class BebasNeueBoldTextView extends TextView {
    public BebasNeueBoldTextView(Context context) {
        super(context);
        initTextStyle();
    }

    public BebasNeueBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextStyle();
    }

    public BebasNeueBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextStyle();
    }

    private void initTextStyle() {
        // Font loading is skipped in the layout editor's preview. Each instance reads the font
        // file again rather than sharing one Typeface.
        if (!isInEditMode()) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/BebasNeueBold.ttf");
            setTypeface(typeface);
        }
    }
}
