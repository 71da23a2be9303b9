/*
 * Declares loading an image in two ways: into a displayer with a size and a listener, or
 * synchronously, returning a Bitmap.
 */
package com.solsabex.framework.imageloader.base;

import android.content.Context;
import android.graphics.Bitmap;

public interface ILoader {

    void loadImage(Context context, String uri, IDisplayer displayer, int width, int height,
                   ImageLoaderListener listener);

    Bitmap loadImageSync(Context context, String imageUrl, ImageSize size);
}
