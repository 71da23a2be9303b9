/*
 * Loads one parent-side detail record by noticeId and fills a shared screen of top bar, header,
 * bottom container and submit button, leaving the type-specific parts to subclasses through
 * configHeader, configBottom and configSubmit. The type field picks the endpoint that onProcess
 * calls for loader 0. onGet stores the result in mDetailInfo, redraws the screen and broadcasts a
 * refresh intent. Header media events drive the player bus service, whose status and progress
 * listeners write audio state back into mDetailInfo.contentInfo and the header. While audio plays,
 * a handler polls the position every 200 ms.
 */
package com.cyvorio.fs.teacher.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.utils.MsgCenter;
import com.cyvorio.fs.FSGestureVideoFragment;
import com.cyvorio.fs.FSPicPreviewListFragment;
import com.cyvorio.fs.R;
import com.cyvorio.fs.bean.parent.FS_OnlineParentDetailInfoBase;
import com.cyvorio.fs.bean.parent.FS_OnlineParentNoticeDetailInfo;
import com.cyvorio.fs.bean.parent.FS_OnlineParentOralworkDetailInfo;
import com.cyvorio.fs.bean.parent.FS_OnlineParentSurveyDetailInfo;
import com.cyvorio.fs.widgets.FSDetailFeedItemView;
import com.cyvorio.fs.xutils.FSOnlineServices;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.ArrayList;
import java.util.List;

/***
 * 家长详情baseFragment， 口头作业详情，课堂调查，通知
 * **/
public abstract class FSParentDetailBaseFragment<T extends FS_OnlineParentDetailInfoBase> extends BaseUIFragment<CommonUIFragmentHelper> {

    // 作业ID
    protected String noticeId;
    @SystemService("player_bus")
    protected PlayerBusService mPlayBusService;
    protected T mDetailInfo;

    /**
     * Must be set before loader 0 runs: any value other than 1, 2 or 3 makes onProcess return
     * null, and 3 also hides the status label in refreshData.
     */
    protected int type;//1口头作业，2课堂调查，3选择通知

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment. Each poll message re-posts itself, so the loop runs until
     * something removes MSG_FETCH_AUDIO_POSITION.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FETCH_AUDIO_POSITION){
                try {
                    mPlayBusService.getPosition(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Re-posted even when getPosition throws, so a single failure does not end
                // polling.
                mHander.sendEmptyMessageDelayed(MSG_FETCH_AUDIO_POSITION, 200);
            }
        }
    };

    protected ImageView mIvBack;//返回按钮
    protected TextView mTvType;//口头作业，课堂检查，通知标签
    protected TextView mTvStatus;//已结束，未开始，进行中
    protected TextView mTvClass;//班级
    protected FSDetailFeedItemView headerView;//头部view
    protected FrameLayout flBottomContainer;//底部容器
    protected TextView tvSubmit;
    private static final int MSG_FETCH_AUDIO_POSITION = 0x001;

    /**
     * Returning null leaves the bottom container as it is. A non-null result has its view swapped
     * in by refreshData.
     */
    public abstract IFSParentDetailBottom configBottom(FrameLayout flBottomContainer, T mDetailInfo);

    public abstract void configHeader(FSDetailFeedItemView headerView, T mDetailInfo);

    public abstract void configSubmit(TextView tvSubmit, T mDetailInfo);

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public final View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            noticeId = getArguments().getString("noticeId");
        }
        return View.inflate(getContext(), R.layout.fs_fragment_parent_detail_base, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setTitleStyle(1);
        findViews(view);
        // Both listeners added here are removed in onDestroyImpl. That removal is the only thing
        // that stops the service from calling back into this fragment.
        mPlayBusService = (PlayerBusService) getSystemService("player_bus");
        mPlayBusService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        mPlayBusService.getPlayerBusServiceObserver().addProgressChangeListener(mProgressChangeListener);
        // Speed controls are hidden, which matches onAudioScale below being a no-op.
        headerView.setAudioScaleVisible(false);
        headerView.setOnMediaEventListener(new FSDetailFeedItemView.OnMediaEventListener() {
            @Override
            public void onPicClick(List<String> image, int currentPos) {
                FSPicPreviewListFragment frag = (FSPicPreviewListFragment) BaseUIFragment.newFragment(
                        getActivity(), FSPicPreviewListFragment.class);
                Bundle args = new Bundle();
                // The cast needs the header to pass an ArrayList. Any other List implementation
                // would throw ClassCastException here.
                args.putStringArrayList("path_list", (ArrayList<String>) image);
                args.putInt("path_def_position", currentPos);
                frag.setArguments(args);
                showFragment(frag);
            }

            @Override
            public void onAudioClick(String url, boolean isPlaying) {
                if (isPlaying) {
                    try {
                        mPlayBusService.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Song song = new Song(true, url, "");
                    try {
                        // playingAudioUrl is "" before anything plays and after a reset status, so
                        // equals fails and a fresh play starts. It keeps the URL on statuses 5 and
                        // 6, so clicking the same URL after a pause resumes it.
                        if (playingAudioUrl.equals(url)) {
                            mPlayBusService.resume();
                        } else {
                            mPlayBusService.play(song);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAudioScale(String url, boolean isFast) {
            }

            @Override
            public void onAudioSeekedByUser(String url, long time, long max) {
                try {
                    // Only time is passed to the service. max is ignored.
                    mPlayBusService.seekTo(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoClick(String url, String thumbnailPath) {
                FSGestureVideoFragment frag = (FSGestureVideoFragment) BaseUIFragment.newFragment(
                        getActivity(), FSGestureVideoFragment.class);
                Bundle args = new Bundle();
                args.putString("play_path", url);
                frag.setArguments(args);
                showFragment(frag);
            }
        });

        // Starts the load. The data comes back through onProcess and then onGet on loader 0.
        loadDefaultData(1);
    }

    private void findViews(View view){
        mIvBack = (ImageView) view.findViewById(R.id.iv_top_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvType = (TextView) view.findViewById(R.id.tv_top_type);
        mTvStatus = (TextView) view.findViewById(R.id.tv_top_status);
        mTvClass = (TextView) view.findViewById(R.id.tv_top_class);
        headerView = (FSDetailFeedItemView) view.findViewById(R.id.headView);
        flBottomContainer = (FrameLayout) view.findViewById(R.id.fl_bottom_container);
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
    }

    /**
     * 正在播放的音频地址
     */
    protected String playingAudioUrl = "";

    /**
     * 音频播放状态变化的监听
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            // Events arrive for any song on the shared bus, not only this header's audio.
            String url = song.getUrl();
            // Events before the detail has loaded, or for a detail with no audio, are dropped
            // without touching the header.
            if (mDetailInfo == null || mDetailInfo.contentInfo == null ||
                    mDetailInfo.contentInfo.audioUrl == null) {
                return;
            }
            String audioPath = mDetailInfo.contentInfo.audioUrl;
            switch (status) {
                case 4:// 播放中
                    playingAudioUrl = url;
                    // If another URL is playing, the header shows not-playing and its seek bar is
                    // reset to 0 of 100. Only playingAudioUrl follows the other track.
                    mDetailInfo.contentInfo.isPlayingAudio = url.equals(audioPath);
                    headerView.updateAudioPlaying(mDetailInfo.contentInfo.isPlayingAudio);
                    if (!url.equals(mDetailInfo.contentInfo.audioUrl)) {
                        mDetailInfo.contentInfo.currentAudioSeekPosition = 0;
                        mDetailInfo.contentInfo.currentAudioSeekMax = 100;
                        headerView.updateAudioSeeking(mDetailInfo.contentInfo.currentAudioSeekPosition,
                                mDetailInfo.contentInfo.currentAudioSeekMax);
                    }
                    onPlayAudio(url);
                    if (mHander != null){
                        // Removing first keeps a single polling chain. Because each message
                        // re-posts itself, a second send would double the poll rate.
                        mHander.removeMessages(MSG_FETCH_AUDIO_POSITION);
                        mHander.sendEmptyMessage(MSG_FETCH_AUDIO_POSITION);
                    }
                    break;
                // Stop without reset: playingAudioUrl and the seek position stay, so the header
                // still shows where playback stopped.
                case 5:
                case 6:
                    mDetailInfo.contentInfo.isPlayingAudio = false;
                    headerView.updateAudioPlaying(mDetailInfo.contentInfo.isPlayingAudio);
                    onStopAudio(url);
                    if (mHander != null){
                        mHander.removeMessages(MSG_FETCH_AUDIO_POSITION);
                    }
                    break;
                // Full reset: the URL is cleared and the header goes back to 0 of 100.
                // currentAudioSeekMax in the model is left unchanged.
                case -1:
                case 7:
                case 8:
                    playingAudioUrl = "";
                    mDetailInfo.contentInfo.isPlayingAudio = false;
                    mDetailInfo.contentInfo.currentAudioSeekPosition = 0;
                    headerView.updateAudioPlaying(mDetailInfo.contentInfo.isPlayingAudio);
                    headerView.updateAudioSeeking(0, 100);
                    onCompleteAudio(url);
                    if (mHander != null){
                        mHander.removeMessages(MSG_FETCH_AUDIO_POSITION);
                    }
                    break;
            }
        }
    };

    /**
     * 音频播放进度更新
     */
    private ProgressChangeListener mProgressChangeListener = new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(long currentPosition, long totalLength) {
            // Progress is skipped until the service reports a positive length.
            if(totalLength <= 0)return;
            // Only audio matching this detail's audioUrl moves the header seek bar. onSeekAudio
            // below still runs for whatever URL is playing.
            if (mDetailInfo != null && mDetailInfo.contentInfo != null &&
                    playingAudioUrl.equals(mDetailInfo.contentInfo.audioUrl)) {
                // Narrowed to int: values above Integer.MAX_VALUE would wrap. The units are
                // whatever the service reports.
                mDetailInfo.contentInfo.currentAudioSeekPosition = (int)currentPosition;
                mDetailInfo.contentInfo.currentAudioSeekMax = (int)totalLength;
                headerView.updateAudioSeeking(mDetailInfo.contentInfo.currentAudioSeekPosition,
                        mDetailInfo.contentInfo.currentAudioSeekMax);
            }
            onSeekAudio(playingAudioUrl, (int) currentPosition, (int) totalLength);
        }

        @Override
        public void onDownloadProgressChange(int brokenTimes, long currentDownSize) {

        }
    };

    /**
     * Empty subclass hook, called on status 4 after the header has been updated.
     */
    public void onPlayAudio(String url){

    }

    /**
     * Empty hook, called on statuses -1, 7 and 8 after the full reset.
     */
    public void onCompleteAudio(String url){

    }

    /**
     * Empty hook, called on statuses 5 and 6.
     */
    public void onStopAudio(String url){

    }

    /**
     * Empty hook, called on every progress event with a positive length, for any playing URL.
     */
    public void onSeekAudio(String url, int currentSeekTime, int totalSeekTime){

    }

    @Override
    public BaseObject onProcess(int loaderId, int nextStatus, Object... args) {
        if (loaderId == 0){
            if (type == 1){//口头作业详情
                String url = FSOnlineServices.getRequestUrl("/parent/oral/oral-info",
                        new KeyValuePair("noticeId", noticeId));
                return new DataAcquirer<FS_OnlineParentOralworkDetailInfo>().get(url, new FS_OnlineParentOralworkDetailInfo());
            } else if (type == 2){//课堂调查
                String url = FSOnlineServices.getRequestUrl("/parent/survey/survey-detail",
                        new KeyValuePair("noticeId", noticeId));
                return new DataAcquirer<FS_OnlineParentSurveyDetailInfo>().get(url, new FS_OnlineParentSurveyDetailInfo());
            } else if (type == 3){//选择通知
                String url = FSOnlineServices.getRequestUrl("/parent/normal-notice/detail",
                        new KeyValuePair("noticeId", noticeId));
                return new DataAcquirer<FS_OnlineParentNoticeDetailInfo>().get(url, new FS_OnlineParentNoticeDetailInfo());
            }
        }
        return null;
    }

    @Override
    public void onGet(int loaderId, int nextStatus, BaseObject result, Object... args) {
        super.onGet(loaderId, nextStatus, result, args);
        if (loaderId == 0){
            // Unchecked cast: the bean chosen by type in onProcess must be the subclass's T, or a
            // ClassCastException surfaces later where T is used.
            mDetailInfo = (T) result;
            refreshData(mDetailInfo);
            //通知首页刷新数据
            Intent intent = new Intent("acion.parent_fresh_studycenter");
            MsgCenter.sendLocalBroadcast(intent);
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        try {
            // Pauses whenever the fragment pauses. Errors from the service are printed and
            // ignored.
            mPlayBusService.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        mPlayBusService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        mPlayBusService.getPlayerBusServiceObserver().removeProgressChangeListener(mProgressChangeListener);
        // Dropping all messages ends the poll loop. Nulling the field makes the listener branches
        // skip the handler if a callback still arrives.
        mHander.removeCallbacksAndMessages(null);
        mHander = null;
    }

    private void refreshData(T result){
        // Requires classInfo to be non-null.
        mTvClass.setText(result.classInfo.className);
        if (type == 3){
            mTvStatus.setVisibility(View.GONE);
        } else {
            mTvStatus.setVisibility(View.VISIBLE);
            // Only 0, 1 and 2 are styled. Any other status leaves the label visible with its
            // previous or layout-default look.
            switch (result.status) {
                case 0:// 未开始
                    mTvStatus.setBackgroundResource(R.drawable.bg_corner_8_e8e8e8);
                    mTvStatus.setTextColor(0xff929294);
                    mTvStatus.setText("未开始");
                    break;
                case 1:// 进行中
                    mTvStatus.setBackgroundResource(R.drawable.bg_corner_8_e7f9c8);
                    mTvStatus.setTextColor(0xff6DB032);
                    mTvStatus.setText("进行中");
                    break;
                case 2:// 已结束
                    mTvStatus.setBackgroundResource(R.drawable.bg_corner_8_e8e8e8);
                    mTvStatus.setTextColor(0xff929294);
                    mTvStatus.setText("已结束");
                    break;
            }
        }
        configHeader(headerView, result);
        IFSParentDetailBottom frag = configBottom(flBottomContainer, result);
        if (frag != null){
            // Clearing first means a repeated load replaces the bottom view instead of stacking a
            // second one.
            flBottomContainer.removeAllViews();
            flBottomContainer.addView(frag.getView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // Runs last, after the header and bottom are configured from the same result.
        configSubmit(tvSubmit, result);
    }

}
