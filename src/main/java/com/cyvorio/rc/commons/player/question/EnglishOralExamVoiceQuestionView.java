/*
 * Shows one English oral exam voice question as a ListView: a header view on top, then one row per
 * sub question, built by the adapter from the question's sub-question list. getView binds the
 * question and picks the first sub question to select. Nothing can be answered until the header
 * reports that playback has started; then row clicks move the checked mark and may trigger
 * automatic playback. The public audioPlayStatusListener locks and unlocks answering and the
 * header's play button as audio status changes. The question status listener must be set before
 * any header or audio callback fires, since both call it without a null check.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.adapter.EnglishOralExamAdapter;
import com.cyvorio.rc.commons.services.engrole.AudioPlayRecordStatusListener;
import com.cyvorio.rc.commons.widgets.EnOralExamHeadView;
import com.cyvorio.rc.commons.widgets.EnglishOralExamSubView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnglishOralExamVoiceQuestionView extends ListView implements IEnQuestionView<EnVoiceQuestionInfo>, AdapterView.OnItemClickListener {
    private Context mContext;
    private EnVoiceQuestionInfo mQuestionIf;
    private EnglishOralExamAdapter englishVoiceAdapter;
    private EnOralExamHeadView headView;
    private IQuestionView.IndexChangeListener mIndexChangeListener;
    /**
     * List position of the selected row, header included, so it is one more than the sub-question
     * index.
     */
    private int mSelectionIndex;
    /**
     * Stays false until the header starts playback; while false, row clicks are ignored.
     */
    private boolean canAnswer;
    private IEnQuestionView.QuestionStatusChangeListener mStatusChangeLister;
    private IEnQuestionView.SubIndexChangeListener mSubIndexChangeListener;

    public EnVoiceQuestionInfo getEnVoiceQuestionInfo() {
        return mQuestionIf;
    }

    public EnglishOralExamVoiceQuestionView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * The header is added as not selectable, so every row position is offset by
     * getHeaderViewsCount() before it is used as an adapter index.
     */
    private void initView() {
        setSelector(R.color.transparent);
        setDivider(getResources().getDrawable(R.color.transparent));
        setDividerHeight(UIUtils.dip2px(0));
        headView = new EnOralExamHeadView(mContext);
        headView.setOnStatusChangeListener(onStatusChangeListener);
        addHeaderView(headView, null, false);
        englishVoiceAdapter = new EnglishOralExamAdapter(mContext);
        setAdapter(englishVoiceAdapter);
        setOnItemClickListener(this);
    }

    /**
     * Uses the first checked sub question if there is one. If none is checked, it picks the first
     * sub question with an empty appraise and marks the ones before it as saved. For example,
     * appraises "A", "" and "" select index 1: item 0 is saved and item 1 is checked.
     */
    @Override
    public View getView(EnVoiceQuestionInfo info) {
        if (mIndexChangeListener != null)
            mIndexChangeListener.onIndexChange(-1, 0, true);
        mQuestionIf = info;
        if (mQuestionIf == null || mQuestionIf.mSubQuestionList == null || mQuestionIf.mSubQuestionList.size() <= 0)
            return this;
        englishVoiceAdapter.setItems(mQuestionIf.mSubQuestionList);
        int count = mQuestionIf.mSubQuestionList.size();
        // This local shadows the field; the field is set below with the header offset added.
        int mSelectionIndex = -1;
        for (int i = 0; i < count; i++) {
            if (mQuestionIf.mSubQuestionList.get(i).mIsChecked) {
                mSelectionIndex = i;
                break;
            }
        }
        // Nothing checked yet: select the first sub question without an appraisal
        if (mSelectionIndex == -1) {
            mSelectionIndex = 0;
            for (int i = 0; i < count; i++) {
                EnVoiceQuestionInfo vinfo = mQuestionIf.mSubQuestionList.get(i);
                if (TextUtils.isEmpty(vinfo.appraise)) {
                    mSelectionIndex = i;
                    if (i != 0)
                        mQuestionIf.mSubQuestionList.get(i).mIsChecked = true;
                    break;
                }
                vinfo.mIsSaved = true;
            }
        }
        // This only changes anything when the last item is the one chosen, for example a single
        // sub question that is already appraised.
        if (mQuestionIf.mSubQuestionList.get(count - 1).mIsSaved && mSelectionIndex == count - 1)
            mQuestionIf.mSubQuestionList.get(mSelectionIndex).mIsChecked = true;
        this.mSelectionIndex = mSelectionIndex + getHeaderViewsCount();
        // Compares the local index without the header, so nothing is scrolled when the first sub
        // question is chosen.
        if (mSelectionIndex != 0)
            setSelection(this.mSelectionIndex);
        headView.setData(mQuestionIf.mSubQuestionList.get(0));
        return this;
    }

    /**
     * Removes the one header row added in initView. If getView never stored a selection, the field
     * is still 0 and this gives -1.
     */
    public int getCurrentIndex() {
        return mSelectionIndex - 1;
    }

    @Override
    public void addKeyBoard(View keyboard) {

    }

    @Override
    public boolean isInnerKeyBoard() {
        return false;
    }

    @Override
    public void onKeyDown(String keyText, boolean isDelete) {

    }

    /**
     * Clicks on the already checked row are ignored. Otherwise the voice controls on the visible
     * rows are cancelled before the check moves.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!canAnswer)
            return;
        List<EnVoiceQuestionInfo> infoList = englishVoiceAdapter.getItems();
        position -= getHeaderViewsCount();
        if (infoList.get(position).mIsChecked) return;
        cancelVoiceControl();
        int size = infoList.size();
        // Uncheck the previously checked item and check the clicked one
        for (int i = 0; i < size; i++) {
            EnVoiceQuestionInfo info = infoList.get(i);
            if (info.mIsChecked || position == i)
                info.mIsChecked = !info.mIsChecked;
        }
        englishVoiceAdapter.notifyDataSetChanged();
        setSelection(position + getHeaderViewsCount());
        mSelectionIndex = position + getHeaderViewsCount();
        // Automatic playback is posted 200 ms after the adapter refresh and the selection change
        // have been requested.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPlayFollowVoice();
            }
        }, 200);
    }

    @Override
    public void clearAnswer() {

    }

    /**
     * subIndex is an adapter index, with no header offset. The sub-index listener gets -1 as its
     * first argument.
     */
    public void saveQuestion(int subIndex, boolean anim) {
        EnVoiceQuestionInfo info = englishVoiceAdapter.getItem(subIndex);
        info.mIsSaved = true;
        // A score of 55 or more counts as correct
        boolean isCorrent = info.audioScore >= 55;
        if (mSubIndexChangeListener != null)
            mSubIndexChangeListener.onIndexChange(-1, subIndex, anim, isCorrent);
        englishVoiceAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean next() {
        isAllSubQuestionFillin();
        return true;
    }

    /**
     * Returns false at the first sub question whose appraise is empty. A null item list counts as
     * all filled in.
     */
    protected boolean isAllSubQuestionFillin() {
        List<EnVoiceQuestionInfo> infoList = englishVoiceAdapter.getItems();
        if (infoList != null) {
            for (EnVoiceQuestionInfo info : infoList) {
                if (TextUtils.isEmpty(info.appraise)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Builds a JSON string with four fields. If a put fails, the exception is printed and the
     * fields added so far are still returned.
     */
    @Override
    public String getSubQuestionAnswer(int subIndex) {
        EnVoiceQuestionInfo info = englishVoiceAdapter.getItem(subIndex);
        JSONObject object = new JSONObject();
        try {
            object.put("audioUrl", info.audioUrl);
            object.put("colorNote", info.colorNote);
            object.put("appraise", info.appraise);
            object.put("audioScore", info.audioScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public boolean isQuestionCanAnswer() {
        return canAnswer;
    }

    @Override
    public void release() {

    }

    @Override
    public void setQuestionStatusChangeListener(IEnQuestionView.QuestionStatusChangeListener listener) {
        this.mStatusChangeLister = listener;
    }

    @Override
    public void setNextClickListener(IQuestionView.NextClickListener listener) {

    }

    /**
     * Uses the parent question's own score, not its sub questions', with the same 55 threshold as
     * saveQuestion.
     */
    @Override
    public boolean isRight() {
        return mQuestionIf.audioScore >= 55;
    }

    @Override
    public void setIndexChangeListener(IQuestionView.IndexChangeListener listener) {
        mIndexChangeListener = listener;
    }

    @Override
    public void setSubIndexChangeListener(IEnQuestionView.SubIndexChangeListener listener) {
        this.mSubIndexChangeListener = listener;
    }

    /**
     * Forwards every header change to the question status listener. On start, it sets each sub
     * question's state to 1, checks the current sub question, then auto-plays after 200 ms. It
     * reads mQuestionIf, so getView must have bound a question first.
     */
    private EnOralExamHeadView.OnStatusChangeListener onStatusChangeListener = new EnOralExamHeadView.OnStatusChangeListener() {
        @Override
        public void onChange(boolean startPlay) {
            mStatusChangeLister.onChange(startPlay);
            if (startPlay) {
                canAnswer = true;
                for (int i = 0; i < mQuestionIf.mSubQuestionList.size(); i++) {
                    mQuestionIf.mSubQuestionList.get(i).mQuestionState = 1;
                }
                int indx = getCurrentIndex();
                EnVoiceQuestionInfo info = englishVoiceAdapter.getItem(indx);
                info.mIsChecked = true;
                englishVoiceAdapter.notifyDataSetChanged();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoPlayFollowVoice();
                    }
                }, 200);
            }
        }
    };

    /**
     * Only rows that are currently attached as children are reached, because a ListView keeps
     * child views just for visible rows.
     */
    public void cancelVoiceControl() {
        int totalCount = getChildCount();
        for (int i = 0; i < totalCount; i++) {
            View subView = getChildAt(i);
            if (subView instanceof EnglishOralExamSubView) {
                EnglishOralExamSubView subexamView = (EnglishOralExamSubView) subView;
                subexamView.cancelControl();
            }
        }
    }

    /**
     * Calls only the first EnglishOralExamSubView among the attached children, in layout order,
     * and then stops.
     */
    private void autoPlayFollowVoice() {
        if (mQuestionIf == null || mQuestionIf.mSubQuestionList == null || mQuestionIf.mSubQuestionList.isEmpty())
            return;
        // Only question type 40 plays the follow-up voice automatically
        if (mQuestionIf.mSubQuestionList.get(0).questionType != 40) {
            return;
        }
        int totalCount = getChildCount();
        for (int i = 0; i < totalCount; i++) {
            View subView = getChildAt(i);
            if (subView instanceof EnglishOralExamSubView) {
                EnglishOralExamSubView subexamView = (EnglishOralExamSubView) subView;
                subexamView.autoPlayFollowVoice();
                break;
            }
        }
    }

    /**
     * Status 1 disables the header play button and 2 re-enables it. Status 3 also blocks answering
     * and reports false, while 4 restores answering and reports true. Any other value is ignored.
     */
    public AudioPlayRecordStatusListener audioPlayStatusListener = new AudioPlayRecordStatusListener() {
        @Override
        public void onStatusChange(int status) {
            switch (status) {
                case 1:
                    setHeadViewEnable(false);
                    break;
                case 2:
                    setHeadViewEnable(true);
                    break;
                case 3:
                    mStatusChangeLister.onChange(false);
                    canAnswer = false;
                    setHeadViewEnable(false);
                    break;
                case 4:
                    mStatusChangeLister.onChange(true);
                    canAnswer = true;
                    setHeadViewEnable(true);
                    break;
            }
        }
    };


    /**
     * The header view is released and dropped on detach; setHeadViewEnable checks for null so
     * later audio callbacks do not touch it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (headView != null) {
            headView.onDetachedFromView();
            headView = null;
        }
    }

    private void setHeadViewEnable(boolean enable) {
        if (headView != null)
            headView.setPlayBtnEnable(enable);
    }
}
