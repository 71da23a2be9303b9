/*
 * Compresses a video with the PLShortVideoTranscoder library, keeping the source width and height,
 * capping the frame rate at 25 and encoding at one fixed bitrate from the level table. Progress
 * and results go to the caller's PLVideoSaveListener. A false return from transcode is reported
 * either to a callback held in a shared static field or to one passed with the call, depending on
 * which compress method is used.
 */
package com.cyvorio.fs.xutils;

import android.content.Context;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.rc.commons.xutils.CommonDirContext;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

public class FSVideoUtils {
    private static String TAG = "FSVideoUtils";
    /**
     * Shared by every call of compressVideo and replaced by each setErrorCallBack call.
     */
    private static CompressCallBack mErrorCallBack;

    // 可选的编码码率档位
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {
            500 *1000,
            800 *1000,
            1000*1000,
            1200*1000,
            1600*1000,
            2000*1000,
            2500*1000,
            4000*1000,
            8000*1000,
    };

    /**
     * 压缩视频
     */
    public static void compressVideo(Context context, String srcPath, PLVideoSaveListener listener) {
        // Every call of this overload writes to the same fixed file under the video cache
        // directory.
        String targetPath = CommonDirContext.getVideoCacheDir() + "/cyvorio_fs/videoCompress/";
        targetPath += "transcoded.mp4";
        compressVideo(context, srcPath, targetPath, listener);
    }

    /**
     * 压缩视频
     */
    public static void compressVideo(Context context, String srcPath, String targetPath, PLVideoSaveListener listener) {
        // 构造转码实例，填写输入和输出路径
        PLShortVideoTranscoder transcoder = new PLShortVideoTranscoder(context, srcPath, targetPath);
        PLMediaFile mediaFile = new PLMediaFile(srcPath);
        int b = mediaFile.getVideoBitrate();
        LogUtil.d(TAG, b + "");
        int w = mediaFile.getVideoWidth();
        int h = mediaFile.getVideoHeight();
        int f = mediaFile.getVideoFrameRate();
        int rotation = mediaFile.getVideoRotation();
        int encodingBitrate = b / 2;
        int videoIFrameInterval = 0;

        // The 25 fps cap applies only when the source reports a positive frame rate.
        if (f > 0) {
            transcoder.setMaxFrameRate(25);
        }
        // Level 6 is 2500 * 1000 = 2,500,000 bps, whatever the source bitrate. A false result
        // means the transcode did not start, and the static callback is then invoked if one is
        // set.
        boolean rst = transcoder.transcode(w, h, getEncodingBitrateLevel(6), videoIFrameInterval, listener);
        LogUtil.d("wutong", rst + "");
        if (!rst) {
            if (mErrorCallBack != null)
                mErrorCallBack.errorCallBack();
        }
    }

    /**
     * 压缩视频
     */
    public static void compressVideoWithCallBack(Context context, String srcPath, String targetPath, PLVideoSaveListener listener, CompressCallBack errorListener) {
        // 构造转码实例，填写输入和输出路径
        PLShortVideoTranscoder transcoder = new PLShortVideoTranscoder(context, srcPath, targetPath);
        PLMediaFile mediaFile = new PLMediaFile(srcPath);
        int b = mediaFile.getVideoBitrate();
        LogUtil.d(TAG, b + "");
        int w = mediaFile.getVideoWidth();
        int h = mediaFile.getVideoHeight();
        int f = mediaFile.getVideoFrameRate();
        int rotation = mediaFile.getVideoRotation();
        int encodingBitrate = b / 2;
        int videoIFrameInterval = 0;

        if (f > 0) {
            transcoder.setMaxFrameRate(25);
        }
        boolean rst = transcoder.transcode(w, h, getEncodingBitrateLevel(6), videoIFrameInterval, listener);
        LogUtil.d("wutong", rst + "");
        // Unlike compressVideo, this reports a failed start only to the listener passed with the
        // call.
        if (!rst && errorListener != null) {
            errorListener.errorCallBack();
        }
    }

    /**
     * It is an instance method but writes the static field, so the callback affects every later
     * compressVideo call.
     */
    public void setErrorCallBack(CompressCallBack errorListener) {
        mErrorCallBack = errorListener;
    }

    /**
     * The level is an index into the table, 0 to 8; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int getEncodingBitrateLevel(int level) {
        return ENCODING_BITRATE_LEVEL_ARRAY[level];
    }

    public interface CompressCallBack {
        void errorCallBack();
    }
}
