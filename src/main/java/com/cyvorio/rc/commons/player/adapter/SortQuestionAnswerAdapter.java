/*
 * Renders a numbered list of sort-question answers in one of two looks: an answering layout, or a
 * result layout that colours each filled answer as right or wrong. setAnswering picks the look for
 * every row bound after it. getView reuses rows through a ViewHolder kept in the view tag, and
 * rewrites both the number badge and the answer cell on each bind. It also hides the arrow on the
 * last row.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.SortAnswerInfo;

public class SortQuestionAnswerAdapter extends SingleTypeAdapter<SortAnswerInfo> {
	/**
	 * Read on every bind, so a change shows only on rows drawn after it.
	 */
	private boolean isAnswering;
	
	public void setAnswering(boolean answering) {
		isAnswering = answering;
	}

	public SortQuestionAnswerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.question_choice_sort_item, null);
			viewHolder = new ViewHolder();
			viewHolder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
			viewHolder.choiceContent = (TextView) convertView.findViewById(R.id.tv_choice_content);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		SortAnswerInfo sortAnswerInfo = getItem(position);
		// Numbers are 1-based list positions, so row 0 shows "1" whatever the item holds.
		viewHolder.numberText.setText(String.valueOf(position + 1));
		viewHolder.choiceContent.setText(sortAnswerInfo.choice);
		if (isAnswering) {
			viewHolder.choiceContent.setBackgroundResource(R.drawable.bg_choice_sort_selector);
			// The item's selected flag drives the selector background set just above.
			viewHolder.choiceContent.setSelected(sortAnswerInfo.selected);
			((LinearLayout.LayoutParams) viewHolder.choiceContent.getLayoutParams()).weight = 1;
			viewHolder.iconView.setImageResource(R.drawable.homework_choices_sort_arrow);
			
			viewHolder.numberText.setBackgroundResource(R.drawable.bg_round_71baf9);
			// The badge is made square at 21dp here; the result look shrinks it to 17dp.
			int width = UIUtils.dip2px(21);
			viewHolder.numberText.getLayoutParams().width = width;
			viewHolder.numberText.getLayoutParams().height = width;
		} else {
			viewHolder.choiceContent.getLayoutParams().width = UIUtils.dip2px(30);
			viewHolder.choiceContent.setBackgroundResource(R.drawable.bg_choice_sort_answer_selector);
			// An empty choice means no answer was placed there, so it gets the plain background
			// and no right-or-wrong state.
			if (!TextUtils.isEmpty(sortAnswerInfo.choice)) {
				// Right answers use the unselected state of the answer selector with blue text;
				// wrong ones use the selected state with red text.
				if (sortAnswerInfo.isRight) {
					viewHolder.choiceContent.setSelected(false);
					viewHolder.choiceContent.setTextColor(mContext.getResources().getColor(R.color.color_5ebaff));
				} else {
					viewHolder.choiceContent.setSelected(true);
					viewHolder.choiceContent.setTextColor(mContext.getResources().getColor(R.color.color_ff6666));
				}
			} else {
				viewHolder.choiceContent.setBackgroundResource(R.drawable.bg_choice_sort_selector);
				viewHolder.choiceContent.setSelected(false);
			}
			viewHolder.iconView.setImageResource(R.drawable.homework_choices_sort_finish_arrow);
			
			viewHolder.numberText.setBackgroundResource(R.drawable.bg_round_d9e2ea);
			int width = UIUtils.dip2px(17);
			viewHolder.numberText.setTextSize(12);
			viewHolder.numberText.getLayoutParams().width = width;
			viewHolder.numberText.getLayoutParams().height = width;
		}
		// The last row has nothing after it, so its arrow is hidden; INVISIBLE keeps the space so
		// the rows stay aligned.
		viewHolder.iconView.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	public static class ViewHolder {
		public TextView numberText;
		public TextView choiceContent;
		public ImageView iconView;
	}

}
