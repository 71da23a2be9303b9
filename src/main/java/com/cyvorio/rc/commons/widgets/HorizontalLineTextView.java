/*
 * Text view that draws a line across its full width on top of the text, in one of three modes. The
 * line runs through the vertical middle (the default), along the bottom edge, or is not drawn.
 * Color and thickness come from one Paint whose stroke starts at 1dp.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.solsabex.framework.utils.UIUtils;

public class HorizontalLineTextView extends AppCompatTextView {
    private Paint mLinePaint;
    private Context mContext;
    private LineSite mLineSite = LineSite.MIDDLE;

    public enum LineSite {
        UNDER,
        MIDDLE,
        NONE
    }

    public HorizontalLineTextView(Context context) {
        this(context, null);
        mContext = context;
    }

    public HorizontalLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public HorizontalLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(UIUtils.dip2px(mContext, 1));
    }

    public void setLineColor(int color){
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setLineWidth(float width){
        mLinePaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 线跟文字之间的间距
     * @param space
     */
    public void setLineSpace(float space, LineSite site){
        mLineSite = site;
        // Replaces all padding with zero except the bottom, which becomes the given space; the
        // cast truncates, so 7.8 gives 7px.
        setPadding(0, 0, 0, (int)space);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The measured height is halved with integer division, so a 41px-tall view gets its middle
        // line at y 20.
        if (mLineSite == LineSite.MIDDLE){
            canvas.drawLine(0, getMeasuredHeight() / 2, getMeasuredWidth(), getMeasuredHeight() / 2, mLinePaint);
        } else if (mLineSite == LineSite.UNDER){
            canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), mLinePaint);
        }
    }
}
