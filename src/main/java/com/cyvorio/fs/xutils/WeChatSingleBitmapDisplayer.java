/*
 * Image displayer that resizes its ImageView to fit each loaded bitmap within a maxViewSize square
 * before showing it. The longer side becomes maxViewSize and the shorter side is scaled in
 * proportion, so the view keeps the bitmap's aspect ratio and CENTER_CROP fills it.
 */
package com.cyvorio.fs.xutils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.LoadedFrom;
import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;

/**
 * 设置图片的宽高
 */
public class WeChatSingleBitmapDisplayer extends ImageDisplayer {
    /**
     * Length in pixels given to the longer side of the view.
     */
    private int maxViewSize;

    public WeChatSingleBitmapDisplayer(ImageView imageView, int maxViewSize) {
        super(imageView.getContext(), imageView);
        this.maxViewSize = maxViewSize;

    }

    @Override
    public void setImageBitmap(Bitmap bitmap, LoadedFrom loadedFrom) {
        // A null bitmap leaves the view unchanged.
        if (bitmap != null) {
            final int bitmapHeight = bitmap.getHeight();
            final int bitmapWidth = bitmap.getWidth();
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int viewWidth;
            int viewHeight;
            // With maxViewSize 300, a 400x800 bitmap gets height 300 and width 400*300/800 = 150;
            // a square bitmap takes the else branch and gets 300x300.
            if (bitmapHeight > bitmapWidth) {
                viewHeight = maxViewSize;
                viewWidth = (int) ((float) (bitmapWidth * viewHeight) / bitmapHeight);
                viewWidth = Math.min(viewWidth, viewHeight);
            } else {
                viewWidth = maxViewSize;
                viewHeight = (int) ((float) (bitmapHeight * viewWidth) / bitmapWidth);
                viewHeight = Math.min(viewHeight, viewWidth);
            }
            // The view's existing LayoutParams are edited in place before the bitmap is set.
            mImageView.getLayoutParams().width = viewWidth;
            mImageView.getLayoutParams().height = viewHeight;
            mImageView.setImageBitmap(bitmap);
        }
    }

}
