/*
 * Hosts a full-size camera preview with a tip line, a round record button and two side buttons,
 * and records one MP4 at a time. The host calls onResume to open the camera and onPause to drop
 * any recording and release it; preview starts once the camera is open and the surface exists,
 * whichever happens second. The record button toggles on whether mMediaRecorder is null.
 * startRecord unlocks the camera to the recorder and starts a once-a-second tip timer; stopRecord
 * stops it, relocks the camera and hands path, first frame, duration and size to the
 * JCameraListener. Failures go to the ErrorListener.
 */
package com.cyvorio.shortvideo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.shortvideo.listener.ClickListener;
import com.cyvorio.shortvideo.listener.ErrorListener;
import com.cyvorio.shortvideo.listener.JCameraListener;
import com.cyvorio.shortvideo.util.DateUtil;
import com.solsabex.framework.clientlog.LogUtil;

import java.io.File;

/**
 * 视频拍摄控件: 相机预览, 点录制按钮开始录制, 再点结束并回调视频路径、首帧、时长和大小;
 * 提示语在录制时显示已录时长
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "JCameraView";

    private SurfaceView mPreview;
    private TextView mTip;
    private View mRecordButton;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume starts the preview only
     * when there is a surface to draw on.
     */
    private boolean mSurfaceReady = false;
    /**
     * Directory for new recordings; startRecord joins it with a file name of the form
     * video_<millis>.mp4.
     */
    private String mSaveVideoPath;
    /**
     * Path of the current or last recording; cancel and a failed stop delete this file.
     */
    private String mVideoPath;
    /**
     * Video bit rate in bit/s handed to the recorder; the default is 2,000,000.
     */
    private int mMediaQuality = 2 * 1000 * 1000;
    /**
     * elapsedRealtime at start, used by both the tip timer and the duration reported on stop, so
     * wall-clock changes do not affect either.
     */
    private long mRecordStartTime;

    private ErrorListener mErrorListener;
    private JCameraListener mJCameraListener;
    private ClickListener mLeftClickListener;
    private ClickListener mRightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mPreview = new SurfaceView(context);
        // Surface callbacks drive mSurfaceReady and the start and stop of the preview.
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTip = new TextView(context);
        mTip.setTextColor(Color.WHITE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The record button's top edge is 32 + 72 = 104 dp from the bottom, so a 120 dp margin
        // keeps the tip above it.
        tipParams.bottomMargin = UIUtils.dip2px(120);
        addView(mTip, tipParams);

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        mRecordButton = new View(context);
        mRecordButton.setBackground(circle);
        LayoutParams buttonParams = new LayoutParams(UIUtils.dip2px(72), UIUtils.dip2px(72),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = UIUtils.dip2px(32);
        addView(mRecordButton, buttonParams);
        mRecordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A live recorder means recording is in progress; releaseRecorder nulls it, so
                // after any stop, cancel or failed start the next tap starts a new recording.
                if (mMediaRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });

        // Side buttons only forward taps; with no listener set, a tap does nothing.
        addSideButton(context, "\u8fd4\u56de", Gravity.LEFT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick();
                }
            }
        });
        addSideButton(context, "", Gravity.RIGHT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick();
                }
            }
        });
    }

    /**
     * Adds a 72 dp square text button on the same bottom line as the record button; both side
     * margins are set, but under this gravity FrameLayout applies only the one on the side given
     * by side.
     */
    private void addSideButton(Context context, String text, int side, OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        LayoutParams params = new LayoutParams(UIUtils.dip2px(72), UIUtils.dip2px(72), Gravity.BOTTOM | side);
        params.bottomMargin = UIUtils.dip2px(32);
        params.leftMargin = params.rightMargin = UIUtils.dip2px(40);
        addView(button, params);
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setTip(String tip) {
        mTip.setText(tip);
    }

    /**
     * 视频码率, bit/s
     */
    public void setMediaQuality(int quality) {
        mMediaQuality = quality;
    }

    public void setErrorLisenter(ErrorListener listener) {
        mErrorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mJCameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        mRightClickListener = listener;
    }

    /**
     * Opens the default camera, rotated 90 degrees for portrait display; on failure mCamera stays
     * null, so startPreview returns quietly and startRecord reports an error. Preview starts here
     * only if the surface already exists; otherwise surfaceCreated starts it.
     */
    public void onResume() {
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "open camera failed", e);
            mCamera = null;
            notifyError();
            return;
        }
        if (mSurfaceReady) {
            startPreview();
        }
    }

    public void onPause() {
        // Cancel comes first: releaseRecorder relocks the camera only while mCamera is still set,
        // and stopVideo then releases it and clears the field.
        cancel();
        stopVideo();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        cancel();
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Called from both onResume and surfaceCreated; it needs the camera and a surface, and returns
     * without doing anything when there is no camera.
     */
    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtil.e(TAG, "start preview failed", e);
            notifyError();
        }
    }

    /**
     * 停止预览并释放相机
     */
    public void stopVideo() {
        // Nulls mCamera, so a second call does nothing.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * The audio permission and the camera are checked before any file or recorder exists. The
     * preview size is read while the camera is still locked, and then the camera is unlocked for
     * MediaRecorder. The setters follow MediaRecorder's required order: sources, then output
     * format, then encoders and sizes, then the output file, prepare and start.
     */
    private void startRecord() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (mErrorListener != null) {
                mErrorListener.AudioPermissionError();
            }
            return;
        }
        if (mCamera == null) {
            notifyError();
            return;
        }
        // Each recording gets a new name from the current time in ms.
        mVideoPath = new File(mSaveVideoPath, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        try {
            // Recording at the preview size makes the file match what is shown.
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setVideoSize(size.width, size.height);
            mMediaRecorder.setVideoEncodingBitRate(mMediaQuality);
            // Marks the file to be played rotated 90 degrees, matching the display orientation set
            // in onResume.
            mMediaRecorder.setOrientationHint(90);
            mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
            mMediaRecorder.setOutputFile(mVideoPath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "start record failed", e);
            // Nulls the recorder and relocks the camera, so the next tap tries again and the
            // preview keeps its camera.
            releaseRecorder();
            notifyError();
            return;
        }
        // The start time is taken only after start succeeded; the timer's first run shows 00:00.
        mRecordStartTime = SystemClock.elapsedRealtime();
        post(mTimeUpdater);
    }

    private void stopRecord() {
        // Measured on the elapsed clock before stop, so the value is the time between the two
        // taps; for example, taps 5,300 ms apart report 5300.
        long duration = SystemClock.elapsedRealtime() - mRecordStartTime;
        try {
            // When stop throws, the partial file is deleted and onError is called instead of
            // recordSuccess.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录制过短时没有有效数据
            LogUtil.e(TAG, "stop record failed", e);
            releaseRecorder();
            new File(mVideoPath).delete();
            notifyError();
            return;
        }
        // The recorder is released before getFirstFrame and File.length read the finished file.
        releaseRecorder();
        if (mJCameraListener != null) {
            mJCameraListener.recordSuccess(mVideoPath, getFirstFrame(mVideoPath), duration, new File(mVideoPath).length());
        }
    }

    /**
     * 放弃正在录制的视频, 不回调
     */
    public void cancel() {
        // Does nothing when no recording is in progress. Stop errors are only logged, since the
        // file is deleted anyway and no listener is told.
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtil.w(TAG, "cancel: " + e.getMessage());
        }
        releaseRecorder();
        new File(mVideoPath).delete();
    }

    /**
     * Stops the tip timer, frees the recorder and locks the camera back so preview and later
     * recordings can use it. Every path that ends a recording goes through here; the tip keeps the
     * last time it showed.
     */
    private void releaseRecorder() {
        removeCallbacks(mTimeUpdater);
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            mCamera.lock();
        }
    }

    /**
     * Any RuntimeException while reading gives null, which recordSuccess then reports as
     * firstFrame; the retriever is released on both paths.
     */
    private Bitmap getFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.w(TAG, "release retriever: " + e.getMessage());
            }
        }
    }

    private void notifyError() {
        if (mErrorListener != null) {
            mErrorListener.onError();
        }
    }

    /**
     * Reschedules itself every 1000 ms on the view's handler until releaseRecorder removes it; for
     * example, 65,400 ms since start shows 01:05.
     */
    private final Runnable mTimeUpdater = new Runnable() {
        @Override
        public void run() {
            mTip.setText(DateUtil.formatProgressTime(SystemClock.elapsedRealtime() - mRecordStartTime));
            postDelayed(this, 1000);
        }
    };
}
