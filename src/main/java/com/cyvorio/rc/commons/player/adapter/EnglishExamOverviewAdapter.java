/*
 * Lists the questions of an English exam overview. Each row inflates a layout, clears its question
 * container, and has bindData build a fresh question view chosen by questionType. bindData also
 * controls three headers. The question-type label appears at the start of each run of oral types
 * (37–40). The done or not-done status label appears at position 0 and where done items begin
 * after an unfinished one. The arrow is visible unless isResult is set. isResult switches the
 * adapter between result mode and answering mode, which changes the arrow, the status label and
 * the status passed to oral views. Several question views report clicks as the item position
 * through OnClickCallback. Subclasses change the layout, the audio binding and the index rule.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.ExamEssayReadOverviewView;
import com.cyvorio.rc.commons.player.question.homework.ExamResultSentenceReadOverviewView;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnglishReadQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWExamSituationView;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWMatchQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSortQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWordReadingQuestionView;

import java.util.Arrays;

public class EnglishExamOverviewAdapter extends SingleTypeAdapter<QuestionInfo> {
    /**
     * These values are passed as strings to the oral question views through getQuestionStatus.
     */
    public static final int STATUS_RESULT = 1;
    public static final int STATUS_UN_FINISH = 2;
    public static final int STATUS_FINISHED = 3;
    protected OnClickCallback mOnClickCallback;
    /**
     * When true, the arrow and status label are hidden and oral views receive STATUS_RESULT.
     */
    protected boolean isResult;

    public void setIsResult(boolean isResult) {
        this.isResult = isResult;
    }

    public EnglishExamOverviewAdapter(Context context) {
        super(context);

    }

    @Override
    public int getViewTypeCount() {
        int[] sortedTypes = QuestionInfo.TYPES;
        // Arrays.sort works in place, so QuestionInfo.TYPES itself ends up sorted.
        Arrays.sort(sortedTypes);
        // Returns the largest type plus one, so every questionType from 0 up to the largest is a
        // valid view type. With a largest type of 75 this returns 76.
        return sortedTypes[sortedTypes.length - 1] + 1;
    }

    @Override
    public int getItemViewType(int position) {
        QuestionInfo info = getItem(position);
        // The raw questionType is the view type, so each item's type must lie between 0 and the
        // largest entry of QuestionInfo.TYPES.
        return info.questionType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, getLayoutResourceId(), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A reused row still holds its previous question view, and bindData always adds a new one,
        // so the container is emptied first.
        viewHolder.questionContainer.removeAllViews();
        bindData(viewHolder, position, convertView, parent);
        return convertView;
    }

    protected int getLayoutResourceId() {
        return R.layout.item_english_exam_layout;
    }

    protected void bindData(ViewHolder viewHolder, final int position, View convertView, ViewGroup parentView) {
        int questionType = getItemViewType(position);
        // Every item is cast to EnQuestionInfo, so the list must hold only that subclass.
        EnQuestionInfo questionInfo = (EnQuestionInfo) getItem(position);
        if (questionInfo.mIsSubQuestion) {
            viewHolder.mIndex.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mIndex.setVisibility(View.VISIBLE);
        }
        // The index visibility set just above is later overridden by updateIndex in the branches
        // that call it.
        viewHolder.mIndex.setText(questionInfo.mQuestionIndex + ". ");
        switch (questionType) {
            case 1:
            case 24:
                HWChoiceQuestionView choiceQuestionView = new HWChoiceQuestionView(mContext);
                choiceQuestionView.setEnExamData(parentView, questionInfo, position + "");
                viewHolder.questionContainer.addView(choiceQuestionView);
                break;
            case 17:
            case 30:
                HWEnglishReadQuestionView readQuestionView = new HWEnglishReadQuestionView(mContext);
                readQuestionView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                readQuestionView.setExamData(parentView, questionInfo, position + "");
                // The position is captured as a final parameter, so both listeners report the item
                // this row was bound to.
                readQuestionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                        if (mOnClickCallback != null) {
                            mOnClickCallback.onClick(position);
                        }
                    }
                });
                viewHolder.ivRightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickCallback != null) {
                            mOnClickCallback.onClick(position);
                        }
                    }
                });
                viewHolder.questionContainer.addView(readQuestionView);
                break;
            case 16:
            case 25:
                HWSortQuestionView sortQuestionView = new HWSortQuestionView(mContext);
                sortQuestionView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                sortQuestionView.setExamData(parentView, questionInfo, position + "");
                // Interception is turned on so that a tap reaches this view's own click listener,
                // which reports the position.
                sortQuestionView.setIntercept(true);
                sortQuestionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickCallback != null) {
                            mOnClickCallback.onClick(position);
                        }
                    }
                });
                viewHolder.questionContainer.addView(sortQuestionView);
                break;
            case 40:
                HWExamSituationView situationView = new HWExamSituationView(mContext);
                // Oral views get a status instead of a position: STATUS_RESULT in result mode,
                // otherwise finished or unfinished depending on whether an answer exists.
                situationView.setData(parentView, questionInfo, String.valueOf(getQuestionStatus(questionInfo)));
                viewHolder.questionContainer.addView(situationView);
                updateIndex(viewHolder.mIndex, position);
                break;
            case 38:
                ExamResultSentenceReadOverviewView sentenceReadOverviewView
                        = new ExamResultSentenceReadOverviewView(mContext);
                sentenceReadOverviewView.setData(parentView, questionInfo, String.valueOf(getQuestionStatus(questionInfo)));
                viewHolder.questionContainer.addView(sentenceReadOverviewView);
                updateIndex(viewHolder.mIndex, position);
                break;
            case 39:
                ExamEssayReadOverviewView essayReadOverviewView = new ExamEssayReadOverviewView(mContext);
                essayReadOverviewView.setData(parentView, questionInfo, String.valueOf(getQuestionStatus(questionInfo)));
                viewHolder.questionContainer.addView(essayReadOverviewView);
                updateIndex(viewHolder.mIndex, position);
                break;
            case 18:
            case 19:
            case 20:
                HWEnAudioQuestionView audioQuestionView = new HWEnAudioQuestionView(mContext);
                // This goes through an overridable hook so that subclasses can change how answers
                // and colour notes are shown.
                bindAudioQuestionData(audioQuestionView, parentView, questionInfo, position);
                viewHolder.questionContainer.addView(audioQuestionView);
                updateIndex(viewHolder.mIndex, position);
                break;
            case 37:
                HWordReadingQuestionView wordReadingQuestionView = new HWordReadingQuestionView(mContext);
                wordReadingQuestionView.setIsResult(isResult);
                wordReadingQuestionView.setData(parentView, questionInfo, String.valueOf(getQuestionStatus(questionInfo)));
                viewHolder.questionContainer.addView(wordReadingQuestionView);
                updateIndex(viewHolder.mIndex, position);
                break;
            case 11:
            case 26:
            case 71:
                HWMatchQuestionView matchQuestionView = new HWMatchQuestionView(mContext);
                matchQuestionView.setEnExamData(parentView, questionInfo, position + "");
                matchQuestionView.setIntercept(true);
                matchQuestionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickCallback != null) {
                            mOnClickCallback.onClick(position);
                        }
                    }
                });
                viewHolder.questionContainer.addView(matchQuestionView);
                break;
            case 5:
            case 27:
            case 75:
                HWJudgeQuestionView judgeQuestionView = new HWJudgeQuestionView(mContext);
                judgeQuestionView.setEnExamData(parentView, questionInfo, position + "");
                viewHolder.questionContainer.addView(judgeQuestionView);
                // A type with no case gets no question view, so its container stays empty. Choice
                // and judge views get no click hook.
                break;
        }
        if (isResult) {
            viewHolder.ivRightArrow.setVisibility(View.GONE);
        } else {
            viewHolder.ivRightArrow.setVisibility(View.VISIBLE);
        }

        // The type label and divider appear only at the first item of a run of one oral type. For
        // example, types 37, 37, 38 show labels at positions 0 and 2.
        if (isNewQuestionType(position) && isOralQuestion(position)) {
            viewHolder.tvQuestionType.setVisibility(View.VISIBLE);
            viewHolder.tvQuestionType.setText(getQuestionStrByType(questionInfo.questionType));
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvQuestionType.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
        }

        // This check comes after the type label, so when both apply the divider is hidden. At
        // position 0 in answering mode, an oral item shows both labels and no divider.
        if (!isResult && isNewItem(position)) {
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setText(questionInfo.mIsDone ? "已完成题目" : "未完成题目");
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.tvStatus.setVisibility(View.GONE);
        }
    }

    protected void bindAudioQuestionData(HWEnAudioQuestionView questionView, ViewGroup parent,
                                         EnQuestionInfo questionInfo, int position) {
        // In answering mode the answer is filled in only once the question is done. Colour notes
        // are never shown here.
        if (!questionInfo.mIsDone) {
            questionView.setIsFillAnswer(false);
        } else {
            questionView.setIsFillAnswer(true);
        }
        questionView.showColornote(false);
        questionView.setExamData(parent, questionInfo, position + "");
    }

    protected void updateIndex(View viewIndex, int position) {
        // Applies to the branches that call this. Only the first of a run of same-type items shows
        // its number.
        if (isHideIndex(position)) {
            viewIndex.setVisibility(View.INVISIBLE);
        } else {
            viewIndex.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isHideIndex(int position) {
        if (position > 0) {
            EnQuestionInfo currentInfo = (EnQuestionInfo) getItem(position);
            EnQuestionInfo lastInfo = (EnQuestionInfo) getItem(position - 1);
            // Position 0 never reaches this check, so the first item always keeps its index.
            if (currentInfo.questionType == lastInfo.questionType) {
                return true;
            }
        }
        return false;
    }

    protected int getQuestionStatus(QuestionInfo questionInfo) {
        if (isResult) {
            return STATUS_RESULT;
        }
        // Result mode wins. Otherwise a null or empty answer counts as unfinished
        // (TextUtils.isEmpty is true for both).
        return TextUtils.isEmpty(((EnQuestionInfo) questionInfo).mAnswer) ?
                STATUS_UN_FINISH : STATUS_FINISHED;
    }

    protected boolean isNewItem(int position) {
        if (position == 0) {
            return true;
        }
        QuestionInfo currentItem = getItem(position);
        QuestionInfo lastItem = getItem(position - 1);
        if (currentItem == null || lastItem == null) {
            return false;
        }
        EnQuestionInfo currentQuestionInfo = (EnQuestionInfo) currentItem;
        EnQuestionInfo lastQuestionInfo = (EnQuestionInfo) lastItem;
        // This marks where done items start after an unfinished one. For items undone, undone,
        // done it returns true at positions 0 and 2.
        if (lastQuestionInfo.mIsDone || !currentQuestionInfo.mIsDone) {
            return false;
        }
        return true;
    }

    protected boolean isNewQuestionType(int position) {
        if (position == 0) {
            return true;
        }
        QuestionInfo currentItem = getItem(position);
        QuestionInfo lastItem = getItem(position - 1);
        if (lastItem.questionType == currentItem.questionType) {
            return false;
        }
        return true;
    }

    protected boolean isOralQuestion(int position) {
        QuestionInfo currentItem = getItem(position);
        return currentItem.questionType == 37
                || currentItem.questionType == 38
                || currentItem.questionType == 39
                || currentItem.questionType == 40;
    }

    protected int getQuestionStrByType(int questionType) {
        switch (questionType) {
            case 37:
                return R.string.hw_word_reading;
            case 38:
                return R.string.hw_sentence_follow;
            case 39:
                return R.string.hw_article_reading;
            case 40:
                return R.string.hw_situation;
        }
        // Any type that is not oral falls back to the word-reading label. bindData asks for a
        // label only for oral types.
        return R.string.hw_word_reading;
    }

    public void setOnclickCallback(OnClickCallback callback) {
        this.mOnClickCallback = callback;
    }

    public interface OnClickCallback {
        /**
         * Receives the adapter position of the tapped row.
         */
        void onClick(int position);
    }

    protected static class ViewHolder {
        View divider;
        ImageView ivRightArrow;
        LinearLayout questionContainer;
        TextView mIndex;
        TextView tvStatus;
        TextView tvQuestionType;

        public ViewHolder(View convertView) {
            // Views are looked up once per inflated row, so every layout this adapter or a
            // subclass inflates must contain all of these IDs.
            questionContainer = (LinearLayout) convertView.findViewById(R.id.id_question_container);
            tvStatus = (TextView) convertView.findViewById(R.id.tv_hw_finish_status);
            tvQuestionType = (TextView) convertView.findViewById(R.id.tv_hw_question_type);
            ivRightArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);
            divider = convertView.findViewById(R.id.view_english_exam_divider);
            mIndex = (TextView) convertView.findViewById(R.id.id_question_index);
        }
    }
}
