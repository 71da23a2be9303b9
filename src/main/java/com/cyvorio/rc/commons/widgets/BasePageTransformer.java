/*
 * Base ViewPager page transformer. On each transformPage call it first applies mPageTransformer,
 * which defaults to NonPageTransformer.INSTANCE, and then calls the subclass's pageTransform, so
 * the subclass effect is layered on top.
 */
package com.cyvorio.rc.commons.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager的动画效果基类
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    public static final float DEFAULT_CENTER = 0.5f;

    protected ViewPager.PageTransformer mPageTransformer;

    public BasePageTransformer() {
        mPageTransformer = NonPageTransformer.INSTANCE;
    }

    @Override
    public void transformPage(View view, float position) {
        // A subclass may set mPageTransformer to null to skip the first step.
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(view, position);
        }
        pageTransform(view, position);
    }

    /**
     * 开始进行做动画
     *
     * @param page     viewpager的item
     * @param position item的位置
     */
    protected abstract void pageTransform(View page, float position);

}
