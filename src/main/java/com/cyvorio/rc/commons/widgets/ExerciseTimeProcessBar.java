/*
 * Draws a progress bar with a rounded fill over a flat background into an offscreen bitmap, then
 * draws that bitmap through makeRoundCorner.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ExerciseTimeProcessBar extends ArenaScoreProgressBar {

    protected RectF mRoundProgressRect = new RectF();
    protected int stokeColor = 0;

    public ExerciseTimeProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBackgroundPaint.setColor(mBackgroundColor);
        mProgressPaint.setColor(mProgressColor);

        nBackgroundRect.set(0, 0, getWidth(), getHeight());

        // The fill length is width * progress / max: a 200px bar at 30 of 100 fills 0 to 60 from
        // the left, or 140 to 200 when mLeft2Right is false.
        if (mLeft2Right) {
            mRoundProgressRect.set(0, 0, (int) (getWidth() * mAnimProgressValue / mMaxValue), getHeight());
        } else {
            mRoundProgressRect.set((int) (getWidth() - getWidth() * mAnimProgressValue / mMaxValue), 0, getWidth(), getHeight());
        }

        mBackBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(mBackBitmap);
        canvas1.drawRect(nBackgroundRect, mBackgroundPaint);
        // The corner radius is half the height, so the ends of the fill are semicircles.
        canvas1.drawRoundRect(mRoundProgressRect, getHeight() / 2, getHeight() / 2, mProgressPaint);
        canvas.drawBitmap(makeRoundCorner(mBackBitmap), 0, 0, null);
    }
}
