/*
 * Lays its children out as a FrameLayout whose left and top edges come from stored floating-player
 * margins instead of the bounds it is given.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UIUtils;

/**
 * 类描述：layout时左、上边界取自保存的悬浮播放器边距。
 */
public class ExactlyFrameLayout extends FrameLayout {

    public ExactlyFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public ExactlyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExactlyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * The margins are read on every layout pass and stored in dp. With nothing saved the top is
     * 456 dp, e.g. 912 px at density 2. Right and bottom pass through unchanged.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int marginLeft = AppPreferences.getInt("floating_player_margin_left", 0);
        int marginTop = AppPreferences.getInt("floating_player_margin_top", 456);
        super.onLayout(changed, UIUtils.dip2px(marginLeft), UIUtils.dip2px(marginTop), r, b);
    }
}
