/*
 * Callback interface for recording and replay with evaluation. Launch and replay each get a before
 * and after hook, and errors arrive as an int code plus an ErrorCode.ErrorMsg. onRealTimeVolume
 * reports a double during recording, and onAfterLaunch passes the int result together with a
 * JsonResult and a RecordFile.
 */
package com.cyvorio.rc.commons.services.chivox;

import com.cyvorio.rc.commons.services.voxeval.oldchivox.ErrorCode;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.JsonResult;
import com.cyvorio.rc.commons.services.voxeval.oldchivox.RecordFile;

public interface VoiceRecordStateListener {

    /**
     * 录音开始前回调
     */
    void onBeforeLaunch(long duration);

    /**
     * 评测结果回调（Json，录音文件）
     */
    void onAfterLaunch(int result, JsonResult jsonResult, RecordFile recordFile);

    /**
     * 录音回放开始前回调
     */
    void onBeforeReplay(long beforeDuration);


    /**
     * 录音回放结束后回调
     */
    void onAfterReplay(int result);

    /**
     * 录音回放初始化失败错误信息
     *
     * @param code
     *            错误code
     * @param msg
     *            错误信息
     */
    void onReplayStartError(int code, ErrorCode.ErrorMsg msg);

    /**
     * 错误回调
     *
     * @param code
     *            错误code
     * @param msg
     *            错误信息
     */
    void onError(int code, ErrorCode.ErrorMsg msg);
 
    /**
     * 录音过程中音量回调
     */
    void onRealTimeVolume(double volume);

}
