/*
 * Implements ViewBuilder with Box-styled widgets. Each of the three build methods creates its
 * widget on the fragment's activity and links it back to that fragment before returning it. The
 * title bar, empty view and loading view follow the same steps and differ only in the widget type.
 */
package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;

/**
 * Box 风格的标题栏, 错误页与加载页
 */
public class BoxViewBuilder implements ViewBuilder {

    @Override
    public TitleBar buildTitleBar(BaseUIFragment<?> fragment) {
        BoxTitleBar titleBar = new BoxTitleBar(fragment.getActivity());
        // The widget is tied to its fragment before it is returned, so the caller gets a view that
        // already knows its owner.
        titleBar.setBaseUIFragment(fragment);
        return titleBar;
    }

    @Override
    public EmptyView buildEmptyView(BaseUIFragment<?> fragment) {
        BaseEmptyView emptyView = new BaseEmptyView(fragment.getActivity());
        emptyView.setBaseUIFragment(fragment);
        return emptyView;
    }

    @Override
    public LoadingView buildLoadingView(BaseUIFragment<?> fragment) {
        BoxLoadingView loadingView = new BoxLoadingView(fragment.getActivity());
        loadingView.setBaseUIFragment(fragment);
        return loadingView;
    }
}
