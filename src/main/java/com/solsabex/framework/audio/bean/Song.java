/*
 * Immutable song whose getPlayPath chooses between its local path and its URL.
 */
package com.solsabex.framework.audio.bean;

import android.text.TextUtils;

import java.io.File;

/**
 * 一首歌: 网络歌曲按 url 播放(本地路径有文件时放本地文件), 本地歌曲播放本地文件.
 */
public class Song {
    private final boolean mIsNet;
    private final String mUrl;
    private final String mLocalPath;

    public Song(boolean isNet, String url, String localPath) {
        mIsNet = isNet;
        mUrl = url;
        mLocalPath = localPath;
    }

    public String getUrl() {
        return mUrl;
    }

    public File getLocalFile() {
        return TextUtils.isEmpty(mLocalPath) ? null : new File(mLocalPath);
    }

    /**
     * 交给播放器的数据源.
     */
    public String getPlayPath() {
        // A non-net song returns mLocalPath unchecked. A net song returns it only when the file
        // exists, so an empty path gives a null file and the URL is used.
        File local = getLocalFile();
        if (!mIsNet || (local != null && local.exists())) {
            return mLocalPath;
        }
        return mUrl;
    }
}
