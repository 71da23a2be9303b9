/*
 * Shared string constants for module ids and one action name. Any lookup compares these values,
 * not the constant names, so changing a value breaks callers that still hold the old literal.
 */
package com.cyvorio.rc.commons.services.module;

public class ModuleConst {
    public static final String MODULE_ID_CYVORIO_MAIN = "module_id_cyvorio_main";

    //英语默写
    public static final String ENBOX_MODULE_ID = "enboxmodule";

    //中文
    public static final String CH_MODULE_ID = "chmodule";

    public static final String EXERCISE_MODULE_ID = "exercise";

    public static final String IDIOM_MODULE_ID = "idiom";

    //直播
    public static final String LIVING_MOUDLE_ID = "living";

    //扫一扫
    public static final String MODULE_OCR_ID = "scanthing";

    public static final String ENBOX_MAIN_MODULE_ID = "enbox_main";
    public static final String ARENA_MODULE_ID = "arena";
    public static final String EN_MODULE_ID = "enmodule";
    public static final String GRADED_MODULE_ID = "graded";
    public static final String DOTREAD_MODULE_ID = "dotread";
    public static final String LIGHT_COURSE_MODULE_ID = "light_course";
    /**
     * Unlike the other constants, its value is upper case and equals the constant's own name.
     */
    public static final String ACTION_DOTREAD_DELETE_CACHE = "ACTION_DOTREAD_DELETE_CACHE";
    public static final String BUKELISTENING_MODULE_ID = "bukelistening";
}
