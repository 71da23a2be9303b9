/*
 * Draggable puzzle piece. A touch-down inside the polygon starts a drag, and each move shifts the
 * path by the finger delta unless that would push it past the view margins. On touch-up, if the
 * total drag is within STICK_ROUND of the required offset, the piece snaps onto its target, locks
 * and reports a ResultBean. The bean's setTargetPoint must run before construction, because
 * targetPoint is read from it only once.
 */
package com.cyvorio.rc.commons.player.question.neves.paints;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.cyvorio.rc.commons.player.question.neves.ShapeUtils;
import com.cyvorio.rc.commons.player.question.neves.beans.PuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;

public class ShapePathPaint extends BasePathPaint {
    /**
     * Serves two roles: the per-axis snapping tolerance on touch-up, and the margin of the shape
     * that must stay inside the view.
     */
    private static final int STICK_ROUND = 50;

    public String shapeName;
    public int shapeType;
    public int count = 0;
    protected PuzzleBean puzzleBean;
    private OnShapePieceCompleteListener onShapePieceCompleteListener;
    private Paint targetPaint = new Paint();
    private Path targetPath = null;
    /**
     * Limits for the shape's left and top edges: the view size less STICK_ROUND.
     */
    private float width, height;
    private RectF rectF = new RectF();

    public ShapePathPaint(Context context, PuzzleBean bean, float viewWidth, float viewHeight) {
        super(context, bean);
        puzzleBean = bean;
        width = viewWidth - STICK_ROUND;
        height = viewHeight - STICK_ROUND;
        // This is the same Points object as in the bean, so later scaling of the bean also changes
        // this target. It is null if setTargetPoint was never called, and then snapping never
        // happens.
        targetPoint = bean.targetPoint;
        shapeName = bean.name;
        shapeType = ShapeUtils.getShapeType(bean.pointArray);

        targetPaint.setColor(0xff000000);
        targetPaint.setStyle(Paint.Style.STROKE);
        // Dashes are 10 on and 10 off, starting 1 pixel into the pattern.
        targetPaint.setPathEffect(new DashPathEffect(new float[]{10f, 10f, 10f, 10f}, 1));
    }

    @Override
    public boolean isInPathRect(float x, float y) {
        // Clips the path to its own bounding box to build a Region, then tests the point with both
        // coordinates truncated to int.
        RectF rectF = new RectF();
        Region region = new Region();
        mPath.computeBounds(rectF, true);
        region.setPath(mPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains((int) x, (int) y);
    }

    @Override
    public boolean onEventDown(float x, float y) {
        // Finished pieces ignore touches. Each accepted press is counted, and its point becomes
        // the origin for move deltas.
        if (!isFinish && isInPathRect(x, y)) {
            downPoints = new Points(x, y);
            count++;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onEventMove(float x, float y) {
        if (downPoints != null) {
            // The delta is measured from the last accepted position, not from the original press.
            float moveItemX = x - downPoints.x;
            float moveItemY = y - downPoints.y;
            mPath.offset(moveItemX, moveItemY);
            mPath.computeBounds(rectF, true);

            // A rejected move is undone and downPoints is left unchanged, so the next delta still
            // counts from where the shape last stood.
            if (isTouchBorder(rectF)) {
                mPath.offset(-moveItemX, -moveItemY);
                return false;
            }

            // For example, a press at (10,10) followed by a move to (40,20) shifts the path by
            // (30,10), and moveX and moveY grow by 30 and 10.
            moveX += moveItemX;
            moveY += moveItemY;
            this.downPoints.x = x;
            this.downPoints.y = y;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onEventUp(float x, float y) {
        if (downPoints != null && targetPoint != null) {
            // Snaps only when both axes are within 50 pixels. With targetPoint (300,50) and a
            // total drag of (280,60), the remaining gap is (20,-10), which the final move applies.
            if (Math.abs(targetPoint.x - moveX) <= STICK_ROUND && Math.abs(targetPoint.y - moveY) <= STICK_ROUND) {
                // Moves the last accepted point by the remaining gap so that onEventMove shifts the
                // path exactly onto the target.
                x = downPoints.x + (targetPoint.x - moveX);
                y = downPoints.y + (targetPoint.y - moveY);
                // Set before the final move. Once it is true, onEventDown rejects any further drag
                // of this piece.
                this.isFinish = true;
                onEventMove(x, y);

                if (onShapePieceCompleteListener != null) {
                    ResultBean resultBean = new ResultBean(shapeType, shapeName, count);
                    onShapePieceCompleteListener.OnShapePieceCompleteListener(resultBean);
                }
            }
        }
        this.downPoints = null;
    }

    public void setCoverShapeVisible(boolean flag) {
        if (flag) {
            // The outline uses targetArray's own coordinates, so it is drawn at the destination.
            // targetArray must be non-null when flag is true.
            targetPath = new Path();
            int length = puzzleBean.targetArray.length;
            Points[] pointArray = puzzleBean.targetArray;
            for (int i = 0; i < length; i++) {
                if (i == 0) {
                    targetPath.moveTo(pointArray[i].x, pointArray[i].y);
                } else {
                    targetPath.lineTo(pointArray[i].x, pointArray[i].y);
                }
            }
            targetPath.close();
        } else {
            targetPath = null;
        }
    }

    //看当前形状是否出现遮罩
    public boolean isShowCoverShape() {
        return targetPath != null;
    }

    @Override
    public void onEventCancel(float x, float y) {
        // Ends the drag without snapping, so the shape keeps the position it has reached.
        downPoints = null;
    }

    /**
     * 判断图形是否到达边缘
     */
    private boolean isTouchBorder(RectF moveRectF) {
        // Passes only while left < width, top < height, bottom > 50 and right > 50, which keeps at
        // least 50 pixels of the shape inside on each side. With a view 1000 wide, left must stay
        // below 950.
        return moveRectF == null || !(moveRectF.left < width && moveRectF.top < height && moveRectF.bottom > STICK_ROUND && moveRectF.right > STICK_ROUND);
    }

    @Override
    public void drawPath(Canvas canvas) {
        // The target area is drawn after the piece, so it lies on top: first a fill in the piece's
        // colour, then the dashed black outline.
        canvas.drawPath(mPath, mPaint);
        if (targetPath != null) {
            canvas.drawPath(targetPath, mPaint);
            canvas.drawPath(targetPath, targetPaint);
        }
    }

    public void setOnShapePieceCompleteListener(OnShapePieceCompleteListener onShapePieceCompleteListener) {
        this.onShapePieceCompleteListener = onShapePieceCompleteListener;
    }
}
