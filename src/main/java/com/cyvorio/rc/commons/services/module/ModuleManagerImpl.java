/*
 * Registry that maps module ids to Module objects in a HashMap and forwards each request to the
 * matching module. Every request method looks the id up first. If the id is unknown, it shows a
 * short toast saying the module is not installed or failed to install, then returns without
 * calling anything, or returns null for the fragment-returning methods.
 */
package com.cyvorio.rc.commons.services.module;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;

import java.util.HashMap;

public class ModuleManagerImpl implements ModuleManager {
    /**
     * Keyed by the exact id string; it is filled by registerModule and emptied by releaseAll.
     */
    private HashMap<String, Module> mModuleMap = new HashMap<>();

    @Override
    public void registerModule(String moduleId, Module module) {
        // put replaces any module already registered under the same id.
        mModuleMap.put(moduleId, module);
    }

    @Override
    public void showModule(BaseUIFragment fromHomeUIFragment, String id, Bundle extra) {
        Module moduleInfo = mModuleMap.get(id);
        if (moduleInfo == null) {
            ToastUtils.showShortToast(fromHomeUIFragment.getContext(), "该模块暂未安装或安装失败！");
            return;
        }
        // Delegates to the scene-less Module.showModule, which looks up the class with an empty
        // scene.
        moduleInfo.showModule(fromHomeUIFragment, extra);
    }

    @Override
    public void showModule(BaseUIFragment fromHomeUIFragment, String id, String scene, Bundle bundle) {
        Module moduleInfo = mModuleMap.get(id);
        if (moduleInfo == null) {
            ToastUtils.showShortToast(fromHomeUIFragment.getContext(), "该模块暂未安装或安装失败！");
            return;
        }
        // The scene goes into Module's id parameter, which is the key its findClassName receives.
        moduleInfo.showModule(fromHomeUIFragment, scene, bundle);
    }

    @Override
    public void runAction(BaseUIFragment fromHomeUIFragment, String id, String scene, Bundle extra) {
        Module moduleInfo = mModuleMap.get(id);
        if (moduleInfo == null) {
            ToastUtils.showShortToast(fromHomeUIFragment.getContext(), "该模块暂未安装或安装失败！");
            return;
        }
        moduleInfo.runAction(fromHomeUIFragment, scene, extra);
    }

    @Override
    public BaseUIFragment showModuleForResult(BaseUIFragment fromHomeUIFragment, String id, String scene, Bundle extra) {
        Module moduleInfo = mModuleMap.get(id);
        if (moduleInfo == null) {
            ToastUtils.showShortToast(fromHomeUIFragment.getContext(), "该模块暂未安装或安装失败！");
            return null;
        }
        // A null result can mean an unknown id, after the toast, or a module that could not
        // resolve or load its class.
        return moduleInfo.showModuleForResult(fromHomeUIFragment, scene, extra);
    }

    @Override
    public BaseUIFragment getModuleForResult(BaseUIFragment fromHomeUIFragment, String id, String scene, Bundle extra) {
        Module moduleInfo = mModuleMap.get(id);
        if (moduleInfo == null) {
            ToastUtils.showShortToast(fromHomeUIFragment.getContext(), "该模块暂未安装或安装失败！");
            return null;
        }
        return moduleInfo.getModuleForResult(fromHomeUIFragment, scene, extra);
    }

    @Override
    public void releaseAll() {
        // After clearing, every request shows the not-installed toast until modules are registered
        // again.
        mModuleMap.clear();
    }
}
