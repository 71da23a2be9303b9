/*
 * Restyles the shared title bar with the app's main colour, button backgrounds and text sizes, and
 * adds helpers for titles with a trailing icon, custom centred title views, the back button and
 * the right-hand menu text. The colour and back-button setters post their work to the UI thread,
 * so they may be called from any thread. The title setters act at once, so they must be called on
 * the UI thread. The getters expose the views the base class holds.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.widget.CommonTitleBar;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;

public class BoxTitleBar extends CommonTitleBar {
	protected TextView mCloseTxt;

	public BoxTitleBar(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		// super.init() runs first because every view styled below is dereferenced here and must
		// already be set.
		super.init();
		setTitleBgColor(getContext().getResources().getColor(R.color.color_main));
		mBackBtn.setImageResource(R.drawable.title_bar_back);
		mBackBtn.setBackgroundResource(R.drawable.title_bar_btn_bg);

		mTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
		mSubTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);

		mMenuImageBtn.setBackgroundResource(R.drawable.title_bar_btn_bg);

		mMenuTxtBtn.setBackgroundResource(R.drawable.title_bar_btn_bg);
		mMenuTxtBtn.setTextColor(getContext().getResources().getColor(R.color.title_bar_more_txt_color));
		mMenuTxtBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		// The cast requires the subtitle to sit in a LinearLayout. Its top margin is set to zero
		// so it sits directly under the title.
		LinearLayout.LayoutParams paramsSubTitle = (LinearLayout.LayoutParams)mSubTitleTxt.getLayoutParams();
		paramsSubTitle.topMargin = UIUtils.dip2px(0);
	}

	public TextView getTitleText(){
		return mTitleTxt;
	}

	public void setSubTitleColor(final int color){
		UiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// Setting the subtitle colour, or the menu colour below, also makes the whole bar
				// visible.
				setVisibility(View.VISIBLE);
				if(mSubTitleTxt!=null){
					mSubTitleTxt.setTextColor(color);
				}
			}
		});
	}

	public void setMenuTextColor(final int color){
		UiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				if(mMenuTxtBtn!=null){
					mMenuTxtBtn.setTextColor(color);
				}
			}
		});
	}
	/**
	 * Places resId to the right of the title with 5dp spacing. The listener fires only for taps on
	 * the title text, not on the rest of the bar.
	 */
	public void setTitleWithMore(int resId, View.OnClickListener onClickListener) {
		mTitleTxt.setCompoundDrawablePadding(UIUtils.dip2px(5));
		mTitleTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
		mTitleTxt.setOnClickListener(onClickListener);
	}

	public void setTitle(String title, int xImageId) {
		if (title != null) {
			mTitleTxt.setText(title);
		}
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum width and height. A non-positive id removes any trailing drawable, and a null
		// title leaves the text unchanged.
		if (xImageId > 0) {
			Resources resources = getResources();
			Drawable cDrawable = resources.getDrawable(xImageId);
			if (cDrawable != null) {
				cDrawable.setBounds(0, 0, cDrawable.getMinimumWidth(), cDrawable.getMinimumHeight());
				mTitleTxt.setCompoundDrawables(null, null, cDrawable, null);
				mTitleTxt.setCompoundDrawablePadding(UIUtils.dip2px(5));
			}
		} else {
			mTitleTxt.setCompoundDrawables(null, null, null, null);
		}
	}

	public void setTitle(String title, int xImageId, View.OnClickListener onClickListener) {
		setTitle(title, xImageId);
		// Unlike setTitleWithMore, this puts the listener on the whole bar rather than on the
		// title text.
		setOnClickListener(onClickListener);
	}

	public void addCustomTitle(View View){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Centres the added view in the bar. addView appends it, so it is drawn above the existing
		// children.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(View, params);
	}

	public void setTitleBarListener(View.OnClickListener ls) {
		setOnClickListener(ls);
	}

	public void setBackBtn(final int resId, final int leftMargin,
			final View.OnClickListener l) {
		UiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				mBackBtn.setImageResource(resId);
				// A leftMargin of zero or less keeps the current margin. A positive value is
				// written into the back button's existing layout params.
				if (leftMargin > 0) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBackBtn
							.getLayoutParams();
					params.leftMargin = leftMargin;
				}
				mBackBtn.setOnClickListener(l);
				Drawable drawable = mBackBtn.getDrawable();
				// An animated back icon is started at once, so it plays without any further call.
				if (drawable instanceof AnimationDrawable) {
					((AnimationDrawable) drawable).start();
				}
			}
		});
	}

	public ImageButton getBackBtn() {
		return mBackBtn;
	}

	public TextView getFatherMenuTextView() {
		return mMenuTxtBtn;
	}

	public ImageView getMenuImageBtn() {
		return mMenuImageBtn;
	}
	
	
	/**
	 * Delegates to the base class's menu text setter, which also takes the click listener.
	 */
	public void setRightText(String rightText,View.OnClickListener onClickListener){
		setMenuMoreTxt(rightText,onClickListener);
	}
}
