/*
 * Preview view that adds no behaviour of its own and only exposes FSPhotoView's two-argument
 * constructor for layout inflation.
 */
package com.cyvorio.fs.xutils.ImagePicker.views;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.fs.widgets.photoview.FSPhotoView;

/**
 * 预览大图: 双指缩放、拖动、双击放大
 */
public class FSTouchImageView extends FSPhotoView {

    public FSTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
