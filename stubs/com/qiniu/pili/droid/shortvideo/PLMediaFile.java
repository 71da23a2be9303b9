// Stand-in for Qiniu PLDroid short-video SDK's com.qiniu.pili.droid.shortvideo.PLMediaFile (not served):
// reads the clip's metadata through Android's MediaMetadataRetriever.
package com.qiniu.pili.droid.shortvideo;

import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    private boolean mValid;

    public PLMediaFile(String path) {
        try {
            mRetriever.setDataSource(path);
            mValid = true;
        } catch (RuntimeException e) {
            mValid = false;
        }
    }

    private int getInt(int key) {
        if (!mValid) {
            return 0;
        }
        try {
            return Integer.parseInt(mRetriever.extractMetadata(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int getVideoBitrate() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    public int getVideoWidth() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public int getVideoFrameRate() {
        int duration = getInt(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return duration > 0 ? (int) (getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT) * 1000L / duration) : 0;
    }

    public int getVideoRotation() {
        return getInt(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }
}
