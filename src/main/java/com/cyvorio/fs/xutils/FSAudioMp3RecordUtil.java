/*
 * Records the microphone to an AAC file and reports progress through a listener. startRecord sets
 * up and starts a MediaRecorder, then schedules a main-thread runnable. Every 100 ms the runnable
 * reads the peak amplitude, converts it to decibels and passes it along with the elapsed time,
 * then reschedules itself until stopRecord removes it. stopRecord stops and releases the recorder,
 * calls onStop with the file path and returns the duration. Only one recording is tracked at a
 * time, in the recorder, path and start-time fields.
 */
package com.cyvorio.fs.xutils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.solsabex.framework.clientlog.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 麦克风录音到文件(AAC编码), 每100ms回调一次音量(分贝)与已录时长(ms)
 */
public class FSAudioMp3RecordUtil {

    private static final int UPDATE_INTERVAL = 100;

    public interface OnAudioStatusUpdateListener {
        void onStart();

        void onUpdate(double db, long time);

        void onStop(String path);
    }

    private MediaRecorder mMediaRecorder;
    private String mFilePath;
    private long mStartTime;
    private OnAudioStatusUpdateListener mListener;
    /**
     * Uses the main looper, so onUpdate always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once the recorder has been released.
            if (mMediaRecorder == null) {
                return;
            }
            int amplitude = mMediaRecorder.getMaxAmplitude();
            // Converts the peak amplitude since the last read to 20·log10; for example, 1000 gives
            // 60. Values of 0 or 1 report 0, which also avoids taking the log of 0.
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (mListener != null) {
                mListener.onUpdate(db, SystemClock.elapsedRealtime() - mStartTime);
            }
            mHandler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        mListener = listener;
    }

    public void startRecord(File file) throws IOException {
        // Creates the parent folders before the recorder writes the file; the path is kept for
        // onStop.
        file.getParentFile().mkdirs();
        mFilePath = file.getAbsolutePath();
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOutputFile(mFilePath);
        // prepare must follow every setter and precede start; an IOException from it reaches the
        // caller.
        mMediaRecorder.prepare();
        mMediaRecorder.start();
        // The clock starts after start, so the reported times leave out the setup.
        mStartTime = SystemClock.elapsedRealtime();
        if (mListener != null) {
            mListener.onStart();
        }
        mHandler.postDelayed(mUpdateRunnable, UPDATE_INTERVAL);
    }

    /**
     * 停止录音, 返回录音时长(ms); 未在录音时返回0
     */
    public long stopRecord() {
        if (mMediaRecorder == null) {
            return 0;
        }
        mHandler.removeCallbacks(mUpdateRunnable);
        long time = SystemClock.elapsedRealtime() - mStartTime;
        try {
            // stop throws a RuntimeException when nothing valid was recorded, for example right
            // after starting. The exception is logged and the recorder is still released.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtil.e("FSAudioMp3RecordUtil", "stop failed: " + e);
        }
        mMediaRecorder.release();
        // Clearing the field makes a second stopRecord return 0 and ends any runnable already
        // queued.
        mMediaRecorder = null;
        if (mListener != null) {
            mListener.onStop(mFilePath);
        }
        return time;
    }
}
