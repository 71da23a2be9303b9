/*
 * Binds the sub-questions of an English reading task, each rendered with a choice or a judge
 * layout according to questionType. getView inflates the layout for the row's type. On every bind
 * it then looks up the question view and the index label, and hands the item over with a cache key
 * built from tag and position. With mIsExam set, choice and judge views receive their
 * setEnExamData; otherwise the common IHWQuestionView.setData is used.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;

/**
 * 英文阅读适配器
 * 里面是选项或判断
 */
public class HomeworkEnglishReadAdapter extends SingleTypeAdapter<QuestionInfo> {

    // 选择
    private final int TYPE_CHOICE = 0;

    // 判断
    private final int TYPE_JUDGE = 1;

    private boolean mIsExam;

    /**
     * Middle part of each row's key "english_read_sub_item_<tag>_<position>". setCacheTag replaces
     * it, so rows bound later use the new key.
     */
    private String tag;

    public HomeworkEnglishReadAdapter(Context context, String tag) {
        super(context);
        this.tag = tag;
    }

    public void setCacheTag(String tag) {
        this.tag = tag;
    }

    /**
     * questionType 1 or 24 selects the choice layout; every other value gets the judge layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (1 == getItem(position).questionType || 24 == getItem(position).questionType) {
            return TYPE_CHOICE;
        }
        return TYPE_JUDGE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (itemViewType) {
                case TYPE_CHOICE:
                    convertView = View.inflate(mContext, R.layout.item_homework_englishchinese_read_subitem_choice, null);
                    break;
                case TYPE_JUDGE:
                    convertView = View.inflate(mContext, R.layout.item_homework_englishchinese_read_subitem_judge, null);
                    break;
                default:
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both holder fields are looked up again on every bind, not only at inflation.
        viewHolder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
        viewHolder.mQuestionView = (IHWQuestionView) convertView.findViewById(R.id.questionView);
        //设置数据
        if (viewHolder.mQuestionView != null) {
            // In exam mode only types 1 and 24 (choice) and 5, 27 and 75 (judge) receive data; a
            // row of any other type is left as it was.
            if (mIsExam) {
                QuestionInfo questionInfo = getItem(position);
                if (questionInfo.questionType == 1 || questionInfo.questionType == 24) {
                    HWChoiceQuestionView mHwChoiceQuestionView = (HWChoiceQuestionView) viewHolder.mQuestionView;
                    mHwChoiceQuestionView.setEnExamData(parent, questionInfo, "english_read_sub_item_" + tag + "_" + position);
                } else if (questionInfo.questionType == 5 || questionInfo.questionType == 27
                        || questionInfo.questionType == 75) {
                    HWJudgeQuestionView mHwJudgeQuestionView = (HWJudgeQuestionView) viewHolder.mQuestionView;
                    mHwJudgeQuestionView.setEnExamData(parent, questionInfo, "english_read_sub_item_" + tag + "_" + position);
                }
            } else {
                viewHolder.mQuestionView.setData(parent, getItem(position),"english_read_sub_item_" + tag + "_" + position);
            }
        }

        if (viewHolder.indexView != null) {
            // The index label is one-based in parentheses; for example, position 2 shows "(3)".
            viewHolder.indexView.setText("(" + (position + 1) + ")");
        }

        return convertView;
    }

    public void setIsExam(boolean isExam) {
        mIsExam = isExam;
    }

    private static final class ViewHolder {
        public IHWQuestionView mQuestionView;
        public TextView indexView;
    }
}
