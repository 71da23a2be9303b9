/*
 * Text view that scales to 90% about its pivot while pressed and back to full size when released;
 * hooking setPressed applies the scale on every path that changes the pressed state.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按下时缩小的文字按钮
 */
public class ScaleTextView extends TextView {

    private static final float PRESSED_SCALE = 0.9f;

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        float scale = pressed ? PRESSED_SCALE : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
