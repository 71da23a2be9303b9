package com.cyvorio.rc.commons.services.voxeval;

import java.io.Serializable;

/**
 * Serializable, so it can travel inside a VoxResult.
 */
public class AudioCheck implements Serializable {
    //Audio is either too loud or too quiet
    public int volume;
    //Audio is too loud and clipping occurs
    public int clipping;
    //There is a gap in recording
    public int cut;
    //Background noise is too noisy
    public int noise;
    //The recording is too short
    public boolean tooShort;
    //The audio data is empty
    public boolean emptyAudio;

    @Override
    public String toString() {
        // Labels are joined with no separator, so output reads like "volume = 1clipping = 0...".
        String volume = "volume = " + this.volume;
        String clipping = "clipping = " + this.clipping;
        String noise = "noise = " + this.noise;
        String cut = "cut = " + this.cut;
        String tooShort = "tooShort = " + this.tooShort;
        String emptyAudio = "emptyAudio = " + this.emptyAudio;
        return volume + clipping + noise + cut + tooShort + emptyAudio;
    }
}
