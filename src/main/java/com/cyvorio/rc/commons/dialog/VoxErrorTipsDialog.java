/*
 * Shows a tips dialog with caller-supplied message text that closes when its OK view is tapped.
 * onCreateView must run before setTextView, because setTextView writes to the text view that
 * onCreateView looks up.
 */
package com.cyvorio.rc.commons.dialog;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class VoxErrorTipsDialog extends FrameDialog {
	private View mLayout;
	private TextView mTextView;
	@Override
	public View onCreateView() {
		mLayout = View.inflate(getActivityIn(), R.layout.dialog_vox_error_tips,
				null);
		mLayout.findViewById(R.id.tv_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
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
