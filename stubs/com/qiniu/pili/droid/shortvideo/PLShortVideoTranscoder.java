// Stand-in for Qiniu PLDroid short-video SDK's com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder (not served):
// it cannot re-encode, so it writes the source clip unchanged to the target file and calls back as the SDK does.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {
    private static final int ERROR_IO_EXCEPTION = -1;

    private final String mSrcPath;
    private final String mDstPath;

    public PLShortVideoTranscoder(Context context, String srcPath, String dstPath) {
        mSrcPath = srcPath;
        mDstPath = dstPath;
    }

    public void setMaxFrameRate(int maxFrameRate) {
        // nothing is re-encoded, so the source frame rate stays
    }

    public boolean transcode(int width, int height, int bitrate, int iFrameInterval, final PLVideoSaveListener listener) {
        final File src = new File(mSrcPath == null ? "" : mSrcPath);
        if (!src.isFile() || mDstPath == null || mDstPath.equals(mSrcPath) || listener == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dst = new File(mDstPath);
                dst.getParentFile().mkdirs();
                long total = Math.max(1, src.length());
                long done = 0;
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        listener.onProgressUpdate((float) done / total);
                    }
                } catch (IOException e) {
                    listener.onSaveVideoFailed(ERROR_IO_EXCEPTION);
                    return;
                }
                listener.onSaveVideoSuccess(mDstPath);
            }
        }).start();
        return true;
    }
}
