/*
 * Hosts a gesture-controlled video player screen, set up by fragment arguments for the source
 * path, full-screen mode, auto-play and whether it sits inside a pager. onCreateImpl reads the
 * flags and makes the window full screen, and onViewCreatedImpl wires the back button and may
 * start playback. Rotation is forwarded to the video view. Teardown restores a portrait,
 * non-full-screen window and releases the player, while inside a pager playback follows the
 * fragment's pause and resume.
 */
package com.cyvorio.fs;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.network.NetworkSensor;
import com.cyvorio.fs.widgets.FSGestureVideoView;
import com.cyvorio.fs.xutils.FSToastUtil;

public class FSGestureVideoFragment extends BaseUIFragment {
    /**
     * Default source, used only when no arguments are supplied; with arguments, a missing
     * play_path becomes an empty string.
     */
    private String mPath = "https://video-cdn.example/20181220/76ca9a35e12b43253bee97d07bcdd8cf";

    @AttachViewStrId("video_view")
    private FSGestureVideoView mVideoView;
    @AttachViewStrId("iv_back")
    private ImageView mIvBack;

    /**
     * Without arguments all three flags stay false, so the screen is not full screen and nothing
     * plays until startPlay is called; with arguments, full_screen and auto_play default to true.
     */
    private boolean isFullScreen;
    private boolean isAutoPlay;
    private boolean isInViewPager;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            mPath = getArguments().getString("play_path", "");
            isFullScreen = getArguments().getBoolean("full_screen", true);
            isAutoPlay = getArguments().getBoolean("auto_play", true);
            isInViewPager = getArguments().getBoolean("in_viewPager", false);
        }
        if (isFullScreen) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fs_layout_gesture_player, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isInViewPager) {
            mIvBack.setVisibility(View.GONE);
        }
        if (!isAutoPlay) {
            return;
        }
        // Auto-play starts only when the network sensor exists and reports a connection; otherwise
        // a short toast is shown and nothing plays.
        NetworkSensor networkSensor = NetworkProvider.getNetworkProvider().getNetworkSensor();
        if (networkSensor != null && networkSensor.isNetworkAvailable()) {
            mVideoView.startPlay(mPath);
        } else {
            FSToastUtil.showShortToast(getContext(), "网络异常，请重试");
        }
    }

    public void startPlay() {
        mVideoView.startPlay(mPath);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.onConfigurationChanged(true);
        } else {
            mVideoView.onConfigurationChanged(false);
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (isInViewPager && mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // In a pager this calls startPlay on every resume, regardless of isAutoPlay and without
        // the network check made in onViewCreatedImpl.
        if (isInViewPager) {
            startPlay();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Undoes the window changes so the host activity returns to portrait and non-full-screen
        // once the video view is gone, then frees the player.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoView.releasePlayer();
    }
}
