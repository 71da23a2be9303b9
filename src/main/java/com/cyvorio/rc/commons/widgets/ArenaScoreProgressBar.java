/*
 * Variant of ScoreProgressBar that paints the background bar and the progress bar into an
 * offscreen bitmap and then clips that bitmap to a pill shape with semicircular ends. The progress
 * fills from the left or from the right depending on mLeft2Right, scaled by mAnimProgressValue /
 * mMaxValue. makeRoundCorner is static and can mask any bitmap the same way.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ArenaScoreProgressBar extends ScoreProgressBar {

    protected Bitmap mBackBitmap;

    /**
     * 构造函数
     */
    public ArenaScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBackgroundPaint.setColor(mBackgroundColor);
        mProgressPaint.setColor(mProgressColor);
        nBackgroundRect.set(0, 0, getWidth(), getHeight());
        if (mLeft2Right) {
            // Width 300, value 40 and max 100 give a progress rect from 0 to 120; the
            // right-to-left branch gives 180 to 300.
            mProgressRect.set(0, 0, (int) (getWidth() * mAnimProgressValue / mMaxValue), getHeight());
        } else {
            mProgressRect.set((int) (getWidth() - getWidth() * mAnimProgressValue / mMaxValue), 0, getWidth(), getHeight());
        }
        // Both layers are drawn into one bitmap so that the rounding mask clips them together.
        mBackBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backCanvas = new Canvas(mBackBitmap);
        backCanvas.drawRect(nBackgroundRect, mBackgroundPaint);
        backCanvas.drawRect(mProgressRect, mProgressPaint);
        canvas.drawBitmap(makeRoundCorner(mBackBitmap), 0, 0, null);
    }

    /**
    * @param bitmap 原图
    * @return 带圆角的图片
    */
    public static Bitmap makeRoundCorner(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height =  bitmap.getHeight();
        // A radius of half the height makes the ends semicircular; the int division truncates, so
        // height 25 gives 12.
        float radius = height/2;
        Bitmap paintingBoard = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paintingBoard);
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        Paint paint = new Paint();
        paint.setAntiAlias(true);//设置画笔无锯齿
        // Clearing to transparent keeps everything outside the rounded rect transparent in the
        // result.
        canvas.drawARGB(0, 0, 0, 0); //填充整个Canvas
        canvas.drawRoundRect(rectF, radius, radius, paint); //绘制圆角矩形，第二个参数是x半径，第三个参数是y半径
        // SRC_IN keeps source pixels only where the rounded rect was already drawn, which cuts
        // away the corners of the source bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); //设置相交模式
        canvas.drawBitmap(bitmap, rect, rect, paint); //把图片画上去
        return paintingBoard;
    }

}
