/*
 * Shows one English voice question as a scrolling list of its sub-questions, with a header for the
 * question type and a footer next button, and runs its recording flow. getView loads the rows into
 * EnglishVoiceAdapter and picks one row as open (mIsChecked), scrolls to it and styles the header.
 * Only one row stays open at a time. onItemClick moves the open flag after cancelling any voice
 * control, then auto-plays that row's sample audio. saveQuestion marks rows saved and reports each
 * to the sub-index listener, and saving the last row enables the next button. A two-step guide is
 * shown once per user token, and after it playback starts.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.adapter.EnglishVoiceAdapter;
import com.cyvorio.rc.commons.player.guide.EnglishVoicePlayGuideBottom;
import com.cyvorio.rc.commons.player.guide.EnglishVoicePlayGuideCenter;
import com.cyvorio.rc.commons.player.guide.EnglishVoicePlayGuideLeft;
import com.cyvorio.rc.commons.player.guide.EnglishVoiceRecordGuide;
import com.cyvorio.rc.commons.widgets.EnglishMatchVoiceSubView;
import com.cyvorio.rc.commons.widgets.EnglishVoiceSubView;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from EnglishVoiceAdapter with the header at list position 0, so adapter index equals
 * list position minus getHeaderViewsCount(), and the footer sits one past the last row.
 */
public class EnglishVoiceQuestionView extends ListView implements
        IEnQuestionView<EnVoiceQuestionInfo>, AdapterView.OnItemClickListener {

    private static final String TAG = "EnglishVoiceQuestionView";
    private Context mContext;
    private CoreTextBlockBuilder.ParagraphStyle mParagraphStyle;
    /**
     * The parent question set by getView; its mSubQuestionList fills the adapter, and the first
     * layout callback reads it.
     */
    private EnVoiceQuestionInfo mQuestionIf;
    private EnglishVoiceAdapter englishVoiceAdapter;
    private IndexChangeListener mIndexChangeListener;
    private IEnQuestionView.SubIndexChangeListener mSubIndexChangeListener;
    private NextClickListener listener;
    private View headView;
    private TextView sectionText;
    private TextView descText;
    private View footerView;
    private TextView nextQuestionBtn;
    /**
     * An outside bottom button hidden by hideNextView and made visible again by nextQuestion.
     */
    private View mNextView;
    private boolean mIsExam;
    /**
     * The list position of the open row, which is its adapter index plus one for the header;
     * getCurrentIndex subtracts that one again.
     */
    private int mSelectionIndex;
    /**
     * The user token is appended to this prefix, so the guide flag is stored separately for each
     * signed-in user.
     */
    private final String SP_ENGLISH_VOICE_GUIDE = "sp_english_voice_guide";

    protected long mAnswerStartTs;
    protected long mAnswerPauseDuration = 0;
    protected HashMap<String, String> mAnswerMap = new HashMap<String, String>();
    protected HashMap<String, Long> mCostTsMap = new HashMap<String, Long>();

    public EnglishVoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle) {
        super(context);
        mContext = context;
        mParagraphStyle = paragraphStyle;
        initView();
    }

    public void setIsExam(boolean isExam) {
        mIsExam = isExam;
    }

    public EnVoiceQuestionInfo getEnVoiceQuestionInfo() {
        return mQuestionIf;
    }

    /**
     * The fields take the caller's maps by reference, not copies, so entries later put into either
     * side are shared.
     */
    public void initStartTime(long startTs, long pauseDuration, HashMap<String, String> answerMap, HashMap<String, Long> costTsMap) {
        mAnswerStartTs = startTs;
        mAnswerPauseDuration = pauseDuration;
        mAnswerMap = answerMap;
        mCostTsMap = costTsMap;
    }

    /**
     * Runs once from the constructor to build the header, footer and adapter, which getView later
     * fills for each question.
     */
    private void initView() {
        setSelector(R.color.transparent);
        setDivider(getResources().getDrawable(R.color.color_d9e2ea));
        setDividerHeight(UIUtils.dip2px(0.5f));
        headView = View.inflate(mContext, R.layout.question_english_voice_list_header, null);
        sectionText = (TextView) headView.findViewById(R.id.tv_question_type);
        descText = (TextView) headView.findViewById(R.id.tv_question_type_desc);
        addHeaderView(headView, null, false);

        footerView = View.inflate(mContext, R.layout.question_english_voice_list_footer, null);
        nextQuestionBtn = (TextView) footerView.findViewById(R.id.tv_play_next);
        // Next stays disabled until saveQuestion saves the last row, or until getView finds every
        // row already appraised.
        nextQuestionBtn.setEnabled(false);
        nextQuestionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果正在录音，先取消，再跳转。
                cancelVoiceControl();
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        addFooterView(footerView, null, false);

        englishVoiceAdapter = new EnglishVoiceAdapter(mContext);
        setAdapter(englishVoiceAdapter);

        setOnItemClickListener(this);
        // This is a one-shot listener that removes itself on the first layout. It then auto-plays
        // the open row, but skips this when mSelectionIndex is 1 (first row open) unless the
        // question is category 5 or 8.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // API 16 introduced removeOnGlobalLayoutListener; older devices only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this); // 禁止再次调用
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this); // 禁止再次调用
                }
                if (mSelectionIndex != 1 || isOralOrArticleReadMatch(mQuestionIf)) {
                    autoPlayFollowVoice();
                }
            }
        });
    }

    /**
     * Copies the outside button's label onto the footer's next button and hides the outside one,
     * keeping it in mNextView so nextQuestion can bring it back.
     */
    public void hideNextView(TextView bottomBtn) {
        if (bottomBtn != null && nextQuestionBtn != null) {
            nextQuestionBtn.setText(bottomBtn.getText().toString());
            bottomBtn.setVisibility(GONE);
            mNextView = bottomBtn;
        }
    }

    public void hideNextQuestionBtn() {
        if (nextQuestionBtn != null) {
            nextQuestionBtn.setVisibility(GONE);
        }
    }

    /**
     * Returns this list itself as the question's view. When the question or its sub-question list
     * is null or empty, everything below is skipped and the adapter keeps whatever rows it had.
     */
    @Override
    public View getView(EnVoiceQuestionInfo questionInfo) {

        //滚动至顶
        if (mIndexChangeListener != null) {
            mIndexChangeListener.onIndexChange(IndexChangeListener.INDEX_NONE, IndexChangeListener.SUBINDEX_NONE, true);
        }

        englishVoiceAdapter.setIsExam(mIsExam);
        mQuestionIf = questionInfo;
        if (mQuestionIf != null && mQuestionIf.mSubQuestionList != null && mQuestionIf.mSubQuestionList.size() > 0) {
            englishVoiceAdapter.setItems(mQuestionIf.mSubQuestionList);
            // The scan stops at the first row with empty appraise text or one already checked, and
            // marks it checked. Each appraised row passed on the way is marked saved. For example,
            // rows [appraised, appraised, empty] give index 2 with rows 0 and 1 saved.
            int index = 0;
            int totalCount = mQuestionIf.mSubQuestionList.size();
            for (int i = 0; i < totalCount; i++) {
                EnVoiceQuestionInfo info = mQuestionIf.mSubQuestionList.get(i);
                if (TextUtils.isEmpty(info.appraise) || info.mIsChecked) { //未评价或已经选中
                    info.mIsChecked = true;
                    index = i;
                    break;
                } else { //评价过
                    info.mIsSaved = true;
                    index = i;
                }
            }
            // When every row is appraised, the last row is opened and the next button is enabled.
            // index stays at totalCount - 1 so mSelectionIndex points at the last row. For
            // example, three rows give index 2 and selection 3, with the header taking position 0.
            if (mQuestionIf.mSubQuestionList.get(totalCount - 1).mIsSaved && index == (totalCount - 1)) { //都评价过了
                mQuestionIf.mSubQuestionList.get(index).mIsChecked = true;
                nextQuestionBtn.setAlpha(1.0f);
                nextQuestionBtn.setEnabled(true);
            }
            mSelectionIndex = index + 1;
            // The first row leaves the list at the top with a white header; any later row scrolls
            // to that row and tints the header.
            if (index != 0) {
                setSelection(mSelectionIndex);
                headView.setBackgroundColor(getResources().getColor(R.color.color_f1f5f8));
            } else {
                headView.setBackgroundColor(getResources().getColor(R.color.white));
            }

            // Only the first sub-question's type chooses the header title and description; types
            // other than 18, 19 and 20 keep the layout's default text.
            int type = mQuestionIf.mSubQuestionList.get(0).questionType;
            if (mIsExam) {
                sectionText.setVisibility(View.GONE);
            }
            if (type == 18) {
                sectionText.setText("跟读题");
                descText.setText("听录音跟读下面的内容");
            } else if (type == 19) {
                sectionText.setText("朗读题");
                descText.setText("直接朗读下面的内容");
            } else if (type == 20) {
                sectionText.setText("背诵题");
                descText.setText("听录音背诵下面的内容");
            }

            //口语或课文朗读
            int category = mQuestionIf.mSubQuestionList.get(0).mCategoryMatch;
            // Categories 5 and 8, the same test as isOralOrArticleReadMatch, drop the header,
            // recolour the list, footer and button, and remove dividers.
            if(category==5 || category==8){
                removeHeaderView(headView);
                footerView.setBackgroundResource(R.color.color_fff7c8);
                nextQuestionBtn.setBackgroundResource(R.drawable.btn_en_match);
                this.setBackgroundResource(R.color.color_fff7c8);
                // A single row leaves the footer hidden until after layout, and then sizes it to
                // fill the rest of the window. For example, a 1920 px window minus 168 px (56 dp
                // at 3x), a 72 px status bar and a 600 px row gives 1080.
                if(mQuestionIf.mSubQuestionList.size() == 1) {
                    footerView.setVisibility(GONE);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // With the header removed, child 0 is the only row.
                            int height = UIUtils.getWindowHeight((Activity)mContext) - UIUtils.dip2px(mContext,56)
                                    - Utils.getStatusBarHeight() - getChildAt(0).getHeight();
                            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                            footerView.setVisibility(VISIBLE);
                        }
                    });
                }
                setDividerHeight(0);
            }
        }
        return this;
    }

    /**
     * Returns -1 before any question is bound, since mSelectionIndex starts at 0.
     */
    public int getCurrentIndex(){
        return mSelectionIndex -1;
    }

    /**
     * Opens the tapped row and closes the open one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        List<EnVoiceQuestionInfo> infos = englishVoiceAdapter.getItems();
        // Converts the list position to an adapter index.
        position = position - getHeaderViewsCount();
        if (infos.size() <= position) { //header和footer占了两个position，点击footer时，position=list.size+1
            return;
        }
        if (infos.get(position).mIsChecked || checkIsRecording()) {//已经选中、正在录音都不能关闭当前页面。
            return;
        }

        // Outside exams, a row opens only after the row above has a colorNote, so rows are worked
        // in order. For example, tapping row 2 while row 1's colorNote is empty does nothing.
        if(position > 0 && !mIsExam && TextUtils.isEmpty(infos.get(position - 1).colorNote)){
            return;
        }
        //用户点击后必须先取消状态，重置ui
        cancelVoiceControl();

        // This toggle unchecks the previously open row and checks the tapped one. The tapped row
        // was known to be unchecked above, so exactly one row ends up checked.
        for (int i = 0; i < infos.size(); i++) {
            EnVoiceQuestionInfo info = infos.get(i);
            if (info.mIsChecked || position == i) {
                info.mIsChecked = !info.mIsChecked;
            }
        }
        englishVoiceAdapter.notifyDataSetChanged();
        if (position == 0) {
            headView.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            headView.setBackgroundColor(getResources().getColor(R.color.color_f1f5f8));
        }
        setSelection(position + getHeaderViewsCount());

        //延迟后自动播放范例朗读
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPlayFollowVoice();
            }
        }, 200);
    }

    /**
     * The first guide step highlights the record button inside visible child 1. Dismissing it
     * posts showGuideTwo, so the two steps always run in order.
     */
    private void showGuideOne() {
        GuideBuilder guideBuilder = new GuideBuilder((Activity)mContext);
        guideBuilder.setTargetView(getChildAt(1).findViewById(R.id.btn_record))
                .setAlpha(180)
                .setHighTargetCorner(75)
                .addComponent(new EnglishVoiceRecordGuide())
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibleChangeListener() {
                    @Override
                    public void onShown(String tag) {
                    }

                    @Override
                    public void onDismiss(String tag) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showGuideTwo();
                            }
                        });
                    }
                }, "one");
        guideBuilder.show((Activity)mContext);
    }

    /**
     * The second step highlights the play-back button, and dismissing it starts sample playback.
     */
    private void showGuideTwo() {
        GuideBuilder guideBuilder = new GuideBuilder((Activity)mContext);
        guideBuilder.setTargetView(getChildAt(1).findViewById(R.id.btn_play_record))
                .setAlpha(180)
                .setHighTargetCorner(48)
                .addComponent(new EnglishVoicePlayGuideLeft())
                .addComponent(new EnglishVoicePlayGuideBottom())
                .addComponent(new EnglishVoicePlayGuideCenter())
                .setOnVisibilityChangedListener(new GuideBuilder.OnVisibleChangeListener() {
                    @Override
                    public void onShown(String tag) {
                    }

                    @Override
                    public void onDismiss(String tag) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                autoPlayFollowVoice();
                            }
                        });
                    }
                }, "two");
        guideBuilder.show((Activity)mContext);
        // The flag is cleared as soon as step two is shown, so this user token does not see the
        // guide again.
        AppPreferences.setBoolean(SP_ENGLISH_VOICE_GUIDE + BaseApp.getUserInfo().token, false);
    }

    /**
     * index is an adapter index. The judged flag uses a 55-point threshold (54 gives false, 55
     * gives true). The next button unlocks only when the last row is saved.
     */
    public void saveQuestion(int index, boolean isSaveAnswer) {
        EnVoiceQuestionInfo info = englishVoiceAdapter.getItem(index);
        info.mIsSaved = true;
        boolean isJudge = info.audioScore >= 55;
        if (mSubIndexChangeListener != null) {
            mSubIndexChangeListener.onIndexChange(IndexChangeListener.INDEX_NONE, index, isSaveAnswer, isJudge);
        }
        englishVoiceAdapter.notifyDataSetChanged();
        if (index == (englishVoiceAdapter.getCount() - 1)) {
            nextQuestionBtn.setAlpha(1.0f);
            nextQuestionBtn.setEnabled(true);
        }
    }

    /**
     * Returns false while any row lacks a colorNote. Otherwise it saves the last row with
     * isSaveAnswer true, which reports it and enables next, and shows mNextView again if it is
     * hidden.
     */
    public boolean nextQuestion(){
        List<EnVoiceQuestionInfo> list = englishVoiceAdapter.getItems();
        for(EnVoiceQuestionInfo info : list){
            if(TextUtils.isEmpty(info.colorNote)){
                return false;
            }
        }
        saveQuestion(englishVoiceAdapter.getCount() - 1, true);
        if(mNextView != null && !mNextView.isShown()){
            mNextView.setVisibility(VISIBLE);
        }
        return true;
    }


    @Override
    public boolean next() {
        isAllSubQuestionFillin();
        return true;
    }

	/**
	 * Returns true for a null list or when every row has appraise text, and false at the first
	 * empty one.
	 */
	protected boolean isAllSubQuestionFillin() {
        List<EnVoiceQuestionInfo> bidList = englishVoiceAdapter.getItems();
        if (bidList!=null) {
            for(EnVoiceQuestionInfo info : bidList){
                if(TextUtils.isEmpty(info.appraise)){
                    return  false;
                }
            }
        }
        return true;
    }

    @Override
    public void setSubIndexChangeListener(IEnQuestionView.SubIndexChangeListener listener) {
        mSubIndexChangeListener = listener;
    }

    @Override
    public void setQuestionStatusChangeListener(IEnQuestionView.QuestionStatusChangeListener listener) {
    }

    @Override
    public boolean isQuestionCanAnswer() {
        return true;
    }

    @Override
    public String getAnswer() {
        return null;
    }

    /**
     * Serialises one row into a JSON object string. On a JSONException, the fields already put are
     * still returned.
     */
    @Override
    public String getSubQuestionAnswer(int index) {
        JSONObject answer = new JSONObject();
        try {
            EnVoiceQuestionInfo info = englishVoiceAdapter.getItem(index);
            answer.put("audioUrl", info.audioUrl);
            answer.put("colorNote", info.colorNote);
            answer.put("appraise", info.appraise);
            answer.put("audioScore", info.audioScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer.toString();
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public boolean isRight() {
        // Uses the same 55-point threshold as saveQuestion, applied to the parent question's
        // score.
        return mQuestionIf.audioScore >= 55;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    @Override
    public void onKeyDown(String key, boolean isLong) {
    }

    @Override
    public void setAnswer(String json) {
    }

    @Override
    public void setNextClickListener(NextClickListener listener1) {
        listener = listener1;
    }

    @Override
    public void addKeyBoard(View view) {
    }

    @Override
    public void release() {
    }

    @Override
    public void clearAnswer() {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    //首次显示操作引导，否则自动播放范例朗读。
    public void onTimeDownFinish() {
        // The default of true means a user with no stored flag gets the guide; showGuideTwo writes
        // false.
        boolean isShow = AppPreferences.getBoolean(SP_ENGLISH_VOICE_GUIDE + BaseApp.getUserInfo().token, true);
        if (isShow) {
            showGuideOne();
        } else {
            autoPlayFollowVoice();
        }
    }

    /**
     * Only currently attached child views are inspected, so rows scrolled off screen are not seen.
     */
    public boolean checkIsRecording() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof EnglishVoiceSubView) {
                return ((EnglishVoiceSubView) view).isRecording;
            }
        }
        return false;
    }

    /**
     * Stops recording or playback on every visible EnglishVoiceSubView; it runs before another row
     * opens and before moving to the next question.
     */
    public void cancelVoiceControl() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof EnglishVoiceSubView) {
                ((EnglishVoiceSubView) view).cancelControl();
            }
        }
    }

    /**
     * Plays the sample on the first visible row of either subview kind and stops there, so which
     * row plays depends on the current scroll position.
     */
    private void autoPlayFollowVoice() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof EnglishVoiceSubView) {
                ((EnglishVoiceSubView) view).autoPlayFollowVoice();
                break;
            } else if (view instanceof EnglishMatchVoiceSubView) {
                ((EnglishMatchVoiceSubView) view).autoPlayFollowVoice();
                break;
            }
        }
    }

    public void showSubViewScore(boolean show) {
        if (englishVoiceAdapter != null) {
            englishVoiceAdapter.setIsShowScore(show);
        }
    }

    /**
     * Categories 5 and 8 are the same pair that getView restyles for.
     */
    private boolean isOralOrArticleReadMatch(EnVoiceQuestionInfo info) {
        return info.mCategoryMatch == 5 || info.mCategoryMatch == 8;
    }
}
