/*
 * Lists the lines of a role-reading exercise, choosing one of three row kinds for each item.
 * getItemViewType picks the kind. A checked item on its first read gets an answering row, any
 * other checked item gets a listening row, and an unchecked or null item gets a finished row.
 * getView sends each position to the matching builder. Each builder inflates its layout only when
 * no row is being reused and keeps its views in a holder stored as the row's tag. The change-next
 * listener is handed to the answering and listening views only when they are inflated.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.question.EnglishRoleReadQuestionView;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadAnswerView;
import com.cyvorio.rc.commons.widgets.EnglishRoleReadListeningView;
import com.cyvorio.rc.commons.xutils.Utils;

public class EnglishEoleReadAdapter extends SingleTypeAdapter<EnVoiceQuestionInfo> {

    /**
     * These three values must stay within 0..getViewTypeCount()-1, since they are returned as view
     * types.
     */
    private final int TYPE_COMMON = 0;
    private final int TYPE_ANSWERING = 1;
    private final int TYPE_LESTENING = 2;

    /**
     * Rows read this only when they are inflated, so it must be set before the list creates them.
     * A later change does not reach rows that already exist.
     */
    private EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener;

    public EnglishEoleReadAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView = null;
        int itemType = this.getItemViewType(position);
        switch (itemType) {
            case TYPE_COMMON:
                convertView = this.getNormalView(position, view);
                break;

            case TYPE_ANSWERING:
                convertView = this.getAnsweringView(position, view, parent);
                break;
            case TYPE_LESTENING:
                convertView = getListeningView(position, view, parent);
                break;
            default:
                // This case cannot be reached with the current getItemViewType, but any other
                // value would fall back to the finished row.
                convertView = this.getNormalView(position, view);

        }

        return convertView;
    }

    private View getAnsweringView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.question_english_role_answer_item, null);
            viewHolder = new ViewHolder();
            // The layout's root view must itself be an EnglishRoleReadAnswerView, since the
            // inflated view is cast directly.
            viewHolder.roleReadSubView = (EnglishRoleReadAnswerView) convertView;
            viewHolder.roleReadSubView.setOnChangeNextListener(onChangeNextListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EnVoiceQuestionInfo info = this.getItem(position);
        viewHolder.roleReadSubView.setData(info);
        return convertView;
    }

    private View getListeningView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.question_english_role_read_listening_item, null);
            viewHolder = new ViewHolder();
            // As with the answering row, the root of this layout must be an
            // EnglishRoleReadListeningView.
            viewHolder.listeningView = (EnglishRoleReadListeningView) convertView;
            viewHolder.listeningView.setOnChangeNextListener(onChangeNextListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EnVoiceQuestionInfo info = this.getItem(position);
        viewHolder.listeningView.setData(info);
        return convertView;
    }


    private View getNormalView(int position, View view) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(this.mContext, R.layout.question_english_role_read_finish_item, null);
            viewHolder = new ViewHolder();
            viewHolder.leftScoreText = (TextView) view.findViewById(R.id.tv_left_score);
            viewHolder.leftNameText = (TextView) view.findViewById(R.id.tv_left_nickname);
            viewHolder.leftHeadImage = (ImageView) view.findViewById(R.id.iv_left_head);
            viewHolder.rightNameText = (TextView) view.findViewById(R.id.tv_right_nickname);
            viewHolder.rightHeadImage = (ImageView) view.findViewById(R.id.iv_right_head);
            viewHolder.englishContentView = (TextView) view.findViewById(R.id.tv_question_english_content);
            viewHolder.chineseContentView = (TextView) view.findViewById(R.id.tv_question_chinese_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        EnVoiceQuestionInfo info = this.getItem(position);
        if (info == null) {
            // A null item leaves the row as it was inflated or as it was last bound.
            return view;
        } else {
            EnVoiceQuestionInfo.EnVoiceInfo voiceInfo = info.mEnVoiceInfo;
            viewHolder.chineseContentView.setText(voiceInfo.mCnContent);
            EnQuestionInfo.UserInfo userInfo = info.userInfo;
            // On a first read the score slot is on the left and the speaker's name and avatar are
            // on the right. Otherwise the name and avatar move to the left and the score is
            // hidden.
            if (info.mIsFirstRead) {
                viewHolder.leftNameText.setVisibility(View.GONE);
                viewHolder.leftHeadImage.setVisibility(View.GONE);

                viewHolder.leftScoreText.setVisibility(View.VISIBLE);

                viewHolder.rightNameText.setVisibility(View.VISIBLE);
                viewHolder.rightHeadImage.setVisibility(View.VISIBLE);
                viewHolder.rightNameText.setText(info.mRole);
                // The avatar loads rounded, with a default head drawable used as the placeholder.
                ImageFetcher.getImageFetcher().loadImage(userInfo.mHeadIcon, new RoundDisplayer(viewHolder.rightHeadImage), R.drawable.icon_english_voice_default_head);
            } else {
                viewHolder.leftNameText.setVisibility(View.VISIBLE);
                viewHolder.leftHeadImage.setVisibility(View.VISIBLE);

                viewHolder.leftScoreText.setVisibility(View.GONE);

                viewHolder.rightNameText.setVisibility(View.GONE);
                viewHolder.rightHeadImage.setVisibility(View.GONE);
                viewHolder.leftNameText.setText(info.mRole);
                ImageFetcher.getImageFetcher().loadImage(userInfo.mHeadIcon, new RoundDisplayer(viewHolder.leftHeadImage), R.drawable.icon_english_voice_default_head);
            }

            // A score appears only on a first read with a non-empty appraisal. On a first read
            // with no appraisal, the score made visible above is hidden again in the else branch.
            if (!TextUtils.isEmpty(info.appraise) && info.mIsFirstRead) {
                viewHolder.leftScoreText.setText(info.audioScore + "分");
                // A score of 55 gets the blue background and 54 gets the red one.
                if (info.audioScore >= 55) {
                    viewHolder.leftScoreText.setBackgroundResource(R.drawable.icon_en_role_score_blue);
                } else {
                    viewHolder.leftScoreText.setBackgroundResource(R.drawable.icon_en_role_score_red);
                }

                // When scored, the English text goes through Utils.updateQuestionStatus with the
                // item's colorNote instead of a plain setText.
                Utils.updateQuestionStatus(viewHolder.englishContentView, voiceInfo.mEnContent, info.colorNote);
            } else {
                viewHolder.leftScoreText.setVisibility(View.GONE);
                viewHolder.englishContentView.setText(voiceInfo.mEnContent);
            }

            return view;
        }
    }

    @Override
    public int getItemViewType(int position) {
        EnVoiceQuestionInfo info = getItem(position);
        if (info == null) {
            return TYPE_COMMON;
        } else {
            if (info.mIsChecked) {
                // A checked item on its first read answers, and a checked item after that listens.
                // An unchecked item shows as finished.
                return info.mIsFirstRead ? TYPE_ANSWERING : TYPE_LESTENING;
            } else {
                return TYPE_COMMON;
            }
        }

    }

    @Override
    public int getViewTypeCount() {
        // Matches the three type constants 0, 1 and 2.
        return 3;
    }

    public void setOnChangeNextListener(EnglishRoleReadQuestionView.OnChangeNextListener onChangeNextListener) {
        this.onChangeNextListener = onChangeNextListener;
    }

    /**
     * One holder type is shared by all three row kinds. Each kind fills only its own fields: the
     * finished row fills the text and image views, and the other two fill just their custom view.
     */
    private class ViewHolder {
        TextView leftNameText;
        ImageView leftHeadImage;
        TextView rightNameText;
        ImageView rightHeadImage;
        TextView leftScoreText;
        TextView englishContentView;
        TextView chineseContentView;
        EnglishRoleReadListeningView listeningView;
        EnglishRoleReadAnswerView roleReadSubView;
    }
}
