/*
 * Keeps a registry from scene id to a class name plus the class loader that loads it, and loads
 * that class only when a scene is opened. showSceneForResult looks up the id and takes one of two
 * paths: a class that descends from androidx Fragment becomes a BaseUIFragment handed to the
 * activity's "navigate_svs" service, and any other class is started as an activity with the id,
 * arguments and animation as extras. createDialog resolves ids the same way but wraps the class in
 * a DialogFragment. Scene-change listeners live in a separate, lazily created list and are called
 * in registration order by notifySceneChange.
 */
package com.solsabex.framework.service.navigate.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.service.navigate.NavigateService;
import com.solsabex.framework.service.navigate.SceneManager;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementation class of Scene Module.
 */
public class SceneManageImpl implements SceneManager {

    /**
     * Extra and argument keys: SCENE_ID is written on both the fragment and the activity path,
     * while ARGS and ANIM are written only into the activity intent.
     */
    public static final String SCENE_ID = "scene_id";
    public static final String ARGS = "args";
    public static final String ANIM = "anim";

    /**
     * Registering an id that is already present replaces the earlier entry, because HashMap.put
     * overwrites; no class is loaded at registration time.
     */
    private HashMap<String, SceneInfo> mSceneMap = new HashMap<String, SceneInfo>();

    /**
     * Stays null until the first registerSceneListener, so every reader checks for null first.
     */
    private List<SceneListener> mSceneListeners;

    @Override
    public void releaseAll() {
        mSceneMap.clear();
    }

    @Override
    public void registerScene(String sceneId, String className) {
        // Uses the loader that loaded this manager, so className must be reachable from it.
        mSceneMap.put(sceneId, new SceneInfo(className, getClass().getClassLoader()));
    }

    @Override
    public void registerScene(String sceneId, String className, ClassLoader classloader) {
        mSceneMap.put(sceneId, new SceneInfo(className, classloader));
    }

    @Override
    public void registerScenes(HashMap<String, String> sceneList) {
        if (sceneList.isEmpty()) {
            return;
        }

        // Each entry is registered with the default loader, exactly as a single registerScene call
        // would.
        for (String sceneId : sceneList.keySet()) {
            registerScene(sceneId, sceneList.get(sceneId));
        }
    }

    @Override
    public void unRegisterScene(String sceneId) {
        mSceneMap.remove(sceneId);
    }

    @Override
    public Object showScene(Activity activity, BaseUIFragment parentFragment, String sceneId, Bundle args)
            throws SceneNotFoundException {
        // Same as showSceneForResult with request code 0, right-to-left animation and no close
        // listener.
        return showSceneForResult(activity, parentFragment, sceneId, args, 0, AnimType.RIGHT_TO_LEFT, null);
    }

    @Override
    public Object showSceneForResult(Activity activity, final BaseUIFragment parentFragment, final String sceneId,
                                     Bundle args, int requestCode, AnimType anim, final SceneCloseListener listener)
            throws SceneNotFoundException {

        SceneInfo info = mSceneMap.get(sceneId);
        // An unknown id throws, but a registered name whose class cannot be loaded is only logged
        // and yields null.
        if (info == null) {
            throw new SceneNotFoundException("Scene not Found, sceneId: " + sceneId);
        }

        try {
            // Passing true runs the scene class's static initializers the first time it is shown.
            Class<?> clz = Class.forName(info.name, true, info.classLoader);
            if (isFragment(clz)) {
                final BaseUIFragment fragment = BaseUIFragment.newFragment(activity, clz);
                fragment.setAnimationType(anim);

                // A null bundle is replaced so the scene id can always be stored; a caller's
                // non-null bundle is modified in place.
                if (args == null) {
                    args = new Bundle();
                }
                args.putString(SCENE_ID, sceneId);
                fragment.setArguments(args);

                fragment.setParent(activity, parentFragment);
                // Only the close event is acted on; it reports the scene id and this fragment
                // instance to the optional close listener.
                fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

                    @Override
                    public void onPanelSlide(View arg0, float arg1) {
                    }

                    @Override
                    public void onPanelOpened(View arg0) {
                    }

                    @Override
                    public void onPanelClosed(View arg0) {
                        if (listener != null) {
                            listener.onSceneClosed(sceneId, fragment);
                        }
                    }
                });
                NavigateService navigate = (NavigateService) activity
                        .getSystemService("navigate_svs");
                // If the activity offers no such service, the fragment is still returned but this
                // method attaches it nowhere.
                if (navigate != null) {
                    navigate.addSubFragment(fragment);
                }
                return fragment;
            }
            // Any non-fragment scene is started as an activity
            Intent intent = new Intent(activity, clz);
            // args may be null here, and the AnimType is stored through the Serializable overload
            // of putExtra.
            intent.putExtra(SCENE_ID, sceneId);
            intent.putExtra(ARGS, args);
            intent.putExtra(ANIM, anim);
            // The activity path falls through to return null, so null means either an activity was
            // started or the class failed to load.
            activity.startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Object createDialog(Activity context, String sceneId, String title, String positive, String negative)
            throws SceneNotFoundException {
        SceneInfo info = mSceneMap.get(sceneId);
        if (info == null) {
            throw new SceneNotFoundException("Scene not Found, sceneId: " + sceneId);
        }

        try {
            Class<?> clz = Class.forName(info.name, true, info.classLoader);
            // The message argument is always null here; only title and button texts come from the
            // caller.
            return DialogFragment.create(context, clz, title, null, positive, negative);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Object createDialog(Activity context, String sceneId) throws SceneNotFoundException {
        // Builds the dialog with null title and null button texts.
        return createDialog(context, sceneId, null, null, null);
    }

    @Override
    public void notifySceneChange(String oldSceneId, String newSceneId, Bundle args) {
        if (mSceneListeners == null) {
            return;
        }

        // Listeners are called in the order they were registered, and null entries are skipped.
        for (int i = 0; i < mSceneListeners.size(); i++) {
            SceneListener listener = mSceneListeners.get(i);
            if (listener != null) {
                listener.onSceneChange(oldSceneId, newSceneId, args);
            }
        }
    }

    @Override
    public void registerSceneListener(SceneListener listener) {
        if (mSceneListeners == null) {
            mSceneListeners = new ArrayList<SceneListener>();
        }

        // contains uses equals, so registering the same listener twice still gets it called once
        // per change.
        if (mSceneListeners.contains(listener)) {
            return;
        }

        mSceneListeners.add(listener);
    }

    @Override
    public void unRegisterSceneListener(SceneListener listener) {
        if (mSceneListeners == null) {
            return;
        }

        mSceneListeners.remove(listener);
    }

    private boolean isFragment(Class<?> clz) {
        // Compares by name rather than Class identity, so Fragment loaded by another class loader
        // still matches; e.g. a class whose chain runs up to Fragment returns true at that level,
        // while an Activity subclass climbs to Object, whose null superclass gives false.
        if (clz.getName().equals(Fragment.class.getName())) {
            return true;
        }

        if (clz.getSuperclass() == null) {
            return false;
        }
        return isFragment(clz.getSuperclass());
    }

    /**
     * Pairs a scene's class name with the loader used by Class.forName.
     */
    private class SceneInfo {

        String name;
        ClassLoader classLoader;

        public SceneInfo(String name, ClassLoader loader) {
            this.name = name;
            this.classLoader = loader;
        }

    }

}
