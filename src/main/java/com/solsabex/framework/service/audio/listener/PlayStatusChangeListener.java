/*
 * Callback for a change in playback status, carrying the song and an int code.
 */
package com.solsabex.framework.service.audio.listener;

import com.solsabex.framework.audio.bean.Song;

/**
 * 播放状态变化, status 见 StatusCode.
 */
public interface PlayStatusChangeListener {
    void onStatusChange(Song song, int status);
}
