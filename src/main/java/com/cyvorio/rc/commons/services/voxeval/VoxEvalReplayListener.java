/*
 * Receives playback events for a recording: start, finish and errors.
 */
package com.cyvorio.rc.commons.services.voxeval;

public interface VoxEvalReplayListener {
    public void onStart();

    public void onFinish();

    public void onError(int errNo);
}
