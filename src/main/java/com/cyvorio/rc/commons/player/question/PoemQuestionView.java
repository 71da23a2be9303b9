/*
 * Shows one poem module as either an audio clip played by a platform MediaPlayer or a video played
 * through an IJK-based controller, and draws its progress on a circular author image. getView
 * picks the mode from the media type and sets the guide, title and poem text from the module type.
 * It then prepares the audio, or checks the network and starts the video. Player callbacks and the
 * play, replay and next buttons all route into setPlayStatus or setPauseStatus. Those start or
 * stop a once-a-second refresh loop on the main-looper Handler. setNextView and
 * setNextClickListener must be called before getView, because getView and the next actions use
 * their results without null checks.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.video.VideoIJKPlayController;
import com.cyvorio.base.video.VideoPlayController;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.base.video.observer.PlayBufferingListener;
import com.cyvorio.base.video.observer.PlayErrorListener;
import com.cyvorio.base.video.observer.PlayStatusChangeListener;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.OnlinePoemReadInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.video.VideoCacheUtil;
import com.cyvorio.rc.commons.widgets.CircleImageView;
import com.cyvorio.rc.commons.widgets.VideoStateView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PoemQuestionView extends RelativeLayout implements IQuestionView<OnlinePoemReadInfo.PoemModule> {
    private static final String TAG = PoemQuestionView.class.getSimpleName();

    private TextView mGuide;
    private TextView mTitleView;
    private TextView mPoem;
    private ImageView mPlace;
    private VideoStateView mVideoStateView;
    private ViewGroup mNextRoot;
    private View mNextView;
    private ImageView mRePlay;
    private ImageView mIvStatus;
    private ImageView mIvnext;
    private CircleImageView mTvProcess;
    private ImageView mIvAudio;
    /**
     * Receives onIndexChange(0, 0, true) at the start of every getView call, because a poem module
     * has a single position.
     */
    private IQuestionView.IndexChangeListener mIndexChangeListener;
    private CYSinglePageView.Builder mBuilder;
    private View mSlContainer;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;
    private NextClickListener nextClickListener;

    /**
     * Assigned only by clearAnswer, which nulls it; getAnswer never reads it.
     */
    private String mAnswer;
    private QuestionTextView mQuestionView;
    /**
     * The module currently shown. checkStatus, replay, startPlay, setPlayStatus and setPauseStatus
     * read its fields, so none of them may run before the first getView.
     */
    private OnlinePoemReadInfo.PoemModule mQuestionIf = null;
    /**
     * Set true once the video controller reports status 3 and reset by a failed checkStatus. While
     * it is true, startPlay resumes without resetting the video path.
     */
    private boolean isPlaySuccess = false;
    /**
     * Chooses every branch between the video controller and the audio MediaPlayer. It is true for
     * every media type except 2, including 0.
     */
    private boolean isVideo = false;
    private LottieAnimationView mLottieAnimationView;

    private static final int MSG_HIDDEN = 2;
    private static final int MSG_REFRESH = 1;
    /**
     * Milliseconds between progress refreshes. With a 60000 ms clip at 15000 ms, the ring shows
     * max 60000 and progress 15000, and it is updated again one second later.
     */
    private static final int REFRESH_DELAY = 1000;

    private MediaPlayer mAudioPlayer;
    /**
     * Cleared by prepareAudio before each new source and set by the prepared listener. playAudio
     * returns without doing anything while it is false.
     */
    private boolean mAudioPrepared = false;

    private VideoPlayController mVideoPlayController;
    private IjkVideoView mVideoView;

    /**
     * The paragraph style is stored before initView runs, and the constructor builds all child
     * views and both players immediately.
     */
    public PoemQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        this.mParagraphStyle = paragraphStyle;
        initView();
    }


    @Override
    public CYSinglePageView.Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Inflates the layout, then creates the video controller over the IJK view and attaches its
     * three listeners and the raw error listener. Next, it wires the next, play-panel and replay
     * clicks and creates one MediaPlayer that this view reuses for every audio module.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.layout_question_poem, this);
        mPoem = (TextView) findViewById(R.id.tv_poem);
        mGuide = (TextView) findViewById(R.id.tv_guide);
        mSlContainer = findViewById(R.id.sl_container);
        mVideoStateView = (VideoStateView) findViewById(R.id.v_VideoState);
        mVideoView = (IjkVideoView) findViewById(R.id.bvv_video_player_view);
        // The controller wraps the same IjkVideoView that refreshProgress reads the duration and
        // position from directly.
        mVideoPlayController = new VideoIJKPlayController(mVideoView);

        mVideoPlayController.setPlayStatusChangeListener(mPlayStatusChangeListener);
        mVideoPlayController.setPlayBuffingListener(mPlayBufferingListener);
        mVideoPlayController.setPlayErrorListener(mPlayErrorListener);
        mVideoView.setOnErrorListener(onErrorListener);
        mTvProcess = (CircleImageView) findViewById(R.id.tv_proces);
        mRePlay = (ImageView) findViewById(R.id.iv_replay);
        mPlace = (ImageView) findViewById(R.id.iv_place);
        mIvStatus = (ImageView) findViewById(R.id.iv_status);
        mIvnext = (ImageView) findViewById(R.id.iv_next);
        // Calls nextClickListener without a null check, so setNextClickListener must come before
        // any tap.
        mIvnext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nextClickListener.onNext();
            }
        });
        // The whole play panel acts as a play/pause toggle through changePlayStatus.
        findViewById(R.id.fl_play_panel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                changePlayStatus();
            }
        });

        mRePlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideo) {
                    videoReplay();
                } else {
                    audioReplay();
                }
            }
        });

        mVideoStateView.setCallBackListener(mVideoStateListener);
        mAudioPlayer = new MediaPlayer();
        mAudioPlayer.setOnCompletionListener(audioListener);
        // Prepared callback for prepareAsync. Audio starts automatically only if the view is still
        // in audio mode when preparation ends.
        mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mAudioPrepared = true;
                if (!isVideo) {
                    playAudio();
                }
            }
        });
        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.lav_audio);
        mIvAudio = (ImageView) findViewById(R.id.iv_audio);

    }

    @Override
    public void addKeyBoard(View view) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {
        nextClickListener = listener;
    }


    /**
     * Resets the view for a module and starts its media. It hides the next row by giving mNextRoot
     * a height of 1, and it returns this same view each time. For example, mType 3 with mMediaType
     * 2 shows the follow-read guide in its audio wording, shows the poem text, and prepares
     * mAudioUrl.
     */
    @Override
    public View getView(OnlinePoemReadInfo.PoemModule poemModule) {
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(0, 0, true);
        }
        mQuestionIf = poemModule;
        ImageFetcher.getImageFetcher().loadImage(poemModule.mCoverImage, mPlace, R.drawable.ic_poem_video_place_default);

        // 媒体类型 2 为音频，其余按视频处理
        if (poemModule.mMediaType == 2) {
            isVideo = false;
            mLottieAnimationView.setVisibility(VISIBLE);
        } else {
            isVideo = true;
            mLottieAnimationView.setVisibility(GONE);
        }
        mPlace.setVisibility(VISIBLE);
        // Type 1 hides both the guide and the poem text. Types 2 and 3 show a guide worded for
        // video or audio. Only type 3 and unmatched types show mText.
        if (poemModule.mType == 1) {
            mGuide.setVisibility(View.GONE);
            mSlContainer.setVisibility(View.GONE);
            if (mTitleView != null) {
                mTitleView.setText("诗人介绍");
            }
        } else if (poemModule.mType == 2) {
            mGuide.setVisibility(View.VISIBLE);
            if (isVideo) {
                mGuide.setText("视频结束后，开始答题");
            } else {
                mGuide.setText("音频结束后，开始答题");
            }
            mSlContainer.setVisibility(View.GONE);
            if (mTitleView != null) {
                mTitleView.setText("诗词背景");
            }
        } else if (poemModule.mType == 3) {
            mGuide.setVisibility(View.VISIBLE);
            if (isVideo) {
                mGuide.setText("视频结束后，开始跟读");
            } else {
                mGuide.setText("音频结束后，开始跟读");
            }

            mSlContainer.setVisibility(View.VISIBLE);
            mPoem.setText(poemModule.mText);
            if (mTitleView != null) {
                mTitleView.setText("诗词跟读");
            }

        } else {
            // Unmatched types show the poem with no guide and use the module's own title instead
            // of a fixed label.
            mGuide.setVisibility(View.GONE);
            mSlContainer.setVisibility(View.VISIBLE);
            mPoem.setText(poemModule.mText);
            if (mTitleView != null) {
                mTitleView.setText(poemModule.mTitle);
            }
        }

        mTvProcess.setImageUrl(poemModule.mAuthorImage);
        // Only media type 2 goes through the MediaPlayer; every other type, 0 included, loads
        // mVideoUrl into the video controller.
        if (poemModule.mMediaType == 2) {
            prepareAudio(poemModule.mAudioUrl);
        } else {
            mVideoPlayController.setVideoPath(poemModule.mVideoUrl);
            mIsReplay = false;
            // mIsReplay is cleared so the first play takes the startPlay path. Playback starts
            // only when checkStatus finds no blocking network state.
            if (!checkStatus()) {
                startPlay();
            }
        }
        // mNextRoot comes from setNextView; release and onDetachedFromWindow set it back to
        // WRAP_CONTENT.
        RelativeLayout.LayoutParams params = (LayoutParams) mNextRoot.getLayoutParams();
        params.height = 1;
        mNextRoot.setLayoutParams(params);
        isFastJumpNext(poemModule);
        return this;
    }

    /**
     * Supplies the next-row container, its view and the title view from outside this layout. The
     * container must be a ViewGroup because of the cast.
     */
    public void setNextView(TextView next, View nextRoot, TextView textView) {
        this.mNextView = next;
        mNextRoot = (ViewGroup) nextRoot;
        mTitleView = textView;

    }

    /**
     * Returns a constant empty string and ignores mAnswer.
     */
    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public void clearAnswer() {
        mAnswer = null;
    }

    /**
     * Returns true while addKeyBoard does nothing, so no external keyboard is attached.
     */
    @Override
    public boolean isInnerKeyBoard() {
        return true;
    }

    @Override
    public void onKeyDown(String keyCode, boolean isLongClick) {

    }

    /**
     * Returns a constant true with no check, and getCorrectScore below returns a constant 0.
     */
    @Override
    public boolean isRight() {
        return true;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Restores the next row and the cover placeholder, stops video, releases the MediaPlayer,
     * stops refreshing and cancels the animation. A released MediaPlayer cannot be prepared again,
     * so a later prepareAudio call on this instance fails inside its try and is only printed.
     */
    @Override
    public void release() {
        RelativeLayout.LayoutParams params = (LayoutParams) mNextRoot.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mNextRoot.setLayoutParams(params);
        mPlace.setVisibility(VISIBLE);
        try {
            mVideoPlayController.stop();
            mAudioPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopRefresh();
        if (mLottieAnimationView != null) {
            mLottieAnimationView.cancelAnimation();
        }
    }

    /**
     * Unlike release, this only pauses the MediaPlayer and leaves it usable. Any exception from
     * stop or pause is printed and stopRefresh still runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RelativeLayout.LayoutParams params = (LayoutParams) mNextRoot.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mNextRoot.setLayoutParams(params);
        try {
            mVideoPlayController.stop();
            mAudioPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopRefresh();
    }

    /**
     * Callbacks from the overlay that shows the loading, no-network and no-Wi-Fi states.
     */
    private VideoStateView.CallBackListener mVideoStateListener = new VideoStateView.CallBackListener() {
        @Override
        public void play() {
            // In play, video mode rechecks the network first, while goOnPlay below skips that
            // check and starts straight away. In both, mIsReplay chooses between replay from the
            // start and startPlay.
            if (isVideo) {
                if (checkStatus()) return;
                if (mIsReplay) {
                    replay();
                } else {
                    startPlay();
                }
            } else {
                playAudio();
            }
        }

        @Override
        public void cancel() {
            mVideoStateView.setVisibility(GONE);
        }

        @Override
        public void goOnPlay() {
            if (isVideo) {
                if (mIsReplay) {
                    replay();
                } else {
                    startPlay();
                }
            } else {

                playAudio();
            }
        }
    };

    /**
     * Starts true and is set false by getView for video and by changePlayStatus. Completion
     * (status 5) and videoReplay set it true again.
     */
    private boolean mIsReplay = true;
    /**
     * Maps the controller's numeric statuses to view updates, and each case posts its view work
     * through UiThreadHandler. Status 1 shows loading, 2 removes the cover, 3 marks success and
     * shows the playing state, 4 shows paused, and 5 marks replay and fills the ring.
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {

        @Override
        public void onPlayStatusChange(int newStatus) {
            switch (newStatus) {
                case 1:
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.e("*****", "STATUS_BUFFING");
                            mVideoStateView.setVisibility(VISIBLE);
                            mVideoStateView.showLoadingView();
                        }
                    });
                    break;
                case 2:
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.e("*****", "STATUS_PREPARED");
                            mPlace.setVisibility(View.GONE);

                        }
                    });

                    break;
                case 3:
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            LogUtil.e("*****", "STATUS_PLAYING");
                            isPlaySuccess = true;
                            setPlayStatus();
                        }
                    });
                    break;
                case 4:
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            setPauseStatus();
                        }
                    });
                    break;
                case 5:
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mIsReplay = true;
                            // Fills the ring to the full duration, since the last one-second
                            // refresh may have stopped short of the end.
                            mTvProcess.setprogress(mVideoView.getDuration());
                            setPauseStatus();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When audio finishes, the paused state is shown and both the max and progress are set to the
     * duration, so the ring reads full. For example, a 60000 ms clip gives max 60000 and progress
     * 60000.
     */
    private MediaPlayer.OnCompletionListener audioListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            setPauseStatus();
            mTvProcess.setMaxValue(mAudioPlayer.getDuration());
            mTvProcess.setprogress(mAudioPlayer.getDuration());
        }
    };

    private PlayBufferingListener mPlayBufferingListener = new PlayBufferingListener() {

        @Override
        public void onBuffering(float percent) {

        }
    };

    private PlayErrorListener mPlayErrorListener = new PlayErrorListener() {

        @Override
        public void onError(int arg1, int arg2) {
        }
    };

    /**
     * Logs only when the network is available. Returning true marks the error as handled.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (NetworkHelpers.isNetworkAvailable(getContext())) {
                LogUtil.d(TAG, "视频为空，请联系老师！");
            }
            return true;
        }
    };

    /**
     * Stops playback that is in progress, so replay() below takes its reload-and-start branch
     * rather than seeking. mIsReplay is set before the network check so that a later overlay play
     * also replays.
     */
    private void videoReplay() {
        if (mVideoPlayController != null && mVideoPlayController.isPlaying()) {
            mVideoPlayController.stop();
        }
        mIsReplay = true;
        if (checkStatus()) return;
        replay();
    }

    /**
     * Rewinds and restarts the shared MediaPlayer. Nothing happens if it has not finished
     * preparing, because playAudio checks mAudioPrepared.
     */
    private void audioReplay() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
            mAudioPlayer.seekTo(0);
        }
        playAudio();
    }

    /**
     * stop and reset return the shared player to idle before the new source is set. prepareAsync()
     * returns at once, and playback starts from the prepared listener. Any failure is only
     * printed, and playback does not start.
     */
    private void prepareAudio(String url) {
        mAudioPrepared = false;
        try {
            mAudioPlayer.stop();
            mAudioPlayer.reset();
            mAudioPlayer.setDataSource(url);
            mAudioPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts audio, shows the playing state and starts the refresh loop. Any exception from start
     * is caught and printed.
     */
    private void playAudio() {
        if (!mAudioPrepared) {
            return;
        }
        try {
            mAudioPlayer.start();
            setPlayStatus();
            startRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Question type 48 never auto-advances. Otherwise a module with media type 0 calls onNext
     * after 100 ms, which lets getView return first.
     */
    private void isFastJumpNext(OnlinePoemReadInfo.PoemModule baseQuestionEntity) {
        if (baseQuestionEntity.mQuestionType == 48) {
           return;
        }

        //无媒体内容时直接进入下一题
        if (baseQuestionEntity.mMediaType == 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextClickListener.onNext();
                }
            }, 100);
        }
    }

    /**
     * Returns true when video playback should wait, and shows the matching overlay, reveals the
     * status icon and clears isPlaySuccess. With no network it shows the no-network view. If the
     * network is up but the video is not cached and the connection is mobile, it shows the
     * no-Wi-Fi view. On Wi-Fi, or with a cached video, it returns false.
     */
    private boolean checkStatus() {
        boolean unAvailablane = false;
        boolean unWifi = false;
        // 无网络
        if (unAvailablane = !NetworkHelpers.isNetworkAvailable(getContext())) {
            mVideoStateView.setVisibility(VISIBLE);
            mVideoStateView.showNoNetView();
            mIvStatus.setVisibility(VISIBLE);
            isPlaySuccess = false;
        } else if (unWifi = (!VideoCacheUtil.hasCached(mQuestionIf.mVideoUrl) && NetworkHelpers
                .isUsingMobileNetwork(getContext()))) {
            mVideoStateView.setVisibility(VISIBLE);
            mVideoStateView.showNoWifiView();
            mIvStatus.setVisibility(VISIBLE);
            isPlaySuccess = false;
        }
        return unAvailablane || unWifi;
    }

    /**
     * If the video is playing, it seeks to 0. Otherwise it reloads mVideoUrl and starts. Both
     * paths restart the refresh loop.
     */
    private void replay() {
        if (mVideoPlayController != null) {
            if (mVideoPlayController.isPlaying()) {
                mVideoPlayController.seekTo(0);
            } else {
                mVideoPlayController.setVideoPath(mQuestionIf.mVideoUrl);
                mVideoPlayController.start();
            }
            startRefresh();
        }
    }

    /**
     * Does nothing if the video is already playing. The path is set again only until a play has
     * succeeded, so pausing and resuming keeps the position.
     */
    private void startPlay() {
        if (mVideoPlayController != null && !mVideoPlayController.isPlaying()) {
            if (!isPlaySuccess) {
                mVideoPlayController.setVideoPath(mQuestionIf.mVideoUrl);
            }
            mVideoPlayController.start();
            startRefresh();
        }
    }

    /**
     * Reads the duration and position in milliseconds from whichever player the mode uses, and
     * sets the ring's max and progress.
     */
    private void refreshProgress() {
        if (isVideo) {
            if (mVideoView != null) {
                mTvProcess.setMaxValue(mVideoView.getDuration());
                mTvProcess.setprogress(mVideoView.getCurrentPosition());
            }
        } else if (mAudioPlayer != null) {
            mTvProcess.setMaxValue(mAudioPlayer.getDuration());
            mTvProcess.setprogress(mAudioPlayer.getCurrentPosition());
        }
    }

    /**
     * The play-panel toggle. Video pauses or, after passing checkStatus, starts. Audio pauses or
     * calls playAudio. Each branch then shows the matching state.
     */
    private void changePlayStatus() {
        if (isVideo) {
            // Clearing mIsReplay makes a later overlay play resume with startPlay instead of
            // restarting from zero.
            mIsReplay = false;
            if (mVideoPlayController != null) {
                if (mVideoPlayController.isPlaying()) {
                    mVideoPlayController.pause();
                    setPauseStatus();
                } else {
                    // 检查网络状态
                    if (checkStatus()) return;
                    startPlay();
                    setPlayStatus();
                }
            }
        } else {
            if (mAudioPlayer != null) {
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                    setPauseStatus();
                } else {
                    playAudio();
                    setPlayStatus();
                }
            }
        }

    }

    /**
     * Hides the status icon and overlay and keeps the refresh loop running. Audio modules also
     * swap the static icon for the running animation.
     */
    private void setPlayStatus() {
        mIvStatus.setVisibility(View.GONE);
        mVideoStateView.setVisibility(GONE);
        startRefresh();
        if (mQuestionIf.mMediaType == 2) {
            mLottieAnimationView.setVisibility(VISIBLE);
            mIvAudio.setVisibility(GONE);
            mLottieAnimationView.playAnimation();
        }
    }

    /**
     * Shows the status icon, hides the overlay and stops the refresh loop. Audio modules swap the
     * animation back to the static icon.
     */
    private void setPauseStatus() {
        mIvStatus.setVisibility(View.VISIBLE);
        mVideoStateView.setVisibility(GONE);
        stopRefresh();
        if (mQuestionIf.mMediaType == 2) {
            mIvAudio.setVisibility(VISIBLE);
            mLottieAnimationView.setVisibility(GONE);
            if (mLottieAnimationView != null) {
                mLottieAnimationView.cancelAnimation();
            }
        }
    }

    /**
     * Sends MSG_REFRESH at once, so the first update is immediate; the Handler then repeats it
     * every REFRESH_DELAY.
     */
    private void startRefresh() {
        mHandler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    /**
     * Removes every pending MSG_REFRESH, which ends the loop no matter how many times startRefresh
     * was called.
     */
    private void stopRefresh() {
        mHandler.removeMessages(MSG_REFRESH);
    }

    /**
     * Main-looper handler, so refreshProgress touches the views on the UI thread. Each MSG_REFRESH
     * refreshes once and then schedules the next one.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                refreshProgress();
                sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
            }
        }
    };


}
