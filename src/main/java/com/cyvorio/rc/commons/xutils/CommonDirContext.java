/*
 * Resolves the app's file locations. The image, audio, video and APK cache folders are subfolders
 * of the framework's configured root. getRootDirExternalStorage instead joins the external storage
 * root with the mutable rootDirName. The dotread helpers name each audio file by the MD5 of its
 * URL, so a URL maps to the same file on every call; a cleanup helper removes matching .tmp files.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Environment;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseFileUtils;

import java.io.File;

public class CommonDirContext {
    /**
     * Only getRootDirExternalStorage reads this; setRootDirName changes it for later calls.
     */
    public static String rootDirName = "cyvorio_rc";

    public static void setRootDirName(String rootDirName) {
        CommonDirContext.rootDirName = rootDirName;
    }

    public static File getRootDir() {
        return FrameworkConfig.getConfig().getAppRootDir();
    }

    public static File getRootDirExternalStorage() {
        File rootDir = new File(Environment.getExternalStorageDirectory(),rootDirName);
        return rootDir;
    }

    public static File getImageCacheDir() {
        return BaseFileUtils.getDir(getRootDir(),"images");
    }

    public static File getAudioCacheDir() {
        return BaseFileUtils.getDir(getRootDir(),"audio");
    }

    public static File getVideoCacheDir() {
        return BaseFileUtils.getDir(getRootDir(),"video");
    }

    public static File getApkCacheDir() {
        return BaseFileUtils.getDir(getRootDir(),"apk");
    }

    /***************
     * ______<START>_________ dotread
     ********************/

    public static File getDotReadAudioFile(String fileUrl) {
        // Points to the same location that getDotReadAudioPath returns as a string.
        return new File(getDotReadAudioDir(), MD5Util.encode(fileUrl) + ".mp3");
    }
    /**
     * 获取DotRead的音频文件路径
     */
    public static String getDotReadAudioPath(String fileUrl) {
        return getDotReadAudioDir() + "/" + MD5Util.encode(fileUrl) + ".mp3";
    }

    public static File getDotReadAudioFileTmp(String fileUrl) {
        // Appends the current milliseconds after the hash, so repeated calls for one URL give
        // distinct names that still start with the hash.
        return new File(getDotReadAudioDir(), MD5Util.encode(fileUrl)
                + System.currentTimeMillis() + ".mp3");
    }

    public static File getDotReadAudioDir() {
        return BaseFileUtils.getDir(getRootDir(),"dotread/audio");
    }

    /**
     * Deletes files in the dotread audio folder whose names start with the URL's hash and end in
     * ".tmp". It returns quietly when the folder is missing or empty, or when listFiles returns
     * null. The delete results are not checked.
     */
    public static void deleteTmpAudioFile(String fileUrl) {
        String dotReadFileName = MD5Util.encode(fileUrl);
        File parentDir = getDotReadAudioDir();
        if (!parentDir.exists()) {
            return;
        }
        File files[] = parentDir.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File subItem : files) {
            String subpath = subItem.getName();
            if (subpath.startsWith(dotReadFileName) && subpath.endsWith(".tmp")) {
                subItem.delete();
            }
        }
    }

    /** ______<END>_________dotread ************************/

}
