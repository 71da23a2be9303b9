/*
 * Abstract base for empty or error overlays. It keeps the page it is bound to, so subclasses can
 * reach that page's other views.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 页面空/错误提示视图基类
 */
public abstract class EmptyView extends RelativeLayout {

    private BaseUIFragment<?> mBaseUIFragment;

    public EmptyView(Context context) {
        super(context);
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        mBaseUIFragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return mBaseUIFragment;
    }

    /**
     * Needs MarginLayoutParams, as set when the view is added to a parent such as a
     * RelativeLayout; null or other params throw. requestLayout applies the changed margin.
     */
    public void setTopMargin(int top) {
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = top;
        requestLayout();
    }

    public abstract void showNoNetwork();

    public abstract void showEmpty(String errorCode, String errorDesc);
}
