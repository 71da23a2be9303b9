/*
 * Formats durations for display as clock-style text, minute and second text, or voice-message
 * marks. Millisecond inputs are cut to whole seconds first.
 */
package com.cyvorio.rc.commons.xutils;

import java.util.Locale;

/**
 * 时长显示
 */
public class DateUtil {

    /**
     * 毫秒 -> "mm:ss", 满一小时 "h:mm:ss"
     */
    public static String formatCostTime(int millis) {
        int seconds = millis / 1000;
        // Hours appear only from 3600 s: 3725000 ms gives 3725 s and "1:02:05". A negative millis
        // falls through to formatCostTime1 and shows "00:00".
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return formatCostTime1(seconds);
    }

    /**
     * 秒 -> "mm:ss"
     */
    public static String formatCostTime1(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped here, so a direct call with 3700 s gives "61:40".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 秒 -> "x分y秒" / "y秒"
     */
    public static String formatCostTime2(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }

    /**
     * 毫秒 -> 语音时长 12" / 1'05"
     */
    public static String formatCostTime5(int millis) {
        int seconds = millis / 1000;
        if (seconds < 60) {
            return seconds + "\"";
        }
        return String.format(Locale.US, "%d'%02d\"", seconds / 60, seconds % 60);
    }
}
