/*
 * Draws the image clipped to a rounded rectangle with 3dp corners and outlines it with a 1dp light
 * stroke.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solsabex.coretext.utils.Const;

/**
 * description : 带描边的圆角图像
 *
 */
public class RoundImageView extends ImageView{
    private int mCorner = 3 * Const.DP_1;
    private RectF mRectF = new RectF();
    private Path mPath = new Path();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The paint is set up once here as a 1dp stroke with no fill.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Const.DP_1);
        mPaint.setColor(0xFFE6EEF6);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size. Clipping before super.draw
        // keeps the image and background inside the rounded shape, and the border drawn afterwards
        // lies on top, with its outer half cut by the clip.
        mRectF.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRectF, mCorner, mCorner, Path.Direction.CW);

        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.drawRoundRect(mRectF, mCorner, mCorner, mPaint);
    }


}
