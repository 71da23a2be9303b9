/*
 * Gives each page its view builder and its lifecycle hooks, and opens scenes through the scene
 * manager service with the page as parent. The base builder is the default one, and the hooks do
 * nothing.
 */
package com.solsabex.framework.app.fragment;

import android.os.Bundle;

import com.solsabex.framework.app.widget.DefaultUIViewBuilder;
import com.solsabex.framework.service.navigate.SceneManager;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;

/**
 * 页面UI帮助类, 由"ui_helper_svs"服务为每个页面提供
 */
public class BaseUIFragmentHelper {

    private BaseUIFragment<?> mBaseUIFragment;

    public BaseUIFragmentHelper(BaseUIFragment<?> baseUIFragment) {
        mBaseUIFragment = baseUIFragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return mBaseUIFragment;
    }

    /**
     * Returns a new builder on each call; BaseUIFragment calls it once per view creation.
     */
    public ViewBuilder getViewBuilder() {
        return new DefaultUIViewBuilder();
    }

    /**
     * 页面视图创建完成
     */
    public void onCreateView() {
    }

    /**
     * 页面被遮挡或重新显示
     */
    public void setVisibleToUser(boolean isVisibleToUser) {
    }

    public void onDestroyView() {
    }

    /**
     * 通过场景管理打开场景, 当前页面为父页面
     */
    public Object showScene(String sceneId, Bundle args) throws SceneNotFoundException {
        // The page is passed to the scene manager as the parent, together with its activity and
        // the arguments.
        SceneManager sceneManager = (SceneManager) mBaseUIFragment.getSystemService("srv_scene_manager");
        return sceneManager.showScene(mBaseUIFragment.getActivity(), mBaseUIFragment, sceneId, args);
    }
}
