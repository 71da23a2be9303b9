/*
 * Draws a TextView whose left compound drawable and text are centered together as one block, by
 * shifting the canvas before the normal drawing.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        this(context,null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // 获取drawableLeft
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // 获取文本的宽度
                String text = getText().toString();
                TextPaint textPaint = getPaint();
                float textWidth = textPaint.measureText(text);

                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The block width is text width plus drawable width plus padding, with the text
                // measured as one line: a 300 px view with 100 px text, a 24 px icon and 8 px
                // padding gives 132 and a shift of 84 px. Without a left drawable nothing is
                // shifted.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
