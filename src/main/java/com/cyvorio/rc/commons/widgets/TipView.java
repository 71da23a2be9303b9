/*
 * Draws a fixed 4 dp by 19 dp vertical bar with round ends: two circles joined by a rectangle, in
 * a colour chosen with setColor. The paint keeps its default colour until setColor is called.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.animation.utils.UIUtils;

public class TipView extends View {

    private Paint paint = new Paint();
    /**
     * Field initialisers run after the View constructor, so getContext is already usable for the
     * dp conversion.
     */
    private int mWidth = UIUtils.dp2px(getContext(), 4.0F);
    private int mHeight = UIUtils.dp2px(getContext(), 19.0F);
    private int radius = UIUtils.dp2px(getContext(), 2.0F);

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Circles of radius 2 dp centred at x = radius span the full 4 dp width. At density 2 the
        // bar is 8 by 38 pixels, and the rectangle runs from y = 4 to 34.
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.drawRect(0, radius, mWidth, mHeight - radius, paint);
        canvas.drawCircle(radius, mHeight - radius, radius, paint);
    }

    public void setColor(int color) {
        // Takes a colour resource id, not an ARGB value, and redraws.
        paint.setColor(getResources().getColor(color));
        invalidate();
    }
}
