/*
 * Recording settings for AudioRecord (microphone, 16000 Hz, mono, 16-bit PCM) and the WAV path:
 * getWavFilePath("a") gives the cyvorio_match folder under external storage plus a.wav.
 */
package cn.cyvorio.x5web.utils.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

/**
 * 录音参数与文件位置: 16k 单声道 16bit, 存于外部存储 cyvorio_match 临时目录(提交后删除)
 */
public class AudioFileFunc {
    public static final int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
    public static final int AUDIO_SAMPLE_RATE = 16000;
    public static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public static String getWavFilePath(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "cyvorio_match");
        // The result of mkdirs is not checked; a folder that already exists is fine.
        dir.mkdirs();
        return new File(dir, name + ".wav").getAbsolutePath();
    }
}
