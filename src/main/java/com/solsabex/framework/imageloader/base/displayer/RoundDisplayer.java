/*
 * Shows bitmaps on an ImageView as a circle, optionally ringed by a stroke, by wrapping each
 * bitmap in a CircleDrawable instead of setting it directly. The drawable paints the bitmap
 * through a clamped BitmapShader. The shader's matrix is rebuilt on every bounds change so the
 * whole bitmap is mapped onto the bounds. The circle and ring are then drawn from the radius most
 * recently computed.
 */
package com.solsabex.framework.imageloader.base.displayer;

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

public class RoundDisplayer extends ImageDisplayer {

    protected Integer strokeColor;

    protected float strokeWidth;

    /**
     * No stroke colour is given here, so strokeColor stays null and CircleDrawable draws no ring.
     */
    public RoundDisplayer(ImageView imageView) {
        super(imageView.getContext(), imageView);
    }

    public RoundDisplayer(ImageView imageView, Integer strokeColor) {
        this(imageView, strokeColor, 0);
    }

    public RoundDisplayer(ImageView imageView, Integer strokeColor, float strokeWidth) {
        super(imageView.getContext(), imageView);
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, LoadedFrom from) {
        // The source argument is not used; each bitmap gets a fresh CircleDrawable set on the
        // view.
        mImageView.setImageDrawable(new CircleDrawable(bitmap, strokeColor, strokeWidth));
    }

    public static class CircleDrawable extends Drawable {

        protected float radius;

        protected float strokeRadius;

        protected final float strokeWidth;

        protected final RectF mRect = new RectF();

        protected final RectF mBitmapRect;

        protected final BitmapShader bitmapShader;

        protected final Paint paint;

        protected final Paint strokePaint;

        public CircleDrawable(Bitmap bitmap, Integer strokeColor, float strokeWidth) {
            // Integer division, so a 101x80 bitmap gives radius 40; the value only lasts until
            // onBoundsChange recomputes it from the bounds.
            radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            if (strokeColor == null) {
                strokePaint = null;
            } else {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setAntiAlias(true);
            }
            this.strokeWidth = strokeWidth;
            // The ring is centred half a stroke inside the edge so its full width stays within the
            // radius, e.g. radius 40 and width 4 give strokeRadius 38.
            strokeRadius = radius - strokeWidth / 2F;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            mRect.set(0, 0, bounds.width(), bounds.height());

            radius = Math.min(bounds.width(), bounds.height()) / 2;
            strokeRadius = radius - strokeWidth / 2F;

            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis independently, so a bitmap whose aspect differs from the
            // bounds is stretched rather than cropped.
            shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void draw(Canvas canvas) {
            // Centre is (radius, radius), so in non-square bounds the circle sits at the top-left,
            // e.g. 200x100 bounds draw radius 50 centred at (50, 50).
            canvas.drawCircle(radius, radius, radius, paint);

            if (strokePaint != null) {
                canvas.drawCircle(radius, radius, strokeRadius, strokePaint);
            }
        }

        @Override
        public void setAlpha(int i) {
            paint.setAlpha(i);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

    }
}
