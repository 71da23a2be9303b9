/*
 * Shrinks picture files into JPEG copies under a "compress" folder of the image cache directory.
 * Also loads URLs into ImageViews through the shared ImageFetcher, drawn plain, with rounded
 * corners, with a stroke, or round.
 */
package com.cyvorio.fs.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.fs.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩与加载
 */
public class FSImageUtils {

    /**
     * 压缩图片的存放目录, 发布成功后整体删除
     */
    public static String getPhotoCompresskDir() {
        return FSDirContext.getDir(FSDirContext.getImageCacheDir(), "compress").getAbsolutePath();
    }

    /**
     * 按比例缩小到 dstWidth x dstHeight 以内, 存为jpg并返回新路径; 失败时返回原路径
     */
    public static String compressAndSaveBitmap(String path, int dstWidth, int dstHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample size while either side halved once more would still reach the
            // target. For 4000x3000 to 1000x1000: 2000≥1000 gives 2, 1000≥1000 gives 4, then 500
            // and 375 stop the loop, so the image decodes at about 1000x750.
            while (options.outWidth / (sample * 2) >= dstWidth || options.outHeight / (sample * 2) >= dstHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            // Exact downscale to fit inside the target while keeping the aspect ratio, never
            // enlarging. In the example above, 1000x750 already fits, so the scale is 1 and no
            // scaled copy is made.
            float scale = Math.min(1f, Math.min((float) dstWidth / bitmap.getWidth(), (float) dstHeight / bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            // The name comes from the MD5 of the source path, so compressing the same path again
            // overwrites the same file.
            File out = new File(getPhotoCompresskDir(), MD5Util.encode(path) + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            // Always written as JPEG at quality 80, whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("FSImageUtils", "compress failed: " + e);
            // Any failure falls back to the original path, so callers always get a usable path.
            return path;
        }
    }

    public static void loadImage(String url, ImageView view) {
        ImageFetcher.getImageFetcher().loadImage(url, view, R.drawable.default_img);
    }

    /**
     * 圆角图, radius 单位dp
     */
    public static void loadImage(String url, int radius, ImageView view, int defaultRes) {
        // The corner radius is converted from dp to pixels before reaching the displayer.
        ImageFetcher.getImageFetcher().loadImage(url, new FSRoundedBitmapDisplayer(view, UIUtils.dip2px(radius)), defaultRes);
    }

    /**
     * 带描边的圆角图, radius 单位dp, strokeWidth 单位px
     */
    public static void loadImage(String url, ImageView view, int radius, int strokeColor, int strokeWidth, int defaultRes) {
        GradientDrawable stroke = new GradientDrawable();
        stroke.setCornerRadius(UIUtils.dip2px(radius));
        stroke.setStroke(strokeWidth, strokeColor);
        // The stroke is drawn as the view background, and padding equal to its width keeps the
        // image inside it. The image is then loaded with the same corner radius.
        view.setBackground(stroke);
        view.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        loadImage(url, radius, view, defaultRes);
    }

    public static void loadRoundImage(String url, ImageView view, int defaultRes) {
        ImageFetcher.getImageFetcher().loadImage(url, new RoundDisplayer(view), defaultRes);
    }

    public static void loadRoundImage(String url, ImageView view, int strokeColor, int strokeWidth, int defaultRes) {
        ImageFetcher.getImageFetcher().loadImage(url, new RoundDisplayer(view, strokeColor, strokeWidth), defaultRes);
    }
}
