/*
 * Supplies a guide component that inflates the bottom play-question guide layout. Its vertical
 * offset and its anchor and fit values are fixed, and GuideComponent interprets them.
 */
package com.cyvorio.rc.commons.player.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * 播放题目引导页
 */

public class EnglishVoicePlayGuideBottom extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's layout attributes are left for the guide host
        // to apply.
        View view = inflater.inflate(R.layout.layout_english_voice_play_guide_bottom, null);
        return view;
    }

    @Override
    public int getYOffset() {
        // The offset is 20 dp, converted to pixels by dip2px.
        return UIUtils.dip2px(20);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 80;
    }

}
