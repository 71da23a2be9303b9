/*
 * An ImageView positioned from one PointF: its x and y become the view's X and Y, which Android
 * applies as translation.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.widget.ImageView;

public class MoveImageView extends ImageView {

    public MoveImageView(Context context) {
        super(context);
    }

    public void setMPointF(PointF point) {
        setX(point.x);
        setY(point.y);
    }
}
