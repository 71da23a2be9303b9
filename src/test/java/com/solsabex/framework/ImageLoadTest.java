/*
 * Writes an 8×8 PNG into the cache directory and asks ImageFetcher to load its file URI into an
 * ImageView through a RoundDisplayer. It then polls until the listener receives a bitmap. Loading
 * finishes asynchronously, so the test switches between draining the main looper and sleeping, for
 * up to 100 rounds. At the end the view must hold the displayer's circle drawable.
 */
package com.solsabex.framework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** F3: ImageFetcher over the configured loader (UIL), with the round displayer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.cyvorio.x5web.X5WebApplication.class)
public class ImageLoadTest {

    @Test
    public void f3_loadLocalImageIntoRoundDisplayer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        FileOutputStream os = new FileOutputStream(file);
        // Compressing a blank bitmap gives a valid PNG for the loader to decode; PNG is lossless,
        // so the quality value of 100 has no effect.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        final Bitmap[] loaded = new Bitmap[1];
        // A file URI lets the loader read the local file without going to the network.
        ImageFetcher.getImageFetcher().loadImage(Uri.fromFile(file).toString(), new RoundDisplayer(view), 0,
                new ImageLoaderListener() {
                    @Override
                    public void onLoadComplete(String uri, Bitmap bitmap, Object tag) {
                        loaded[0] = bitmap;
                    }

                    @Override
                    public void onProgressUpdate(String uri, View v, int current, int total) {
                    }
                });
        // Each round runs what is posted to the main looper, then sleeps 50 ms so other threads
        // can move on. The loop gives up after about five seconds.
        for (int i = 0; i < 100 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(loaded[0]);
        // The drawable must be the round displayer's CircleDrawable, which shows the bitmap went
        // through RoundDisplayer.
        assertTrue(view.getDrawable() instanceof RoundDisplayer.CircleDrawable);
    }
}
