/*
 * Declares the scene service. Scene ids are registered against class names, optionally with a
 * ClassLoader, and later opened by id as a page, as a page awaiting a result, or as a dialog. The
 * open and create calls throw SceneNotFoundException for an id with no registration. They return a
 * plain Object, which the caller must cast. Scene changes are announced through notifySceneChange
 * to listeners registered here.
 */
package com.solsabex.framework.service.navigate;

import android.app.Activity;
import android.os.Bundle;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.BaseService;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;

import java.util.HashMap;

/**
 * 场景管理("srv_scene_manager"): 按场景id打开页面、对话框或Activity
 */
public interface SceneManager extends BaseService {

    void registerScene(String sceneId, String className);

    void registerScene(String sceneId, String className, ClassLoader classloader);

    void registerScenes(HashMap<String, String> sceneList);

    void unRegisterScene(String sceneId);

    Object showScene(Activity activity, BaseUIFragment parentFragment, String sceneId, Bundle args)
            throws SceneNotFoundException;

    /**
     * Extends showScene with a request code, an AnimType and a close listener. That listener
     * receives the closed scene's id and its fragment.
     */
    Object showSceneForResult(Activity activity, BaseUIFragment parentFragment, String sceneId, Bundle args,
                              int requestCode, AnimType anim, SceneCloseListener listener)
            throws SceneNotFoundException;

    Object createDialog(Activity context, String sceneId, String title, String positive, String negative)
            throws SceneNotFoundException;

    Object createDialog(Activity context, String sceneId) throws SceneNotFoundException;

    void notifySceneChange(String oldSceneId, String newSceneId, Bundle args);

    void registerSceneListener(SceneListener listener);

    void unRegisterSceneListener(SceneListener listener);

    /**
     * 场景切换监听
     */
    interface SceneListener {
        void onSceneChange(String oldSceneId, String newSceneId, Bundle args);
    }

    /**
     * 场景关闭监听
     */
    interface SceneCloseListener {
        void onSceneClosed(String sceneId, BaseUIFragment fragment);
    }
}
