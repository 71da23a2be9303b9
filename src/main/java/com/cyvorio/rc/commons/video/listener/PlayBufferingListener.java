/*
 * Callback interface that reports buffering progress as a float value.
 */
package com.cyvorio.rc.commons.video.listener;

public interface PlayBufferingListener {

    public void onBuffering(float precent);
}
