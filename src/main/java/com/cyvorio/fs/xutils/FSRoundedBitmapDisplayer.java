/*
 * Shows a loaded bitmap in an ImageView as a drawable whose top and bottom corners are rounded
 * with separate radii, optionally inset by a margin. The image loader calls setImageBitmap, which
 * takes one of three paths. A positive target width/height ratio first center-crops the bitmap to
 * that ratio. Otherwise the mask flag first turns it into a grayscale copy, and if neither applies
 * the bitmap is used as is. The nested RoundedDrawable fills a rounded path with the bitmap
 * through a BitmapShader, and its bounds callback must run before drawing, since until then the
 * target rect is empty and the shader matrix is unset.
 */
package com.cyvorio.fs.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.LoadedFrom;
import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;

public class FSRoundedBitmapDisplayer extends ImageDisplayer {

    protected final int cornerTopRadius;
    protected final int cornerBottomRadius;
    protected final int margin;
    /**
     * When true and no target ratio is set, setImageBitmap shows a grayscale copy instead of the
     * original bitmap.
     */
    protected boolean isMask; // 黑白图片用
    /**
     * -1 means no cropping; only a value above 0 switches setImageBitmap to the cropping drawable,
     * and only the ratio constructor sets it.
     */
    protected float targetWidthHeightRatio = -1; // 目标宽高比

    /**
     * @param imageView          需要设置的imageview
     * @param cornerRadius       圆角角度
     * @param targetWidthHeightRatio 期望的非圆角图片的宽高比
     */
    public FSRoundedBitmapDisplayer(ImageView imageView, int cornerRadius, float targetWidthHeightRatio) {
        // Uses the same radius for top and bottom corners, with no margin.
        this(imageView, cornerRadius, cornerRadius, 0, targetWidthHeightRatio);
    }

    /**
     * @param imageView           需要设置的imageview
     * @param cornerTopRadius     圆角角度
     * @param cornerBottomRadius  圆角角度
     * @param targetWidthHeightRatio 期望的非圆角图片的宽高比
     */
    public FSRoundedBitmapDisplayer(ImageView imageView, int cornerTopRadius, int cornerBottomRadius, int margin, float targetWidthHeightRatio) {
        super(imageView.getContext(), imageView);
        this.cornerTopRadius = cornerTopRadius;
        this.cornerBottomRadius = cornerBottomRadius;
        this.margin = margin;
        this.targetWidthHeightRatio = targetWidthHeightRatio;
    }

    /**
     * @param imageView     需要设置的imageview
     * @param cornerRadius  圆角角度
     */
    public FSRoundedBitmapDisplayer(ImageView imageView, int cornerRadius) {
        // Same radius top and bottom, no margin and no grayscale.
        this(imageView, cornerRadius, cornerRadius, 0, false);
    }

    /**
     * @param imageView           需要设置的imageview
     * @param cornerTopRadius     圆角角度
     * @param cornerBottomRadius  圆角角度
     */
    public FSRoundedBitmapDisplayer(ImageView imageView, int cornerTopRadius, int cornerBottomRadius, int margin) {
        this(imageView, cornerTopRadius, cornerBottomRadius, margin, false);
    }

    /**
     * @param imageView           需要设置的imageview
     * @param cornerTopRadius     圆角角度
     * @param cornerBottomRadius  圆角角度
     * @param isMask              是否需要遮罩
     */
    public FSRoundedBitmapDisplayer(ImageView imageView, int cornerTopRadius, int cornerBottomRadius, int margin, boolean isMask) {
        super(imageView.getContext(), imageView);
        this.cornerTopRadius = cornerTopRadius;
        this.cornerBottomRadius = cornerBottomRadius;
        this.margin = margin;
        this.isMask = isMask;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, LoadedFrom loadedFrom) {
        // The ratio check comes first, so a positive ratio wins; the ratio constructor leaves
        // isMask false, so a cropped image is never also grayscaled.
        if (targetWidthHeightRatio > 0) {
            mImageView.setImageDrawable(new RoundedDrawable(bitmap, cornerTopRadius, cornerBottomRadius, margin, targetWidthHeightRatio));
        } else if (!isMask) {
            mImageView.setImageDrawable(new RoundedDrawable(bitmap, cornerTopRadius, cornerBottomRadius, margin));
        } else {
            bitmap = mask(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                mImageView.setImageDrawable(new RoundedDrawable(bitmap, cornerTopRadius, cornerBottomRadius, margin));
            }
        }
    }

    private Bitmap mask(Bitmap img) {
        int w = img.getWidth();
        int h = img.getHeight();
        // ARGB_4444 keeps alpha but stores 4 bits per channel, so the gray copy has coarser tones
        // than the source; the source bitmap is left untouched.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // 改变Matrix的饱和度(0表示灰色、1表示原色)
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // Drawing through a saturation-0 color matrix writes a gray version of each pixel into the
        // new bitmap, which has the same size as the source.
        canvas.drawBitmap(img, 0, 0, paint);
        return bitmap;
    }


    /**
     * Drawable that paints a bitmap, stretched to its bounds, inside a rectangle with rounded top
     * and bottom corners.
     */
    public static class RoundedDrawable extends Drawable {

        protected float cornerTopRadius;
        protected float cornerBottomRadius;
        protected int margin;
        /**
         * Destination rect in drawable coordinates, filled in by onBoundsChange and used as the
         * outline of the rounded path.
         */
        protected RectF mRect = new RectF();
        /**
         * Source region in bitmap pixels, inset by the margin; onBoundsChange maps it onto mRect.
         */
        protected RectF mBitmapRect;
        protected BitmapShader bitmapShader;
        protected Paint paint;

        protected float targetWidthHeightRatio;
        private Path path;

        public RoundedDrawable(Bitmap bitmap, int cornerTopRadius, int cornerBottomRadius, int margin) {
            this.cornerTopRadius = cornerTopRadius;
            this.cornerBottomRadius = cornerBottomRadius;
            this.margin = margin;
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Edge pixels inside the margin are never shown; e.g. a 200x100 bitmap with margin 10
            // gives the source region (10,10)-(190,90).
            mBitmapRect = new RectF (margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
            paint = new Paint ();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            path = new Path();
        }

        public RoundedDrawable(Bitmap bitmap, int cornerTopRadius, int cornerBottomRadius, int margin, float targetWidthHeightRatio) {
            this.cornerTopRadius = cornerTopRadius;
            this.cornerBottomRadius = cornerBottomRadius;
            this.margin = margin;
            this.targetWidthHeightRatio = targetWidthHeightRatio;
            // 需要对bitmap进行裁剪
            float bmpWidthHeightRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            Bitmap finalBitmap;
            int width;
            int height;
            // Bitmap is wider than the target, so the full height is kept and the width is trimmed
            // evenly from both sides; e.g. 400x200 at ratio 1.0 gives a 200x200 crop starting at
            // x=100.
            if (bmpWidthHeightRatio > targetWidthHeightRatio) {
                height = bitmap.getHeight();
                width = (int) (height * targetWidthHeightRatio);
                finalBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, 0, width, height);
            } else if (bmpWidthHeightRatio < targetWidthHeightRatio){
                width = bitmap.getWidth();
                height = (int) (width / targetWidthHeightRatio);
                finalBitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - height) / 2, width, height);
            } else {
                width = bitmap.getWidth();
                height = (int) (width / targetWidthHeightRatio);
                finalBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            }
            bitmapShader = new BitmapShader(finalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapRect = new RectF (margin, margin, finalBitmap.getWidth() - margin, finalBitmap.getHeight() - margin);
            paint = new Paint ();
            paint.setAntiAlias (true);
            paint.setShader(bitmapShader);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            path = new Path();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Only the bounds' width and height are used, so the rect starts at the origin inset
            // by margin, not at bounds.left/top.
            mRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis on its own and does not keep the aspect ratio; e.g. source
            // (10,10)-(190,90) onto (10,10)-(390,390) scales x by 380/180 and y by 380/80.
            shaderMatrix.setRectToRect(mBitmapRect, mRect, Matrix.ScaleToFit.FILL);
            bitmapShader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // The path object is reused across draws, so it must be cleared before the new outline
            // is added.
            path.reset();
            // Radii go in pairs clockwise from top-left: top-left, top-right, bottom-right,
            // bottom-left, so the first four values round the top corners and the last four the
            // bottom ones.
            path.addRoundRect(mRect, new float[]{cornerTopRadius, cornerTopRadius, cornerTopRadius, cornerTopRadius, cornerBottomRadius, cornerBottomRadius, cornerBottomRadius, cornerBottomRadius}, Path.Direction.CCW);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Translucent because the rounded corners and the margin area are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
