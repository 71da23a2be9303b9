/*
 * Declares a service that registers Module objects under string ids and routes requests to them by
 * id. Every overload except the first showModule also carries a scene string. The two ForResult
 * methods return a fragment, and releaseAll is inherited from BaseService.
 */
package com.cyvorio.rc.commons.services.module;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.BaseService;

public interface ModuleManager extends BaseService {
    public final static String SERVICE_NAME = "com.cyvorio.module_manager";

    /**
     * In the shown implementation, registering the same id again replaces the earlier module.
     */
    void registerModule(String moduleId, Module module);

    /**
     * 显示模块
     * */
    void showModule(BaseUIFragment fromHomeUIFragment, String id, Bundle extra);

    /**
     * 显示模块
     * */
    void showModule(BaseUIFragment fromHomeUIFragment, String id, String scene, Bundle bundle);

    /**
     * 执行模块Action
     */
    void runAction(BaseUIFragment fromHomeUIFragment, String id, String scene, Bundle extra);

    /**
     * 获取模块的Fragment
     */
    public BaseUIFragment showModuleForResult(BaseUIFragment fromHomeUIFragment, String id, String scene, Bundle extra);

    /**
     * 获取模块的Fragment
     */
    public BaseUIFragment getModuleForResult(BaseUIFragment fromHomeUIFragment, String id, String scene, Bundle extra);
}
