/*
 * Gives payment fragments their shared screen parts: a view builder whose empty view is a
 * BaseEmptyView bound to the fragment, typed getters for the fragment's title bar, empty view and
 * loading view, a network check that warns the user when offline, and a notifier for friend
 * changes.
 */
package com.cyvorio.rc.commons.payment;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.BoxViewBuilder;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public class PaymentUIFragmentHelper extends CommonUIFragmentHelper {

    public PaymentUIFragmentHelper(BaseUIFragment<?> fragment) {
        super(fragment);
    }

    @Override
    public ViewBuilder getViewBuilder() {
        // Returns a new builder on each call; it differs from BoxViewBuilder only in how it builds
        // the empty view.
        return new BoxViewBuilder() {
            @Override
            public EmptyView buildEmptyView(BaseUIFragment<?> baseUIFragment) {
                BaseEmptyView emptyView = new BaseEmptyView(baseUIFragment.getActivity());
                emptyView.setBaseUIFragment(baseUIFragment);
                return emptyView;
            }
        };
    }

    /**
     * 返回通用的标题栏
     *
     * @return
     */
    @Override
    public BoxTitleBar getTitleBar() {
        // The cast throws ClassCastException if the fragment's title bar is not a BoxTitleBar; the
        // empty-view and loading-view getters below depend on their view types in the same way.
        return (BoxTitleBar) getBaseUIFragment().getTitleBar();
    }

    /**
     * 返回通用的错误页
     *
     * @return
     */
    @Override
    public BaseEmptyView getEmptyView() {
        return (BaseEmptyView) getBaseUIFragment().getEmptyView();
    }

    /**
     * 返回通用的加载页
     *
     * @return
     */
    @Override
    public BoxLoadingView getLoadingView() {
        return (BoxLoadingView) getBaseUIFragment().getLoadingView();
    }

    /**
     * 网络判断
     *
     * @return
     */
    @Override
    public boolean isNetworkAvailable() {
        // A false result has already shown the no-network toast, so callers need not show their
        // own.
        if (NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            return true;
        } else {
            showNoNetworkToast();
            return false;
        }
    }

    /**
     * 显示没有网络Toast
     */
    @Override
    public void showNoNetworkToast() {
        ToastUtils.showShortToast(getBaseUIFragment().getActivity(), "没有网络连接，请连接后重试");
    }


    @Override
    public void notifyFriendChange(String action, Bundle bundle) {
        // A bundle passed in by the caller is changed in place: friend_action is set on it,
        // replacing any earlier value, before it is passed on.
        if (bundle == null) bundle = new Bundle();
        bundle.putString("friend_action", action);
        getBaseUIFragment().notifyFriendsDataChange(bundle);
    }
}
