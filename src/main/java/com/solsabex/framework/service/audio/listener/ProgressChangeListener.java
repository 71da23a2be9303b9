/*
 * Receives buffering progress as a percent, and play position against total duration.
 */
package com.solsabex.framework.service.audio.listener;

/**
 * 缓冲进度与播放进度(毫秒).
 */
public interface ProgressChangeListener {
    void onDownloadProgressChange(int percent, long secondaryDuration);

    void onPlayProgressChange(long position, long duration);
}
