/*
 * Adds pinch zoom, drag, single tap and double-tap zoom to an ImageView by drawing it through a
 * matrix. mBaseMatrix fits the drawable centred in the view, and mSuppMatrix holds the user's zoom
 * and pan. applyMatrix combines the two into mDrawMatrix after keeping the image against the view
 * edges. Touch events feed both gesture detectors, whose callbacks edit mSuppMatrix and then call
 * applyMatrix. update rebuilds the fit and clears the zoom when the drawable or the view size
 * changes.
 */
package com.cyvorio.fs.widgets.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView加上缩放(1~3倍)、拖动、单击与双击手势; 图片以居中适配为基准
 */
public class FSPhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Both scales are relative to the fitted size: a double tap zooms to MID_SCALE from below it,
     * and pinch zoom stops at MAX_SCALE.
     */
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan on top of the fit; its X scale is what getScale reports, so 1 means
     * not zoomed.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * The base transform followed by the supplementary one; this is the matrix actually set on the
     * view.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;

    public FSPhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale() * factor;
                // A pinch step is applied only if the result stays within 1..3. For example, at
                // 2.8 a factor of 1.2 would give 3.36, so that step is dropped and the scale stays
                // at 2.8 instead of being clamped to 3.
                if (scale >= 1f && scale <= MAX_SCALE) {
                    mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging pans only when zoomed. The distances are the previous position minus
                // the current one, so negating them moves the image with the finger.
                if (getScale() > 1f) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        // Default tap handling. A listener passed to setOnDoubleTapListener replaces all of it,
        // including the tap callback and the double-tap zoom.
        setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between 2x and fitted. The factor is relative to the current scale,
                // centred on the tap: from 1.5 it is 2/1.5 ≈ 1.33, and from 3 it is 1/3.
                float target = getScale() < MID_SCALE ? MID_SCALE : 1f;
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * 替换默认的单击/双击处理
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mGestureDetector.setOnDoubleTapListener(listener);
    }

    /**
     * Reads only the X scale of mSuppMatrix. Every scale step here is uniform, so X stands for
     * both axes, and the base fit is left out.
     */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片或尺寸变化后, 重新按居中适配并复位缩放
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        // Content size inside the padding, used as the target rectangle of the fit.
        int w = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int h = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        // Without a drawable, a laid-out size, or a positive intrinsic size (a colour drawable
        // reports -1), the base stays the identity.
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }
        // Any zoom or pan is discarded, so the image starts from the fitted view.
        mSuppMatrix.reset();
        applyMatrix();
    }

    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            // 图片大于View时不留空边, 小于View时居中
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float dx = fit(rect.left, rect.right, mImageView.getWidth());
            float dy = fit(rect.top, rect.bottom, mImageView.getHeight());
            // The correction also goes into mSuppMatrix, so the next gesture starts from the
            // corrected position.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /**
     * Returns the shift along one axis for an image spanning start..end in a view of viewSize. An
     * image that fits is centred: 0..600 in a 1000 view gives 200. For a larger image, a gap at
     * the start is closed (start 50 gives -50), a gap at the end is closed (-700..800 gives 200),
     * and otherwise the shift is 0.
     */
    private static float fit(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < viewSize ? viewSize - end : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event. Returning true consumes the event, so the view's own
        // click handling doesn't run.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change in size refits the image; a pure move keeps the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
