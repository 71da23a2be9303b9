/*
 * A custom view that turns dataMap into one background frame layer plus up to seven coloured
 * pieces and lets the user drag them. setData stores the map and requests layout, and onLayout
 * builds the paint objects once, scaled to the measured size. Touch events select, move and
 * release pieces, and after each release the view checks whether every piece is finished.
 * Per-piece results and the final list go to OnPuzzleCompleteListener. release() empties the list,
 * and only then will the next layout rebuild from dataMap.
 */
package com.cyvorio.rc.commons.player.question.neves;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvorio.rc.commons.player.question.neves.beans.BasePuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.BgPuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.PuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;
import com.cyvorio.rc.commons.player.question.neves.paints.BasePathPaint;
import com.cyvorio.rc.commons.player.question.neves.paints.BgShapePathPaint;
import com.cyvorio.rc.commons.player.question.neves.paints.OnShapePieceCompleteListener;
import com.cyvorio.rc.commons.player.question.neves.paints.Points;
import com.cyvorio.rc.commons.player.question.neves.paints.ShapePathPaint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CanvasPuzzle extends View {

    /**
     * Paints are drawn in list order, so later entries appear on top. The list is re-sorted with
     * paintCompare each time a touch selects a piece.
     */
    private List<BasePathPaint> shapePathPaintList = new ArrayList<>(0);
    /**
     * The piece hit on ACTION_DOWN; only it receives move events, and it is cleared on ACTION_UP.
     */
    private BasePathPaint selectPaint = null;
    private Map<String, BasePuzzleBean> dataMap;
    /**
     * True only after onLayout built at least one paint. Completion is reported only while it is
     * true, and release() resets it.
     */
    private boolean isInit = false;
    private OnPuzzleCompleteListener listener;
    private static final PaintCompare paintCompare = new PaintCompare();
    /**
     * Target height-to-width ratio used by onMeasure.
     */
    private static final double RATIO = 26.0 / 18.0;

    /**
     * Forwards each piece's completion to the outer listener; the null check lets pieces finish
     * before a listener is set.
     */
    private OnShapePieceCompleteListener onShapePieceCompleteListener = new OnShapePieceCompleteListener() {
        @Override
        public void OnShapePieceCompleteListener(ResultBean bean) {
            if (listener != null) {
                listener.onPuzzleOnPieceComplete(bean);
            }
        }
    };

    public CanvasPuzzle(Context context) {
        super(context);
        init();
    }

    public CanvasPuzzle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CanvasPuzzle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        isInit = false;
    }

    public void release() {
        shapePathPaintList.clear();
        isInit = false;
    }

    public void setData(Map<String, BasePuzzleBean> dataMap) {
        this.dataMap = dataMap;
        // A null map stores null and skips the relayout, so nothing is built.
        if (this.dataMap != null) {
            requestLayout();
        }
    }

    private void addShapeColorShape(String key, int color, float scaleX, float scaleY, float screenW, float screenH) {
        if (dataMap != null) {
            // A missing key skips the piece silently; a value that is not a PuzzleBean makes this
            // cast throw.
            PuzzleBean bean = (PuzzleBean) dataMap.get(key);
            if (bean != null) {
                bean.setColor(color);
                bean.setScaleValue(scaleX, scaleY);
                ShapePathPaint pathPaint = new ShapePathPaint(getContext(), bean, screenW, screenH);
                pathPaint.setOnShapePieceCompleteListener(onShapePieceCompleteListener);
                shapePathPaintList.add(pathPaint);
            }
        }
    }

    private void addBgColorShape(int color, float scaleX, float scaleY) {
        if (dataMap != null) {
            // Every entry whose key contains "frame" becomes a background paint, in the map's own
            // iteration order. These are added before the pieces, so they start at the bottom of
            // the draw order.
            for (Map.Entry<String, BasePuzzleBean> entry : dataMap.entrySet()) {
                if (entry.getKey().contains("frame")) {
                    BgPuzzleBean bean = (BgPuzzleBean) entry.getValue();
                    if (bean != null) {
                        bean.setColor(color);
                        bean.setScaleValue(scaleX, scaleY);
                        BgShapePathPaint pathPaint = new BgShapePathPaint(getContext(), bean);
                        shapePathPaintList.add(pathPaint);
                    }
                }
            }
        }
    }

    /**
     * Returns a two-element list holding pointArray then targetArray. It returns null when there
     * is no data, the key is missing, or the value is not a PuzzleBean.
     */
    public List<Points[]> getPositionByColorName(String name) {
        if (dataMap != null) {
            BasePuzzleBean bean = dataMap.get(name);
            if (bean != null && bean instanceof PuzzleBean) {
                PuzzleBean puzzleBean = (PuzzleBean) bean;
                List<Points[]> eventRectArray = new ArrayList<>();
                eventRectArray.add(puzzleBean.pointArray);
                eventRectArray.add(puzzleBean.targetArray);
                return eventRectArray;
            }
        }
        return null;
    }

    //关闭涂色板
    public void setConverShapeClose() {
        // Posted to the view's message queue so it runs on the UI thread after pending work. It
        // hides only the first piece whose cover shape is showing.
        post(new Runnable() {
            @Override
            public void run() {
                if (shapePathPaintList == null || shapePathPaintList.size() <= 0) {
                    return;
                }
                ShapePathPaint shapePathPaint;
                for (BasePathPaint basePathPaint : shapePathPaintList) {
                    if (basePathPaint instanceof ShapePathPaint &&
                            (shapePathPaint = (ShapePathPaint) basePathPaint).isShowCoverShape()) {
                        shapePathPaint.setCoverShapeVisible(false);
                        invalidate();
                        break;
                    }
                }
            }
        });
    }

    //开启颜色的涂色面板
    public void setConverShapeByColorName(final String shapeName) {
        post(new Runnable() {
            @Override
            public void run() {
                if (shapePathPaintList == null || shapePathPaintList.size() <= 0) {
                    return;
                }
                ShapePathPaint shapePathPaint;
                for (BasePathPaint basePathPaint : shapePathPaintList) {
                    // TextUtils.equals tolerates null names. Only the first matching piece is
                    // shown, and other pieces' covers are left as they are.
                    if (basePathPaint instanceof ShapePathPaint &&
                            TextUtils.equals((shapePathPaint = (ShapePathPaint) basePathPaint).shapeName, shapeName)) {
                        shapePathPaint.setCoverShapeVisible(true);
                        invalidate();
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        int measureWidth = getMeasuredWidth();
        // The view is shrunk to fit inside the measured box at the fixed ratio. For 540×1000, h =
        // 780, so the height drops to 780 and gives 540×780. For 540×600, 600 ≤ 780, so the width
        // becomes ceil(600 / 1.444) = 416 and gives 416×600.
        double h = Math.ceil(measureWidth * RATIO);
        double w = Math.ceil(measuredHeight / RATIO);
        if (measuredHeight > h) {
            measuredHeight = (int) h;
        } else {
            measureWidth = (int) w;
        }
        final int finalMeasureWidth = measureWidth;
        final int finalMeasureHeight = measuredHeight;
        setMeasuredDimension(finalMeasureWidth, finalMeasureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Scale factors are 1% of the measured size, so a 540 px width gives scaleX 5.4.
        if (changed || shapePathPaintList.size() == 0) {
            //缩放处理
            float scaleX = 0.01f * getMeasuredWidth();
            float scaleY = 0.01f * getMeasuredHeight();
            float screenW = getMeasuredWidth();
            float screenH = getMeasuredHeight();

            // Pieces are built only when the list is empty, so a later size change does not
            // rescale existing ones. Call release() first to rebuild with new sizes or new data.
            if (shapePathPaintList.size() == 0) {
                //背景设置
                addBgColorShape(0xffd9e2ea, scaleX, scaleY);
                //绿色
                addShapeColorShape("green", 0xff7eff5f, scaleX, scaleY, screenW, screenH);
                //黄色
                addShapeColorShape("yellow", 0xffffff00, scaleX, scaleY, screenW, screenH);
                //粉色
                addShapeColorShape("pink", 0xffff5cae, scaleX, scaleY, screenW, screenH);
                //棕色
                addShapeColorShape("brown", 0xffff8327, scaleX, scaleY, screenW, screenH);
                //红色
                addShapeColorShape("red", 0xffff1f30, scaleX, scaleY, screenW, screenH);
                //浅蓝色
                addShapeColorShape("blue_2", 0xff00dbff, scaleX, scaleY, screenW, screenH);
                //蓝色
                addShapeColorShape("blue", 0xff109eff, scaleX, scaleY, screenW, screenH);
                // If dataMap is null or holds none of these keys, the list stays empty, isInit
                // stays false and completion is never reported.
                isInit = !shapePathPaintList.isEmpty();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (BasePathPaint paint : shapePathPaintList) {
            paint.drawPath(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (BasePathPaint paint : shapePathPaintList) {
                    // The first paint in list order that claims the point wins, and its modifyTime
                    // is stamped before the re-sort.
                    if (paint.onEventDown(event.getX(), event.getY())) {
                        paint.modifyTime = System.currentTimeMillis();
                        selectPaint = paint;
                        break;
                    }
                }
                if (null != selectPaint) {
                    Collections.sort(shapePathPaintList, paintCompare);
                }
                // Returning true on down keeps the following move and up events coming to this
                // view.
                return true;

            case MotionEvent.ACTION_MOVE:
                if (null != selectPaint) {
                    selectPaint.onEventMove(event.getX(), event.getY());
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Every paint gets the up event, not only the selected one, and then the view
                // redraws and checks completion.
                for (BasePathPaint paint : shapePathPaintList) {
                    paint.onEventUp(event.getX(), event.getY());
                }
                invalidate();
                checkShapeComplete();
                selectPaint = null;
                break;
        }
        // Other actions are consumed without changing any state.
        return true;
    }

    public boolean checkShapeFinish() {
        // Background paints are ignored. An empty list returns true, which is why
        // checkShapeComplete also requires isInit.
        for (BasePathPaint paint : shapePathPaintList) {
            if (paint instanceof ShapePathPaint && !((ShapePathPaint) paint).isFinish) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts finished pieces only, skipping background paints, for progress display without
     * triggering completion.
     */
    public int checkShapeFinishCount() {
        int completeCount = 0;
        for (BasePathPaint paint : shapePathPaintList) {
            if (paint instanceof ShapePathPaint && ((ShapePathPaint) paint).isFinish) {
                completeCount++;
            }
        }
        return completeCount;
    }

    private void checkShapeComplete() {
        boolean result = checkShapeFinish();
        List<ResultBean> resultBeanList = new ArrayList<>();
        for (BasePathPaint paint : shapePathPaintList) {
            if (paint instanceof ShapePathPaint) {
                ShapePathPaint shapePathPaint = (ShapePathPaint) paint;
                // Results are gathered in list order and collection stops at the first unfinished
                // piece.
                if (shapePathPaint.isFinish) {
                    resultBeanList.add(new ResultBean(shapePathPaint.shapeType, shapePathPaint.shapeName, shapePathPaint.count));
                } else {
                    result = false;
                    break;
                }
            }
        }
        if (isInit && result) {
            // Releasing before notifying means completion fires once per build. After this the
            // list is empty, so the view draws nothing until a layout pass rebuilds the pieces
            // from dataMap.
            release();
            if (listener != null) {
                listener.onPuzzleComplete(resultBeanList);
            }
        }
    }

    public void setOnPuzzleCompleteListener(OnPuzzleCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * onPuzzleComplete receives one result per piece once all are finished;
     * onPuzzleOnPieceComplete is relayed from each piece as it finishes.
     */
    public interface OnPuzzleCompleteListener {
        void onPuzzleComplete(List<ResultBean> resultBeanList);

        void onPuzzleOnPieceComplete(ResultBean resultBean);
    }
}
