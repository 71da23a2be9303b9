/*
 * Defines integer playback-state codes and a callback that receives them. The native controller
 * moves through idle, prepared, playing, pause and complete.
 */
package com.cyvorio.rc.commons.video.listener;

public interface PlayStatusChangeListener {

    public static final int STATUS_IDLE = 0;

    public static final int STATUS_BUFFING = 1;

    public static final int STATUS_PREPARED = 2;

    public static final int STATUS_PLAYING = 3;

    public static final int STATUS_PAUSE = 4;

    public static final int STATUS_COMPLETE = 5;

    public static final int STATUS_PLAY_NEXT = 6;

    /**
     * Receives one of the STATUS_ constants above.
     */
    public void onPlayStatusChange(int status);
}
