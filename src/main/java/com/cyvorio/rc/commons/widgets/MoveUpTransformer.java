/*
 * Animates ViewPager pages during a swipe. Each page within one position of the centre is scaled
 * toward mMinScale, has its child view with id top faded, pivots about its bottom edge and is
 * scrolled vertically by up to 100 px. The constructors only fill mMinScale and the inherited
 * mPageTransformer, and pageTransform does the work for each frame.
 */
package com.cyvorio.rc.commons.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvorio.rc.commons.R;

/**
 * 界面切换的动画类
 */
public class MoveUpTransformer extends BasePageTransformer {

    private static final float DEFAULT_MIN_SCALE = 0.9f;

    // 新旧页面缩放的最小比例
    private float mMinScale = DEFAULT_MIN_SCALE;

    public MoveUpTransformer() {

    }

    public MoveUpTransformer(float minScale) {
        this(minScale, NonPageTransformer.INSTANCE);
    }

    public MoveUpTransformer(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MIN_SCALE, pageTransformer);
    }

    public MoveUpTransformer(float minScale, ViewPager.PageTransformer pageTransformer) {
        mMinScale = minScale;
        mPageTransformer = pageTransformer;
    }

    /**
     * Every page in range must contain a view with id top, because its alpha is set without a null
     * check. With the default 0.9, a page at position -0.5 gets alpha 0.5, scale 0.95, pivot X at
     * 75% of its width and scroll Y of -50 px. At 0.5 it gets the same alpha and scale, pivot X at
     * 25% and scroll Y of 50 px.
     */
    @Override
    public void pageTransform(View page, float position) {

        int pageWidth = page.getWidth();

        page.setPivotY(page.getHeight());
        // Integer division, so an odd width such as 301 gives a pivot of 150.
        page.setPivotX(pageWidth / 2);

        // 大于 1 的是第三个界面等，小于-1 的是第一个界面，看不到，所以过程中不做处理
        if (position < -1) {

        } else if (position <= 1) {
            // position是人往左滑为正，往右滑为负。
            if (position < 0) {// 此时是上一个图片，向右滑动时
                float alpha = position + 1;
                page.findViewById(R.id.top).setAlpha(alpha);
                // Scale runs linearly from mMinScale at the edge of the range to 1 at position 0.
                float scale = mMinScale + (1 - mMinScale) * alpha;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setPivotX(pageWidth * (-position * 0.5f + 0.5f));
                page.setScrollY((int) (Math.abs(position) * -100));
            } else {//此时是下一个图片，向左滑动
                float alpha = 1 - position;
                page.findViewById(R.id.top).setAlpha(alpha);
                float scale = mMinScale + (1 - mMinScale) * alpha;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setPivotX(pageWidth * (0.5f * alpha));
                // Scroll shrinks as alpha grows, so it is 0 px when the page is fully in place at
                // position 0.
                page.setScrollY((int) (Math.abs(position) * 100));
            }
        }

    }
}
