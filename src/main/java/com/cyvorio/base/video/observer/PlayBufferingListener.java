/*
 * Callback reporting playback buffering progress as a float percentage.
 */
package com.cyvorio.base.video.observer;

public interface PlayBufferingListener {
    public void onBuffering(float percent);
}
