/*
 * A BoxTitleBar whose init, after the base setup, sets a white title background, the
 * icon_response_back back image and the color_787878 title text colour.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;

import com.cyvorio.rc.commons.R;

public class TransparentTitleBar extends BoxTitleBar {
    public TransparentTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // The base init runs first, so the settings below override what it applies.
        super.init();
        setTitleBgColor(Color.WHITE);
        mBackBtn.setImageResource(R.drawable.icon_response_back);
        mTitleTxt.setTextColor(getResources().getColor(R.color.color_787878));
    }
}
