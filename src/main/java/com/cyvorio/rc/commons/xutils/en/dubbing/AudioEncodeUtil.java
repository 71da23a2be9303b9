/*
 * Converts a WAV file to AAC with the encoder from AudioEncoder.createAccEncoder.
 */
package com.cyvorio.rc.commons.xutils.en.dubbing;

/**
 * WAV 转 AAC
 */
public class AudioEncodeUtil {

    public static void convertWav2Acc(String wavPath, String aacPath) {
        AudioEncoder.createAccEncoder(wavPath).encodeToFile(aacPath);
    }
}
