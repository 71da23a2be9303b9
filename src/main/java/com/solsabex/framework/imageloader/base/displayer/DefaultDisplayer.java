/*
 * A displayer backed by no view: its size is the screen size from the context's display metrics,
 * it never reports itself collected, and it drops any bitmap or drawable set on it.
 */
package com.solsabex.framework.imageloader.base.displayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solsabex.framework.imageloader.base.IDisplayer;
import com.solsabex.framework.imageloader.base.LoadedFrom;

public class DefaultDisplayer implements IDisplayer {

    private Context mContext;

    public DefaultDisplayer(Context context) {
        mContext = context;
    }

    @Override
    public boolean isCollected() {
        return false;
    }

    @Override
    public int getWidth() {
        // Full screen width in pixels is the target size, so a load through this displayer is
        // sized to the whole screen.
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, LoadedFrom from) {

    }

    @Override
    public void setImageDrawable(Drawable drawable) {

    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public int getId() {
        // With no view to hash, the id comes from Object.hashCode of this displayer instance.
        return super.hashCode();
    }

    @Override
    public Object getTag() {
        return null;
    }
}
