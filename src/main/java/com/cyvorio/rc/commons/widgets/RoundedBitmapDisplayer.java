/*
 * Image-loader displayer that wraps each loaded bitmap in a RoundedDrawable instead of setting it
 * directly. The drawable paints the bitmap through a BitmapShader, stretched to its bounds in
 * onBoundsChange, inside a rounded rectangle. It then strokes that outline, inset by half the
 * stroke width, when a stroke width is given. Radius, stroke colour and width are fixed when the
 * displayer is built and passed to each drawable it creates.
 */
package com.cyvorio.rc.commons.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.LoadedFrom;
import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;

/**
 * Shows the bitmap with rounded corners, with an optional stroke around it.
 */
public class RoundedBitmapDisplayer extends ImageDisplayer {

    protected int mCornerRadius;
    protected int mStrokeColor;
    protected float mStrokeWidth;

    /**
     * Stroke width 0 makes RoundedDrawable skip the stroke entirely.
     */
    public RoundedBitmapDisplayer(ImageView imageView, int cornerRadius) {
        this(imageView, cornerRadius, 0, 0);
    }

    public RoundedBitmapDisplayer(ImageView imageView, int cornerRadius, int strokeColor, float strokeWidth) {
        super(imageView.getContext(), imageView);
        mCornerRadius = cornerRadius;
        mStrokeColor = strokeColor;
        mStrokeWidth = strokeWidth;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, LoadedFrom from) {
        // A null bitmap or missing view leaves the ImageView unchanged.
        if (mImageView != null && bitmap != null) {
            mImageView.setImageDrawable(new RoundedDrawable(bitmap, mCornerRadius, mStrokeColor, mStrokeWidth));
        }
    }

    public static class RoundedDrawable extends Drawable {
        private final float mRadius;
        private final RectF mRect = new RectF();
        private final RectF mBitmapRect;
        private final BitmapShader mShader;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mStrokePaint;

        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int strokeColor, float strokeWidth) {
            mRadius = cornerRadius;
            // Filling the round rect with a shader paint clips the bitmap to the rounded shape
            // without a separate clip path.
            mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mPaint.setShader(mShader);
            mPaint.setFilterBitmap(true);
            // 无描边宽度则不画描边
            if (strokeWidth > 0) {
                mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mStrokePaint.setStyle(Paint.Style.STROKE);
                mStrokePaint.setColor(strokeColor);
                mStrokePaint.setStrokeWidth(strokeWidth);
            } else {
                mStrokePaint = null;
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            mRect.set(0, 0, bounds.width(), bounds.height());
            Matrix matrix = new Matrix();
            // FILL scales each axis on its own, so the bitmap is stretched without keeping its
            // aspect ratio; e.g. 200x100 into 100x100 halves x and keeps y.
            matrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
            mShader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // Until the first bounds change mRect is empty, so nothing is drawn.
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            if (mStrokePaint != null) {
                // A stroke is centred on its path, so the outline is pulled in by half its width
                // to keep it inside the bounds; e.g. width 4 insets 2 px per side.
                float half = mStrokePaint.getStrokeWidth() / 2;
                RectF r = new RectF(mRect.left + half, mRect.top + half, mRect.right - half, mRect.bottom - half);
                canvas.drawRoundRect(r, mRadius, mRadius, mStrokePaint);
            }
        }

        @Override
        public int getOpacity() {
            // Translucent because the cut-off corners are transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter reach the bitmap paint only; the stroke keeps its own
            // colour.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            mPaint.setColorFilter(cf);
        }
    }
}
