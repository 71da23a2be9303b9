/*
 * Plays one homework audio item, read from the "info" argument, through the shared "player_bus"
 * player service, and shows play state, elapsed time, total time and a seek bar. Service callbacks
 * are filtered by URL and forwarded as messages to a main-looper handler. That handler updates
 * mStatus and the views, and runs a once-per-second position refresh loop. Taps are debounced and
 * dispatched by mStatus. The lifecycle order matters: onCreateImpl reads the argument,
 * onViewCreatedImpl obtains the service and registers listeners, onResumeImpl starts playback,
 * onPauseImpl pauses, and onDestroyImpl unregisters.
 */
package com.cyvorio.fs.preview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.cyvorio.fs.R;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.text.DecimalFormat;

/**
 * <p/>
 * 作用:口头作业音频预览
 */
public class FSOralworkAudioPreviewFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Handler codes for this fragment's own messages. They must differ from the service status
     * values the handler also switches on (-1 through 8).
     */
    private static final int MSG_REFRESH        = 11;
    private static final int MSG_SEEK           = 12;
    private static final int MSG_PLAY_CONTROL   = 13;

    /**
     * In ms. Each progress callback during a seek-restart reschedules the seek, so it runs 300 ms
     * after the last callback.
     */
    private static final int SEEK_DELAY         = 300;

    /**
     * In ms. Taps within 300 ms of each other collapse into one play/pause action.
     */
    private static final int CLICK_DELAY        = 300;
    /**
     * @Description： 音频的播放状态
     */
    private enum Status {
        /**
         * IDLE->空置状态
         * PLAYING->正在播放
         * PAUSE->暂停
         * PAUSE_BY_OTHER_SONG->由其他歌曲播放暂停
         */
        IDLE, PLAYING, PAUSE, PAUSE_BY_OTHER_SONG
    }

    /**
     * 音频的播放状态
     */
    private Status mStatus = Status.IDLE;

    /**
     * 当前音频的播放地址
     */
    private String mAudioPath;

    /**
     * Read in onCreateImpl. onResumeImpl and onPauseImpl check it for null, but onViewCreatedImpl
     * dereferences it directly.
     */
    private FSHomeworkAudioInfo mHomeworkAudioInfo;

    /**
     * 播放图标View
     */
    @AttachViewStrId("btn_audio_play_or_pause")
    private ImageView mBtnAudioPlayOrPause;


    /**
     * 时间值View
     */
    @AttachViewStrId("tv_position_duration")
    private TextView mTvPositionDuration;

    /**
     * SeekBar 音频信息
     */
    @AttachViewStrId("seek_bar")
    private SeekBar mSeekBar;

    /**
     * Shows the total duration as mm:ss.
     */
    @AttachViewStrId("tv_position_max")
    private TextView mTvPositionMax;


    /**
     * 应用内播放控制
     * 提供与engine的交互
     */
    private PlayerBusService mPlayerService;

    /**
     * 正在播放的音频路径
     */
    private String mServicePlayingUrl;

    /**
     * 当前播放状态标识
     */
    private boolean mIsPlaying;

    /**
     * 是否正在拖动进度条
     */
    private boolean isTracking;

    /**
     * Set when restarting after another song paused this one. While set, progress callbacks
     * schedule a seek to mLastPosition instead of updating the display. Cleared by MSG_SEEK or
     * status 7.
     */
    private boolean mPlayWithSeek;
    /**
     * 当前播放位置
     */
    private long mCurrentPosition;

    /**
     * 播放总时长
     */
    private long mDuration;

    /**
     * Resume point saved by pauseByOtherSong and used by MSG_SEEK.
     */
    private long mLastPosition;

    /**
     * Pads minutes and seconds to two digits.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");

    @AttachViewStrId("lav_audio")
    private LottieAnimationView mLottieAnimationView;

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (mHomeworkAudioInfo == null) {
            return;
        }
        // Starts this audio on every resume, not only the first, whatever mStatus holds.
        Song song = new Song(true, mHomeworkAudioInfo.audioUrl, "");
        try {
            mPlayerService.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (mHomeworkAudioInfo == null) {
            return;
        }
        try {
            mPlayerService.pause();
            // Removing every message stops the refresh loop and drops any pending tap or seek
            // before the display is reset.
            mHandler.removeCallbacksAndMessages(null);
            mTvPositionDuration.setText("00:00");
            mSeekBar.setProgress(0);
            mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_play_small);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新播放进度的显示
     *
     * @param position
     * @param duration
     */
    private void setPlayProgressTime(long position, long duration) {
        // Drops impossible values, such as a negative position or one past the end.
        if (position < 0 || position > duration) {
            return;
        }

        // Only updates while PLAYING, so callbacks arriving after a pause do not move the bar.
        if (mStatus != Status.PLAYING) {
            return;
        }

        mCurrentPosition = position;
        mDuration = duration;
        int positionInt = (int) position;
        String duraStr = timeTransform(positionInt);
        mTvPositionDuration.setText(duraStr);

        int durationInt = (int) duration;
        mTvPositionMax.setText(timeTransform(durationInt));

        //如果正在移动seekbar进度说明正在寻轨 则停止设置进度
        mSeekBar.setMax(durationInt);
        // The max is still updated, but the progress is left alone so the thumb stays under the
        // user's finger.
        if (!isTracking) {
            mSeekBar.setProgress(positionInt);
        }

    }

    /**
     * Example: 125400 ms gives 125 s, which formats as 02:05. Minutes are not capped, so 3725000
     * ms gives 62:05.
     */
    private String timeTransform(int milliseconds) {
        int totalSeconds = milliseconds / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        return mDecimalFormat.format(minutes) + ":" + mDecimalFormat.format(seconds);
    }

    /**
     * Bound to the main looper, so every view change in this switch runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    // Loops by re-posting itself every 1000 ms. It stops only when all messages
                    // are removed, in onPauseImpl or on status 7.
                    fetchPosition();
                    Log.i("oralAudio", "msg_refresh");
                    android.os.Message newMsg = mHandler.obtainMessage(MSG_REFRESH);
                    mHandler.sendMessageDelayed(newMsg, 1000);
                    break;
                case MSG_PLAY_CONTROL:
                    handlePlayOrPauseEvent();
                    break;
                case MSG_SEEK:
                    // Cleared before seeking so later progress callbacks update the display again.
                    mPlayWithSeek = false;
                    try {
                        mPlayerService.seekTo(mLastPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Status 7 for this URL resets the state and position, stops the refresh loop and
                // the animation, and leaves mStatus IDLE. The next tap therefore plays from the
                // start via startPlay.
                case 7:
                    String text = (String) msg.obj;
                    if (TextUtils.equals(mAudioPath, text)) {
                        mStatus = Status.IDLE;
                        mPlayWithSeek = false;
                        mCurrentPosition = 0;
                        mLastPosition = 0;
                        mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_play_small);
                        mHandler.removeCallbacksAndMessages(null);
                        mLottieAnimationView.pauseAnimation();
                    }
                    break;
                // Status 5 leaves mStatus PAUSE, so the next tap goes to resume().
                case 5:
                    String text5 = (String) msg.obj;
                    if (TextUtils.equals(mAudioPath, text5)) {
                        mStatus = Status.PAUSE;
                        mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_play_small);
                        mLottieAnimationView.pauseAnimation();
                    }
                    break;
                // These codes return the state to IDLE, so the next tap restarts playback with
                // startPlay.
                case -1:
                case 6:
                case 8:
                    String url = (String) msg.obj;
                    if (TextUtils.equals(mAudioPath, url)) {
                        mStatus = Status.IDLE;
                        mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_play_small);
                        mIsPlaying = false;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    String url1 = (String) msg.obj;
                    mStatus = Status.PLAYING;
                    if (TextUtils.equals(mAudioPath, url1)) {
                        mIsPlaying = true;
                    }
                    break;
                // Status 4 is the only code that starts the refresh loop and the animation and
                // shows the pause icon.
                case 4:
                    String url2 = (String) msg.obj;
                    if (TextUtils.equals(mAudioPath, url2)) {
                        mStatus = Status.PLAYING;
                        mIsPlaying = true;
                        fetchPosition();
                        startRefresh();
                        mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_pause_small);
                        mLottieAnimationView.playAnimation();
                    }
                    break;
            }
        }

    };
    /**
     * Records the URL of whatever the service reports, even other audio, so the progress listener
     * can tell whether progress belongs to this item. Only matching events are posted, with the
     * status as what and the URL as obj.
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            mServicePlayingUrl = song.getUrl();
            if (TextUtils.equals(mServicePlayingUrl, mAudioPath)){
                Message msg = new Message();
                msg.what = status;
                msg.obj = song.getUrl();
                mHandler.sendMessage(msg);
            }
        }
    };

    private ProgressChangeListener mProgressChangeListener = new ProgressChangeListener() {
        @Override
        public void onDownloadProgressChange(int percent, long size) {

        }

        @Override
        public void onPlayProgressChange(long progress, long duration) {
            // Progress is ignored unless the service's last reported URL is this audio.
            if (TextUtils.equals(mAudioPath,mServicePlayingUrl)){
                Log.i("oralAudio","onPlayProgressChange progress="+progress+",seek="+mPlayWithSeek);
                if (mPlayWithSeek) {
                    // Remove-then-send debounces the seek, so only one seek runs once the
                    // callbacks settle.
                    mHandler.removeMessages(MSG_SEEK);
                    mHandler.sendEmptyMessageDelayed(MSG_SEEK, SEEK_DELAY);
                } else {
                    setPlayProgressTime(progress, duration);
                }
            }
        }
    };

    /**
     * Dispatches a debounced tap on the current state. PAUSE_BY_OTHER_SONG restarts the song and
     * then seeks back to the saved position.
     */
    public void handlePlayOrPauseEvent() {
        switch (mStatus) {
            case IDLE:
                startPlay();
                break;
            case PLAYING:
                pause();
                break;
            case PAUSE:
                resume();
                break;
            case PAUSE_BY_OTHER_SONG:
                startPlayWithSeek();
                break;
            default:
                pause();
                break;
        }

    }

    /**
     * Sets PLAYING and the pause icon before the service confirms. Does nothing if the path is
     * empty.
     */
    public void startPlay(){
        if(!TextUtils.isEmpty(mAudioPath)) {
            mStatus = Status.PLAYING;
            mIsPlaying = true;
            mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_pause_small);
            Song song = new Song(true, mAudioPath, null);

            try {
                mPlayerService.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like startPlay, but sets mPlayWithSeek so the first progress callbacks trigger a seek to
     * mLastPosition.
     */
    public void startPlayWithSeek() {
        if (!TextUtils.isEmpty(mAudioPath)) {
            LogUtil.v("audioSeek", "startPlayWithSeek...mLastPosition = " + mLastPosition + " | url = "
                    + mAudioPath);
            mPlayWithSeek = true;
            mStatus = Status.PLAYING;
            mIsPlaying = true;
            mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_pause_small);
            Song song = new Song(true, mAudioPath, null);
            try {
                mPlayerService.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If a seek-restart is still pending, the song is replayed first, and then the service is
     * asked to resume. mIsPlaying is set only if resume() does not throw.
     */
    private void resume(){
        if(TextUtils.isEmpty(mAudioPath)){
            return;
        }
        if (mPlayWithSeek) {
            startPlayWithSeek();
        }
        mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_pause_small);
        try {
            mPlayerService.resume();
            mIsPlaying = true;
        } catch (Exception e) {
        }
    }

    /**
     * The status and icon change even when nothing is playing. The service is only told to pause
     * if this fragment started playback.
     */
    public void pause() {
        try {
            mStatus = Status.PAUSE;
            mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_play_small);
            if (mIsPlaying) {
                mPlayerService.pause();
                mIsPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves mCurrentPosition as the resume point, so the next tap seeks back to it via
     * startPlayWithSeek.
     */
    public void pauseByOtherSong(){
        try {
            mStatus = Status.PAUSE_BY_OTHER_SONG;
            mLastPosition = mCurrentPosition;
            mBtnAudioPlayOrPause.setImageResource(R.drawable.icon_play_small);
            if (mIsPlaying) {
                mPlayerService.pause();
                mIsPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRefresh() {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Removing any pending refresh first keeps at most one refresh loop running.
        handler.removeMessages(MSG_REFRESH);
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    private void fetchPosition() {
        try {
            // The return value is ignored. The display is updated only from onPlayProgressChange.
            mPlayerService.getPosition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        // The argument must be an FSHomeworkAudioInfo, or the cast throws.
        mHomeworkAudioInfo = (FSHomeworkAudioInfo) getArguments().getSerializable("info");
    }


    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_oralwork_audio, null);
    }

    /**
     * 加载音频资源
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Requires the "info" argument to be present.
        mAudioPath = mHomeworkAudioInfo.audioUrl;

        // The duration is multiplied by 1000, so the info holds seconds while the bar works in ms.
        // For example, 65 gives a max of 65000 and the label 01:05.
        mSeekBar.setMax((int) (mHomeworkAudioInfo.duration * 1000));
        mSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener(){

                    // Latest bar value. The seek is issued once, when the drag ends, rather than
                    // on every change.
                    private int tempProgress = 0;

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        tempProgress = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isTracking = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        isTracking = false;
                        try {
                            mPlayerService.seekTo(tempProgress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        mTvPositionMax.setText(timeTransform((int) (mHomeworkAudioInfo.duration * 1000)));
        // The service is only obtained here, so the lifecycle methods that call it depend on this
        // having run.
        mPlayerService = (PlayerBusService) getSystemService("player_bus");

        //为播放状态监听绑定
        mPlayerService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);

        mPlayerService.getPlayerBusServiceObserver().addProgressChangeListener(mProgressChangeListener);

        mBtnAudioPlayOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remove-then-send means a burst of taps yields one MSG_PLAY_CONTROL, 300 ms after
                // the last tap.
                mHandler.removeMessages(MSG_PLAY_CONTROL);
                mHandler.sendEmptyMessageDelayed(MSG_PLAY_CONTROL,CLICK_DELAY);
            }
        });
        // Configured once here. Playback starts on status 4 and pauses on status 5 or 7.
        mLottieAnimationView.setScale(0.5f);
        mLottieAnimationView.loop(true);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        //注销播放状态监听
        mPlayerService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        mPlayerService.getPlayerBusServiceObserver().removeProgressChangeListener(mProgressChangeListener);
    }

}
