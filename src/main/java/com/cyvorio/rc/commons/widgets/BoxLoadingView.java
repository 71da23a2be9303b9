/*
 * A loading overlay whose spinner is an AnimationDrawable set on an ImageView. showLoading posts
 * to the UI thread, sets the hint, shows the view, starts the animation and hides the owning
 * fragment's empty view.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;

public class BoxLoadingView extends LoadingView {

	private ImageView mLoadingImg;
	private TextView mLoadingHintTxt;

	public BoxLoadingView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		View loadingLayout = View.inflate(getContext(),
				R.layout.layout_loading, this);
		mLoadingHintTxt = (TextView) findViewById(R.id.loading_hint);
		mLoadingImg = (ImageView) loadingLayout.findViewById(R.id.loading_anim);

	}

	@Override
	public void setTopMargin(int topMargin) {
		super.setTopMargin(topMargin);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	@Override
	public void showLoading(final String hint) {
		UiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// isShown() is true only when this view and all its ancestors are visible and
				// attached. A second call while the overlay is on screen therefore changes neither
				// the hint nor the animation.
				if(isShown()){
					return;
				}
				// A null or empty hint leaves the previous text in place.
				if (mLoadingHintTxt != null && !TextUtils.isEmpty(hint)) {
					mLoadingHintTxt.setText(hint);
				}
				setVisibility(View.VISIBLE);
				// The cast below requires anim_loading to inflate as an AnimationDrawable. start
				// is skipped if it is already running.
				mLoadingImg.setImageResource(R.drawable.anim_loading);
				AnimationDrawable drawable = (AnimationDrawable) mLoadingImg
						.getDrawable();
				if (drawable != null && !drawable.isRunning()) {
					drawable.start();
				}
				View view = getBaseUIFragment().getEmptyView();
				view.setVisibility(View.GONE);
			}
		});

	}
}
