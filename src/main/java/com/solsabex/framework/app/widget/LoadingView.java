/*
 * Abstract base for loading overlays, bound to its page like EmptyView so subclasses can reach
 * that page's empty view.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 页面加载中视图基类
 */
public abstract class LoadingView extends RelativeLayout {

    private BaseUIFragment<?> mBaseUIFragment;

    public LoadingView(Context context) {
        super(context);
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        mBaseUIFragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return mBaseUIFragment;
    }

    /**
     * Same precondition as EmptyView: the layout params must be MarginLayoutParams, and
     * requestLayout makes the new margin take effect.
     */
    public void setTopMargin(int top) {
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = top;
        requestLayout();
    }

    public void showLoading() {
        // In CommonLoadingView a null hint keeps the current text.
        showLoading(null);
    }

    public abstract void showLoading(String hint);
}
