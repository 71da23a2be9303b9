/*
 * Plays one video from the "play_path" argument as a page of the oral work preview. Playback
 * starts whenever the fragment resumes. On pause the seek bar is set back to 0 and the player is
 * paused, and both steps are skipped when the path is empty. When its view is destroyed, it
 * returns the host activity to portrait without full screen and releases the player.
 */
package com.cyvorio.fs.preview;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.fs.R;
import com.cyvorio.fs.widgets.FSGestureVideoView2;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public class FSOralworkVideoPreviewFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @AttachViewStrId("video_view")
    private FSGestureVideoView2 mVideoView;

    private String mPath;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        if (getArguments() != null) {
            // A missing argument leaves mPath null and missing arguments leave it empty, and
            // either way resume and pause handling become no-ops.
            mPath = getArguments().getString("play_path", "");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_oralwork_video_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    public void startPlay() {
        // Also called by the pager host right after it jumps to the start page, in addition to the
        // call from onResumeImpl.
        mVideoView.startPlay(mPath);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, is passed on as false.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoView.onConfigurationChanged(true);
        } else {
            mVideoView.onConfigurationChanged(false);
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        startPlay();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (TextUtils.isEmpty(mPath)) {
            return;
        }
        if (mVideoView != null) {
            mVideoView.setSeekBarPosition(0);
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // The activity is reset before the player is released, so a video left in landscape or
        // full screen does not leave the activity that way.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mVideoView.releasePlayer();
    }
}
