/*
 * Callback for player state changes, passed as one of the STATUS_ codes 0 to 5 declared here.
 */
package com.cyvorio.base.video.observer;

public interface PlayStatusChangeListener {
    int STATUS_IDLE = 0;
    int STATUS_BUFFING = 1;
    int STATUS_PREPARED = 2;
    int STATUS_PLAYING = 3;
    int STATUS_PAUSE = 4;
    int STATUS_COMPLETE = 5;

    public void onPlayStatusChange(int status);
}
