/*
 * Static background polygon that only draws itself. Every touch callback declines or does nothing,
 * so it is never picked or moved.
 */
package com.cyvorio.rc.commons.player.question.neves.paints;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.cyvorio.rc.commons.player.question.neves.beans.BasePuzzleBean;

public class BgShapePathPaint extends BasePathPaint {
    private Paint lintPaint;
    public BgShapePathPaint(Context context, BasePuzzleBean bean) {
        super(context, bean);
        this.lintPaint = new Paint();

        this.modifyTime = -2;

        // The 20px stroke is centred on the outline. drawPath paints the fill over it afterwards,
        // so only the outer 10px show as a white border.
        lintPaint.setStrokeWidth(20);
        lintPaint.setStyle(Paint.Style.STROKE);
        lintPaint.setColor(0xffffffff);
    }

    @Override
    public boolean isInPathRect(float x, float y) {
        return false;
    }

    @Override
    public boolean onEventDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onEventMove(float x, float y) {
        return false;
    }

    @Override
    public void onEventUp(float x, float y) {

    }

    @Override
    public void onEventCancel(float x, float y) {

    }

    @Override
    public void drawPath(Canvas canvas) {
        canvas.drawPath(mPath, lintPaint);
        canvas.drawPath(mPath, mPaint);
    }
}
