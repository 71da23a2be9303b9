/*
 * Service contract for background audio: a global sound switch, playing or clearing sounds per
 * module, pause and resume, and a completion listener setter.
 */
package com.cyvorio.rc.commons.services;

import android.app.Activity;
import android.media.MediaPlayer;

import com.solsabex.framework.service.BaseService;

public interface AudioServiceGraded extends BaseService {


    /**
     * Key under which CommonServiceManager registers its AudioServiceGradedImpl.
     */
    public static final String SERVICE_NAME = "srv_bg_audio_graded";
    public static final String NONE = "none";

    public boolean isSoundOn();

    public void setSoundOn(boolean on);

    public void playSound(String url, String module, boolean playNow);

    public void clearSound(String module, boolean pauseNow);

    public void clearSound(String module);

    public void setTmpPlayCompleteListener(
            MediaPlayer.OnCompletionListener listener);

    public void tryToResume(Activity act);

    public void pause();

    public void resume();

}
