/*
 * ImageView that draws its drawable through a matrix controlled by an FSPhotoViewAttacher, which
 * handles touch, zoom and pan. Each new drawable makes the attacher refit the image and reset the
 * zoom; the listener setters pass straight through to the attacher.
 */
package com.cyvorio.fs.widgets.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片View, 手势由 FSPhotoViewAttacher 处理
 */
public class FSPhotoView extends AppCompatImageView {

    private FSPhotoViewAttacher mAttacher;

    public FSPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher's image matrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mAttacher = new FSPhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The superclass constructor can set an XML drawable before mAttacher is assigned, so it
        // may still be null here.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    public void setOnViewTapListener(FSPhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mAttacher.setOnDoubleTapListener(listener);
    }
}
