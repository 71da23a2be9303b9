/*
 * Supplies a guide component for the left play-question guide layout. It overrides the view and
 * two fixed placement values, the anchor and the fit position, and GuideComponent interprets both.
 */
package com.cyvorio.rc.commons.player.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * 播放题目引导页
 */

public class EnglishVoicePlayGuideLeft extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_english_voice_play_guide_left, null);
        return view;
    }

    @Override
    public int getAnchor() {
        // Fixed anchor and fit-position values. They differ from those of the sibling play guides.
        return 1;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }
}
