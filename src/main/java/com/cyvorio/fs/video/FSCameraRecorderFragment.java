/*
 * Hosts a camera view for recording short videos, locked to portrait, with files saved under the
 * short-video service's cache directory. When a recording succeeds, its first frame is saved as an
 * image, and the video path, image path, duration and size go to the optional listener before the
 * screen closes. A photo capture, or the left button, also closes the screen; the left button
 * first cancels and stops any video. Resume and pause are passed on to the camera view.
 */
package com.cyvorio.fs.video;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.fs.R;
import com.cyvorio.shortvideo.JCameraView;
import com.cyvorio.shortvideo.ShortVideoService;
import com.cyvorio.shortvideo.listener.ClickListener;
import com.cyvorio.shortvideo.listener.ErrorListener;
import com.cyvorio.shortvideo.listener.JCameraListener;
import com.cyvorio.shortvideo.util.FileUtil;

public class FSCameraRecorderFragment extends BaseUIFragment {

    private JCameraView jCameraView;
    private FSCameraRecordListener mCameraRecordListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
        this.setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fs_fragment_record_video2, null);
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        // Recording is locked to portrait no matter how the device is held.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        jCameraView = (JCameraView) rootView.findViewById(R.id.jcameraview);
        ShortVideoService videoService = (ShortVideoService) getSystemService("service_short_video");
        // Recorded video is written to the cache directory that the short-video service returns.
        jCameraView.setSaveVideoPath(videoService.configVideoCaheDir());
        //设置视频拍摄时长提示语
        jCameraView.setTip("00:00");
        jCameraView.setMediaQuality(2 * 1000 * 1000);
        // Only the general error reaches the listener; audio permission errors are ignored here.
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                if (mCameraRecordListener != null) {
                    mCameraRecordListener.onError();
                }

            }

            @Override
            public void AudioPermissionError() {
                //录音权限异常
            }
        });

        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame, long duration, long size) {
                //获取视频路径
                String firstImgPath = FileUtil.saveBitmap("JCamera", firstFrame);
                if (mCameraRecordListener != null) {
                    mCameraRecordListener.onRecordComplete(url, firstImgPath, duration, size);
                }
                finish();
            }
        });
        // Cancels and stops any recording before closing, so leaving does not keep a recording
        // running.
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                if (jCameraView != null) {
                    jCameraView.cancel();
                    jCameraView.stopVideo();
                }
                finish();
            }
        });
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {

            }
        });
    }

    /**
     * Must be set before a recording finishes, or that result and any error are dropped.
     */
    public void setCameraRecordListener(FSCameraRecordListener cameraRecordListener) {
        mCameraRecordListener = cameraRecordListener;
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // jCameraView is assigned in onViewCreatedImpl, so this relies on the view having been
        // created before resume.
        jCameraView.onResume();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        jCameraView.onPause();
    }
}
