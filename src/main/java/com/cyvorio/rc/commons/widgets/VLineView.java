/*
 * Draws a dashed vertical line along x = 0, with 16-pixel dashes and 4-pixel gaps. The stroke is
 * as wide as the view, and the colour can be replaced with setLineColor.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

/**
 * VLineView
 *
 * 竖线，虚线
 */
public class VLineView extends View {

    private Paint mLinePaint;

    private Path mPath = new Path();

    public VLineView(Context context) {
        super(context);
        init();
    }

    public VLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // A default ARGB colour; setLineColor also takes an ARGB int, not a resource id as
        // TipView.setColor does.
        mLinePaint.setColor(0xfffec447);

        PathEffect effects;
        float[] interval = new float[]{16f, 4f};
        effects = new DashPathEffect(interval, 0);
        mLinePaint.setPathEffect(effects);

    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on x = 0, so only its right half, half the view width, lies inside
        // the view.
        mLinePaint.setStrokeWidth(getWidth());
        mPath.moveTo(0, 0);
        mPath.lineTo(0, getHeight());
        canvas.drawPath(mPath, mLinePaint);
    }
}
