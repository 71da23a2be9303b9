/*
 * Base for encoders that convert the raw audio file given at construction into a destination file;
 * createAccEncoder supplies the AAC implementation.
 */
package com.cyvorio.rc.commons.xutils.en.dubbing;

public abstract class AudioEncoder {
    String rawAudioFile;

    AudioEncoder(String rawAudioFile) {
        this.rawAudioFile = rawAudioFile;
    }

    public static AudioEncoder createAccEncoder(String fileName) {
        return new AACAudioEncoder(fileName);
    }

    public abstract void encodeToFile(String dstFile);
}
