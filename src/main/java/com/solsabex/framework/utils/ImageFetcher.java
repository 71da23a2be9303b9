/*
 * Lazily created singleton that forwards every load to the ImageLoader singleton with the
 * application context, so no Activity context reaches the loader. The view overloads wrap the
 * target in an ImageDisplayer. The tag overload uses an anonymous DefaultDisplayer whose getTag
 * returns the caller's tag, and passes 0 as the resource id.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.ImageLoader;
import com.solsabex.framework.imageloader.base.IDisplayer;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.displayer.DefaultDisplayer;
import com.solsabex.framework.imageloader.base.displayer.ImageDisplayer;

/**
 * 图片加载入口, 交给 ImageLoader; 资源 id 同时用作加载中与失败图.
 */
public class ImageFetcher {
    private static ImageFetcher sInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ImageFetcher getImageFetcher() {
        if (sInstance == null) {
            sInstance = new ImageFetcher();
        }
        return sInstance;
    }

    /**
     * 同步加载, 在调用线程上阻塞; 支持 "drawable://资源id" 等加载器的 uri.
     * 同一地址的同步加载并行时, 加载器只给其中一个图, 其余得空: 同一地址逐个加载.
     */
    public Bitmap loadImageSync(String uri) {
        // intern returns one shared String per distinct value, so equal uris lock the same object;
        // a null uri becomes "null" and locks on that string.
        synchronized (String.valueOf(uri).intern()) {
            return ImageLoader.getImageLoader().loadImageSync(BaseApp.getAppContext(), uri, null);
        }
    }

    public void loadImage(String url, ImageView view, int defaultResId) {
        // The displayer is built with the view's own context.
        loadImage(url, new ImageDisplayer(view.getContext(), view), defaultResId, null);
    }

    public void loadImage(String url, IDisplayer displayer, int defaultResId) {
        loadImage(url, displayer, defaultResId, null);
    }

    public void loadImage(String url, IDisplayer displayer, int defaultResId, ImageLoaderListener listener) {
        ImageLoader.getImageLoader().loadImage(BaseApp.getAppContext(), url, displayer,
                defaultResId, defaultResId, listener);
    }

    /**
     * 不显示到视图, 结果经 listener 返回, tag 作为 onLoadComplete 的第三个参数.
     */
    public void loadImage(String url, final Object tag, ImageLoaderListener listener) {
        Context context = BaseApp.getAppContext();
        loadImage(url, new DefaultDisplayer(context) {
            @Override
            public Object getTag() {
                return tag;
            }
        }, 0, listener);
    }
}
