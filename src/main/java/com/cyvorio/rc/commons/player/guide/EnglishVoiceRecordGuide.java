/*
 * Supplies a guide component for the recording guide layout. It returns the same fixed anchor and
 * fit-position values as the rule guide, and it does not override the Y offset.
 */
package com.cyvorio.rc.commons.player.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.widgets.guide.GuideComponent;

/**
 * 录音引导页
 */

public class EnglishVoiceRecordGuide extends GuideComponent {

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so the guide host decides how the view is attached.
        View view = inflater.inflate(R.layout.layout_english_voice_record_guide, null);
        return view;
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
