/*
 * Binds English voice-reading questions into four row layouts: a plain or a match variant, each in
 * a recording or a static form chosen by mIsChecked. Items whose mCategoryMatch is 5 or 8 use the
 * match layouts, which show a numeric score; the others show a graded score icon. mIsExam and
 * mIsShowScore are read on each bind, so setter calls affect rows bound afterwards. Successful
 * recordings are reported to the parent when it is an EnglishVoiceQuestionView, which saves that
 * question. Static rows are dimmed until the row before them has an appraise value.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.question.EnglishVoiceQuestionView;
import com.cyvorio.rc.commons.widgets.EnglishMatchVoiceSubView;
import com.cyvorio.rc.commons.widgets.EnglishVoiceSubView;
import com.cyvorio.rc.commons.xutils.Utils;

public class EnglishVoiceAdapter extends SingleTypeAdapter<EnVoiceQuestionInfo> {
    // 普通
    private final int TYPE_COMMON = 0;

    // 答题状态
    private final int TYPE_ANSWERING = 1;

    // 普通
    private final int TYPE_COMMON_MATCH = 2;

    // 答题状态
    private final int TYPE_ANSWERING_MATCH = 3;

    /**
     * When true, recording sub-views get exam mode. The plain static row then shows a single
     * finished icon instead of a score grade and skips text coloring.
     */
    private boolean mIsExam;
    /**
     * Defaults to showing scores. It is passed only to the plain recording sub-view, not to the
     * match one.
     */
    private boolean mIsShowScore = true;

    /**
     * Holder for the match layouts: the recording match row fills only enMatchVoiceSubView, and
     * the static one fills the four text and image fields.
     */
    private class MatchViewHolder {
        EnglishMatchVoiceSubView enMatchVoiceSubView;
        TextView englishContentView;
        ImageView scoreImageView;
        TextView tvScore;
        TextView chineseContentView;
    }

    /**
     * Holder for the plain layouts, split the same way between the recording sub-view and the
     * static fields.
     */
    private class ViewHolder {
        EnglishVoiceSubView enVoiceSubView;
        TextView englishContentView;
        ImageView scoreImageView;
        TextView chineseContentView;
    }

    public EnglishVoiceAdapter(Context context) {
        super(context);
    }

    /**
     * A null item falls back to TYPE_ANSWERING. For example, an item with mCategoryMatch 8 and
     * mIsChecked false returns TYPE_COMMON_MATCH (2).
     */
    @Override
    public int getItemViewType(int position) {
        EnVoiceQuestionInfo item = getItem(position);
        if (item != null) {
            if (item.mCategoryMatch == 5 || item.mCategoryMatch == 8) {
                return item.mIsChecked ? TYPE_ANSWERING_MATCH : TYPE_COMMON_MATCH;
            } else {
                return item.mIsChecked ? TYPE_ANSWERING : TYPE_COMMON;
            }
        }
        return TYPE_ANSWERING;
    }

    /**
     * Must match the four values getItemViewType can return, so each layout is recycled only into
     * rows of the same kind.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_COMMON:
                return getNormalView(position, convertView);
            case TYPE_ANSWERING:
                return getAnsweringView(position, convertView, parent);
            case TYPE_COMMON_MATCH:
                return getMatchNormalView(position, convertView);
            case TYPE_ANSWERING_MATCH:
                return getMatchAnsweringView(position, convertView, parent);
            default:
                return getNormalView(position, convertView);
        }
    }

    /**
     * Unlike the oral-exam adapter, the record listener is created again on every bind, so it
     * refers to the parent passed to this call. Both flags and the index are pushed into the
     * sub-view each time as well.
     */
    private View getAnsweringView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_english_voice_response_item, null);
            holder = new ViewHolder();
            // The inflated root is the EnglishVoiceSubView itself, so it is cast directly.
            holder.enVoiceSubView = (EnglishVoiceSubView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EnVoiceQuestionInfo item = getItem(position);
        holder.enVoiceSubView.setIsExam(mIsExam);
        holder.enVoiceSubView.setData(item);
        holder.enVoiceSubView.setIsShowScore(mIsShowScore);
        holder.enVoiceSubView.setIndexView(position, getCount());
        holder.enVoiceSubView.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onSuccess(int position) {
                if (parent instanceof EnglishVoiceQuestionView) {
                    ((EnglishVoiceQuestionView) parent).saveQuestion(position, false);
                }
            }
        });

        return convertView;
    }

    /**
     * Static plain row: fills the Chinese and English text, then picks opacity and the score icon
     * from appraise.
     */
    private View getNormalView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_english_voice_text_item, null);
            holder = new ViewHolder();
            holder.englishContentView = (TextView) convertView.findViewById(R.id.tv_question_english_content);
            holder.chineseContentView = (TextView) convertView.findViewById(R.id.tv_question_chinese_content);
            holder.scoreImageView = (ImageView) convertView.findViewById(R.id.iv_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EnVoiceQuestionInfo item = getItem(position);
        if (item == null) return convertView;
        EnVoiceQuestionInfo.EnVoiceInfo mEnVoiceInfo = item.mEnVoiceInfo;
        // 数据填充控件
        holder.chineseContentView.setText(mEnVoiceInfo.mCnContent);
        holder.englishContentView.setText(mEnVoiceInfo.mEnContent);
        // An empty appraise hides the icon and dims the text to 0.4, unless this is the first row
        // or the previous row has an appraise. For example, rows with appraise [set, empty, empty]
        // render at alpha 1, 1 and 0.4.
        if (TextUtils.isEmpty(item.appraise)) {
            holder.scoreImageView.setVisibility(View.GONE);
            if (position > 0) {
                String preAppraise = getItem(position - 1).appraise;
                if (TextUtils.isEmpty(preAppraise)) {
                    holder.chineseContentView.setAlpha(0.4f);
                    holder.englishContentView.setAlpha(0.4f);
                } else {
                    holder.chineseContentView.setAlpha(1f);
                    holder.englishContentView.setAlpha(1f);
                }
            } else {
                holder.chineseContentView.setAlpha(1f);
                holder.englishContentView.setAlpha(1f);
            }
        } else {
            holder.chineseContentView.setAlpha(1f);
            holder.englishContentView.setAlpha(1f);
            holder.scoreImageView.setVisibility(View.VISIBLE);
            // Exam mode shows the finished icon whatever audioScore is, and does not call
            // updateQuestionStatus.
            if (mIsExam) {
                holder.scoreImageView.setImageResource(R.drawable.icon_en_record_finished);
            } else {
                // The score bands are above 90, above 80, at least 55, and below 55. A score of
                // exactly 90 therefore gets the fine icon, and exactly 55 gets the pass icon.
                if (item.audioScore > 90) {
                    holder.scoreImageView.setImageResource(R.drawable.icon_voice_score_good);
                } else if (item.audioScore > 80) {
                    holder.scoreImageView.setImageResource(R.drawable.icon_voice_score_fine);
                } else if (item.audioScore >= 55) {
                    holder.scoreImageView.setImageResource(R.drawable.icon_voice_score_pass);
                } else {
                    holder.scoreImageView.setImageResource(R.drawable.icon_voice_score_unpass);
                }
                // Colors the English text from colorNote via Utils.updateQuestionStatus.
                Utils.updateQuestionStatus(holder.englishContentView, mEnVoiceInfo.mEnContent, item.colorNote);
            }
        }
        return convertView;
    }

    /**
     * Match recording row, built like getAnsweringView but without setIsShowScore and with
     * setIndex in place of setIndexView. Its top margin depends on the list size.
     */
    private View getMatchAnsweringView(final int position, View convertView, final ViewGroup parent) {
        MatchViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_english_match_voice_response_item, null);
            holder = new MatchViewHolder();
            holder.enMatchVoiceSubView = (EnglishMatchVoiceSubView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }
        EnVoiceQuestionInfo item = getItem(position);
        holder.enMatchVoiceSubView.setIsExam(mIsExam);
        holder.enMatchVoiceSubView.setData(item);
        holder.enMatchVoiceSubView.setIndex(position);
        holder.enMatchVoiceSubView.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onSuccess(int position) {
                if (parent instanceof EnglishVoiceQuestionView) {
                    ((EnglishVoiceQuestionView) parent).saveQuestion(position, false);
                }
            }
        });
        // A single question pushes the voice controls 48dp down; with several rows the gap is 8dp.
        if (getCount() == 1) {
            holder.enMatchVoiceSubView.setVoiceControlMarginTop(UIUtils.dip2px(48));
        } else {
            holder.enMatchVoiceSubView.setVoiceControlMarginTop(UIUtils.dip2px(8));
        }
        return convertView;
    }

    /**
     * Static match row. Unscored rows use INVISIBLE rather than GONE for both score views, so
     * those views keep their space.
     */
    private View getMatchNormalView(int position, View convertView) {
        MatchViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.question_english_match_voice_text_item, null);
            holder = new MatchViewHolder();
            holder.englishContentView = (TextView) convertView.findViewById(R.id.tv_question_english_content);
            holder.chineseContentView = (TextView) convertView.findViewById(R.id.tv_question_chinese_content);
            holder.scoreImageView = (ImageView) convertView.findViewById(R.id.iv_match_score);
            holder.tvScore = (TextView) convertView.findViewById(R.id.tv_match_voice_score);
            convertView.setTag(holder);
        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }

        EnVoiceQuestionInfo item = getItem(position);
        if (item == null) return convertView;
        EnVoiceQuestionInfo.EnVoiceInfo mEnVoiceInfo = item.mEnVoiceInfo;
        // 数据填充控件
        holder.chineseContentView.setText(mEnVoiceInfo.mCnContent);
        holder.englishContentView.setText(mEnVoiceInfo.mEnContent);
        if (TextUtils.isEmpty(item.appraise)) {
            holder.scoreImageView.setVisibility(View.INVISIBLE);
            holder.tvScore.setVisibility(View.INVISIBLE);
            // Same dimming rule as getNormalView: dimmed only when neither this row nor the
            // previous one has an appraise value.
            if (position > 0) {
                String preAppraise = getItem(position - 1).appraise;
                if (TextUtils.isEmpty(preAppraise)) {
                    holder.chineseContentView.setAlpha(0.4f);
                    holder.englishContentView.setAlpha(0.4f);
                } else {
                    holder.chineseContentView.setAlpha(1f);
                    holder.englishContentView.setAlpha(1f);
                }
            } else {
                holder.chineseContentView.setAlpha(1f);
                holder.englishContentView.setAlpha(1f);
            }
        } else {
            holder.chineseContentView.setAlpha(1f);
            holder.englishContentView.setAlpha(1f);
            holder.scoreImageView.setVisibility(View.VISIBLE);
            // A score of 55 or more gets the blue tag and a lower one gets the red tag. The score
            // text is formatted through en_match_score, and the English text is recolored here
            // whether or not exam mode is on.
            int imgId = item.audioScore >= 55 ? R.drawable.eng_match_voice_score_tag_blue : R.drawable.eng_match_voice_score_tag_red;
            holder.scoreImageView.setImageResource(imgId);

            holder.tvScore.setVisibility(View.VISIBLE);
            holder.tvScore.setText(mContext.getString(R.string.en_match_score, item.audioScore));
            Utils.updateQuestionStatus(holder.englishContentView, mEnVoiceInfo.mEnContent, item.colorNote);
        }
        return convertView;
    }

    /**
     * Read on each bind of a plain recording row, so it affects rows bound afterwards.
     */
    public void setIsShowScore(boolean isShow) {
        mIsShowScore = isShow;
    }

    /**
     * Read on every bind of both recording layouts and of the plain static row.
     */
    public void setIsExam(boolean isExam) {
        mIsExam = isExam;
    }

    /**
     * Callback the recording sub-views use to report a successful recording at a given position.
     */
    public interface RecordStateListener {
        void onSuccess(int position);
    }
}
