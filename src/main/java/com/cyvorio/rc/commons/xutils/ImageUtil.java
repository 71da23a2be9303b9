/*
 * Turns base64 text into a Bitmap. It also loads url images into an ImageView with rounded corners
 * through the shared ImageFetcher, passing the radius through UIUtils.dip2px first.
 */
package com.cyvorio.rc.commons.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;

/**
 * 图片工具: base64 解码, 圆角加载
 */
public class ImageUtil {

    /**
     * 支持 "data:image/png;base64," 前缀; 解不出返回 null
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // Everything up to and including "base64," is dropped, so both a bare string and a data
        // URI decode. Without that marker the whole text is decoded.
        int comma = base64.indexOf("base64,");
        if (comma >= 0) {
            base64 = base64.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Base64.decode throws IllegalArgumentException on malformed input. Bytes that decode
            // but are not an image make decodeByteArray return null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 圆角(dp)加载, 加载前以 bgColor 作底色, 失败显示 errorResId
     */
    public static void loadImage(String url, ImageView imageView, int radiusDp, int bgColor, int flag, int errorResId) {
        imageView.setBackgroundColor(bgColor);
        ImageFetcher.getImageFetcher().loadImage(url,
                new RoundedBitmapDisplayer(imageView, UIUtils.dip2px(radiusDp)), errorResId);
    }

    public static void loadImage(String url, int radiusDp, ImageView imageView, int defaultResId) {
        ImageFetcher.getImageFetcher().loadImage(url,
                new RoundedBitmapDisplayer(imageView, UIUtils.dip2px(radiusDp)), defaultResId);
    }
}
