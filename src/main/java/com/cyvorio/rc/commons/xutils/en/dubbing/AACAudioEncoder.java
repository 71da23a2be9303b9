/*
 * Encodes a WAV file to AAC. It reads the channel count and sample rate from a 44-byte header and
 * sets up an AAC-LC MediaCodec encoder at 64 kbit/s. It then loops, feeding PCM in and draining
 * encoded frames out. Each frame is written after a 7-byte header from adtsHeader, so the output
 * is a self-describing ADTS stream. Any IOException or RuntimeException is logged, and the codec
 * is released.
 */
package com.cyvorio.rc.commons.xutils.en.dubbing;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.solsabex.framework.clientlog.LogUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * 16 位 PCM 的 WAV 经 MediaCodec 编成 AAC, 每帧加 ADTS 头写出
 */
class AACAudioEncoder extends AudioEncoder {
    private static final String TAG = "AACAudioEncoder";
    /**
     * A rate's position in this list is its ADTS sampling-frequency index; for example, 16000 is
     * index 8.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000};

    AACAudioEncoder(String rawAudioFile) {
        super(rawAudioFile);
    }

    @Override
    public void encodeToFile(String dstFile) {
        MediaCodec codec = null;
        try (InputStream in = new FileInputStream(rawAudioFile); OutputStream out = new FileOutputStream(dstFile)) {
            byte[] header = new byte[44];
            // Expects the 44-byte header with PCM data right after it. If one read returns fewer
            // bytes, nothing is encoded.
            if (in.read(header) != 44) {
                return;
            }
            // Header fields are little-endian: channels at bytes 22–23 and sample rate at bytes
            // 24–27.
            int channels = (header[22] & 0xff) | (header[23] & 0xff) << 8;
            int sampleRate = (header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16 | (header[27] & 0xff) << 24;
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] pcm = new byte[4096];
            boolean inputDone = false;
            long presentationUs = 0;
            while (true) {
                if (!inputDone) {
                    // The 10 ms timeouts on both sides keep the loop switching between feeding and
                    // draining instead of blocking on one side.
                    int inIndex = codec.dequeueInputBuffer(10000);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(inIndex);
                        // The read is capped by the input buffer's free space, so a chunk always
                        // fits.
                        int len = in.read(pcm, 0, Math.min(pcm.length, buffer.remaining()));
                        if (len <= 0) {
                            // End of file is signalled with an empty buffer flagged END_OF_STREAM.
                            // After that, the loop only drains output.
                            codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(pcm, 0, len);
                            codec.queueInputBuffer(inIndex, 0, len, presentationUs, 0);
                            // Presentation time assumes 2 bytes per sample: 4096 bytes of mono
                            // 16000 Hz audio add 1000000·4096/32000 = 128000 µs.
                            presentationUs += 1000000L * len / (2L * channels * sampleRate);
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, 10000);
                if (outIndex >= 0) {
                    // The codec-config buffer is not written, because the ADTS header repeats
                    // profile, rate and channels with every frame.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                        byte[] frame = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(frame);
                        // The ADTS length field counts the 7 header bytes as well as the frame.
                        out.write(adtsHeader(frame.length + 7, sampleRate, channels));
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    // The loop ends only when the encoder returns END_OF_STREAM on an output
                    // buffer.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "encode error: " + e);
        } finally {
            if (codec != null) {
                // Released in finally, so the codec is freed after an exception too;
                // try-with-resources closes the streams.
                codec.release();
            }
        }
    }

    private static byte[] adtsHeader(int length, int sampleRate, int channels) {
        // A rate not found in the table falls back to index 4, which is 44100 Hz.
        int freqIdx = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                freqIdx = i;
            }
        }
        int profile = 2;
        // Bytes 0–1 hold the sync word and the no-CRC flag, which is why the header is 7 bytes.
        // The profile is stored minus one, so 2 (AAC LC) becomes 1. Channels are split across
        // bytes 2 and 3, and the 13-bit length spans bytes 3–5. The trailing bits give buffer
        // fullness 0x7FF and one raw block. For a 200-byte frame the length is 207: byte 4 is
        // 207>>3 = 25, and byte 5 is ((207&7)<<5)+0x1F = 255.
        return new byte[]{(byte) 0xFF, (byte) 0xF1,
                (byte) (((profile - 1) << 6) + (freqIdx << 2) + (channels >> 2)),
                (byte) (((channels & 3) << 6) + (length >> 11)),
                (byte) ((length & 0x7FF) >> 3),
                (byte) (((length & 7) << 5) + 0x1F), (byte) 0xFC};
    }
}
