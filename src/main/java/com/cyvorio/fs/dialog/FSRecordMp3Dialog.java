/*
 * Runs a bottom dialog that records a voice clip to a temporary MP3, plays it back and uploads it,
 * or plays an audio file passed in through arguments. Taps on the control button move a Status
 * state machine from IDLE to RECORDING to RECORDED, then between PLAYING and PAUSE. Recorder
 * callbacks, player status and progress listeners, and a main-looper Handler all update the same
 * view fields, mostly through UiThreadHandler posts. A successful upload stores the returned URL
 * and finishes the dialog. onDestroyImpl then releases the recorder and player and passes the URL
 * to the RecordListener.
 */
package com.cyvorio.fs.dialog;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.audio.listener.ProgressChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.fs.R;
import com.cyvorio.fs.widgets.FSRecordCountDownView;
import com.cyvorio.fs.xutils.FSAudioMp3RecordUtil;
import com.cyvorio.fs.xutils.FSCommonDialog;
import com.cyvorio.fs.xutils.FSDirContext;
import com.cyvorio.fs.xutils.FSFrameDialog;
import com.cyvorio.fs.xutils.FSUtils;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.text.DecimalFormat;

public class FSRecordMp3Dialog extends FSFrameDialog implements View.OnClickListener {

    /**
     * Handler message code for the position-polling loop. Player status codes arrive through the
     * same Handler as message codes.
     */
    private static final int MSG_REFRESH = 10;
    /**
     * Final stretch of a recording, in milliseconds, during which the stop button shows a
     * countdown. With MAX_LENGTH this is the window from 590000 to 600000 ms.
     */
    private static final int TIP_LENGTH = 10 * 1000;
    /**
     * Hard cap on recording length: 10 minutes, or 600000 ms. setRecordProgressTime stops the
     * recorder once this is reached.
     */
    private static final int MAX_LENGTH = 10 * 60 * 1000;
    private static final int ACTION_UPLOAD = 1;
    private ImageView mClose, mControl;
    private TextView mProgressTime, mRecorderTips;
    private View mDelete, mPublish, mRecorderAgain;
    private RelativeLayout mRecordingLayout;
    private View mRlContent;

    private String mAudioFilePath;
    private PlayerBusService mPlayerService;

    private RecordListener mRecordListener;
    private FrameLayout mFlRoot;
    private DecimalFormat mDecimalFormat;

    /**
     * The state that onClick switches on to decide what a control tap does; IDLE also tells
     * recorder callbacks that the clip was discarded.
     */
    private enum Status {
        IDLE,
        RECORDING,
        RECORDED,
        PLAYING,
        PAUSE
    }

    private Status mStatus = Status.IDLE;

    /**
     * Length of the last recording in ms. It stays -1 until stopRecorder or the length cap sets
     * it, and deleteRecorder resets it to 0. onClick only publishes when it is above 0.
     */
    private long mRecorderTime = -1;
    /**
     * True only while this dialog has started or resumed the player. It guards pause calls in
     * pausePlayback, onStopImpl and onDestroyImpl.
     */
    private boolean mIsPlaying = false;

    private enum UploadStatus {
        ORIGIN, //未上传
        QINIUED //已七牛云
    }

    /**
     * Together with mOnlinePath, this keeps a clip from being uploaded twice: uploadRecorder takes
     * the non-upload branch once both are set.
     */
    private UploadStatus mUploadStatus = UploadStatus.ORIGIN;
    private String mOnlinePath;

    /**
     * Reports progress only while in PLAYING. It posts to the UI thread and uses the passed-in
     * length when playing supplied audio, or the recorded length otherwise.
     */
    private ProgressChangeListener mProgressChangeListener = new ProgressChangeListener() {
        @Override
        public void onPlayProgressChange(final long progress, long duration) {
            if (mStatus != Status.PLAYING) {
                return;
            }
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsFromPlay) {
                        setPlayProgressTime(progress, mPlayAudioLength);
                    } else {
                        setPlayProgressTime(progress, mRecorderTime);
                    }
                }
            });
        }

        @Override
        public void onDownloadProgressChange(int percent, long cacheSize) {
        }
    };

    /**
     * Forwards each player status int as the what of a Message, so the main-looper mHandler
     * handles status changes on the UI thread.
     */
    private PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            Message message = new Message();
            message.what = status;
            mHandler.sendMessage(message);
        }
    };

    private UploadService mUploadService;

    private UploadListener mUploadListener = new UploadListener() {

        @Override
        public void onUploadStarted(UploadTask uploadTask) {
        }

        @Override
        public void onRetry(UploadTask uploadTask, int i, String s, String s1) {
        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double v) {
        }

        // Hides the loading view, stores the returned URL and marks the clip uploaded. It then
        // deletes the external record directory and the same tempRecord.mp3 that startRecorder
        // writes, before finishing the dialog.
        @Override
        public void onUploadComplete(UploadTask uploadTask, String s) {
            LogUtil.d("rec_dev", "url = " + s);
            getLoadingView().setVisibility(View.GONE);
            mOnlinePath = s;
            mUploadStatus = UploadStatus.QINIUED;
            FSUtils.delDirectory(Environment.getExternalStorageDirectory() + "/record/");
            FSUtils.deleteFile(FSDirContext.getRecordDir().getAbsolutePath() + "/tempRecord.mp3");
            finish();
        }

        // Runs on the UI thread: brings back the content view and shows a failure toast. It leaves
        // mUploadStatus as ORIGIN, so the next publish tap uploads again.
        @Override
        public void onUploadError(UploadTask uploadTask, int i, final String s, final String s1) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ToastUtils.showShortToast(BaseApp.getAppContext(), "上传失败，请稍候重试");
                    Log.v("rec_dev", "str1 = " + s);
                    Log.v("rec_dev", "str2 = " + s1);
                }
            });
        }
    };

    /**
     * Set when the arguments carry an audio URL. Playback then uses mPlayAudioLength as its
     * duration and passes the path as the Song's second argument instead of its third.
     */
    private boolean mIsFromPlay;
    private long mPlayAudioLength;
    private FSCommonDialog mExitDialog;
    private FSCommonDialog mReRecorderDialog;

    private boolean mIsShowAnim;
    private ObjectAnimator mObjectAnimator;
    private LottieAnimationView mVoxRecordLeft;
    private LottieAnimationView mVoxRecordRight;
    private FSCommonDialog mPublishDialog;

    private FSRecordCountDownView mStopAndCountDownBtn;

    /**
     * Inflates the layout, gets the player and upload services by name, and sends every button's
     * clicks to onClick.
     */
    @Override
    public View onCreateView(Bundle savedInstanceState) {
        View view = View.inflate(getActivityIn(), R.layout.fs_layout_home_school_record, null);

        mFlRoot = (FrameLayout) view.findViewById(R.id.fl_root);
        mClose = (ImageView) view.findViewById(R.id.iv_close);
        mRlContent = view.findViewById(R.id.rl_content);
        mPublish = view.findViewById(R.id.ll_record_complete);
        mDelete = view.findViewById(R.id.ll_record_delete);
        mProgressTime = (TextView) view.findViewById(R.id.recorder_progress_time);
        mControl = (ImageView) view.findViewById(R.id.iv_record_control);
        mRecorderTips = (TextView) view.findViewById(R.id.tv_record_control_tips);
        mRecorderAgain = view.findViewById(R.id.ll_record_again);

        // Both services must be present here, because onCreateImpl registers listeners on the
        // player straight away.
        mPlayerService = (PlayerBusService) getSystemService("player_bus");
        mUploadService = (UploadService) getSystemService("com.cyvorio.service.upload_qiniu");

        mFlRoot.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mControl.setOnClickListener(this);
        mRecorderAgain.setOnClickListener(this);
        mPublish.setOnClickListener(this);
        mClose.setOnClickListener(this);

        return view;
    }

    /**
     * Reads optional arguments. A non-empty "audioUrl" starts the dialog in RECORDED with
     * mIsFromPlay set, so the first control tap plays that audio instead of recording.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAudioFilePath = arguments.getString("audioUrl");
            mPlayAudioLength = arguments.getLong("audioLength");
            if (!TextUtils.isEmpty(mAudioFilePath)) {
                mStatus = Status.RECORDED;
                mIsFromPlay = true;
            }
        }
        // Registered here and removed in onDestroyImpl; the same pairing must be kept or player
        // callbacks outlive the dialog.
        mPlayerService.getPlayerBusServiceObserver().addProgressChangeListener(mProgressChangeListener);
        mPlayerService.getPlayerBusServiceObserver().addPlayStatusChangeListener(mPlayStatusChangeListener);
        mDecimalFormat = new DecimalFormat("00");
    }

    /**
     * In supplied-audio mode, shows 0 against the passed length and only offers delete. INVISIBLE
     * keeps the record-again slot's space in the layout, while GONE removes publish entirely.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (mIsFromPlay) {
            mProgressTime.setText(FSUtils.formatProgressTime(0)
                    + " / " + FSUtils.formatProgressTime(mPlayAudioLength));
            mRecorderTips.setText("开始播放");
            mPublish.setVisibility(View.GONE);
            mRecorderAgain.setVisibility(View.INVISIBLE);
            mDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the overlay shown while recording. Its stop button goes to onClick with the control
     * button, and both Lottie views loop the same asset. Called once per startRecorder.
     */
    private View initRecordingLayout() {
        mRecordingLayout = (RelativeLayout) View.inflate(getActivityIn(), R.layout.fs_layout_recording, null);
        mStopAndCountDownBtn = (FSRecordCountDownView) mRecordingLayout.findViewById(R.id.iv_recording_stop);
        mStopAndCountDownBtn.setOnClickListener(this);
        mVoxRecordLeft = (LottieAnimationView) mRecordingLayout.findViewById(R.id.lav_keyboard_vox_recording_left);
        mVoxRecordLeft.setAnimation("recording/recording.json");
        mVoxRecordLeft.playAnimation();
        mVoxRecordRight = (LottieAnimationView) mRecordingLayout.findViewById(R.id.lav_keyboard_vox_recording_right);
        mVoxRecordRight.setAnimation("recording/recording.json");
        mVoxRecordRight.playAnimation();
        return mRecordingLayout;
    }

    /**
     * Only valid after initRecordingLayout, because the Lottie fields and mRecordingLayout are
     * null before the first recording starts.
     */
    private void removeRecordingLayout() {
        mVoxRecordLeft.pauseAnimation();
        mVoxRecordRight.pauseAnimation();
        mFlRoot.removeView(mRecordingLayout);
    }

    /**
     * mIsShowAnim makes the slide-up run only on the first resume: mRlContent moves from its own
     * height to 0 over 300 ms. Later resumes leave it in place.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();

        if (!mIsShowAnim) {
            mObjectAnimator = ObjectAnimator.ofFloat(mRlContent, "translationY",
                    new float[]{(float) mRlContent.getHeight(), 0.0F});
            mObjectAnimator.setDuration(300L);
            mObjectAnimator.start();
            mIsShowAnim = true;
        }

    }

    /**
     * Pauses playback when the dialog stops being visible, so audio does not keep going in the
     * background.
     */
    @Override
    public void onStopImpl() {
        super.onStopImpl();
        if (mIsPlaying) {
            pausePlayback();
        }
    }

    /**
     * Teardown order: stop the recorder, pause the player, detach player listeners, then report
     * the upload result. The result is only reported when mOnlinePath is non-empty, which is set
     * only by onUploadComplete.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        finish();

        if (mSoundRecorder != null) {
            try {
                mSoundRecorder.stopRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mIsPlaying) {
            try {
                mPlayerService.pause();
                mIsPlaying = false;
            } catch (Exception e) {
            }
        }

        mPlayerService.getPlayerBusServiceObserver().removePlayStatusChangeListener(mPlayStatusChangeListener);
        mPlayerService.getPlayerBusServiceObserver().removeProgressChangeListener(mProgressChangeListener);

        if (!TextUtils.isEmpty(mOnlinePath)) {
            if (mRecordListener != null) {
                mRecordListener.onRecordComplete(mOnlinePath,
                        FSUtils.formatProgressTime(mRecorderTime), mRecorderTime);
            }
        }
        //清空队列
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Plays from the start and does nothing until mAudioFilePath is known. For a fresh recording
     * that path is set only in the recorder's onStop callback.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(mAudioFilePath)) {
            return;
        }
        mStatus = Status.PLAYING;
        mControl.setImageResource(R.drawable.comment_icon_pause);
        //播放
        try {
            if (mIsFromPlay) {
                mPlayerService.play(new Song(true, mAudioFilePath, ""));
            } else
                mPlayerService.play(new Song(false, "", mAudioFilePath));
            mIsPlaying = true;
        } catch (Exception e) {
        }
        mRecorderTips.setText("暂停");
    }

    /**
     * Resumes the paused player rather than starting a new Song, so playback continues from the
     * paused position.
     */
    private void rePlayback() {
        if (TextUtils.isEmpty(mAudioFilePath)) {
            return;
        }
        mStatus = Status.PLAYING;
        mControl.setImageResource(R.drawable.comment_icon_pause);
        //播放
        try {
            mPlayerService.resume();
            mIsPlaying = true;
        } catch (Exception e) {
        }
        mRecorderTips.setText("暂停");
    }

    /**
     * Always switches to PAUSE and the play icon. It only calls the player if mIsPlaying, so
     * calling it twice is harmless.
     */
    private void pausePlayback() {
        mStatus = Status.PAUSE;
        mControl.setImageResource(R.drawable.comment_icon_play);
        //暂停
        try {
            if (mIsPlaying) {
                mPlayerService.pause();
                mIsPlaying = false;
            }
        } catch (Exception e) {
        }
        mRecorderTips.setText("播放");
    }

    /**
     * Without microphone permission it asks for it and returns with the status still IDLE, so the
     * user taps again after granting it.
     */
    private void startRecorder() {
        //判断麦克风是否可用
        if (!FSUtils.isHasAudioRecordPermission(BaseApp.getAppContext())) {
            PermissionService permissionService = (PermissionService) getContext().getSystemService("service_permission");
            permissionService.requestPermission((FragmentActivity) getContext(), "上传音频需打开麦克风权限", true, Manifest.permission.RECORD_AUDIO);
            return;
        }
        mSoundRecorder = new FSAudioMp3RecordUtil();
        mSoundRecorder.setOnAudioStatusUpdateListener(mAudioUpdateListener);
        mStatus = Status.RECORDING;
        mControl.setImageResource(R.drawable.comment_icon_pause);
        mProgressTime.setVisibility(View.VISIBLE);

        try {
            // The fixed temp path is overwritten by each new recording and deleted by
            // onUploadComplete.
            mSoundRecorder.startRecord(new File(FSDirContext.getRecordDir().getAbsolutePath() + "/tempRecord.mp3"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecorderTips.setText("完成");
        mFlRoot.addView(initRecordingLayout());
    }

    /**
     * mStatus becomes RECORDED before deleteRecorder may run. Otherwise deleteRecorder would see
     * RECORDING and call stopRecorder again. Clips of 1500 ms or less are discarded: a 1200 ms
     * take goes to deleteRecorder and a toast.
     */
    private void stopRecorder() {
        mStatus = Status.RECORDED;
        mControl.setImageResource(R.drawable.comment_icon_play);
        if (mSoundRecorder != null) {
            try {
                mRecorderTime = mSoundRecorder.stopRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mRecorderTime > 1500) {
            mRecorderAgain.setVisibility(View.VISIBLE);
            mRecorderTips.setText("播放");
            setRecordProgressTime((int) mRecorderTime);
        } else {
            deleteRecorder();
            ToastUtils.showShortToast(getActivity(),
                    "录音时间太短，请重新录制");
        }
        removeRecordingLayout();
    }

    private FSAudioMp3RecordUtil mSoundRecorder;
    /**
     * Recorder callbacks are ignored once the status is back to IDLE, so late updates from a
     * discarded take do not touch the view.
     */
    private FSAudioMp3RecordUtil.OnAudioStatusUpdateListener mAudioUpdateListener = new FSAudioMp3RecordUtil.OnAudioStatusUpdateListener() {
        @Override
        public void onStart() {
        }

        // A positive time goes to setRecordProgressTime, which also enforces the 10-minute cap. A
        // time of 0 or below shows a failure toast.
        @Override
        public void onUpdate(double db, long time) {
            LogUtil.v("rec_dev", "db = " + db);
            if (mStatus != Status.IDLE) {
                if (time > 0) {
                    setRecordProgressTime((int) time);
                } else {
                    ToastUtils.showShortToast(getActivity(), "录音失败");
                }

            }
        }

        // Runs on the UI thread. It adopts the written file as the playback source and shows
        // publish and record-again unless the take was deleted. It always detaches the listener so
        // this recorder sends nothing more.
        @Override
        public void onStop(final String path) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStatus != Status.IDLE) {
                        mAudioFilePath = path;
                        mDelete.setVisibility(View.GONE);
                        mPublish.setVisibility(View.VISIBLE);
                        mRecorderAgain.setVisibility(View.VISIBLE);
                    }
                    mSoundRecorder.setOnAudioStatusUpdateListener(null);
                }
            });
        }
    };

    /**
     * Shows loading, then either takes the already-uploaded branch through loadData or starts a
     * new upload whose completion runs mUploadListener.
     */
    private void uploadRecorder() {
        getLoadingView().showLoading();
        if (mUploadStatus == UploadStatus.QINIUED && !TextUtils.isEmpty(mOnlinePath)) {
            loadData(ACTION_UPLOAD, 1);
        } else {
            mUploadService.upload(new UploadTask(2, mAudioFilePath), mUploadListener);
        }
    }

    /**
     * Stops recording or playback first, then resets every field and the controls to the empty
     * IDLE state. Clearing mIsFromPlay means later playback treats any new clip as a local
     * recording.
     */
    private void deleteRecorder() {
        if (mStatus == Status.RECORDING) {
            stopRecorder();
        }
        if (mStatus == Status.PLAYING) {
            pausePlayback();
        }
        mStatus = Status.IDLE;
        mIsFromPlay = false;
        mAudioFilePath = null;
        mRecorderTime = 0;
        mControl.setImageResource(R.drawable.comment_icon_play);
        mRecorderTips.setText("点击开始");
        mProgressTime.setText("00\"00");
        mDelete.setVisibility(View.GONE);
        mRecorderAgain.setVisibility(View.GONE);
        mPublish.setVisibility(View.GONE);
        if (mRecordListener != null)
            mRecordListener.onDeleteAudio();
    }

    /**
     * Runs on the main looper. Status 4 starts position polling; 6 and -1 only reset the controls
     * to RECORDED. Status 7 also clears mIsPlaying and shows the full length, e.g.
     * "duration/duration".
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // besides MSG_REFRESH, the codes are the player status values
            switch (msg.what) {
                case 4:
                    startRefresh(false);
                    break;
                case 6:
                case -1:
                    mStatus = Status.RECORDED;
                    mControl.setImageResource(R.drawable.comment_icon_play);
                    mRecorderTips.setText("播放");
                    break;
                // Each MSG_REFRESH queries the player and reschedules itself 100 ms later. The
                // loop runs until startRefresh removes it or the Handler queue is cleared.
                case MSG_REFRESH:
                    fetchPosition();
                    Message message = mHandler.obtainMessage(MSG_REFRESH);
                    mHandler.sendMessageDelayed(message, 100);
                    LogUtil.i("rec_dev", "MSG_REFRESH...");
                    break;
                case 7:
                    mStatus = Status.RECORDED;
                    mIsPlaying = false;
                    mControl.setImageResource(R.drawable.comment_icon_play);
                    if (mIsFromPlay) {
                        mProgressTime.setText(FSUtils.formatProgressTime(mPlayAudioLength) + "/" +
                                FSUtils.formatProgressTime(mPlayAudioLength));
                    } else {
                        mProgressTime.setText(FSUtils.formatProgressTime(mRecorderTime) + "/" +
                                FSUtils.formatProgressTime(mRecorderTime));
                    }

                    mRecorderTips.setText("播放");
                    // Clearing every pending message here is what stops the MSG_REFRESH loop when
                    // playback ends.
                    mHandler.removeCallbacksAndMessages(null);
                    break;
            }
        }
    };

    /**
     * Removes any pending refresh first, so repeated calls never leave two polling loops running.
     */
    private void startRefresh(boolean needdelay) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_REFRESH);
        if (needdelay) {
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
        } else {
            mHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * Posts to the UI thread because recorder updates arrive off it. In the last 10 s the stop
     * button counts down: at 590000 ms it shows 10000/1000+1 = 11, and at 599500 ms it shows 0+1 =
     * 1.
     */
    private void setRecordProgressTime(final long time) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (time >= MAX_LENGTH - TIP_LENGTH && time < MAX_LENGTH) {
                    mStopAndCountDownBtn.setCountDownNum((int) (MAX_LENGTH - time) / 1000 + 1);
                } else if (time >= MAX_LENGTH) {
                    mStatus = Status.RECORDED;
                    removeRecordingLayout();
                    mControl.setImageResource(R.drawable.comment_icon_play);
                    if (mSoundRecorder != null) {
                        try {
                            mRecorderTime = mSoundRecorder.stopRecord();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mRecorderAgain.setVisibility(View.VISIBLE);
                    mRecorderTips.setText("播放");
                    mRecorderTime = MAX_LENGTH;
                    String progress = FSUtils.formatProgressTime(mRecorderTime);
                    mProgressTime.setText(progress);
                    return;
                }
                String progress = FSUtils.formatProgressTime(time);
                mProgressTime.setText(progress);
            }
        });
    }

    /**
     * Ignores positions below 0 or beyond the duration. A position of 12000 against a 10000
     * duration leaves the text unchanged.
     */
    private void setPlayProgressTime(final long position, long duration) {

        if (position < 0 || position > duration) {
            return;
        }
        String progress = FSUtils.formatProgressTime(position) + "/"
                + FSUtils.formatProgressTime(duration);
        mProgressTime.setText(progress);
    }

    /**
     * The returned position is discarded here; the visible progress comes from
     * mProgressChangeListener.
     */
    private void fetchPosition() {
        try {
            mPlayerService.getPosition(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publish and delete only act after recording has ended (RECORDED, PLAYING or PAUSE). Publish
     * also needs mRecorderTime above 0, so it is ignored while the initial -1 is still there.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_record_complete) {
            if (mStatus != Status.IDLE && mStatus != Status.RECORDING) {
                if (mRecorderTime > 0) {
                    uploadRecorder();
                }
            }

        } else if (v.getId() == R.id.ll_record_delete) {
            //取消录制
            if (mStatus != Status.IDLE && mStatus != Status.RECORDING) {
                deleteRecorder();
            }
        } else if (v.getId() == R.id.iv_record_control
                || v.getId() == R.id.iv_recording_stop) {
            // One button cycles the state machine: IDLE records, RECORDING stops, RECORDED plays
            // from the start, PLAYING pauses, and PAUSE resumes.
            switch (mStatus) {
                case IDLE:
                    startRecorder();
                    break;
                case RECORDING:
                    stopRecorder();
                    break;
                case RECORDED:
                    startPlayback();
                    break;
                case PLAYING:
                    pausePlayback();
                    break;
                case PAUSE:
                    rePlayback();
                    break;
                default:
                    break;
            }
        } else if (v.getId() == R.id.ll_record_again) {
            deleteRecorder();
        } else if (v.getId() == R.id.iv_close) {
            //关闭
            finish();
        }
    }

    /**
     * Returns no Animation; this class's own entry motion is the translationY animator in
     * onResumeImpl.
     */
    @Override
    protected Animation getAnimationIn() {
        return null;
    }

    @Override
    protected Animation getAnimationOut() {
        return null;
    }

    /**
     * onRecordComplete receives the uploaded URL, the formatted length and the length in ms, from
     * onDestroyImpl. onDeleteAudio fires from every deleteRecorder call, including the automatic
     * discard of too-short takes.
     */
    public interface RecordListener {
        void onRecordComplete(String path, String length, long time);

        void onDeleteAudio();
    }

    public void setmRecordListener(RecordListener mRecordListener) {
        this.mRecordListener = mRecordListener;
    }

}
