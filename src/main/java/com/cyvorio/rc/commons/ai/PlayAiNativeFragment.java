/*
 * Runs a landscape player that takes a learner through an AI homework split into notes, each
 * holding cells that show a video (type 1), a video and then a question (type 2), or a question
 * (any other type). In live modes the current note, the current cell and a restore record come
 * from AIHomeworkService under a key built from the homework id and a token. Each finished cell,
 * except the video pass of a type 2 cell, is appended to the record's allDoCellList with its
 * answer, correctness and time, and once no cell is left the list is posted as a submission. In
 * play-back mode a passed-in cell list is stepped through without input and ends in a dialog.
 * showCellView puts the current cell on screen, doNextCell closes it and records its result, and
 * getNextCell with doNextNote chooses what follows. Time comes from elapsedRealtime stamps minus
 * paused spans, and a main-looper Handler runs the per-second countdown and the save of the
 * restore record on exit.
 */
package com.cyvorio.rc.commons.ai;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.ai.bean.AIRestoreHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAICellInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIHomeworkResultInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAINoteInfo;
import com.cyvorio.rc.commons.ai.bean.OnlineAIQuestionInfo;
import com.cyvorio.rc.commons.ai.services.AIHomeworkService;
import com.cyvorio.rc.commons.ai.view.AIVideoPlayerDelegate;
import com.cyvorio.rc.commons.ai.view.AIVideoPlayerView;
import com.cyvorio.rc.commons.bean.ThroughResultInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.dialog.LandCommonDialog;
import com.cyvorio.rc.commons.player.keyboard.ArrangeKeyboardView;
import com.cyvorio.rc.commons.player.keyboard.ChoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.commons.player.utils.ViewUtil;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.widgets.ScoreInfoBar;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.QuestionUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks from the back button, the next button and the note start button through onClick.
 */
public class PlayAiNativeFragment extends BaseUIFragment<CommonUIFragmentHelper> implements View.OnClickListener {

    /**
     * Homework passed in the arguments; its mHomeworkId builds the storage key, and its
     * allQuestionList supplies the questions outside play-back mode.
     */
    private OnlineAIHomeworkInfo mHomeworkInfo = null;
    /**
     * Node id from the arguments; when it is non-empty and no cell list is passed, the fragment
     * runs in DO_REPLAY mode and the id becomes part of both the storage key and the redo
     * submission.
     */
    private String nodeID;
    /**
     * Progress record loaded from the service or created by it; it collects finished cells in
     * allDoCellList, tracks the current note and cell ids, and is saved on exit.
     */
    private AIRestoreHomeworkInfo aiRestoreHomeworkInfo = null;
    /**
     * Notes in the order the service returns them; doNextNote moves through it by index, and
     * finish treats null as nothing loaded.
     */
    private List<OnlineAINoteInfo> mAllNoteList = new ArrayList<>();
    /**
     * Cells passed in for play-back; a non-empty list selects DO_PLAY_BACK and is stepped through
     * by mCurrentIndex.
     */
    private List<OnlineAICellInfo> mAllCellList = new ArrayList<>();
    private OnlineAINoteInfo mCurrentNote;
    private OnlineAICellInfo mCurrentCell;
    /**
     * Position in mAllCellList, used only in play-back mode for stepping and for the progress bar.
     */
    private int mCurrentIndex;

    /**
     * Handler message codes handled in handleMessageImpl; MSG_SAVE_ANSWER below uses 3, so all
     * three codes stay distinct.
     */
    public static final int MSG_REFRESH = 1;
    public static final int MSG_COUNTDOWN = 2;

    /**
     * Values of showType, recording which of the three views is on screen.
     */
    private static final int SHOW_TYPE_VIDEO = 1;
    private static final int SHOW_TYPE_QUESTION = 2;
    private static final int SHOW_TYPE_NOTE = 3;

    private static final int MSG_SAVE_ANSWER = 3;

    /**
     * Action codes passed to loadData and matched again in onProcess and onGet.
     */
    private static final int ACTION_SUBMIT = 1;
    private static final int ACTION_SUBMIT_REDO = 2;
    protected CoreTextBlockBuilder.ParagraphStyle mParagraphStyle = CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT;
    // 题目
    private View mQuestionLayout;
    private IQuestionView mCurrentQuestionView;
    private RelativeLayout mQuestionPanel;
    private ImageView mResultView;
    private AIVideoPlayerDelegate mVideoPlayerDelegate;
    private RelativeLayout mKeyboardPanel;
    protected IKeyBoardView mCurrentKeyBoardView;
    private ScoreInfoBar mScoreInfoBar;
    private ScoreProgressBar mScoreProgressBar;
    private View mRlResultPanel;
    private View mCoverView;
    private ImageView mNoteImage;
    private TextView mNoteName,mNoteDesc,mNoteStart,mNoteTime,mCountDown;
    private RelativeLayout mNotePage;
    /**
     * One of the SHOW_TYPE values; doNextCell reads and grades an answer only when it is
     * SHOW_TYPE_QUESTION, and showNextCellView waits before replacing a question.
     */
    private int showType;

    /**
     * Stored total cost time minus the current cell's stored cost; it is computed on restore and
     * subtracted from mAnswerStartTs by restoreStartTime.
     */
    private long mSingleOldCostTime;

    private AIVideoPlayerView aiVideoPlayerView;
    private RelativeLayout mProgressLayout;

    @SystemService("com.cyvorio.rc.service_aiHomeworkRestore")
    private AIHomeworkService homeworkService;

    @SystemService("srv_bg_audio_graded")
    protected AudioServiceGraded mAudioService;
    /**
     * Keyboard type of the question on screen, as given by KeyBoardFactory; isMultiLetter tests it
     * to decide whether key presses play a voice.
     */
    protected int mCurrentKeyBoardType = 7;
    /**
     * Set once the intro page of the current note has been shown, so the next call to showCellView
     * skips it; doNextNote clears it.
     */
    private boolean isShowNote = false;
    protected Handler mHandler = null;
    /**
     * Session start used by getDuration; restoreNoteList resets it to the restore time.
     */
    protected long mStartTs = SystemClock.elapsedRealtime();
    /**
     * Time the timer was paused, or -1 while it runs; resumeTimer adds a pause span only when this
     * is positive.
     */
    private long mPauseTs = -1;
    /**
     * Sum of all pause spans, subtracted in getDuration.
     */
    private long mTotalPauseDuration = 0;
    /**
     * Start of the current cell's timing; doNextCell measures the cost from here and then moves it
     * to the moment of the advance.
     */
    protected long mAnswerStartTs;

    /**
     * Pause time inside the current cell; it is subtracted from the cell's cost and cleared after
     * each advance.
     */
    protected long mAnswerPauseDuration = 0;

    /**
     * Cost time already stored in the restore record; it is added to the session duration on exit.
     */
    protected long mOldCostTime;

    private boolean mIsPause = false;
    private String mHomeworkId;

    /**
     * Seconds left on the question countdown; -1 from the service means there is no countdown, and
     * the value reaches 0 when the countdown expires.
     */
    private int mQuestionTime =100;//题目倒计时，单位s

    protected PlayListener mPlayListener;

    /**
     * Defaults to DO_PLAY; setAIMode may change it before onCreateImpl, which replaces it only
     * when a cell list or a node id is passed.
     */
    private AIHomeworkService.AIMode aiMode = AIHomeworkService.AIMode.DO_PLAY;

    /**
     * Reads the homework, node id and cell list from the arguments and picks the mode: a non-empty
     * cell list gives DO_PLAY_BACK, otherwise a non-empty node id gives DO_REPLAY, otherwise the
     * mode stays as it was set.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        mHomeworkInfo = (OnlineAIHomeworkInfo) getArguments().getSerializable("bundle_args_question_info");
        nodeID = getArguments().getString("bundle_args_nodeId");
        mAllCellList = (ArrayList<OnlineAICellInfo>) getArguments().getSerializable("bundle_args_cellInfos");
        if (mAllCellList!=null&&mAllCellList.size()>0){
            aiMode = AIHomeworkService.AIMode.DO_PLAY_BACK;
        }else {
            if (!TextUtils.isEmpty(nodeID)){
                aiMode = AIHomeworkService.AIMode.DO_REPLAY;
            }
        }
        // Resets this preference flag to false each time the fragment is created.
        AppPreferences.setBoolean("ai_video_download_tip", false);
    }

    /**
     * Forces landscape while the player is shown; onDestroyImpl switches back to portrait.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return View.inflate(getActivity(), R.layout.layout_play_ai_l, null);
    }



    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Main-looper handler that forwards every message to handleMessageImpl; it carries the
        // refresh ticks, the per-second countdown and the save of the restore record.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMessageImpl(msg);
            }
        };
        // The views must be bound before the video delegate is built around aiVideoPlayerView.
        initView(view);
        mVideoPlayerDelegate = new AIVideoPlayerDelegate(getActivity(),aiVideoPlayerView);
        aiVideoPlayerView.setVideoPlayerDelegate(mVideoPlayerDelegate);
        aiVideoPlayerView.setAiMode(aiMode);
        //初始化当前cell和note
        if (aiMode== AIHomeworkService.AIMode.DO_PLAY_BACK){
            playBack();
        }else {
            if (aiMode== AIHomeworkService.AIMode.DO_PLAY||aiMode== AIHomeworkService.AIMode.DO_PREVIEW){
                // The storage key is the homework id plus Utils.getToken(), with the node id
                // between them for DO_REPLAY, so each node replay keeps its own restore record.
                mHomeworkId = mHomeworkInfo.mHomeworkId+Utils.getToken();
            }else {
                mHomeworkId = mHomeworkInfo.mHomeworkId+nodeID+Utils.getToken();
            }
            restoreNoteList();
        }
    }

    /**
     * Binds the views. In play-back mode it shows the progress bar, puts up the keyboard cover and
     * relabels the next button; in the other modes it hides the progress bar.
     */
    private void initView(View view) {
        mScoreInfoBar = (ScoreInfoBar) view.findViewById(R.id.sib_play_homework_progress);
        mScoreProgressBar = (ScoreProgressBar) view.findViewById(R.id.spb_play_homework_progress);
        aiVideoPlayerView = (AIVideoPlayerView) view.findViewById(R.id.videoplayer);
        mProgressLayout = (RelativeLayout) view.findViewById(R.id.rl_play_homework_progress);
        mQuestionLayout = view.findViewById(R.id.ll_question_layout);
        mCountDown = (TextView) view.findViewById(R.id.tv_question_countdown);
        mQuestionPanel = (RelativeLayout) view.findViewById(R.id.rl_play_common_question_none);
        mKeyboardPanel = (RelativeLayout) view.findViewById(R.id.rl_play_common_keyboard);
        mNotePage = (RelativeLayout) view.findViewById(R.id.rl_ai_play_note_page);
        mNoteImage = (ImageView) view.findViewById(R.id.iv_note_image);
        mNoteName = (TextView) view.findViewById(R.id.tv_note_name);
        mNoteDesc = (TextView) view.findViewById(R.id.tv_note_desc);
        mNoteStart = (TextView) view.findViewById(R.id.tv_note_start);
        mNoteTime = (TextView) view.findViewById(R.id.tv_note_time);
        mResultView = (ImageView) view.findViewById(R.id.iv_play_homework_result);
        mRlResultPanel = view.findViewById(R.id.rl_play_homework_result);
        mCoverView = view.findViewById(R.id.keyboard_cover);
        if (aiMode== AIHomeworkService.AIMode.DO_PLAY_BACK){
            mProgressLayout.setVisibility(View.VISIBLE);
            mCoverView.setVisibility(View.VISIBLE);
            // The empty listener makes the cover clickable, so it takes the taps within its bounds
            // and the keyboard below it cannot be used during play-back.
            mCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            ((TextView)view.findViewById(R.id.tv_play_common_next)).setText("下一步");
        }else {
            mProgressLayout.setVisibility(View.GONE);
        }
        // Both buttons route through onClick.
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.tv_play_common_next).setOnClickListener(this);
    }

    /**
     * Starts play-back at the first cell, so the list must be non-empty here. Both progress
     * widgets get the cell count as their maximum, and showCellView marks each cell's slot as it
     * is reached.
     */
    private void playBack() {
        //初始化播放
        mCurrentIndex = 0;
        mCurrentCell = mAllCellList.get(0);
        mScoreInfoBar.setMaxValue(mAllCellList.size());
        mScoreProgressBar.setProgressColor(getResources().getColor(R.color.color_main));
        mScoreProgressBar.setBackgroundColor(Color.WHITE);
        mScoreProgressBar.setIsLeft2Right(true);
        mScoreProgressBar.setMaxValue(mAllCellList.size());
        showCellView();
    }

    /**
     * Resumes a live session: it loads the saved restore record or creates one for this key, loads
     * the note list, and asks the service for the current note and cell. A null note list shows an
     * error toast and finishes. A null cell means every cell is done, so the homework is submitted
     * at once. Otherwise the timers are rebased and the cell is shown.
     */
    private void restoreNoteList() {
        aiRestoreHomeworkInfo = homeworkService.getRestoreHomeworkInfo(mHomeworkId);
        //新建恢复作业的数据
        if (aiRestoreHomeworkInfo==null){
            aiRestoreHomeworkInfo = homeworkService.newRestoreHomeworkInfo(mHomeworkInfo);
            aiRestoreHomeworkInfo.homeworkIdWithToken = mHomeworkId;
        }

        mAllNoteList = homeworkService.getHomeworkNoteList(mHomeworkId);;
        if (mAllNoteList==null){
            ToastUtils.showToast(getActivity(),"数据异常，请稍后再试！");
            finish();
            return;
        }

        mCurrentNote = homeworkService.getHomeworkNoteInfo(mHomeworkId);
        mCurrentCell = homeworkService.getHomeworkCellInfo(mHomeworkId,mCurrentNote);

        if (mCurrentCell==null){//全部cell做完了
            doSubmit();
            return;
        }
        // Restarts the cell at its first step, so a type 2 cell plays its video again before its
        // question.
        mCurrentCell.showStep = 0;

        // Both start stamps share one reading, so session timing and cell timing begin together.
        long time = SystemClock.elapsedRealtime();
        mStartTs = time;
        mAnswerStartTs = time;
        mOldCostTime = aiRestoreHomeworkInfo.costTime;
        // Example: a stored total of 50000 ms and a stored cell cost of 8000 ms give 42000.
        // restoreStartTime subtracts that from mAnswerStartTs, so the first cost measured after
        // the restore already includes 42000 ms.
        mSingleOldCostTime = mOldCostTime - mCurrentCell.cost;
        restoreStartTime();
        startRefresh();
        showCellView();
    }

    /**
     * Single place that puts the current cell on screen; each advance and the note start button
     * come back here.
     */
    private void showCellView(){
        if (mCurrentCell==null){
            return;
        }

        // A level 1 note shows its intro page once, before its first cell. The start button calls
        // this method again, and the flag then lets the cell through.
        if (mCurrentNote!=null&&mCurrentNote.level==1&&mCurrentCell.isFirstCell&&!isShowNote){
            showNoteView();
            isShowNote = true;
            return;
        }

        // Type 2 cells take two passes: the first call shows the video and sets step 1, and the
        // next call shows the question and sets step 2. Type 1 is video only, and any other type
        // is a question only.
        if (mCurrentCell.cellType==2){
            if (mCurrentCell.showStep==0){
                mCurrentCell.showStep =1;
                showVideo();
            }else {
                showQuestion();
                mCurrentCell.showStep =2;
            }
        }else if (mCurrentCell.cellType==1){
            showVideo();
        }else {
            showQuestion();
        }
        // Resumes the timer that showNoteView paused; when nothing was paused, only the running
        // flags are reset.
        resumeTimer();
        if (aiMode==AIHomeworkService.AIMode.DO_PLAY_BACK){
            // Marks this cell's slot in the progress bar with whether it was answered right.
            mScoreInfoBar.setProgress(mCurrentIndex,mCurrentCell.isRight);
        }
    }

    /**
     * Shows the note intro with its cover image, name, brief and expected time. It pauses the
     * timer, so time spent on this page is not added to the cell's cost.
     */
    private void showNoteView() {
        showType = SHOW_TYPE_NOTE;
        mNotePage.setVisibility(View.VISIBLE);
        mQuestionLayout.setVisibility(View.GONE);
        aiVideoPlayerView.setVisibility(View.GONE);

        ImageFetcher.getImageFetcher().loadImage(mCurrentNote.imgCover,mNoteImage,0);
        mNoteName.setText(mCurrentNote.nodeName);
        mNoteDesc.setText(mCurrentNote.brief);
        mNoteStart.setOnClickListener(this);
        // timeLength is divided by 60 with integer division, so 150 gives 2. The number is then
        // coloured at its first occurrence in the text, and the prefix holds no digits.
        int time = mCurrentNote.timeLength / 60;
        String timeText = "预计学习时长："+time+"分";
        SpannableString spannableText = new SpannableString(timeText);
        int index = timeText.indexOf(String.valueOf(time));
        spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2a96f9)),index,index+String.valueOf(time).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNoteTime.setText(spannableText);

        pauseTimer();
    }

    /**
     * Loads the cell's video and hides the other two views. When the video completes, the listener
     * pauses playback and advances through doNextCell.
     */
    private void showVideo() {
        showType = SHOW_TYPE_VIDEO;
        aiVideoPlayerView.setVideoUrl(mCurrentCell.videoUrl);
        aiVideoPlayerView.setVisibility(View.VISIBLE);
        mQuestionLayout.setVisibility(View.GONE);
        mNotePage.setVisibility(View.GONE);
        aiVideoPlayerView.setOnAIVideoPlayStatusListener(new AIVideoPlayerView.OnAIVideoPlayStatusListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {
                aiVideoPlayerView.pause();
                doNextCell();
            }
        });
    }

    /**
     * Builds the question view and its keyboard for the current cell, links the two for arrange
     * and choice questions, and starts the countdown.
     */
    private void showQuestion() {
        showType = SHOW_TYPE_QUESTION;
        aiVideoPlayerView.setVisibility(View.GONE);
        mQuestionLayout.setVisibility(View.VISIBLE);
        mNotePage.setVisibility(View.GONE);

        mCurrentQuestionView = getQuestionView(mCurrentCell);
        addQuestionView(mCurrentQuestionView, mCurrentCell);

        // The type is kept in mCurrentKeyBoardType, so isMultiLetter tests the keyboard actually
        // shown.
        mCurrentKeyBoardType = getKeyBoardType(mCurrentCell, 0);
        mCurrentKeyBoardView = getKeyBoardView(mCurrentKeyBoardType, mCurrentCell);
        if (mCurrentKeyBoardView != null) {
            mCurrentKeyBoardView.setKeyDownListener(mKeyDownListener);
            // The old keyboard is removed before the new one is added, so the panel holds one
            // keyboard at a time.
            mKeyboardPanel.removeAllViews();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mKeyboardPanel.addView(mCurrentKeyBoardView.getView(), lp);
        }

        // Arrange questions report key changes back to an ArrangeKeyboardView, which keeps its
        // keys in step with the question.
        if (mCurrentQuestionView instanceof ArrangeQuestionView) {
            ((ArrangeQuestionView) mCurrentQuestionView).setOnKeyboardChangeListener(new ArrangeQuestionView.OnKeyboardChangeListener() {
                @Override
                public void onKeyBoardChange(String key) {
                    if (mCurrentKeyBoardView!=null&&mCurrentKeyBoardView instanceof ArrangeKeyboardView) {
                        ((ArrangeKeyboardView) mCurrentKeyBoardView).onKeyChange(key);
                    }
                }
            });
        }

        // Choice questions pass each answer they set on to a ChoiceKeyBoard, so the keyboard shows
        // the same selection.
        if (mCurrentQuestionView instanceof ChoiceQuestionView) {
            ((ChoiceQuestionView) mCurrentQuestionView).setOnSetAnswerListener(new ChoiceQuestionView.OnSetAnswerListener() {
                @Override
                public void onSetAnswer(String answer) {
                    if (mCurrentKeyBoardView!=null&&mCurrentKeyBoardView instanceof ChoiceKeyBoard) {
                        ((ChoiceKeyBoard) mCurrentKeyBoardView).setAnswer(answer);
                    }
                }
            });
        }

        //播放选择答案
        if (aiMode==AIHomeworkService.AIMode.DO_PLAY_BACK){
            // Play-back fills in the answer that was given instead of taking input.
            mCurrentQuestionView.setAnswer(mCurrentCell.currentAnswer);
        }

        if (aiMode==AIHomeworkService.AIMode.DO_PLAY_BACK){
            // Play-back uses a hidden 180-second countdown, so a replayed question moves on by
            // itself after three minutes if next is not pressed.
            mQuestionTime = 180;
            mCountDown.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }else {
            // The service gives the time limit in seconds, or -1 for none, in which case no
            // countdown message is sent. Example: a limit of 90 shows 90 formatted by DateUtil and
            // then ticks down once per second in handleMessageImpl.
            mQuestionTime = homeworkService.getCellOverTime(mHomeworkId,mCurrentCell,mCurrentNote);
            if (mQuestionTime==-1){
                mCountDown.setVisibility(View.GONE);
            }else {
                mCountDown.setVisibility(View.VISIBLE);
                mCountDown.setText(DateUtil.formatCostTime1(mQuestionTime));
                mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
        }
    }

    /**
     * Replaces the panel content with the view for the cell's question. It casts by question type
     * using the same mapping as getQuestionView (12 and 72 arrange, 1 and 63 choice, all others
     * basic), so the two must change together or the cast fails. A missing panel returns early and
     * leaves the panel untouched. A null question or a null view also returns early, but only
     * after the panel has been emptied.
     */
    private void addQuestionView(IQuestionView questionView, OnlineAICellInfo ceall) {
        if (mQuestionPanel == null) {
            return;
        }
        mQuestionPanel.removeAllViews();

        OnlineAIQuestionInfo question = getQuestion(ceall);
        if (question==null){
            return;
        }
        View view = null;
        if (question.questionType == 12||question.questionType == 72) {
            view = ((ArrangeQuestionView) questionView).getView(QuestionUtils.getArrangeQuestionInfo(question));
        } else if (question.questionType == 1||question.questionType == 63) {
            view = ((ChoiceQuestionView) questionView).getView(QuestionUtils.getChoiceQuestionInfo(question));
        } else {
            view = ((BasicQuestionView) questionView).getView(QuestionUtils.getBasicQuestionInfo(question));
        }
        if (view == null) {
            return;
        }
        final View finalView = view;
        // Redraws the view once, 200 ms after it is added.
        finalView.postDelayed(new Runnable() {
            @Override
            public void run() {
                finalView.invalidate();
            }
        }, 200);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mQuestionPanel.addView(view, lp);
    }

    /**
     * Shows the right or wrong badge for the current cell and plays a sound: the overtime clip
     * when no answer is stored, otherwise the win or error clip according to isRight.
     */
    private void playHint() {
        boolean isRight = mCurrentCell.isRight;
        mResultView.setImageResource(isRight ? R.drawable.icon_ai_result_right : R.drawable.icon_ai_result_wrong);
        if (TextUtils.isEmpty(mCurrentCell.answer)) {
            if (mAudioService!=null&&getClass()!=null) {
                mAudioService.playSound(getClass().getName(), "ai/music/ai_vo_sys_overtime.mp3", false);
            }
        } else {
            if (mAudioService!=null&&getClass()!=null) {
                mAudioService.playSound(getClass().getName(), isRight ? "ai/music/ai_vo_sys_win.mp3" : "ai/music/ai_vo_sys_error.mp3", false);
            }
        }

        // The panel starts at zero scale and grows to full size in 200 ms. It becomes visible when
        // the animation starts and is hidden 400 ms after the animation ends or is cancelled.
        ViewHelper.setScaleX(mRlResultPanel, 0);
        ViewHelper.setScaleY(mRlResultPanel, 0);
        ViewPropertyAnimator aniamtor = ViewPropertyAnimator.animate(mRlResultPanel);
        aniamtor.setInterpolator(new AccelerateDecelerateInterpolator());
        aniamtor.setDuration(200);
        aniamtor.scaleX(1f).scaleY(1f);
        aniamtor.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRlResultPanel.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlResultPanel.setVisibility(View.GONE);
                    }
                },400);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRlResultPanel.setVisibility(View.GONE);
                    }
                },400);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        aniamtor.start();
    }


    /**
     * Asks KeyBoardFactory for the keyboard type of the cell's question at the given index.
     */
    protected int getKeyBoardType(OnlineAICellInfo questionInfo, final int index) {
        OnlineAIQuestionInfo question = getQuestion(questionInfo);
        return KeyBoardFactory.getInstance().getKeyBoardType(question, index);
    }

    /**
     * Builds a landscape keyboard for the given type and question, passing 252 dp converted to
     * pixels and 0.75 to the factory, then applies ViewUtil's resources for that type.
     */
    protected IKeyBoardView getKeyBoardView(final int mode, OnlineAICellInfo questionInfo) {
        OnlineAIQuestionInfo question = getQuestion(questionInfo);
        IKeyBoardView keyBoard = KeyBoardFactory.getInstance().getKeyBoardViewLandscape(getContext(), mode, question, UIUtils.dip2px(252), 0.75f);
        ViewUtil.changeKeyBoardRes(keyBoard, mode);
        return keyBoard;
    }

    /**
     * The style is read when a choice or basic question view is built, so it applies only to
     * questions shown after the call.
     */
    protected void setParagraphStyle(CoreTextBlockBuilder.ParagraphStyle style) {
        this.mParagraphStyle = style;
    }

    /**
     * Chooses the view class by question type. The type is read directly, so the cell must resolve
     * to a question.
     */
    private IQuestionView getQuestionView(OnlineAICellInfo questionInfo) {
        OnlineAIQuestionInfo question = getQuestion(questionInfo);
        int type = question.questionType;
        switch (type) {
            case 12:
            case 72:
                ArrangeQuestionView arrangeQuestionView = new ArrangeQuestionView(getContext());
                return arrangeQuestionView;
            case 1://选择题
            case 63:
                ChoiceQuestionView choiceQuestionView = new ChoiceQuestionView(getContext(), mParagraphStyle);
                return choiceQuestionView;
            default:
                BasicQuestionView basicQuestionView = new BasicQuestionView(getContext(), mParagraphStyle);
                return basicQuestionView;
        }
    }


    /**
     * 默认的软键盘监听
     */
    protected IKeyBoardView.KeyDownListener mKeyDownListener = new IKeyBoardView.KeyDownListener() {

        @Override
        public void onKeyDown(String keyText) {
            // Key presses are ignored in play-back. Otherwise each key goes to the current
            // question, and its voice plays only when the keyboard is not one of the multi-letter
            // types.
            if (aiMode==AIHomeworkService.AIMode.DO_PLAY_BACK){
                return;
            }
            if (mCurrentQuestionView != null) {
                boolean shouldPlayVoice = !isMultiLetter();
                mCurrentQuestionView.onKeyDown(keyText, shouldPlayVoice);
            }

        }

    };

    /**
     * In play-back, next moves straight on. In live modes the question view's next() is tried
     * first: while it returns true, the question stays on screen and handles the step itself. Only
     * on false is the view released and the cell advanced. With no question view yet, the click
     * does nothing.
     */
    private void nextClick() {
        if (aiMode==AIHomeworkService.AIMode.DO_PLAY_BACK){
            doNextCell();
        }else {
            //题目内部还有下一步时不切换Cell
            if (mCurrentQuestionView!=null&&!mCurrentQuestionView.next()){
                mCurrentQuestionView.release();
                doNextCell();
            }
        }
    }

    /**
     * Closes the current cell: it stops the video and the countdown and, in live modes, records
     * the answer, correctness and cost before moving on through getNextCell. The next button, the
     * expiring countdown and the completing video all end up here.
     */
    private void doNextCell(){
        if (mCurrentCell==null){
            return;
        }

        if (aiVideoPlayerView!=null){
            aiVideoPlayerView.pause();
        }

        mHandler.removeMessages(MSG_COUNTDOWN);

        if (aiMode==AIHomeworkService.AIMode.DO_PLAY_BACK){
            getNextCell();
        }else {

            if (showType==SHOW_TYPE_QUESTION){
                // A countdown that reached 0 skips reading the answer, so the cell keeps whatever
                // answer it already had, and playHint plays the overtime clip when that answer is
                // empty.
                if (mQuestionTime!=0){
                    String answer = mCurrentQuestionView.getAnswer();
                    try {
                        // The answer is a JSON array; each element contributes its choice,
                        // combine, content and result values in that order, followed by a comma.
                        // Example: [{"choice":"A"},{"content":"5"}] gives A,5 once the last comma
                        // is removed. An empty answer gives an empty answerCase.
                        StringBuffer answerStringBuffer = new StringBuffer();
                        if (!TextUtils.isEmpty(answer)) {
                            JSONArray jsonArray = new JSONArray(answer);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject optJSONObject = jsonArray.optJSONObject(i);
                                if (optJSONObject.has("choice")) {
                                    answerStringBuffer.append(optJSONObject.optString("choice"));
                                }
                                if (optJSONObject.has("combine")) {
                                    answerStringBuffer.append(optJSONObject.optString("combine"));
                                }
                                if (optJSONObject.has("content")) {
                                    answerStringBuffer.append(optJSONObject.optString("content"));
                                }
                                if (optJSONObject.has("result")) {
                                    answerStringBuffer.append(optJSONObject.optString("result"));
                                }

                                answerStringBuffer.append(",");

                            }
                            if (answerStringBuffer.length()>0){
                                answerStringBuffer.deleteCharAt(answerStringBuffer.length()-1);
                            }
                        }
                        mCurrentCell.answerCase = answerStringBuffer.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCurrentCell.answer = answer;
                }

                // Questions with mAiDifficulty 1 count as right whatever was entered.
                if (mCurrentCell.mQuestionInfo!=null&&mCurrentCell.mQuestionInfo.mAiDifficulty==1){
                    mCurrentCell.isRight = true;
                }else {
                    mCurrentCell.isRight = mCurrentQuestionView.isRight();
                }
                playHint();
            }

            // Video-only cells always count as right.
            if (mCurrentCell.cellType==1){
                mCurrentCell.isRight = true;
            }
            // The cost is the time since the last advance minus the pauses within it. The start
            // then moves to now, so a type 2 cell's cost, which is overwritten when its question
            // ends, covers only the question pass.
            long timeStamp = SystemClock.elapsedRealtime();
            long spendTime = timeStamp - mAnswerStartTs - mAnswerPauseDuration;
            mCurrentCell.cost = spendTime;
            mCurrentCell.spendTime = spendTime;
            mAnswerStartTs = timeStamp;

            // A type 2 cell whose step is 1 has only finished its video pass and is not stored as done.
            if (!(mCurrentCell.cellType==2&&mCurrentCell.showStep==1)) {
                aiRestoreHomeworkInfo.allDoCellList.add(mCurrentCell);
            }
            // These pause spans belong to the cell just closed, so they are cleared before the
            // next cell starts.
            clearAnswerPauseTs();
            getNextCell();
        }
    }

    /**
     * Picks the cell that follows the current one and shows it.
     */
    private void getNextCell() {
        if (mCurrentCell==null){
            return;
        }
        // After the video pass of a type 2 cell, the same cell is shown again, and this time it
        // displays its question.
        if (mCurrentCell.cellType==2&&mCurrentCell.showStep==1){
            //练习题原地
            showCellView();
            return;
        }

        if (aiMode==AIHomeworkService.AIMode.DO_PLAY_BACK){
            // Play-back steps by index and ends with doSubmit, which in this mode shows the
            // finished dialog.
            if (mCurrentIndex<mAllCellList.size()-1){
                mCurrentCell = mAllCellList.get(++mCurrentIndex);
                showCellView();
            }else {
                doSubmit();
            }
        }else {
            // In live modes the service returns the next cell of the current note, or null at the
            // note's end, which moves on to the next note. The new cell id is written to the
            // restore record, so an exit resumes here.
            OnlineAICellInfo nextCellInfo = homeworkService.getNextCellInfo(mHomeworkId, mCurrentCell,mCurrentNote);
            if (nextCellInfo==null){
                doNextNote();
                return;
            }
            if (nextCellInfo!=null){
                mCurrentCell = nextCellInfo;
                aiRestoreHomeworkInfo.currentCellId = mCurrentCell.cellId;
                showNextCellView();
            }

        }
    }

    /**
     * After a question, the next cell is shown 400 ms later, and during that time the result
     * animation started by playHint plays over the old question. After a video or a note page, the
     * next cell is shown at once.
     */
    private void showNextCellView() {
        if (showType==SHOW_TYPE_QUESTION){
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCellView();
                }
            },400);
        }else {
            showCellView();
        }
    }

    /**
     * Moves to the note after the current one, or submits when the current one is last. The new
     * current cell is the last cell with role 1 in the note's list; when the list is null or holds
     * no such cell, mCurrentCell stays as it was. A note not found in the list gives index -1,
     * which picks the first note, or submits when the list is empty. Example: with three notes,
     * index 2 submits and index 0 moves to note 1.
     */
    private void doNextNote() {
        int index = mAllNoteList.indexOf(mCurrentNote);
        if (index==mAllNoteList.size()-1){//全部节点做完了
            doSubmit();
            return;
        }

        mCurrentNote = mAllNoteList.get(index+1);
        if (mCurrentNote.mCellInfoList!=null){
            for (int i=0;i<mCurrentNote.mCellInfoList.size();i++){
                OnlineAICellInfo cellInfo = mCurrentNote.mCellInfoList.get(i);
                if (cellInfo.role==1){
                    mCurrentCell = mCurrentNote.mCellInfoList.get(i);
                }
            }
        }

        // The restore record now points at the new note and cell, so an exit resumes there.
        aiRestoreHomeworkInfo.currentNoteId = mCurrentNote.nodeId;
        aiRestoreHomeworkInfo.currentCellId = mCurrentCell.cellId;

        // Clearing the flag lets showCellView show the new note's intro page.
        isShowNote=false;
        showNextCellView();
    }


    /**
     * Ends the session according to the mode: DO_PLAY posts a submission and DO_REPLAY posts a
     * redo submission with the node id, while DO_PREVIEW and play-back only show a finished
     * dialog.
     */
    private void doSubmit() {
        if (aiVideoPlayerView!=null){
            aiVideoPlayerView.pause();
        }

        if (aiMode== AIHomeworkService.AIMode.DO_PLAY){
            loadData(ACTION_SUBMIT,2);
        }else if (aiMode==AIHomeworkService.AIMode.DO_REPLAY){
            loadData(ACTION_SUBMIT_REDO,2);
        }else if (aiMode==AIHomeworkService.AIMode.DO_PREVIEW){
            showPreviewDialog();
        } else {//回放
            showPlayBackDiaolg();
        }

    }


    /**
     * Ends the current cell's pause accounting; setting mPauseTs to -1 also means resumeTimer no
     * longer adds a pause that is in progress.
     */
    protected void clearAnswerPauseTs() {
        LogUtil.d("clearAnswerPauseTs", "pauseTimer");
        mAnswerPauseDuration = 0;
        mPauseTs = -1;
    }

    /**
     * Moves the cell start back by mSingleOldCostTime; it must run after mAnswerStartTs is set and
     * before any cost is measured.
     */
    private void restoreStartTime() {
        mAnswerStartTs = mAnswerStartTs - mSingleOldCostTime;
    }

    /**
     * Stamps the start of a pause and stops the refresh ticks. A second call while paused is
     * ignored, so the first stamp is kept.
     */
    protected void pauseTimer() {
        if (mIsPause){
            return;
        }
        mIsPause = true;
        mPauseTs = SystemClock.elapsedRealtime();
        LogUtil.d("pauseTimer", "mPauseTs " + mPauseTs);
        stopRefresh();
    }

    /**
     * Adds the time since pauseTimer to both the session and the cell pause totals. Example:
     * paused at 10000 ms and resumed at 13500 ms adds 3500 to each. Without a pause only the flags
     * are reset, and refresh starts again in either case.
     */
    protected void resumeTimer() {
        if (mPauseTs > 0) {
            long duration = SystemClock.elapsedRealtime() - mPauseTs;
            mTotalPauseDuration += duration;
            mAnswerPauseDuration += duration;

            LogUtil.d("resumeTimer", "mTotalPauseDuration" + mTotalPauseDuration);
        }
        mPauseTs = -1;
        mIsPause = false;
        startRefresh();
        LogUtil.d("resumeTimer", "resumeTimer");
    }

    /**
     * Sends one refresh tick at once; handleMessageImpl repeats it every 500 ms only while
     * onRefresh returns true.
     */
    protected void startRefresh() {
        Message msg = mHandler.obtainMessage(MSG_REFRESH);
        msg.sendToTarget();
    }

    /**
     * Drops pending refresh ticks; the null check allows a call before the handler exists.
     */
    protected void stopRefresh() {
        if (mHandler!=null){
            mHandler.removeMessages(MSG_REFRESH);
        }
    }

    protected void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                if (onRefresh()) {
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
                }
                break;
            case MSG_COUNTDOWN:{
                // Each tick removes one second. At 0 the cell is closed as if next had been
                // pressed; otherwise the label updates and the next tick is queued.
                mQuestionTime--;
                if (mQuestionTime==0){
                    doNextCell();
                }else {
                    mCountDown.setText(DateUtil.formatCostTime1(mQuestionTime));
                    mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                }
            }
            break;
            case MSG_SAVE_ANSWER:
                // Persists the restore record; onExitHomework queues this message.
                if (aiRestoreHomeworkInfo != null) {
                    aiRestoreHomeworkInfo.save();
                }
                break;
        }
    }

    /**
     * Session time in ms, the time elapsed since mStartTs minus all pause spans. Example: a start
     * at 1000, a current time of 61000 and 5000 paused give 55000. A pause still in progress is
     * not subtracted until resumeTimer runs.
     */
    public long getDuration() {
        long now = SystemClock.elapsedRealtime();
        long ret = (now - mStartTs) - mTotalPauseDuration;
        return ret;
    }


    /**
     * Returning false stops the refresh loop after its first tick.
     */
    private boolean onRefresh() {
        return false;
    }

    /**
     * Pauses the video when the fragment pauses; pauseTimer is not called here.
     */
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (aiVideoPlayerView!=null){
            aiVideoPlayerView.pause();
        }

    }

    /**
     * Stops and releases the video, drops all three kinds of pending message so that no tick or
     * save runs after destroy, and switches back to portrait.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (aiVideoPlayerView!=null){
            aiVideoPlayerView.pause();
            aiVideoPlayerView.onDestroy();
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_COUNTDOWN);
            mHandler.removeMessages(MSG_REFRESH);
            mHandler.removeMessages(MSG_SAVE_ANSWER);
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }



    /**
     * Play-back and preview close at once, as does a session whose note list was never loaded.
     * Otherwise the user must confirm in the exit dialog, and confirming saves progress through
     * onExitHomework.
     */
    @Override
    public void finish() {
        if (aiMode== AIHomeworkService.AIMode.DO_PLAY_BACK||aiMode== AIHomeworkService.AIMode.DO_PREVIEW){
            super.finish();
            return;
        }
        if (mAllNoteList == null) {
            super.finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * The note start button shows the cell behind the intro page, next advances, and back goes
     * through finish.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_note_start) {
            showCellView();
        } else if (id == R.id.tv_play_common_next) {
            nextClick();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }


    //回放
    private void showPlayBackDiaolg() {
        // Single-button dialog; position 0 calls finish, which closes directly in play-back mode.
        LandCommonDialog commonDialog = CommonDialogUtils.getLandCommonDialog(getActivity(), "浏览完成", "您已经完成习题浏览", "知道了", "", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int pos) {
                dialog.dismiss();
                if (pos == 0) {
                    finish();
                }
            }
        });

        // Touches outside do not dismiss the dialog, so the user must press its button.
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show(this);
    }

    private void showPreviewDialog() {
        // Position 0 calls finish, which closes directly in preview mode.
        LandCommonDialog commonDialog = CommonDialogUtils.getLandCommonDialog(getActivity(), "预览完成", "您已经完成预览,去布置本课程吧", "知道了", "", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int pos) {
                dialog.dismiss();
                if (pos == 0) {
                    finish();
                }
            }
        });

        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show(this);
    }

    private void showExitDialog() {
        // Position 0 is the confirm button and leads to onExitHomework; cancel only dismisses the
        // dialog, so the session continues.
        LandCommonDialog commonDialog = CommonDialogUtils.getLandCommonDialog(getActivity(), "确认退出?", "退出课程下次进入可继续做答", "确定", "取消", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onItemClick(FrameDialog dialog, int pos) {
                dialog.dismiss();
                if (pos == 0) {
                    onExitHomework();
                }
            }
        });

        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show(this);
    }

    /**
     * Stores the total cost as this session's duration plus the previous total, together with the
     * current cell's partial cost, so restoreNoteList can rebuild the timers next time.
     */
    private void onExitHomework() {
        if (aiRestoreHomeworkInfo != null) {
            aiRestoreHomeworkInfo.costTime = (int) getDuration() + (int) mOldCostTime;
        }

        if (mCurrentCell != null) {
            long timeStamp = SystemClock.elapsedRealtime();
            long spendTime = timeStamp - mAnswerStartTs - mAnswerPauseDuration;
            mCurrentCell.cost = spendTime;
        }

        // Any earlier save message is removed so only one save runs. The save is handled on the
        // main looper, not within this call.
        mHandler.removeMessages(MSG_SAVE_ANSWER);
        Message msg = mHandler.obtainMessage(MSG_SAVE_ANSWER);
        msg.sendToTarget();

        doExit();
    }

    /**
     * Builds the request for the two submit actions: the shared JSON object with the homework id
     * under both key spellings, the app version code and the list from buildSubmitData. The redo
     * action also sends the node id, posts to the redo URL and parses an
     * OnlineAIHomeworkResultInfo instead of a ThroughResultInfo. Any other action, or a JSON
     * error, returns null.
     */
    @Override
    public BaseObject onProcess(final int action, int taskId, final Object... params) {
        super.onProcess(action, taskId, params);

        if (action == ACTION_SUBMIT) {
            try {
                JSONObject jo = CommonOnlineServices.createCommonJsonObj();
                JSONArray answers = buildSubmitData();
                jo.put("homeworkId", mHomeworkInfo.mHomeworkId);
                jo.put("homeworkID", mHomeworkInfo.mHomeworkId);
                jo.put("version", VersionUtils.getVersionCode(getActivity()));
                jo.put("list", answers);

                String url = homeworkService.getSubmitUrl();
                return new DataAcquirer<ThroughResultInfo>().post(url, jo.toString(), new ThroughResultInfo());
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }else if (action == ACTION_SUBMIT_REDO) {
            try {
                JSONObject jo = CommonOnlineServices.createCommonJsonObj();
                JSONArray answers = buildSubmitData();
                jo.put("homeworkId", mHomeworkInfo.mHomeworkId);
                jo.put("homeworkID", mHomeworkInfo.mHomeworkId);
                jo.put("nodeId", nodeID);
                jo.put("version", VersionUtils.getVersionCode(getActivity()));
                jo.put("list", answers);

                String url = homeworkService.getRedoSubmitUrl();
                return new DataAcquirer<OnlineAIHomeworkResultInfo>().post(url, jo.toString(), new OnlineAIHomeworkResultInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * After a submit result, the service marks this key as submitted on the main-looper handler,
     * the listener is told, and the refresh ticks stop. A normal submit passes on the arguments
     * and the response; a redo calls the listener with null.
     */
    @Override
    public void onGet(int action, int taskId, BaseObject response, Object... objects) {
        super.onGet(action, taskId, response, objects);
        if (action == ACTION_SUBMIT) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (homeworkService!=null){
                        homeworkService.markHomeworkSubmitted(mHomeworkId);
                    }
                }
            });

            notifySubmitted(response);
            stopRefresh();

        }else if (action == ACTION_SUBMIT_REDO){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (homeworkService!=null){
                        homeworkService.markHomeworkSubmitted(mHomeworkId);
                    }
                }
            });

            notifySubmitted();
            stopRefresh();
        }
    }


    /**
     * Builds one JSON object for each finished cell, in the order the cells were done. orderNumber
     * is the position in that list starting at 0, and isRight is written as the string 1 or the
     * number 0. A failing put leaves that object partly filled, but it is still added.
     */
    private JSONArray buildSubmitData() {
        JSONArray jsonArray = new JSONArray();

        List<OnlineAICellInfo> allDoCellList = aiRestoreHomeworkInfo.allDoCellList;
        for (int i = 0; i < allDoCellList.size(); i++) {
            JSONObject answerObj = new JSONObject();
            OnlineAICellInfo cellInfo = allDoCellList.get(i);
            try {
                answerObj.put("cellId", cellInfo.cellId);
                answerObj.put("nodeId", cellInfo.noteId);
                answerObj.put("answer", cellInfo.answer);
                answerObj.put("cellType", cellInfo.cellType);
                answerObj.put("orderNumber", i);
                answerObj.put("spendTime", cellInfo.spendTime);
                answerObj.put("isRight", cellInfo.isRight?"1":0);
                answerObj.put("type",cellInfo.type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(answerObj);
        }

        return jsonArray;
    }


    /**
     * Keyboard types 1, 5, 8, 10, 11, 12, 13 and 18 count as multi-letter, and on these the key
     * listener plays no voice per key.
     */
    protected boolean isMultiLetter() {
        return mCurrentKeyBoardType == 5
                || mCurrentKeyBoardType == 1
                || mCurrentKeyBoardType == 10
                || mCurrentKeyBoardType == 8
                || mCurrentKeyBoardType == 11
                || mCurrentKeyBoardType == 12
                || mCurrentKeyBoardType == 13
                || mCurrentKeyBoardType == 18;
    }

    /**
     * Listener told about submission and exit; without one, notifySubmitted and doExit do nothing.
     */
    public void setPlayListener(PlayListener playListener) {
        this.mPlayListener = playListener;
    }

    /**
     * Adds the homework id under HomeWorkId to the fragment's own arguments and passes them to the
     * listener with the submit response.
     */
    public void notifySubmitted(BaseObject response) {
        if (mPlayListener != null) {
            getArguments().putString("HomeWorkId", mHomeworkInfo.mHomeworkId);
            mPlayListener.onSubmitted(getArguments(), response);
        }
    }

    /**
     * Path for the redo submission: the listener gets null and no response.
     */
    private void notifySubmitted() {
        if (mPlayListener != null) {
            mPlayListener.onSubmitted(null);
        }
    }

    /**
     * Exit is left to the listener; the fragment does not close itself here.
     */
    public void doExit() {
        if (mPlayListener != null) {
            mPlayListener.doExit();
        }
    }

    /**
     * Takes effect only if called before onCreateImpl. In the code shown it is the only way to
     * select DO_PREVIEW, and onCreateImpl overrides it when a cell list or a node id is passed.
     */
    public void setAIMode(AIHomeworkService.AIMode mode){
        this.aiMode = mode;
    }

    /**
     * Play-back cells carry their own question; in the other modes the question is looked up in
     * the homework's allQuestionList by the cell's questionId.
     */
    private OnlineAIQuestionInfo getQuestion(OnlineAICellInfo cellInfo){
        if (aiMode== AIHomeworkService.AIMode.DO_PLAY_BACK){
            return cellInfo.mQuestionInfo;
        }else {
            return mHomeworkInfo.allQuestionList.get(cellInfo.questionId);
        }
    }
}
