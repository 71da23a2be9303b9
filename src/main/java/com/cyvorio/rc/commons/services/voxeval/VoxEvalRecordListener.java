/*
 * Receives recording events: the start, a scored result with the audio path, and errors.
 */
package com.cyvorio.rc.commons.services.voxeval;

public interface VoxEvalRecordListener {
    public void onStart();

    public void onResult(int errNo, boolean hasError, String path, VoxResult result);

    public void onError(int errNo);
}
