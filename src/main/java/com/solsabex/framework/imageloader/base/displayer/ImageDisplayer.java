/*
 * Wraps an ImageView as a displayer, and bitmaps and drawables are set straight on that view.
 * Sizes come from the view's measured dimensions, falling back to screen metrics before layout.
 * Every view access is guarded, so with a null ImageView the setters do nothing, the tag is null
 * and the id falls back to this object's hash.
 */
package com.solsabex.framework.imageloader.base.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.IDisplayer;
import com.solsabex.framework.imageloader.base.LoadedFrom;

public class ImageDisplayer implements IDisplayer {

    protected ImageView mImageView;

    private Context mContext;

    public ImageDisplayer(Context context, ImageView imageView) {
        mContext = context;
        mImageView = imageView;
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public int getWidth() {
        // Measured width is 0 until the view has been measured, so until then the screen width
        // from display metrics is used instead.
        if (mImageView != null && mImageView.getMeasuredWidth() != 0) {
            return mImageView.getMeasuredWidth();
        }
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getHeight() {
        if (mImageView != null && mImageView.getMeasuredHeight() != 0) {
            return mImageView.getMeasuredHeight();
        }
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, LoadedFrom from) {
        if (mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (mImageView != null) {
            mImageView.setImageDrawable(drawable);
        }
    }

    @Override
    public View getWrappedView() {
        return mImageView;
    }

    @Override
    public int getId() {
        if (mImageView == null) {
            return super.hashCode();
        }
        // Hashing the view gives two displayers that wrap the same ImageView the same id.
        return mImageView.hashCode();
    }

    @Override
    public Object getTag() {
        if (mImageView == null) {
            return null;
        }
        return mImageView.getTag();
    }
}
