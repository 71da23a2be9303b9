package com.cyvorio.shortvideo.listener;

/**
 * 拍摄出错: 相机或录制失败, 或没有录音权限
 */
public interface ErrorListener {
    void onError();

    /**
     * Sent instead of onError when recording is refused without microphone permission.
     */
    void AudioPermissionError();
}
