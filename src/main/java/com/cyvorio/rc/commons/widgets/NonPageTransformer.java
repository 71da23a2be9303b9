/*
 * A page transformer with no visible effect: it only sets each page's X scale to 0.999, and
 * INSTANCE shares one object.
 */
package com.cyvorio.rc.commons.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NonPageTransformer implements ViewPager.PageTransformer {

    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
