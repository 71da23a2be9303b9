/*
 * Supplies the default title bar, empty view and loading view for a BaseUIFragment. Each view is
 * built with the fragment's activity and then bound back to that same fragment through
 * setBaseUIFragment before it is returned.
 */
package com.solsabex.framework.app.widget

import com.solsabex.framework.app.fragment.BaseUIFragment
import com.solsabex.framework.app.fragment.ViewBuilder

class DefaultUIViewBuilder : ViewBuilder {
    override fun buildTitleBar(fragment: BaseUIFragment<*>): TitleBar {
        val titleBar = CommonTitleBar(fragment.activity)
        titleBar.setBaseUIFragment(fragment)
        return titleBar
    }

    override fun buildEmptyView(fragment: BaseUIFragment<*>): EmptyView {
        val emptyview = CommonEmptyView(fragment.activity)
        emptyview.setBaseUIFragment(fragment)
        return emptyview
    }

    override fun buildLoadingView(fragment: BaseUIFragment<*>): LoadingView {
        val loadingview = CommonLoadingView(fragment.activity)
        loadingview.setBaseUIFragment(fragment)
        return loadingview
    }
}
