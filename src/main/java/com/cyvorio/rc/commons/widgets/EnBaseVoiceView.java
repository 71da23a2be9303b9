/*
 * Records spoken English for evaluation: it checks network, permission and engine readiness, turns
 * engine callbacks into state changes, toasts and dialogs, and forwards results to overridable
 * hooks that subclasses fill with UI. Callbacks in mRecordListener are posted through
 * UiThreadHandler before they touch state or UI, and fatal errors swap mVoxEvalService for another
 * engine via OralEvalServiceHelper, resetting mVoxType to match. mPlayStatusChangeListener maps
 * player status codes onto the pre, playing, error and stop hooks. The helper singleton also holds
 * the question id and attempt number set by initOralEvalInfo.
 */
package com.cyvorio.rc.commons.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.player.dialog.VoxErrorTipsDialog;
import com.cyvorio.rc.commons.services.chivox.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.AudioCheck;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

/**
 * 英语口语评分录音布局, 用于记录口语评分的逻辑, 子类实现该类去操作UI, 该类实现了SDK之间的切换, 录音之间的各个状态等处理
 */
public class EnBaseVoiceView extends RelativeLayout implements IVoiceRecordListener {
    private static final String TAG = EnBaseVoiceView.class.getSimpleName();

    /**
     * recordStartDelayed 的延迟时间（毫秒）
     */
    public static final int DELAYED_TIME = 0;


    public boolean isRecording;

    protected VoxEvalService mVoxEvalService;

    /**
     * Starts as en_sent_child; replaced by E whenever the helper reports the oral-eval SDK as
     * active, at creation and after each engine switch.
     */
    protected VoxEvalService.VoxType mVoxType = VoxEvalService.VoxType.en_sent_child;

    /**
     * Attempt number for the current question: reset to 1 on a new question id, incremented on
     * repeats.
     */
    public int mSeq;
    /**
     * Last status code delivered to mPlayStatusChangeListener for a song that passed
     * isSongCanPlay.
     */
    protected int playVoiceState;
    protected boolean isExit;
    protected VoxState mCurrentState = VoxState.READY;
    /**
     * When set, a returned result is dropped and callAudioRecordCancel runs instead.
     */
    protected boolean mIsCanceled = false;
    /**
     * True only between a permission request made by judgeRecordEnable and its outcome.
     */
    private boolean requestFromThisView;

    /**
     * 语音测评的结果属性
     */
    protected VoxResult mResult;
    /**
     * 录音失败重试弹框
     */
    private CommonDialog mDialog;
    /**
     * 语音测评错误提示弹框
     */
    private VoxErrorTipsDialog mTipDialog;

    private PermissionService mPermissionService;

    private PermissionRequestListener mPermissionListener;

    /**
     * Each callback posts its work to the UI thread via UiThreadHandler; onResult stores mResult
     * before posting.
     */
    protected VoxEvalRecordListener mRecordListener = new VoxEvalRecordListener() {

        public void onStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(VoxState.RECORDING);
                }
            });
        }

        public void onResult(final int infoCode, final boolean isFatal, final String tipStr, final VoxResult result) {
            // The check happens when the result arrives, so a cancel or a hidden view discards
            // even a finished evaluation.
            if (!mIsCanceled && EnBaseVoiceView.this.isShown()) { // 返回结果后检查mIsCanceled标志位
                // Stored before the post so onError can later tell from mAudioCheck which message
                // to show.
                mResult = result;

                LogUtil.i(TAG, "onResult:  isFatal = " + isFatal + ((result != null) ? result.toString() : "failed, ") + ((result != null && result.mAudioCheck != null) ? " " + result.mAudioCheck.toString() : ""));
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isOralEvalSDK = OralEvalServiceHelper.getInstance().isOralEvalSDK();
                        LogUtil.i(TAG, "run: EnBaseVoiceView 当前SDK是云之声 ？" + isOralEvalSDK);
                        // On a fatal result the engine is switched for every code under the
                        // oral-eval or Sing SDK; other SDKs keep the engine for codes 60010 and
                        // 60014. callAudioRecordCompleted(true) runs before the switch.
                        if (isFatal) {
                            callAudioRecordCompleted(true);
                            if (isOralEvalSDK || OralEvalServiceHelper.getInstance().isSingSDK()) {
                                changeVoxEvalService(String.valueOf(infoCode));
                            } else if (infoCode != 60010 && infoCode != 60014) {
                                // 其它SDK下，这两个错误码不切换评测引擎
                                changeVoxEvalService(String.valueOf(infoCode));
                            }
                            // Only a non-oral-eval SDK with a code other than 60027, 60010 or
                            // 60014 shows the modal tip dialog; every other fatal case gets a
                            // toast and an immediate reset.
                            if (!isOralEvalSDK && (infoCode != 60027 && infoCode != 60010 && infoCode != 60014)) {
                                showDialog((Activity) getContext(), tipStr);
                            } else {
                                // Codes 60010 and 60014 show the engine's own tip; any other code
                                // in this branch shows a fixed message.
                                String copyWriteInfo = tipStr;
                                if (infoCode != 60010 && infoCode != 60014) {
                                    copyWriteInfo = "被恐龙袭击了，请再试试";
                                }
                                ToastUtils.showShortToast(getContext(), copyWriteInfo);
                                // Same reset as canceling the tip dialog: state back to READY,
                                // cancel hook, replay stopped.
                                setState(VoxState.READY);
                                onVoiceRecordCancel();
                                //强制停止
                                if (mVoxEvalService.isReplaying()) {
                                    mVoxEvalService.stopReplay();
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(tipStr)) {
                                ToastUtils.showShortToast(getContext(), tipStr);
                            }
                            LogUtil.v("voxdbg", "voxType: " + mVoxType);
                            // Only these evaluation types forward the result to onVoiceResult; for
                            // any other type the state is left unchanged and only the completion
                            // hook runs.
                            if (mVoxType == VoxEvalService.VoxType.en_word_score
                                    || mVoxType == VoxEvalService.VoxType.en_sent_score
                                    || mVoxType == VoxEvalService.VoxType.en_word_child
                                    || mVoxType == VoxEvalService.VoxType.en_sent_child
                                    || mVoxType == VoxEvalService.VoxType.en_strn_exam
                                    || mVoxType == VoxEvalService.VoxType.E) {
                                setState(VoxState.READY);
                                LogUtil.v("voxdbg", "onResult jump to result!!!");
                                onVoiceResult(result);
                            }
                            callAudioRecordCompleted(false);
                        }
                    }
                });
            } else {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callAudioRecordCancel();
                    }
                });
            }
        }

        // The message depends on whether the last stored result carried audio-check data; without
        // it the error code is appended. The engine is then switched just as for a fatal result.
        public void onError(final int errorCode) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(VoxState.READY);
                    if (mResult != null && mResult.mAudioCheck != null) {
                        ToastUtils.showShortToast(getContext(), "被恐龙袭击了，请再录一次试试");
                    } else {
                        ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧[" + errorCode + "]");
                    }
                    callAudioRecordCompleted(true);
                    changeVoxEvalService(String.valueOf(errorCode));
                }
            });
        }
    };

    /**
     * Statuses 0 to 3 and 5 to 8 are posted to the UI thread, while 4 calls onPlayingExecute
     * directly on the caller's thread. Other codes only update playVoiceState.
     */
    protected PlayStatusChangeListener mPlayStatusChangeListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(Song song, int status) {
            // Songs rejected by isSongCanPlay are ignored entirely, including their status.
            if (!isSongCanPlay(song))
                return;
            playVoiceState = status;
            LogUtil.i(TAG, "playVoiceState:" + playVoiceState + ",mCurrentState:" + mCurrentState + ",isExit:" + isExit);
            switch (status) {
                case 0:
                case 1:
                case 2:
                case 3: // 开始准备语音播放
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPreExecute();
                        }
                    });
                    break;
                case 4:
                    onPlayingExecute();
                    break;
                // onErrorExecute runs synchronously on the caller's thread before the stop hook is
                // posted.
                case -1:
                    // 播放出错后同样按停止处理
                    onErrorExecute(song);
                case 5:
                case 6:
                case 7:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onStopExecute();
                        }
                    });
                    break;
            }
        }
    };


    public EnBaseVoiceView(Context context) {
        super(context);
        initVoxEvalService();
    }

    public EnBaseVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVoxEvalService();
    }

    private void initVoxEvalService() {
        // Subject 2 is set on the helper before the service is fetched, and again on the service
        // itself.
        OralEvalServiceHelper.getInstance().setSubject(2);
        // The service is obtained only when the context is an Activity; a service already present
        // is kept.
        if (getContext() != null && getContext() instanceof Activity) {
            if (mVoxEvalService == null) {
                mVoxEvalService = OralEvalServiceHelper.getInstance().getEnVoxEvalService((Activity) getContext());
                // 切换 评测服务,FZF类型为E,非云知声SDK
                if (OralEvalServiceHelper.getInstance().isOralEvalSDK()) {
                    mVoxType = VoxEvalService.VoxType.E;
                }
                mVoxEvalService.setSubject(2);
            }

        }
        // The listener is added on the shared observer here and on attach, and removed on detach,
        // so a discarded view stops reacting to grants.
        mPermissionService = (PermissionService) getContext().getSystemService("service_permission");
        // Any grant re-initializes the engine, whether or not this view asked; a denial only
        // clears requestFromThisView.
        mPermissionListener = new PermissionRequestListener() {

            @Override
            public void onPermissionDenied(String permission) {
                requestFromThisView = false;
            }

            @Override
            public void onPermissionGrant(String permission) {
                requestFromThisView = false;
                mVoxEvalService.initEngine(getContext());
            }

            @Override
            public void onForeverDenied(String permission) {
                if (requestFromThisView) {
                    requestFromThisView = false;
                }
            }
        };
        mPermissionService.getObserver().addListener(mPermissionListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPermissionService.getObserver().addListener(mPermissionListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        mPermissionService.getObserver().removeListener(mPermissionListener);
        super.onDetachedFromWindow();
    }

    /**
     * Replaces mVoxEvalService with the helper's alternative engine after logging the triggering
     * code, then picks the vox type for whichever SDK is now active, so later recordings and
     * isValid checks use the new engine.
     */
    protected void changeVoxEvalService(String errorCode) {
        mVoxEvalService.setSubject(2);
        //重新启动评测引擎
        OralEvalServiceHelper.getInstance().doLogChange(errorCode);
        mVoxEvalService = OralEvalServiceHelper.getInstance().changeEnVoxEvalService((Activity) getContext());
        if (OralEvalServiceHelper.getInstance().isOralEvalSDK()) {
            mVoxType = VoxEvalService.VoxType.E;
        } else {
            mVoxType = VoxEvalService.VoxType.en_sent_child;
        }
    }


    /**
     * 判断能否允许录音 录音开始之前调用
     */
    protected boolean judgeRecordEnable(Context context) {

        // 网络不好时，不能录音
        if (!NetworkHelpers.isNetworkAvailable(context)) {
            ToastUtils.showShortToast(context, "网络不好，请检查网络");
            return false;
        }
        //处理无权限问题
        if (!OralEvalServiceHelper.getInstance().hasOralEvalPermission(getContext())) {
            // The request is asynchronous, so this call still returns false; the flag records that
            // the request came from here. The cast requires a FragmentActivity context.
            requestFromThisView = true;
            mPermissionService.requestPermission((FragmentActivity) getContext(), "语音评分功能需打开麦克风、手机信息、存储权限", true, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        }

        // Reached only with network and permission present; an engine that reports itself invalid
        // still blocks recording.
        if (!mVoxEvalService.isValid()) {
            ToastUtils.showShortToast(context, "出了点小问题，退出后再试一次吧");
            return false;
        }

        return true;
    }

    /**
     * Only records the state; no UI is refreshed here.
     */
    public void setState(VoxState state) {
        mCurrentState = state;
    }

    /**
     * 弹出录音失败重试的提示框
     */
    private void showRedoDialog() {
        // A dialog still showing is dismissed first so only one is on screen.
        if (mDialog != null && mDialog.isShown()) {
            mDialog.dismiss();
        }
        mDialog = CommonDialogUtils.getMessageDialog(getContext(), "", "",
                "我知道了", "录音失败，可重试",
                new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onItemClick(FrameDialog frameDialog, int which) {
                        // Acknowledging produces a zero-score result and passes it through
                        // onVoiceResult, so the failure follows the normal result path.
                        setState(VoxState.READY);
                        mResult = new VoxResult();
                        mResult.overall = 0;
                        onVoiceResult(mResult);
                        mDialog.dismiss();
                    }
                });
        // Neither outside touches nor Back close it, so the button is the only way out.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setEnableCancelOnBackPressed(false);
        mDialog.show(null);
    }


    private void showDialog(Activity activity, String tip) {
        mTipDialog = (VoxErrorTipsDialog) FrameDialog.createCenterDialog(activity, VoxErrorTipsDialog.class, 30);
        mTipDialog.setTextView(tip);
        mTipDialog.setCanceledOnTouchOutside(false);
        // Canceling performs the same reset as the toast branch of a fatal result.
        mTipDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialogFragment) {
                setState(VoxState.READY);
                onVoiceRecordCancel();
                //强制停止
                if (mVoxEvalService.isReplaying()) {
                    mVoxEvalService.stopReplay();
                }
            }
        });
        mTipDialog.show(null);
    }

    @Override
    public void onVoiceResult(final VoxResult result) {
        // showVoiceResult is the subclass hook; showSubStandard then adds hint toasts. The result
        // must not be null, since showSubStandard calls toString on it.
        showVoiceResult(result);
        showSubStandard(result);
    }

    public void showSubStandard(VoxResult result) {
        LogUtil.i(TAG, "showSubStandard: " + result.toString());
        if (result.mAudioCheck != null) {
            // Hints appear only below 55 and when audio-check data exists. Order decides the
            // message: a total above 1 from getNumOfVox gives a generic retry, else tooShort, then
            // noise, then volume. Clipping or cut count 2, so either alone yields the generic
            // message, while volume alone counts 1 and gets the volume hint. The event is logged
            // even when no toast shows.
            if (result.overall < 55) { // 录音分数过低时，才出现扰动因素的tip
                // 录制错误的问题, 可能出现了2种及以上的扰动
                int noise = getNumOfVox(result.mAudioCheck);
                if (noise > 1) {
                    ToastUtils.showShortToast(getContext(), "被恐龙袭击了，请再录一次试试");
                    // 录音过短的问题
                } else if (result.mAudioCheck.tooShort) {
                    ToastUtils.showShortToast(getContext(), "录音过短，请再试试");

                    // 录制触发嘴巴离麦克风太近，录制噪音太大
                } else if (result.mAudioCheck.noise > 0) {
                    ToastUtils.showShortToast(getContext(), "靠近麦克风容易得高分");
                    // 声音太小的问题
                } else if (result.mAudioCheck.volume > 0) {
                    ToastUtils.showShortToast(getContext(), "声音过小，大声朗读能提高分数");
                }
                BoxLogUtils.onEvent("dya05", null, false);
            }
        }
    }

    //统计录音中出现的扰动问题数量，削波和截断各计2
    public int getNumOfVox(AudioCheck audioCheck) {
        // Volume, noise, empty audio and too-short add 1 each, so the total ranges 0 to 8; volume
        // plus tooShort gives 2.
        int answer = 0;
        if (audioCheck.volume > 0) {
            answer = answer + 1;
        }
        if (audioCheck.clipping > 0) {
            answer = answer + 2;
        }
        if (audioCheck.cut > 0) {
            answer = answer + 2;
        }
        if (audioCheck.noise > 0) {
            answer = answer + 1;
        }
        if (audioCheck.emptyAudio) {
            answer = answer + 1;
        }
        if (audioCheck.tooShort) {
            answer = answer + 1;
        }
        return answer;
    }

    /**
     * The empty recording callbacks and execute hooks below are defaults for subclasses to
     * override.
     */
    @Override
    public void onVoiceRecordStart() {

    }

    @Override
    public void onResultStart() {

    }

    /**
     * 录音开始 -- 需要注意delay
     */
    public synchronized void recordStart() {
    }

    @Override
    public void onVoiceRecordRestart() {

    }

    @Override
    public void onVoiceRecordCancel() {

    }

    @Override
    public void onVoiceRepeat() {
    }

    protected void onStopExecute() {
    }

    protected void onPlayingExecute() {
    }

    protected void onErrorExecute(Song song) {

    }

    protected void onPreExecute() {

    }


    /**
     * 延迟启动recordStart
     */
    protected void recordStartDelayed() {
        // With DELAYED_TIME at 0, recordStart is still deferred until the current message on the
        // view's handler finishes.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                recordStart();
            }
        }, DELAYED_TIME);
    }

    protected void showVoiceResult(VoxResult result) {
    }

    public enum VoxState {
        READY,
        RECORDING,
        REPLAY
    }

    /**
     * 设置口语评测的题目信息，同一题目重复录音时序号递增
     *
     * @param questionid
     * @param questionType
     */
    protected void initOralEvalInfo(String questionid, int questionType) {
        // Compared with the helper's last question id: recording "q1" twice gives 1 then 2, and
        // then "q2" gives 1.
        if (!TextUtils.equals(OralEvalServiceHelper.getInstance().getQuestionId(), questionid)) {
            mSeq = 1;
        } else {
            mSeq += 1;
        }
        OralEvalServiceHelper.getInstance().setSeq(mSeq);
        OralEvalServiceHelper.getInstance().setQuestionId(questionid);
        OralEvalServiceHelper.getInstance().setQuestionType(questionType);
    }

    /**
     * The default accepts every song; overriding narrows which songs reach the status hooks.
     */
    protected boolean isSongCanPlay(Song info) {
        return true;
    }

    protected void callAudioRecordCompleted(boolean error) {
    }

    protected void callAudioRecordCancel() {

    }
}
