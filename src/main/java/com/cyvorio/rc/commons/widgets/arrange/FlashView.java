/*
 * Draws a blinking vertical line down the view's left edge. Each onDraw flips the paint between
 * the accent color and transparent, draws the line only when switching to the accent color, and
 * schedules another redraw half a second later.
 */
package com.cyvorio.rc.commons.widgets.arrange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;

public class FlashView extends View {
    private Paint mPaint;
    private int mColor = 0xFF007BFF ;
    /**
     * postInvalidate may be called from any thread and leads to the next onDraw.
     */
    private final Runnable mBlink = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    };


    public FlashView(Context context) {
        super(context);
        init();
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The 2dp stroke width sets the line's thickness.
     */
    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(UIUtils.dip2px(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint color doubles as the blink state. init leaves it at mColor, so the first draw
        // hides the line and the next one shows it, giving roughly 500 ms on and 500 ms off. Any
        // other redraw also flips the phase.
        if (mPaint.getColor() == mColor) {
            mPaint.setColor(Color.TRANSPARENT);
        } else {
            mPaint.setColor(mColor);
            canvas.drawLine(0, 0, 0, getHeight(), mPaint);
        }
        // This schedules the next redraw for as long as the view keeps drawing; a pending one is
        // replaced, so extra draws do not start another chain.
        removeCallbacks(mBlink);
        postDelayed(mBlink, 500);
    }
}
