/*
 * Base for a polygon that is drawn on a canvas and driven by touch events. The constructor turns
 * the bean's vertices into a closed Path and an anti-aliased Paint. Subclasses implement hit
 * testing, the down, move, up and cancel sequence, and drawing. moveX and moveY hold the total
 * distance the shape has been dragged, which subclasses compare with targetPoint.
 */
package com.cyvorio.rc.commons.player.question.neves.paints;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.cyvorio.rc.commons.player.question.neves.ShapeUtils;
import com.cyvorio.rc.commons.player.question.neves.beans.BasePuzzleBean;

public abstract class BasePathPaint {
    //记录移动后的距离
    public float moveX;
    public float moveY;

    public int shapeType;

    /**
     * 标记为 move 事件的时间
     */
    public long modifyTime = 0;

    /**
     * 记录该模块是否完成，true 为完成
     */
    public boolean isFinish = false;

    protected Context context;
    protected BasePuzzleBean bean;
    protected Points downPoints;
    public Points targetPoint;
    protected Paint mPaint;
    protected Path mPath;

    public BasePathPaint(Context context, BasePuzzleBean bean) {
        this.mPaint = new Paint();
        this.mPath = new Path();

        this.context = context;
        this.bean = bean;

        this.mPaint.setAntiAlias(true);
        // The colour is copied once here, so a later setColor on the bean does not change this
        // paint.
        this.mPaint.setColor(bean.color);

        // Vertices are joined in array order. An empty array leaves the path empty, and a single
        // vertex gives a path with no area.
        int length = bean.pointArray.length;
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                mPath.moveTo(bean.pointArray[i].x, bean.pointArray[i].y);
            } else {
                mPath.lineTo(bean.pointArray[i].x, bean.pointArray[i].y);
            }
        }
        mPath.close();

        shapeType = ShapeUtils.getShapeType(bean.pointArray);
    }

    /**
     * 判断可滑动的区域
     */
    public abstract boolean isInPathRect(float x, float y);

    public abstract boolean onEventDown(float x, float y);

    public abstract boolean onEventMove(float x, float y);

    public abstract void onEventUp(float x, float y);

    public abstract void onEventCancel(float x, float y);

    public abstract void drawPath(Canvas canvas);

}
