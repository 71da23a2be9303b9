/*
 * Static helpers that forward playback commands to the audio service registered under
 * "srv_bg_audio_graded". Each call looks the service up again from the application context and
 * does nothing when the lookup returns null, so callers never hold or null-check the service
 * themselves.
 */
package com.cyvorio.rc.commons.utils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class AudioPlayHelper {

    /**
     * id, url and isInsert pass straight through to the service, which decides what they mean.
     */
    public static void playSound(String id, String url, boolean isInsert){

        AudioServiceGraded audioServiceGraded = (AudioServiceGraded)BaseApp.getAppContext().
                getSystemService("srv_bg_audio_graded");
        if(audioServiceGraded != null){
            audioServiceGraded.playSound(id, url, isInsert);
        }

    }

    public static void pauseSound(){
        AudioServiceGraded audioServiceGraded = (AudioServiceGraded)BaseApp.getAppContext().
                getSystemService("srv_bg_audio_graded");
        if(audioServiceGraded != null){
            audioServiceGraded.pause();
        }
    }

    public static void resumeSound(){
        AudioServiceGraded audioServiceGraded = (AudioServiceGraded)BaseApp.getAppContext().
                getSystemService("srv_bg_audio_graded");
        if(audioServiceGraded != null){
            audioServiceGraded.resume();
        }
    }

    /**
     * The single-argument form fixes isLoop to true; use the two-argument overload to clear with
     * isLoop false.
     */
    public static void clearSourd(String id){
        clearSourd(id, true);
    }

    /**
     * Releases every sound through releaseAll instead of clearing one id.
     */
    public static void clearAllSound(){
        AudioServiceGraded audioServiceGraded = (AudioServiceGraded)BaseApp.getAppContext().
                getSystemService("srv_bg_audio_graded");
        if(audioServiceGraded != null){
            audioServiceGraded.releaseAll();
        }
    }

    public static void clearSourd(String id, boolean isLoop){

        AudioServiceGraded audioServiceGraded = (AudioServiceGraded)BaseApp.getAppContext().
                getSystemService("srv_bg_audio_graded");
        if(audioServiceGraded != null){
            audioServiceGraded.clearSound(id, isLoop);
        }
    }
}
