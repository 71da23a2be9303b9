/*
 * Resolves a "music" subfolder of FrameworkConfig's app root through BaseFileUtils.getDir, looked
 * up again on each call.
 */
package com.solsabex.framework.audio;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.utils.BaseFileUtils;

import java.io.File;

/**
 * 音频缓存目录.
 */
public class MusicDir {

    public static File getMusicDir() {
        return BaseFileUtils.getDir(FrameworkConfig.getConfig().getAppRootDir(), "music");
    }
}
