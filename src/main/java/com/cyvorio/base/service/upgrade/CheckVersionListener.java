package com.cyvorio.base.service.upgrade;

import com.cyvorio.base.online.Version;

/**
 * 版本更新回调
 */
public interface CheckVersionListener {
    /**
     * Reason codes passed to onCheckFinish alongside the success flag.
     */
    int REASON_SUCCESS = 1;
    int REASON_ERROR = 2;

    /**
     * 检查版本结束回调
     *
     * @param success true:检查成功; false:检查失败
     */
    void onCheckFinish(boolean success, int reason);

    /**
     * 版本变化回调
     *
     * @param newVersion true:有新版本; false:版本无更新
     */
    void onVersionChange(boolean newVersion, Version version);
}
