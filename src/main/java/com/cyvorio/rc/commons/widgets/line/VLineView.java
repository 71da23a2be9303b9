/*
 * Draws a vertical dashed line that fills the view: at each draw the stroke width is set to the
 * view's width, and the path runs from the top-left corner down the full height. Every constructor
 * creates the path and then calls init, which builds the paint once; setLineColor swaps the colour
 * and requests a redraw.
 */
package com.cyvorio.rc.commons.widgets.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class VLineView extends View {
    private Paint mLinePaint;
    private Path mPath;

    public VLineView(Context context) {
        super(context);
        mPath = new Path();
        init();
    }

    public VLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPath = new Path();
        init();
    }

    public VLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPath = new Path();
        init();
    }

    private void init() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 描边
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(0xFFFEC447);
        // Dash pattern of 16 pixels drawn then 4 pixels skipped, starting at phase 0.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{16,4}, 0);
        mLinePaint.setPathEffect(dashPathEffect);

    }

    public void setLineColor(int color){
        mLinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLinePaint.setStrokeWidth(getWidth());
        mPath.moveTo(0,0);
        mPath.lineTo(0,getHeight());
        canvas.drawPath(mPath, mLinePaint);


    }
}
