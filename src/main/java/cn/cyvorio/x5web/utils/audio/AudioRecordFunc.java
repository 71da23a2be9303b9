/*
 * A process-wide singleton records the microphone into a WAV file. startRecordAndFile opens an
 * AudioRecord and starts a writer thread. The thread writes a 44-byte placeholder, then PCM for as
 * long as mIsRecording is true, and finally goes back to write the real header. stopRecordAndFile
 * clears the flag, joins the writer, and only then stops and releases the recorder. Both public
 * methods are synchronized; a start while recording, or a stop while idle, returns without doing
 * anything.
 */
package cn.cyvorio.x5web.utils.audio;

import android.media.AudioRecord;

import com.solsabex.framework.clientlog.LogUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用 AudioRecord 录音并写成 WAV 文件(AudioFileFunc.getWavFilePath(name)); 同时只录一个
 */
public class AudioRecordFunc {
    private static final String TAG = "AudioRecordFunc";
    private static AudioRecordFunc mInstance;

    private AudioRecord mAudioRecord;
    private Thread mRecordThread;
    private volatile boolean mIsRecording;

    public static synchronized AudioRecordFunc getInstance() {
        if (mInstance == null) {
            mInstance = new AudioRecordFunc();
        }
        return mInstance;
    }

    public synchronized void startRecordAndFile(String name) {
        if (mIsRecording) {
            return;
        }
        // This is the platform minimum buffer for these settings, and the writer reads chunks of
        // the same size.
        final int bufferSize = AudioRecord.getMinBufferSize(AudioFileFunc.AUDIO_SAMPLE_RATE,
                AudioFileFunc.AUDIO_CHANNEL, AudioFileFunc.AUDIO_ENCODING);
        mAudioRecord = new AudioRecord(AudioFileFunc.AUDIO_INPUT, AudioFileFunc.AUDIO_SAMPLE_RATE,
                AudioFileFunc.AUDIO_CHANNEL, AudioFileFunc.AUDIO_ENCODING, bufferSize);
        // If init fails, the recorder is released and mIsRecording stays false, so a later stop
        // does nothing.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtil.e(TAG, "AudioRecord init failed");
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }
        final String path = AudioFileFunc.getWavFilePath(name);
        // The thread reads from this local reference, not from the field that stopRecordAndFile
        // later sets to null.
        final AudioRecord record = mAudioRecord;
        record.startRecording();
        // The flag is set before the thread starts; otherwise the writer loop would see false and
        // exit at once.
        mIsRecording = true;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeWav(record, path, bufferSize);
            }
        });
        mRecordThread.start();
    }

    public synchronized void stopRecordAndFile() {
        if (!mIsRecording) {
            return;
        }
        // The flag is volatile, so the writer sees the change and leaves its loop. join then waits
        // until the header has been written before the recorder is stopped.
        mIsRecording = false;
        try {
            mRecordThread.join();
        } catch (InterruptedException e) {
            // The interrupt status is restored for the caller.
            Thread.currentThread().interrupt();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
    }

    private void writeWav(AudioRecord record, String path, int bufferSize) {
        byte[] data = new byte[bufferSize];
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // Any earlier file with the same name is truncated, then 44 bytes are reserved for a
            // header that can only be filled in once the PCM size is known.
            file.setLength(0);
            file.write(new byte[44]);
            long pcmSize = 0;
            while (mIsRecording) {
                int read = record.read(data, 0, bufferSize);
                if (read > 0) {
                    file.write(data, 0, read);
                    pcmSize += read;
                }
            }
            file.seek(0);
            file.write(wavHeader(pcmSize));
        } catch (IOException e) {
            LogUtil.e(TAG, "write wav failed: " + e);
        }
    }

    /** 44 字节 RIFF/WAVE 头: PCM, 单声道, 16bit */
    private static byte[] wavHeader(long pcmSize) {
        int rate = AudioFileFunc.AUDIO_SAMPLE_RATE;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF chunk size is the PCM size plus 36, which is the file size minus 8; 32000 PCM
        // bytes give 32036.
        b.put("RIFF".getBytes()).putInt((int) (pcmSize + 36)).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // Byte rate is rate × 2 (one channel of 2 bytes), so 16000 gives 32000; block align is 2
        // and bits per sample is 16.
        b.putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt((int) pcmSize);
        return b.array();
    }
}
