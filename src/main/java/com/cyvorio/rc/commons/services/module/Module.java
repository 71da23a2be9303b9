/*
 * Turns a scene string into a fragment class name through the subclass's findClassName, loads that
 * class by reflection, creates a BaseUIFragment with BaseUIFragment.newFragment and attaches the
 * given Bundle as its arguments. The two showModule overloads and showModuleForResult then show
 * that fragment from the calling fragment, while getModuleForResult only builds and returns it. A
 * null or empty class name ends the call quietly, and a class that cannot be found is printed and
 * swallowed.
 */
package com.cyvorio.rc.commons.services.module;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;

public abstract class Module {
    /**
     * Subclasses map a scene to a fully qualified fragment class name; returning null or an empty
     * string makes the methods below do nothing or return null.
     */
    protected abstract String findClassName(String scene);

    /**
     * 直接启动模块，或显示模块
     * */
    public void showModule(BaseUIFragment fromHomeUIFragment, Bundle extra) {
        // This overload has no scene, so findClassName is asked with an empty string and the
        // subclass decides which class that means.
        String className = findClassName("");
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            // Loads through the loader of the concrete Module subclass and initializes the class,
            // so its static initializers run before the fragment is created.
            BaseUIFragment toUIFragment = BaseUIFragment.newFragment(fromHomeUIFragment.getContext(),
                    Class.forName(className, true, getClass().getClassLoader()));
            toUIFragment.setArguments(extra);
            fromHomeUIFragment.showFragment(toUIFragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示模块
     * */
    public void showModule(BaseUIFragment fromHomeUIFragment, String id, Bundle extra) {
        // The id parameter is the key given to findClassName; ModuleManagerImpl passes its scene
        // argument in this position.
        String className = findClassName(id);
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            BaseUIFragment toUIFragment = BaseUIFragment.newFragment(fromHomeUIFragment.getContext(),
                    Class.forName(className, true, getClass().getClassLoader()));
            toUIFragment.setArguments(extra);
            fromHomeUIFragment.showFragment(toUIFragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示模块并返回模块的Fragment
     */
    public BaseUIFragment showModuleForResult(BaseUIFragment fromHomeUIFragment, String id, Bundle extra) {
        String className = findClassName(id);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            BaseUIFragment toUIFragment = BaseUIFragment.newFragment(fromHomeUIFragment.getContext(),
                    Class.forName(className, true, getClass().getClassLoader()));
            toUIFragment.setArguments(extra);
            fromHomeUIFragment.showFragment(toUIFragment);
            // Returned after showFragment, so the caller gets the same instance that is being
            // shown.
            return toUIFragment;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取模块的Fragment,用于显示到其他的容器中
     */
    public BaseUIFragment getModuleForResult(BaseUIFragment fromHomeUIFragment, String id, Bundle extra) {
        String className = findClassName(id);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            BaseUIFragment toUIFragment = BaseUIFragment.newFragment(fromHomeUIFragment.getContext(),
                    Class.forName(className, true, getClass().getClassLoader()));
            toUIFragment.setArguments(extra);
            // Nothing is shown here; the caller must place this fragment in its own container.
            return toUIFragment;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 执行Action
     */
    public void runAction(BaseUIFragment fromHomeUIFragment, String id, Bundle extra) {

    }
}
