/*
 * Declares the screen-recording service, whose name string is SERVICE_NAME. Checking permission,
 * handling the Activity result, requesting a recording and stopping it are separate calls, and
 * isRecording reports the current state.
 */
package com.solsabex.framework.service.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solsabex.framework.service.BaseService;

import java.io.File;

/**
 * 录屏: 绑定 ScreenCapService, 申请权限与录屏授权, 开始与停止录制.
 */
public interface ScreenCapManager extends BaseService {
    String SERVICE_NAME = "srv_screen_cap";

    void init(Context context);

    void unBindService();

    boolean checkPermission(Activity activity, boolean requestIfDenied);

    boolean onActivityResult(Context context, File savePath, int requestCode, int resultCode, Intent data);

    boolean isRecording();

    void requestRecord(Activity activity);

    void stopRecord();
}
