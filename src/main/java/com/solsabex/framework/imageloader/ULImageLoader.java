/*
 * Backs ILoader with the Universal Image Loader library. The constructor configures the library's
 * global instance with an unlimited disk cache and a memory cache that keeps one size per URI.
 * Synchronous calls go straight to that instance. Asynchronous calls are posted to the UI thread,
 * where getImageAware adapts the IDisplayer into the library's ImageAware, and the library's
 * loading and progress callbacks are folded into the framework's ImageLoaderListener. Failure and
 * cancellation are both reported as completion with a null bitmap.
 */
package com.solsabex.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.imageloader.base.IDisplayer;
import com.solsabex.framework.imageloader.base.ILoader;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.ImageSize;
import com.solsabex.framework.imageloader.base.LoadedFrom;
import com.solsabex.framework.imageloader.base.displayer.DefaultDisplayer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.FuzzyKeyMemoryCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

@SuppressWarnings("deprecation")
public class ULImageLoader implements ILoader {
    private MemoryCache mMemoryCache;
    private DiskCache mDiscCacheAware;

    public ULImageLoader() {
        initImageFetcher();
    }

    private void initImageFetcher() {
        // Disk cache files live in the Pictures subfolder of the app root directory, are named by
        // the MD5 of their key and have no size limit. mkdirs ensures the folder exists before the
        // cache uses it.
        File cacheDir = FrameworkConfig.getConfig().getAppRootDir();
        File uiCacheDir = new File(cacheDir, Environment.DIRECTORY_PICTURES);
        if (!uiCacheDir.exists()) {
            uiCacheDir.mkdirs();
        }
        mDiscCacheAware = new UnlimitedDiskCache(uiCacheDir, null,
                new Md5FileNameGenerator());
        if (mMemoryCache == null) {
            // The library factory's default memory cache is created first and then wrapped below.
            mMemoryCache = DefaultConfigurationFactory.createMemoryCache(
                    BaseApp.getAppContext(), 0);
        }
        // The fuzzy comparator treats keys as equal when only their size part differs. Storing a
        // bitmap therefore drops other sizes of the same URI, which matches
        // denyCacheImageMultipleSizesInMemory in the configuration.
        mMemoryCache = new FuzzyKeyMemoryCache(
                mMemoryCache, MemoryCacheUtils.createFuzzyKeyComparator()) {
            @Override
            public boolean put(String key, Bitmap value) {
                // Any Throwable during caching, out-of-memory errors included, is swallowed and
                // reported as not cached. This keeps a cache failure from propagating into the
                // loading task.
                try {
                    return super.put(key, value);
                } catch (Throwable e) {
                    return false;
                }
            }
        };

        // Worker threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, below the UI thread. LIFO
        // order serves the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                BaseApp.getAppContext()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(mDiscCacheAware).memoryCache(mMemoryCache)
                .build();
        // Configures the process-wide library instance. Every later call in this class goes
        // through getInstance and relies on this having run.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    @Override
    public Bitmap loadImageSync(final Context context, String uri,
                                ImageSize imageSize) {
        // With a size, the bitmap is decoded for that width and height with rotation 0. Without
        // one, the library chooses the target size itself.
        if (imageSize != null) {
            return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(uri,
                    new com.nostra13.universalimageloader.core.assist.ImageSize(imageSize.getWidth(),
                            imageSize.getHeight(), 0));
        } else {
            return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(uri);
        }
    }

    @Override
    public void loadImage(final Context context, final String uri,
                          final IDisplayer displayer, final int loadingResId, final int errorResId,
                          final ImageLoaderListener listener) {
        // All display work is posted to the UI thread, so this call returns before anything is
        // shown, and the listener fires later.
        UiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                // The error resource covers both an empty URI and a failed load. Images are cached
                // in memory and on disk, rotated by their EXIF data and decoded as RGB_565, which
                // uses 2 bytes per pixel instead of 4.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(loadingResId)
                        .showImageForEmptyUri(errorResId).showImageOnFail(errorResId)
                        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                String tempUri = uri;
                // A null URI becomes an empty string, so the library takes its empty-URI path and
                // shows the error resource.
                if (tempUri == null) {
                    tempUri = "";
                }
                try {
                    final IDisplayer tempDisplayer;
                    // Without a displayer, a DefaultDisplayer on the same context receives the
                    // image.
                    if (displayer != null) {
                        tempDisplayer = displayer;
                    } else {
                        tempDisplayer = new DefaultDisplayer(context);
                    }
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(tempUri,
                            getImageAware(tempDisplayer), options,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(
                                        String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(
                                        String imageUri, View view,
                                        FailReason failReason) {
                                    // Failed, completed and cancelled loads all map to
                                    // onLoadComplete. Only the bitmap tells success apart, and the
                                    // tag comes from the displayer.
                                    if (listener != null) {
                                        listener.onLoadComplete(imageUri, null, tempDisplayer.getTag());
                                    }
                                }

                                @Override
                                public void onLoadingComplete(
                                        String imageUri, View view,
                                        Bitmap loadedImage) {
                                    if (listener != null) {
                                        listener.onLoadComplete(imageUri, loadedImage, tempDisplayer.getTag());
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(
                                        String imageUri, View view) {
                                    if (listener != null) {
                                        listener.onLoadComplete(imageUri, null, tempDisplayer.getTag());
                                    }
                                }
                            }, new ImageLoadingProgressListener() {
                                @Override
                                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                    if (listener != null) {
                                        listener.onProgressUpdate(imageUri, view, current, total);
                                    }

                                }
                            });
                } catch (Throwable e) {
                    // Errors while starting the display are printed here and not rethrown into the
                    // UI thread.
                    e.printStackTrace();
                }
            }
        });
    }

    private ImageAware getImageAware(final IDisplayer displayer) {
        // Lets the library treat an IDisplayer as its display target. The library reads width and
        // height to size the decode, skips display when isCollected is true, and uses getId to
        // tell which request currently owns the target.
        return new ImageAware() {

            @Override
            public boolean setImageDrawable(Drawable d) {
                displayer.setImageDrawable(d);
                return false;
            }

            @Override
            public boolean setImageBitmap(Bitmap bitmap) {
                // Every decoded bitmap is passed on as LoadedFrom.MEMORY_CACHE, whatever its real
                // source.
                displayer.setImageBitmap(bitmap, LoadedFrom.MEMORY_CACHE);
                return false;
            }

            @Override
            public int getWidth() {
                return displayer.getWidth();
            }

            @Override
            public int getHeight() {
                return displayer.getHeight();
            }

            @Override
            public ViewScaleType getScaleType() {
                // Crop scaling is always reported, so decode sizes are computed as for a center
                // crop regardless of the wrapped view.
                return ViewScaleType.CROP;
            }

            @Override
            public View getWrappedView() {
                return displayer.getWrappedView();
            }

            @Override
            public boolean isCollected() {
                return displayer.isCollected();
            }

            @Override
            public int getId() {
                // Displayers sharing an id count as one target to the library, so a newer request
                // on that id supersedes the older one.
                return displayer.getId();
            }
        };
    }

}
