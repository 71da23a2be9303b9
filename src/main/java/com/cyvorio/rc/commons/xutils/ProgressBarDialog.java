/*
 * Shows a progress dialog on top of FrameDialog. onCreateView inflates the progress layout and
 * caches its panel, title and download bar. After that, setTitle writes the title text and
 * setProgress passes a value on to the bar's setProcess.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.ReadingDownLoadBar;

public class ProgressBarDialog extends FrameDialog
{
	protected LinearLayout mDialogProgressPanel;

	protected TextView mDialogProgressTitle;

	@Override
	public View onCreateView()
	{
		View view = View.inflate(getActivityIn(), R.layout.dialog_progressbar, null);
		// The title and bar references are set only here, so calling setTitle or setProgress
		// before the view is created dereferences a null field.
		assignViews(view);
		return view;
	}

	@Override
	public void onViewCreatedImpl(View view, Bundle currentInstanceState)
	{
		super.onViewCreatedImpl(view, currentInstanceState);
	}

	private void assignViews(View view)
	{
		mDialogProgressPanel = (LinearLayout) view.findViewById(R.id.dialog_progress_panel);
		mDialogProgressTitle = (TextView) view.findViewById(R.id.dialog_progress_title);
		mDownloadBar = (ReadingDownLoadBar) view.findViewById(R.id.download_bar);

	}

	@Override
	public void setTitle(String title)
	{
		mDialogProgressTitle.setText(title);
	}
	private ReadingDownLoadBar mDownloadBar;

	public void setProgress(int process)
	{
		mDownloadBar.setProcess(process);
	}
}
