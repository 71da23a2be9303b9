/*
 * Appends timestamped debug lines to a text file under the app root's debug directory, only when
 * LogUtil reports debug mode; the class lock serializes calls so lines from different threads
 * never interleave.
 */
package com.solsabex.framework.debug;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.config.FrameworkConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 调试文本日志, 仅可调试的包写入 <应用根目录>/debug/debug.txt.
 */
public class DebugUtils {

    public static synchronized void debugTxt(String msg) {
        if (!LogUtil.isDebug()) {
            return;
        }
        File dir = new File(FrameworkConfig.getConfig().getAppRootDir(), "debug");
        // If the directory is missing and cannot be created, the message is dropped silently.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileWriter writer = null;
        try {
            // Append mode, so the file grows across calls; each line is epoch milliseconds, a
            // space, then the message.
            writer = new FileWriter(new File(dir, "debug.txt"), true);
            writer.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (IOException e) {
            LogUtil.e("DebugUtils", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
