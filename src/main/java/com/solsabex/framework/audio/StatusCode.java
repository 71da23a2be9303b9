/*
 * Integer play states with readable labels; getStatusLabel maps -1 to "error" and 0 to 8 through
 * LABELS by index.
 */
package com.solsabex.framework.audio;

/**
 * 播放状态码, 经 PlayStatusChangeListener.onStatusChange 发出.
 */
public class StatusCode {
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_START = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_BUFFERING = 2;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_PLAYING = 4;
    public static final int STATUS_PAUSED = 5;
    public static final int STATUS_STOPPED = 6;
    public static final int STATUS_COMPLETED = 7;
    public static final int STATUS_RESET = 8;

    /**
     * The order must match the constant values: index 4 holds "playing" because STATUS_PLAYING is
     * 4.
     */
    private static final String[] LABELS = {"start", "preparing", "buffering", "prepared", "playing",
            "paused", "stopped", "completed", "reset"};

    public static String getStatusLabel(int status) {
        if (status == STATUS_ERROR) {
            return "error";
        }
        // Any other value gives a labelled fallback; 9 gives "unknown(9)".
        return status >= 0 && status < LABELS.length ? LABELS[status] : "unknown(" + status + ")";
    }
}
