/*
 * Each factory method receives the BaseUIFragment it builds for, so an implementation can hand it
 * to the new view's setBaseUIFragment before returning it.
 */
package com.solsabex.framework.app.fragment;

import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;

/**
 * 创建页面的标题栏、空页面和加载页
 */
public interface ViewBuilder {

    TitleBar buildTitleBar(BaseUIFragment<?> fragment);

    EmptyView buildEmptyView(BaseUIFragment<?> fragment);

    LoadingView buildLoadingView(BaseUIFragment<?> fragment);
}
