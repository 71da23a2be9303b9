/*
 * Callback reporting a player error as integer codes what and extra.
 */
package com.cyvorio.base.video.observer;

public interface PlayErrorListener {
    public void onError(int what, int extra);
}
