/*
 * Callback that receives a load's final bitmap or exception object, plus progress as
 * current-of-total counts.
 */
package com.solsabex.framework.imageloader.base;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoaderListener {

    void onLoadComplete(String uri, Bitmap bitmap, Object exception);

    void onProgressUpdate(String uri, View view, int current, int total);
}
