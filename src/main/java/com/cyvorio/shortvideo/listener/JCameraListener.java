package com.cyvorio.shortvideo.listener;

import android.graphics.Bitmap;

/**
 * 拍摄结果
 */
public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    /**
     * @param url        视频文件路径
     * @param firstFrame 首帧, 取不到时为 null
     * @param duration   时长, 毫秒
     * @param size       文件大小, 字节
     */
    void recordSuccess(String url, Bitmap firstFrame, long duration, long size);
}
