/*
 * Shows a tips dialog with a message and an OK button that dismisses it. onCreateView inflates the
 * layout and keeps the text view, so setTextView works only after the view has been created;
 * before that, mTextView is null.
 */
package com.cyvorio.rc.commons.player.dialog;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class VoxErrorTipsDialog extends FrameDialog{

	private View mLayout;
	/**
	 * 提示文本
	 */
	private TextView mTextView;


	@Override
	public View onCreateView() {
		mLayout = View.inflate(getActivityIn(), R.layout.dialog_vox_error_tips, null);
		mLayout.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mTextView = (TextView) mLayout.findViewById(R.id.tips_text);
		return mLayout;
	}


	public void setTextView(String text){
		mTextView.setText(text);
	}

}
