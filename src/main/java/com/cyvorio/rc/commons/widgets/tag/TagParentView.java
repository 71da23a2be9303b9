/*
 * A LinearLayout that only adds a public origin index field, which callers set and read
 * themselves.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标签控件
 */
public class TagParentView extends LinearLayout {

    public int mOriginIndex;


    public TagParentView(Context context) {
        super(context);
    }

    public TagParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
