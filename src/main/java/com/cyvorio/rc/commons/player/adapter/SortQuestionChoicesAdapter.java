/*
 * Lists the choices of a sort question, each with its label and a rich-text detail, and turns a
 * tap on a row into a KeyDownListener key press carrying that row's label. getView stores each
 * row's position in its layout tag for onClick to read back. setSelectView and clearSelectView
 * rewrite every item's isSelected flag and refresh the list. getView then maps that flag to the
 * selected background with a white label, or to the plain one with a blue label.
 */
package com.cyvorio.rc.commons.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.xutils.StringUtils;

public  class SortQuestionChoicesAdapter extends SingleTypeAdapter<ChoiceInfo>  implements View.OnClickListener {
	class ViewHolder{
		public LinearLayout itemLayout;
		public TextView choiceText;
		public QuestionTextView mQuestionTextView;
	}
	public void setmKeyDownListener(IKeyBoardView.KeyDownListener mKeyDownListener) {
		this.mKeyDownListener = mKeyDownListener;
	}
	/**
	 * When null, taps on rows are ignored.
	 */
	private  IKeyBoardView.KeyDownListener mKeyDownListener;
	/**
	 * Passed to StringUtils.addPinYinStyle when a row's detail text is built; it stays 0 until
	 * setQuestionType is called.
	 */
	private int mQuestionType;

	public SortQuestionChoicesAdapter(Context context) {
		super(context);
	}	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.question_choice_item, null);
			viewHolder = new ViewHolder();
			viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.question_choice_item);
			viewHolder.choiceText = (TextView) convertView.findViewById(R.id.choice);
			viewHolder.mQuestionTextView = (QuestionTextView) convertView.findViewById(R.id.choice_detail);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChoiceInfo fillBlankChoiceInfo = getItem(position);
		// Set again on each bind because a recycled row can show a different position; onClick
		// reads it back as the item index.
		viewHolder.itemLayout.setTag(position);
		viewHolder.itemLayout.setVisibility(View.VISIBLE);
		viewHolder.itemLayout.setOnClickListener(this);
		// The detail view's tag holds the text it last rendered, so the rich text is rebuilt only
		// when the choice text differs, not on every bind; calling setQuestionType later does not
		// rebuild rows already built.
		if (viewHolder.mQuestionTextView.getTag() == null || !viewHolder.mQuestionTextView.getTag().equals(fillBlankChoiceInfo.choiceInfo)) {
			viewHolder.mQuestionTextView
					.getBuilder(StringUtils.addPinYinStyle(mQuestionType, fillBlankChoiceInfo.choiceInfo))
					.setTag(position + "").setEditable(true).build();
			viewHolder.mQuestionTextView.setTag(fillBlankChoiceInfo.choiceInfo);
		}
		viewHolder.choiceText.setText(fillBlankChoiceInfo.choice);
		if (fillBlankChoiceInfo.isSelected) {//选中
			viewHolder.itemLayout.setSelected(true);
			viewHolder.choiceText.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {//未选中
			viewHolder.itemLayout.setSelected(false);
			viewHolder.choiceText.setTextColor(mContext.getResources().getColor(R.color.color_5ebaff));
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		if (mKeyDownListener == null)
			return;
		// The tag is the Integer stored in getView, unboxed here to look up the item.
		int position = (int) v.getTag();
		ChoiceInfo fillBlankChoiceInfo = getItem(position);
		mKeyDownListener.onKeyDown(fillBlankChoiceInfo.choice);
	}

	/**
	 * 设置点中的条目
	 * @param position
	 */
	public void setSelectView(int position) {
		for (int i = 0; i < getCount(); i++) {
			// Leaves at most one item selected, the one at position; a position outside the list
			// clears them all.
			getItem(i).isSelected = i == position;
		}
		notifyDataSetChanged();
	}

	/**
	 * 清除点中的条目
	 */
	public void clearSelectView() {
		for (int i = 0; i < getCount(); i++) {
			getItem(i).isSelected = false;
		}
		notifyDataSetChanged();
	}

	public void setQuestionType(int questionType) {
		mQuestionType = questionType;
	}
}
