/*
 * A loading overlay that plays a frame-by-frame spinner and can show a numeric percentage beneath
 * it. Visibility drives the animation. Making the view visible builds and starts a fresh frame
 * sequence over the drawables below, and any other visibility destroys it and hides the percentage
 * row. showLoading posts to the UI thread, updates the hint and shows the view. setProgress
 * reveals the percentage row until the next hide.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.RecycleAnimationList;

public class BoxLoadingProgressView extends LoadingView {
	private ImageView mLoadingImg;
	private RecycleAnimationList mRecycleAnimationList;
	/**
	 * Frames handed to the animation list in array order, loading0 through loading24.
	 */
	private int[] mDrawableIds = { R.drawable.loading0, R.drawable.loading1,
			R.drawable.loading2, R.drawable.loading3, R.drawable.loading4,
			R.drawable.loading5, R.drawable.loading6, R.drawable.loading7,
			R.drawable.loading8, R.drawable.loading9, R.drawable.loading10,
			R.drawable.loading11, R.drawable.loading12, R.drawable.loading13,
			R.drawable.loading14, R.drawable.loading15, R.drawable.loading16,
			R.drawable.loading17, R.drawable.loading18, R.drawable.loading19,
			R.drawable.loading20, R.drawable.loading21, R.drawable.loading22,
			R.drawable.loading23, R.drawable.loading24 };

	private TextView mLoadingHintTxt;

	private ViewGroup mLoadingLayout;
	private TextView mLoadingProgress;


	public BoxLoadingProgressView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		View loadingLayout = View.inflate(getContext(),
				R.layout.layout_loading_progress, this);
		mLoadingHintTxt = (TextView) findViewById(R.id.loading_hint);
		mLoadingLayout = (ViewGroup) findViewById(R.id.ll_precent);
		mLoadingImg = (ImageView) loadingLayout.findViewById(R.id.loading_anim);
		mLoadingProgress = (TextView) findViewById(R.id.tv_precent);
	}

	/**
	 * Shows the percentage row and writes the raw number, so 42 displays as "42". The row is
	 * hidden again whenever the view leaves VISIBLE.
	 */
	public void setProgress(int precent){
		mLoadingLayout.setVisibility(VISIBLE);
		mLoadingProgress.setText(precent+"");
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any visibility other than VISIBLE, including INVISIBLE, tears the animation down.
		if (visibility == View.VISIBLE) {
			playAnimation();
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			stopAnimation();
		}
	}

	@Override
	public void setTopMargin(int topMargin) {
		super.setTopMargin(topMargin);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	/**
	 * There is no already-shown check, so each call passes through setVisibility(VISIBLE) and
	 * restarts the animation from a new list.
	 */
	@Override
	public void showLoading(final String hint) {
		UiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty hint keeps whatever text the hint view already shows.
				if (mLoadingHintTxt != null && !TextUtils.isEmpty(hint)) {
					mLoadingHintTxt.setText(hint);
				}
				setVisibility(View.VISIBLE);
				// Hides the owning fragment's empty view so it does not show alongside the loading
				// overlay.
				View view = getBaseUIFragment().getEmptyView();
				view.setVisibility(View.GONE);
			}
		});

	}

	private void playAnimation() {
		// The previous list is destroyed first, so at most one animation drives mLoadingImg when
		// playAnimation runs repeatedly.
		stopAnimation();
		mRecycleAnimationList = new RecycleAnimationList(mLoadingImg,
				mDrawableIds, 40, false);
		mRecycleAnimationList.start();
	}

	private void stopAnimation() {
		// The field is nulled so that repeated stops, for example two hides in a row, do nothing.
		if (mRecycleAnimationList != null) {
			mRecycleAnimationList.destroy();
			mRecycleAnimationList = null;
		}
	}
}
