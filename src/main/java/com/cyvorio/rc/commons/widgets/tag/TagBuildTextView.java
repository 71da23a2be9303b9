/*
 * A text view built on QuestionTextView that carries public origin and destination coordinates and
 * an origin index for callers to fill in. It reports its selection state through its parent view
 * rather than through itself.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.base.coretext.QuestionTextView;

/**
 * 标签控件
 */
public class TagBuildTextView extends QuestionTextView {

    //原始颜色值
    private int mOriginColor;
    /**
     * 原始坐标X
     */
    public float mOriginX;
    /**
     * 原始坐标Y
     */
    public float mOriginY;
    /**
     * 目标坐标X
     */
    public float mDestinationX;
    /**
     * 目标坐标Y
     */
    public float mDestinationY;

    public int mOriginIndex;


    public TagBuildTextView(Context context) {
        super(context);
        init();
    }

    public TagBuildTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagBuildTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        init();
    }

    private void init() {
    }

    public void setIsSelect(boolean isSelect){
        //选中状态由父控件承载
        View parent = (View) getParent();
        // A view that is not yet attached has no parent, so the call then does nothing. A selected
        // parent also stops taking clicks, and deselecting makes it clickable again.
        if (parent != null) {
            parent.setSelected(isSelect);
            parent.setClickable(!isSelect);
        }

    }
}
