/*
 * A ListView that measures to the full height of all its rows when expanded and to the fixed
 * mHeight in pixels when collapsed.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可以展开（全部内容高度）和折叠（固定高度mHeight）的自定义ListView
 * 
 */
public class ExpandAccuracListView extends ListView {
	/**
	 * 默认高度 350px
	 */
	public static final int DEFAULT_HEIGH = 350;
	/**
	 * 是否展开 true 展开 默认展开
	 */
	private boolean mIsExpanded = true;
	/**
	 * 高度
	 */
	private int mHeight = DEFAULT_HEIGH;

	public ExpandAccuracListView(Context context) {
		super(context);
	}

	public ExpandAccuracListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandAccuracListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mIsExpanded) {// 折叠模式
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Collapsed mode ignores the height spec and sets the size directly, without measuring
			// any rows.
			setMeasuredDimension(width, mHeight);
		} else {
			// AT_MOST 配合MeasureSpec可表示的最大尺寸，使ListView按全部内容测量高度
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public boolean ismIsExpanded() {
		return mIsExpanded;
	}

	/**
	 * The change takes effect at the next measure. The collapsed touch listener returns false, so
	 * touches still reach the list's own handling.
	 */
	public void setmIsExpanded(boolean mIsExpanded) {
		this.mIsExpanded = mIsExpanded;
		invalidate();// 请求重绘
		requestLayout();// 请求重新布局
		if (!mIsExpanded) {
			setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} else {
			setOnTouchListener(null);
		}
	}

	public int getmHeight() {
		return mHeight;
	}

	/**
	 * Does not request layout; the new height appears after the next measure, for example one
	 * triggered by setmIsExpanded.
	 */
	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}
}
