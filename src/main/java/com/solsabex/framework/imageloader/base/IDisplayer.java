/*
 * Abstracts the target that a loaded image is shown on: its size and identity, its tag, the view
 * it wraps, and whether it has been collected.
 */
package com.solsabex.framework.imageloader.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface IDisplayer {

    boolean isCollected();

    int getWidth();

    int getHeight();

    void setImageBitmap(Bitmap bitmap, LoadedFrom from);

    void setImageDrawable(Drawable drawable);

    View getWrappedView();

    int getId();

    Object getTag();

}
