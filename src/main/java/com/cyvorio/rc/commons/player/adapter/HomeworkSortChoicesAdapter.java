/*
 * Renders each ChoiceInfo of a sorting question as a row with its choice label and a rich-text
 * detail. The detail text is passed through StringUtils.addPinYinStyle with mQuestionType on every
 * bind. A value set through setQuestionType therefore styles only the rows bound after the call.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.xutils.StringUtils;

public class HomeworkSortChoicesAdapter extends SingleTypeAdapter<ChoiceInfo> {

    private int mQuestionType;

    public HomeworkSortChoicesAdapter(Context context) {
        super(context);
    }

    class ViewHolder {
        public TextView choiceText;
        public QuestionTextView mQuestionTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.hw_question_choice_item, null);
            viewHolder = new ViewHolder();
            viewHolder.choiceText = (TextView) convertView.findViewById(R.id.choice);
            viewHolder.mQuestionTextView = (QuestionTextView) convertView.findViewById(R.id.choice_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChoiceInfo choiceInfo = getItem(position);

        // Builds the detail as non-editable text at 15 times Const.DP_1, tagged with the position
        // as a string; for example, the fourth row is tagged "3".
        viewHolder.mQuestionTextView.getBuilder(StringUtils.addPinYinStyle(mQuestionType, choiceInfo.choiceInfo)).setTag(position + "").setFontSize(Const.DP_1 * 15).setEditable(false).build();
        viewHolder.choiceText.setText(choiceInfo.choice);
        // The label gets a 12dp minimum width and centered gravity, so short labels take the same
        // space.
        viewHolder.choiceText.setMinWidth(UIUtils.dip2px(12));
        viewHolder.choiceText.setGravity(Gravity.CENTER);
        return convertView;
    }

    public void setQuestionType(int type) {
        mQuestionType = type;
    }
}
