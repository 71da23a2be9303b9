/*
 * Dot indicator for a ViewPager: one dot per adapter page, with the current page in the fill
 * colour. setViewPager installs this view as the pager's listener and reads the current page.
 * Every page callback is then passed on to the listener from setOnPageChangeListener, and
 * onPageSelected also moves the highlight. The page count is read from the adapter at measure time
 * and at draw time.
 */
package com.cyvorio.rc.commons.widgets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 圆点页码指示器：每页一个圆点，当前页实心高亮；页面切换事件转给外部监听
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int COLOR_PAGE = 0xFFD9E2EA;
    private static final int COLOR_FILL = 0xFF569DFE;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private final float mRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dot radius of 3 dp, in pixels.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // 与 ViewPagerIndicator 相同：接管 ViewPager 的监听，再转给 setOnPageChangeListener 设置的监听
        viewPager.setOnPageChangeListener(this);
        // Read directly, because onPageSelected reports only later changes.
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getCount() {
        // No pager or no adapter counts as zero pages: nothing is drawn, and the measured width is
        // just padding plus 1.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Room for count dots and count - 1 gaps, each one diameter; e.g. radius 6 px and 3 pages:
        // 36 + 24 = 60 px plus padding, with 1 px added for the fraction the int cast drops.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * 2 * mRadius) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * mRadius + (count - 1) * 2 * mRadius;
        // Centres the row in the view and moves one radius in to reach the first dot's centre.
        float left = (getWidth() - total) / 2f + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? COLOR_FILL : COLOR_PAGE);
            // Centres sit 4 radii apart: one diameter of dot plus one of gap.
            canvas.drawCircle(left + i * 4 * mRadius, cy, mRadius, mPaint);
        }
    }
}
