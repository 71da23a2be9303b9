package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView preset with a transparent divider, no cache color hint, no fading edge, a non-fading
 * but hidden set of scrollbars, and an empty selector drawable.
 */
public class CustomListView extends ListView {

    /**
     * Captured only by the two-argument constructor, before init runs; the other constructors
     * leave it at 0, so their divider height is 0.
     */
    private int srcHeight;

    public CustomListView(Context context) {
        super(context);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read before init replaces the divider, so it keeps the height the base class set from
        // the XML attributes.
        srcHeight = getDividerHeight();
        init();
    }

    private void init() {
        setCacheColorHint(0);
        setFadingEdgeLength(0);
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(srcHeight);//设置分割线高度
        setScrollbarFadingEnabled(false);//滚动条不渐隐
        // An empty ColorDrawable, so pressed or selected rows show no highlight.
        setSelector(new ColorDrawable());
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);//不显示滚动条
    }
}
