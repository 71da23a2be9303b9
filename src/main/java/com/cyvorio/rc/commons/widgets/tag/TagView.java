/*
 * A TextView tag that remembers its starting text color and switches between a faded, selected,
 * non-clickable state and its normal state. A second method shows selection in white instead. The
 * public coordinate and index fields are left for callers to use.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签控件
 */
public class TagView extends TextView {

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


    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        init();
    }

    private void init() {
        // Captured once at construction, so deselecting restores this value rather than a color
        // set later.
        mOriginColor = getCurrentTextColor();
    }

    public void setIsSelect(boolean isSelect){
        if(isSelect){
            mOriginColor |=1<<31;
            // The mask keeps only some alpha bits: an opaque 0xff333333 becomes 0x3c333333, about
            // a quarter opacity, with the RGB unchanged.
            setTextColor(mOriginColor&0x3cffffff);
            setSelected(true);
            setClickable(false);
        }else{
            setClickable(true);
            setTextColor(mOriginColor);
            setSelected(false);
        }
    }

    /**
     * Same as setIsSelect, except that the selected text is plain white instead of a faded copy of
     * the original color.
     */
    public void setIsEnMatchSelect(boolean isSelect){
        if(isSelect){
            setTextColor(Color.WHITE);
            setSelected(true);
            setClickable(false);
        }else{
            setClickable(true);
            setTextColor(mOriginColor);
            setSelected(false);
        }
    }
}
