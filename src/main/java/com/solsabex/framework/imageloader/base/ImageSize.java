/*
 * Width and height pair giving the target size for image decoding; values are stored as given,
 * without checks, and never changed after construction.
 */
package com.solsabex.framework.imageloader.base;

/**
 * 图片解码的目标尺寸.
 */
public class ImageSize {
    private int mWidth;
    private int mHeight;

    public ImageSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
