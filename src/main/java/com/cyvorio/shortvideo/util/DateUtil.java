/*
 * Formats elapsed milliseconds as minutes and seconds for the recording timer.
 */
package com.cyvorio.shortvideo.util;

import java.util.Locale;

/**
 * 视频时长显示
 */
public class DateUtil {

    /**
     * 毫秒 -> "mm:ss"
     */
    public static String formatProgressTime(long millis) {
        // Negative input shows 00:00. Minutes are not capped, so 3,725,000 ms gives 62:05.
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
