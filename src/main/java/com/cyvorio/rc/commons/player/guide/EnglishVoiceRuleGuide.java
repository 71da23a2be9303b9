/*
 * Supplies a guide component for the dubbing rule guide. After inflating the layout, it resizes
 * the inner container to the screen width less a margin. It is placed with a negative Y offset and
 * fixed anchor and fit values.
 */
package com.cyvorio.rc.commons.player.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * 英语配音（看句子，进行录音）新手引导页
 */

public class EnglishVoiceRuleGuide extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.layout_english_voice_rule_guide, null);

        View containerView = rootView.findViewById(R.id.layout_container);
        // The cast requires that layout_container sits directly inside a LinearLayout, otherwise
        // it throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerView.getLayoutParams();
        int screenWidth = BaseApp.getAppContext().getResources().getDisplayMetrics().widthPixels;
        // Leaves 16 dp on each side. For example, if dip2px(32) gives 96 on a 1080-px-wide screen,
        // the width becomes 984 px.
        layoutParams.width = screenWidth - UIUtils.dip2px(16 * 2);

        return rootView;
    }

    @Override
    public int getYOffset() {
        // A negative offset, converted by dip2px like the positive offsets in the other guides.
        return UIUtils.dip2px(-60);
    }

    @Override
    public int getAnchor() {
        return 5;
    }

    @Override
    public int getFitPosition() {
        return 112;
    }

}
