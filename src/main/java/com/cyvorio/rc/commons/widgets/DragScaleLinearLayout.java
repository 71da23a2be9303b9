/*
 * Lets the user resize this layout vertically by dragging a small strip at its top center.
 * readAttrs loads the strip size, init derives the strip's horizontal bounds, and onTouchEvent
 * checks each gesture against them, replacing the layout params so the view stays pinned to the
 * bottom of a RelativeLayout parent and grows or shrinks from its top edge.
 */
package com.cyvorio.rc.commons.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvorio.rc.commons.R;

public class DragScaleLinearLayout extends LinearLayout {
    /**
     * Built once in init; each drag writes the new height here and reapplies these params, which
     * also aligns the view to the parent's bottom.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private int height;
    /**
     * 拖动区域宽，高
     */
    private int dragAreaWidth = 50, dragAreaHeight = 50;
    /**
     * 拖动区域左右边界
     */
    private int dragAreaLeft, dragAreaRight;
    /**
     * 触摸Y坐标
     */
    protected float lastY;

    /**
     * 是否可拖动
     */
    private boolean isDragArea;

    public DragScaleLinearLayout(Context context) {
        super(context);
        init();
    }

    public DragScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttrs runs before init so the strip bounds computed there use the attribute width,
        // not the 50 px default.
        readAttrs(context, attrs, 0);
        init();
    }

    public DragScaleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The strip is centered on the screen's horizontal midpoint: a 1080 px screen and a 50 px
        // strip give 515 to 565.
        dragAreaLeft = screenWidth / 2 - dragAreaWidth / 2;
        dragAreaRight = screenWidth / 2 + dragAreaWidth / 2;
    }

    private void readAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        @SuppressLint({"Recycle", "CustomViewStyleable"})
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragScaleLinearLayout, defStyleAttr, 0);
        dragAreaHeight = (int) typedArray.getDimension(R.styleable.DragScaleLinearLayout_drag_area_height, 50.0F);
        dragAreaWidth = (int) typedArray.getDimension(R.styleable.DragScaleLinearLayout_drag_area_width, 50.0F);
        typedArray.recycle();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The starting height comes from the current params. A MATCH_PARENT or
                // WRAP_CONTENT value there is negative, so the measured height is used instead.
                height = getLayoutParams().height;
                if (height < 0) {
                    height = getHeight();
                }
                lastY = event.getRawY();
                // A drag is honored only when it starts inside the top strip; the flag stays set
                // until ACTION_UP.
                isDragArea = event.getY() < dragAreaHeight && event.getX() > dragAreaLeft && event.getX() < dragAreaRight;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view's top moves while resizing,
                // which would shift local Y under a still finger.
                int offsetY = (int) (event.getRawY() - lastY);

                // Moving up gives a negative offset and grows the view: height 400 with offset -30
                // becomes 430. Downward moves are ignored once the view is no taller than the
                // strip, and the height never drops below the strip height.
                if (isDragArea && offsetY != 0 && !(offsetY > 0 && getBottom() - getTop() <= dragAreaHeight)) {
                    height -= offsetY;
                    height = (height < dragAreaHeight) ? dragAreaHeight : height;
                    layoutParams.height = height;
                    setLayoutParams(layoutParams);
                }
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                isDragArea = false;
                break;
        }
        return true;
    }


}
