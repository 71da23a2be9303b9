/*
 * Abstract RelativeLayout base that stores its page in a protected field so subclasses can act on
 * it, such as finishing it.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 页面标题栏基类, 由ViewBuilder创建并绑定所在页面
 */
public abstract class TitleBar extends RelativeLayout {

    /**
     * Null until setBaseUIFragment is called.
     */
    protected BaseUIFragment<?> mBaseUIFragment;

    public TitleBar(Context context) {
        super(context);
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        mBaseUIFragment = fragment;
    }

    public abstract void setTitle(String title);
}
