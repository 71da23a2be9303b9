/*
 * Supplies a guide component for the centre play-question guide layout. It overrides only the view
 * and the anchor value and leaves the other placement values to GuideComponent.
 */
package com.cyvorio.rc.commons.player.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * 播放题目引导页
 */

public class EnglishVoicePlayGuideCenter extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_english_voice_play_guide_center, null);
        return view;
    }

    @Override
    public int getAnchor() {
        // A fixed anchor value that GuideComponent interprets, the same one the record and rule
        // guides use.
        return 5;
    }
}
