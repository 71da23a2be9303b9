/*
 * Plain mutable holder of a module name, an action class string and a scene-to-class map; the
 * constructor stores the raw map as given.
 */
package com.cyvorio.rc.commons.services.module;

import java.util.HashMap;

public class ModuleInfo {
    public String name;
    public String actionClass; //action
    public HashMap<String, String> sceneMap; //场景和类

    public ModuleInfo(String name, String moduleClass, HashMap scenesMap) {
        this.name = name;
        this.actionClass = moduleClass;
        this.sceneMap = scenesMap;
    }
}
