/*
 * Loads images through Glide, either by blocking for a bitmap or asynchronously into an
 * IDisplayer. Asynchronous requests are tracked per view. Each request's CustomTarget is stored
 * weakly under the displayer's wrapped view, or under the displayer itself when it has none. The
 * next load for the same key clears the stored target first, so an older request for a recycled
 * view is cancelled before the new one starts. The WeakHashMap lets keys and targets be dropped
 * once nothing else holds them.
 */
package com.solsabex.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solsabex.framework.imageloader.base.IDisplayer;
import com.solsabex.framework.imageloader.base.ILoader;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.ImageSize;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

public class GlideLoader implements ILoader {
    // Keyed like IDisplayer.getId: by the wrapped view, so a new displayer on a recycled view finds its
    // older request.
    private final Map<Object, WeakReference<CustomTarget<Bitmap>>> mTargets = new WeakHashMap<>();

    public GlideLoader() {
        initGlide();
    }

    private void initGlide(){
    }

    @Override
    public Bitmap loadImageSync(Context context, String imageUri, ImageSize imageSize) {
        // Blocks the calling thread until Glide has decoded the bitmap, center-cropped to the
        // requested width and height. An empty or null URI, an interrupt or a failed load all end
        // with null.
        try {
            if (TextUtils.isEmpty(imageUri)) {
                return null;
            }
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.HIGH);
            return Glide.with(context).asBitmap().load(imageUri)
                    .apply(options).submit(imageSize.getWidth(),imageSize.getHeight()).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadImage(final Context context, final String imageUri, final IDisplayer displayer, int loadingResId, int errorResId, final ImageLoaderListener listener) {
        // The same key must be used here and at the put at the end; otherwise a later call could
        // not find this request to cancel it.
        Object key = displayer.getWrappedView() != null ? displayer.getWrappedView() : displayer;
        WeakReference<CustomTarget<Bitmap>> previous = mTargets.get(key);
        CustomTarget<Bitmap> previousTarget = previous != null ? previous.get() : null;
        // Clearing cancels the older request and runs its onLoadCleared, which resets the
        // displayer before the new load begins.
        if (previousTarget != null) {
            Glide.with(context).clear(previousTarget);
        }
        // Because this check comes after the clear, an empty URI still cancels the previous image.
        // Glide is then skipped: the error resource is shown at once, and the listener gets a null
        // bitmap.
        if(TextUtils.isEmpty(imageUri)){
            displayer.setImageDrawable(context.getResources().getDrawable(errorResId));
            if(listener!=null){
                listener.onLoadComplete(imageUri,null, imageUri);
            }
            return;
        }
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(loadingResId)
                .error(errorResId)
                .priority(Priority.HIGH);
        // into returns the target it was given, and that target is what gets remembered for
        // cancellation.
        CustomTarget<Bitmap> target = Glide.with(context).asBitmap().apply(options).load(imageUri).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                displayer.setImageDrawable(drawable);
                Log.v("imgdev", "onResourceReady: ");
                if (listener != null) {
                    // The URI goes out both as the image URI and as the tag, so listeners can
                    // match the callback to its request.
                    listener.onLoadComplete(String.valueOf(imageUri), bitmap, imageUri);
                }
            }
            @Override
            public void onLoadCleared(Drawable placeholder) {
                displayer.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // errorDrawable comes from the error resource set in the options. The listener
                // sees a failure as completion with a null bitmap.
                displayer.setImageDrawable(errorDrawable);
                if (listener != null) {
                    listener.onLoadComplete(String.valueOf(imageUri), null, imageUri);
                }
            }
        });
        mTargets.put(key, new WeakReference<>(target));
    }

}
