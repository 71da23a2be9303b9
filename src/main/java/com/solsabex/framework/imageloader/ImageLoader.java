/*
 * Process-wide facade that forwards each load to the ILoader taken from FrameworkConfig when the
 * singleton is first created. For asynchronous loads, the listener is wrapped in
 * ProxyImageLoaderListener. The proxy passes each callback to the caller's own listener and then
 * to the listeners registered through addImageLoaderListener, so observers see these loads without
 * being passed in per call. Synchronous loads bypass all listeners.
 */
package com.solsabex.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.imageloader.base.IDisplayer;
import com.solsabex.framework.imageloader.base.ILoader;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class ImageLoader implements ILoader {

    private ILoader mImageLoader;

    private List<ImageLoaderListener> mListeners;

    private static ImageLoader instance;

    private ImageLoader() {
        // The backend is read only here, so the singleton keeps the loader it got on first use.
        mImageLoader = FrameworkConfig.getConfig().getImageLoader();
    }

    public static ImageLoader getImageLoader() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    @Override
    public Bitmap loadImageSync(Context context, String imageUri, ImageSize imageSize) {
        return mImageLoader.loadImageSync(context, imageUri, imageSize);
    }

    @Override
    public void loadImage(Context context, String imageUri, IDisplayer displayer, int loadingResId, int errorResId, ImageLoaderListener listener) {
        // A proxy is created even when listener is null, so registered listeners are still
        // notified.
        mImageLoader.loadImage(context, imageUri, displayer, loadingResId, errorResId, new ProxyImageLoaderListener(listener));
    }

    /**
     * 对图像下载做代理，所有监听的useCase都可以收到
     *
     */
    private class ProxyImageLoaderListener implements ImageLoaderListener {
        private ImageLoaderListener mProxy;

        public ProxyImageLoaderListener(ImageLoaderListener proxy) {
            mProxy = proxy;
        }

        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            if (mProxy != null) {
                mProxy.onProgressUpdate(imageUri, view, current, total);
            }

            // The caller's listener runs first, then registered ones in insertion order. Null
            // entries are skipped, and the list stays null until the first registration.
            if (mListeners != null) {
                for (int i=0; i<mListeners.size(); i++) {
                    ImageLoaderListener l = mListeners.get(i);
                    if (l != null) {
                        l.onProgressUpdate(imageUri, view, current, total);
                    }
                }
            }
        }

        public void onLoadComplete(String imageUri, Bitmap loadedImage, Object tag) {
            if (mProxy != null) {
                mProxy.onLoadComplete(imageUri, loadedImage, tag);
            }

            if (mListeners != null) {
                for (int i=0; i<mListeners.size(); i++) {
                    ImageLoaderListener l = mListeners.get(i);
                    if (l != null) {
                        l.onLoadComplete(imageUri, loadedImage, tag);
                    }
                }
            }
        }
    }

    public void addImageLoaderListener(ImageLoaderListener listener) {
        // The list is created lazily. Adding a listener that is already present (by equals) is
        // ignored, so it cannot be called twice per event.
        if (mListeners == null) {
            mListeners = new ArrayList<ImageLoaderListener>();
        }

        if (mListeners.contains(listener)) {
            return;
        }

        mListeners.add(listener);
    }

    public void removeImageLoaderListener(ImageLoaderListener listener) {
        // Removing before any registration, or removing a listener that is absent, does nothing.
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }
}
