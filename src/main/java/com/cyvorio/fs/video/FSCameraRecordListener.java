/*
 * Callback through which the video recorder reports a finished recording or an error.
 */
package com.cyvorio.fs.video;

public interface FSCameraRecordListener {
    public void onRecordComplete(String videoPath, String videoFirstImgPath, long recordTime, long size);
    public void onError();
}
