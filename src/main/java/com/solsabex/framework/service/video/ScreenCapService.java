/*
 * Bound service that records the screen into a file. A MediaProjection is supplied through
 * setMediaProjection. startRecord configures the MediaRecorder created in onCreate, mirrors the
 * screen onto a VirtualDisplay that draws into the recorder's surface, and starts it; stopRecord
 * tears these down again. mRunning guards both calls, so a repeated start is refused and a
 * repeated stop does nothing, and onDestroy stops any recording still in progress.
 */
package com.solsabex.framework.service.video;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.solsabex.framework.clientlog.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 用于录屏的后台服务。
 */
public class ScreenCapService extends Service {

    /**
     * Returns the service instance itself, so a client in the same process calls its methods
     * directly.
     */
    public class ScreenCapBinder extends Binder {
        public ScreenCapService getScreenCapService() {
            return ScreenCapService.this;
        }
    }

    private MediaProjection mMediaProjection;
    private MediaRecorder mMediaRecorder;
    private VirtualDisplay mVirtualDisplay;
    private boolean mRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return new ScreenCapBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.v("jdoe", "-->onCreate");

        mMediaRecorder = new MediaRecorder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRecord();
        LogUtil.v("jdoe", "-->onDestroy");
    }

    /**
     * 设置录屏控制类
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        mMediaProjection = mediaProjection;
    }

    /**
     * 是否正在录制屏幕
     */
    boolean isRecording() {
        return mRunning;
    }

    /**
     * 开始录屏
     *
     * @param outputFile 输出文件
     * @param width      视频宽度
     * @param height     视频高度
     * @param dpi        屏幕密度
     * @return 是否开始录制
     */
    public boolean startRecord(File outputFile, int width, int height, int dpi) throws IOException {
        // Refuses without a projection or while already recording, returning false in both cases.
        if (mMediaProjection == null || mRunning) {
            return false;
        }

        // 设置音频、视频来源及录制文件格式
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        // MediaRecorder requires sources before the output format, and the format before file,
        // size and encoders, so this order must stay.
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mMediaRecorder.setOutputFile(outputFile.getAbsolutePath());
        mMediaRecorder.setVideoSize(width, height);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 5 * 1024 * 1024 is 5,242,880 bits per second, at 30 frames per second.
        mMediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mMediaRecorder.setVideoFrameRate(30);

        // Must come before getSurface below, which has no surface until the recorder is prepared;
        // an IOException here propagates before any display exists.
        mMediaRecorder.prepare();

        // Android 14 起录制前须注册回调; 投屏被停止时结束录制
        mMediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopRecord();
            }
        }, new Handler());

        // AUTO_MIRROR copies the default display's content into the recorder's surface at the
        // given size and density.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("virtual-hyena", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mMediaRecorder.getSurface(),
                new VirtualDisplay.Callback() {

                    @Override
                    public void onPaused() {
                        super.onPaused();
                    }
                }, new Handler());

        mMediaRecorder.start();
        // Set only after start returns, so a failed start leaves the service reported as not
        // recording.
        mRunning = true;

        return true;
    }


    /**
     * 停止录屏
     */
    public void stopRecord() {
        if (!mRunning) {
            return;
        }

        // Cleared first so the projection's onStop callback, fired below, exits early instead of
        // stopping twice.
        mRunning = false;
        try {
            // If stop throws, the finally block still resets the recorder for reuse, releases the
            // virtual display and stops the projection before the exception propagates.
            mMediaRecorder.stop();
        } finally {
            mMediaRecorder.reset();
            mVirtualDisplay.release();
            mMediaProjection.stop();
        }
    }
}
