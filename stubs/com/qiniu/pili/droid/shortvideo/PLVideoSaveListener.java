// Stand-in for Qiniu PLDroid short-video SDK's com.qiniu.pili.droid.shortvideo.PLVideoSaveListener (not served).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String path);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
