/*
 * TextView that, whenever its size changes, lowers its text size one pixel at a time until the
 * current text fits the width minus padding. A size floor stops it from shrinking further. Fitting
 * happens only in onSizeChanged, so text set later is not refitted until the next size change.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {
    private float mTextSize;
    private Paint mTextPaint;
    
    public AutoFitTextView(Context context){
        super(context);
    }
    
    public AutoFitTextView(Context context, AttributeSet attrs)  {
        super(context, attrs);
    }
    
    /**
     * textWidth is only checked to be positive; the available width is recomputed from getWidth()
     * and padding.
     */
    private void refitText(String text, int textWidth) {
        if (text == null ||textWidth <= 0) {
            return;
        }
        mTextPaint = new Paint();
        // A copy of the view's paint is used so that trial sizes do not touch the view until the
        // final setTextSize.
        mTextPaint.set(getPaint());
        int targetWidth = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        Rect bound = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), bound);
        int textWidthNow = bound.width();
        mTextSize = getTextSize();
        // Allows 2 px of overflow; with a target of 100 and text measuring 110 the loop shrinks
        // the size until measureText reports at most 102.
        while ((textWidthNow > targetWidth + 2)){
            // Checked before decrementing, so shrinking stops on the first pass where the size is
            // already below 10.
            if (mTextSize < 10) {  //最低字号10，不允许更小
                break;
            }
            mTextSize--;
            mTextPaint.setTextSize(mTextSize);
            textWidthNow = (int) mTextPaint.measureText(text);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Refits before calling super, using the current text.
        refitText(getText().toString(), getWidth());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
