/*
 * Variant of the role audio player that uses exam-style playing and idle drawables and chooses
 * play or pause from the last player status code, not from the playing flag.
 */
package com.cyvorio.rc.commons.services.engrole;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.cyvorio.rc.commons.R;

public class EnAudioPlayHelper extends EnRoleAudioPlayHelper {

    public static final String EVENT_ERROR_AUDIO = "8038";
    public EnAudioPlayHelper(Context context) {
        super(context);
        mAnimationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_en_exam_play_anim);
        mAnimationPostDrawable = context.getResources().getDrawable(R.drawable.icon_en_exam_play_3);
    }

    @Override
    public void changePlayStatus() {
        // Status 4 is the code the base class handles as playing; any other code, including
        // completion or error, starts playback again.
        if (mStatusCode == 4) {
            pauseVoice();
        } else {
            playNetSong();
        }
    }

    /**
     * Pauses only while the last status is 4; otherwise nothing happens.
     */
    public void stopPlay() {
        if (mStatusCode == 4) {
            pauseVoice();
        }
    }
}
