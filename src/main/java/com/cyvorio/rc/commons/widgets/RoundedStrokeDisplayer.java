package com.cyvorio.rc.commons.widgets;

import android.widget.ImageView;

/**
 * Rounded corners with a stroke of the given colour and width.
 */
public class RoundedStrokeDisplayer extends RoundedBitmapDisplayer {

    /**
     * A strokeWidth of 0 or less draws no stroke, as in the parent class.
     */
    public RoundedStrokeDisplayer(ImageView imageView, int cornerRadius, int strokeColor, float strokeWidth) {
        super(imageView, cornerRadius, strokeColor, strokeWidth);
    }
}
