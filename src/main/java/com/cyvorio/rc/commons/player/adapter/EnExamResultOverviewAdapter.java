/*
 * Shows the result-screen rows of an English exam overview. It reuses the parent adapter's
 * bindData to build each question view, then adds a right or wrong icon and a full-score and
 * gained-score row. Its own layout and view holder supply the extra score views. In this mode
 * audio questions always show the filled answer and colour notes, and sub-questions never show an
 * index.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;

public class EnExamResultOverviewAdapter extends EnglishExamOverviewAdapter {

    private Context mContext;

    public EnExamResultOverviewAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnExamResultViewHolder viewHolder;
        if (convertView == null) {
            // getLayoutResourceId() here returns the result layout, which must contain the
            // parent's view IDs as well as the score IDs.
            convertView = View.inflate(mContext, getLayoutResourceId(), null);
            viewHolder = new EnExamResultViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EnExamResultViewHolder) convertView.getTag();
        }
        // A recycled row still holds the question view from its last item, and bindData adds a new
        // one each time, so the container is cleared first.
        viewHolder.questionContainer.removeAllViews();
        EnQuestionInfo questionInfo = (EnQuestionInfo) getItem(position);
        // This must run before the arrow lines below, because the parent's bindData hides the
        // arrow whenever isResult is set.
        bindData(viewHolder, position, convertView, parent);
        viewHolder.ivRightArrow.setVisibility(View.VISIBLE);
        // The icon is chosen from isRight: true gives the round "right" drawable and false gives
        // the "wrong" one.
        viewHolder.ivRightArrow.setImageResource(questionInfo.isRight ?
                R.drawable.homework_detail_round_right : R.drawable.homework_detail_round_wrong);
        int questionType = getItemViewType(position);
        // reading question types have no score row
        if (questionType == 17
                || questionType == 30) {
            // The arrow made visible just above is hidden again for these two types.
            viewHolder.ivRightArrow.setVisibility(View.GONE);
            viewHolder.mScoreContainer.setVisibility(View.GONE);
        } else {
            // Both texts come from string resources filled with the item's full score (mScore) and
            // the score the user gained (mEnExamScore).
            viewHolder.mFullScore.setText(mContext.getString(R.string.hw_full_score, questionInfo.mScore));
            viewHolder.mUserScore.setText(mContext.getString(R.string.hw_gain_score, questionInfo.mEnExamScore));
        }
        return convertView;
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.item_english_exam_result_layout;
    }

    @Override
    protected boolean isHideIndex(int position) {
        EnQuestionInfo questionInfo = (EnQuestionInfo) getItem(position);
        // The parent's rule hides the index when the previous item has the same type. A
        // sub-question is now hidden as well. This only affects the types whose bindData branch
        // calls updateIndex.
        return super.isHideIndex(position) || questionInfo.mIsSubQuestion;
    }

    @Override
    protected void bindAudioQuestionData(HWEnAudioQuestionView questionView, ViewGroup parent,
                                         EnQuestionInfo questionInfo, int position) {
        // Unlike the parent, which fills the answer only when the item is done, the result view
        // always shows the answer and its colour notes.
        questionView.setIsFillAnswer(true);
        questionView.showColornote(true);
        questionView.setExamData(parent, questionInfo, position + "");
    }

    /**
     * Extends the parent holder, so the parent's bindData can use it. The cast in getView relies
     * on every tag having been set by this class.
     */
    protected static class EnExamResultViewHolder extends ViewHolder {
        LinearLayout mScoreContainer;
        TextView mFullScore;
        TextView mUserScore;

        public EnExamResultViewHolder(View convertView) {
            super(convertView);
            mScoreContainer = (LinearLayout) convertView.findViewById(R.id.score_container);
            mFullScore = (TextView) convertView.findViewById(R.id.tv_hw_full_score);
            mUserScore = (TextView) convertView.findViewById(R.id.tv_hw_gain_score);
        }
    }
}
