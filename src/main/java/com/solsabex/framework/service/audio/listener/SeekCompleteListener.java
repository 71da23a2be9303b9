/*
 * Callback pair fired when a seek begins at a position and when it ends.
 */
package com.solsabex.framework.service.audio.listener;

public interface SeekCompleteListener {
    void onSeekStart(long position);

    void onSeekComplete(boolean success);
}
