/*
 * Callback interface that reports playback errors as a type and a code.
 */
package com.cyvorio.rc.commons.video.listener;

public interface PlayErrorListener {

    public void onError(int type, int code);
}
