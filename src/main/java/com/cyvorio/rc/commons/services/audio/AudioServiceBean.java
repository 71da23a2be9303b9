/*
 * Mutable stack entry that pairs a fragment name with its looped track URL and a flag saying
 * whether that track is playing.
 */
package com.cyvorio.rc.commons.services.audio;

public class AudioServiceBean {
    public String fragmentName;
    public String audioUrl;
    public boolean isPlaying;

    public AudioServiceBean(String fragmentName, String audioUrl, boolean isPlaying) {
        this.fragmentName = fragmentName;
        this.audioUrl = audioUrl;
        this.isPlaying = isPlaying;
    }
}
