/*
 * Resolves a child directory under a parent, creating any missing directories; the File is
 * returned whether or not creation succeeded.
 */
package com.solsabex.framework.utils;

import java.io.File;

/**
 * 目录工具.
 */
public class BaseFileUtils {

    /**
     * parent 下的子目录, 不存在时创建.
     */
    public static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
