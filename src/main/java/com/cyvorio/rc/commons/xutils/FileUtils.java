/*
 * Groups file helpers: stream copying and reading, deleting files or directory contents, building
 * cache paths for audio, picture books and dubbing recordings, saving a shared bitmap, and a
 * versioned download. Audio and book paths are keyed by MD5Util.encode of the source url.
 * downloadAndCheckFile keeps a remote and a local version in AppPreferences. It moves a downloaded
 * file into place only after its MD5 matches, and only then updates the local version.
 */
package com.cyvorio.rc.commons.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.HttpHelper;
import com.cyvorio.rc.commons.services.update.UpdateService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件工具: 读写, 删除, 以及音频/绘本/配音的存放路径
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Reads the stream to its end into memory and leaves it open for the caller to close.
     */
    public static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(is, out);
        return out.toByteArray();
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Neither stream is closed or flushed here.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    /**
     * Closes both streams, including the caller's input, whether or not the copy works. On an
     * IOException it returns false, and a partly written file may remain.
     */
    public static boolean copyStream2File(InputStream is, File file) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            copyStream(is, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
            close(os);
        }
    }

    /**
     * Returns null for a null or missing file and for any read error. This includes an unsupported
     * charset name, which String reports as an IOException subtype.
     */
    public static String readFile2String(File file, String charset) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return new String(getBytes(is), charset);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Returns false when the path is empty or nothing exists there. Otherwise it returns
        // File.delete's result, which is false for a non-empty directory.
        return file.exists() && file.delete();
    }

    /**
     * 删除目录下的所有文件(含子目录), 目录本身保留
     */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Empties a subdirectory first, because File.delete only removes a directory that
                // is already empty.
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 删除目录下以 name 开头的文件(下载的残留)
     */
    public static void deleteFileWihtSameName(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null || TextUtils.isEmpty(name)) {
            return;
        }
        for (File file : files) {
            // Matches on the name prefix only, so name "a.mp3" also removes "a.mp3.tmp". A
            // matching directory goes only if it is empty.
            if (file.getName().startsWith(name)) {
                file.delete();
            }
        }
    }

    /**
     * 目录已存在时返回 false
     */
    public static boolean createNewDirectory(File dir) {
        // Also returns false when a plain file already has this path.
        if (dir.exists()) {
            return false;
        }
        return dir.mkdirs();
    }

    public static String getNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Uses 1024-based units with one decimal: 1536 gives "1.5K", 1048576 gives "1.0M" and 1023
     * gives "1023B". The decimal format follows the default locale.
     */
    public static String byteCountToDisplaySize(long size) {
        if (size >= 1024 * 1024) {
            return String.format("%.1fM", size / 1024f / 1024f);
        } else if (size >= 1024) {
            return String.format("%.1fK", size / 1024f);
        }
        return size + "B";
    }

    //------------- 英语音频
    public static String getAudioPath(String url) {
        return CommonDirContext.getAudioCacheDir() + "/" + MD5Util.encode(url) + ".mp3";
    }

    /**
     * Shares its hashed base name with getAudioPath, so one url maps to one final file and one
     * .tmp file.
     */
    public static String getAudioTmpPath(String url) {
        return CommonDirContext.getAudioCacheDir() + "/" + MD5Util.encode(url) + ".tmp";
    }

    //------------- 绘本: 书名取 url 的文件名(去扩展名)
    public static String[] getBookNameAndMd5(String url) {
        String name = getNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new String[]{name, MD5Util.encode(url)};
    }

    /**
     * Both the book directory and its .zip use element 1, the url hash, not the readable name.
     */
    public static String getBookPath(String url) {
        return DirContext.getPicBookDir() + "/" + getBookNameAndMd5(url)[1];
    }

    /**
     * 下载中的压缩包
     */
    public static String getBookComplementPath(String url) {
        return DirContext.getPicBookDir() + "/" + getBookNameAndMd5(url)[1] + ".zip";
    }

    //------------- 配音
    public static String getAccDir(Context context, String groupId) {
        // The dubbing, record and oral paths all sit under the app's private files directory.
        // These methods only build paths and create no folders.
        return new File(context.getFilesDir(), "dubbing/" + groupId).getAbsolutePath();
    }

    public static String getWavFilePath(Context context, String recordId) {
        return new File(context.getFilesDir(), "record/" + recordId + ".wav").getAbsolutePath();
    }

    public static String getOralRecordFilePath(Context context, String groupId) {
        return new File(context.getFilesDir(), "oral/" + groupId + ".wav").getAbsolutePath();
    }

    public static String saveLocalCacheImgFile(Bitmap bitmap) {
        // A millisecond timestamp in the name keeps successive shares from overwriting one
        // another.
        File file = new File(CommonDirContext.getImageCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A FileNotFoundException, for example when the image cache folder does not exist,
            // ends here and gives null.
            e.printStackTrace();
            return null;
        } finally {
            close(os);
        }
    }

    /**
     * 下载 url 到 filePath 并校验 md5; 本地版本已是 remoteVersion 且文件在时不下载.
     * 返回 UpdateService.UPDATE_SUCCESS / UPDATE_FAIL / UPDATE_NO_NEED
     */
    public static int downloadAndCheckFile(String dirPath, String filePath, String url, String md5,
                                           String spKeyLocal, String spKeyRemote, String remoteVersion,
                                           HttpHelper.ProgressListener listener) {
        // The remote version is stored before any early return, so it is kept even when the
        // download is skipped or fails.
        if (!TextUtils.isEmpty(spKeyRemote) && remoteVersion != null) {
            AppPreferences.setStringValue(spKeyRemote, remoteVersion);
        }
        File target = new File(filePath);
        // Skips only when the file exists and the stored local version equals remoteVersion. A
        // null remoteVersion always goes on to download.
        if (target.exists() && remoteVersion != null
                && remoteVersion.equals(AppPreferences.getStringValue(spKeyLocal))) {
            return UpdateService.UPDATE_NO_NEED;
        }
        if (TextUtils.isEmpty(url)) {
            return UpdateService.UPDATE_FAIL;
        }
        new File(dirPath).mkdirs();
        // Downloads to "<target name>.tmp" inside dirPath, so a partial or corrupt download never
        // takes the target's name.
        File tmp = new File(dirPath, target.getName() + ".tmp");
        boolean ok = HttpHelper.storeFile(url, tmp.getAbsolutePath(), listener);
        if (!ok || !tmp.exists()) {
            tmp.delete();
            return UpdateService.UPDATE_FAIL;
        }
        // An empty md5 skips the check. getFileMd5 returns "" on a read error, which never matches
        // a non-empty md5, so that case fails too.
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(getFileMd5(tmp))) {
            LogUtil.e(TAG, "md5 check fail: " + url);
            tmp.delete();
            return UpdateService.UPDATE_FAIL;
        }
        target.getParentFile().mkdirs();
        // The old target is deleted first so renameTo can take its name.
        target.delete();
        if (!tmp.renameTo(target)) {
            return UpdateService.UPDATE_FAIL;
        }
        // The local version is written only after the new file is in place. A failed attempt
        // leaves the two versions different, so the next call downloads again.
        if (!TextUtils.isEmpty(spKeyLocal) && remoteVersion != null) {
            AppPreferences.setStringValue(spKeyLocal, remoteVersion);
        }
        return UpdateService.UPDATE_SUCCESS;
    }

    private static String getFileMd5(File file) {
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the digest positive, and %032x pads leading zeros, so the result is
            // always 32 lowercase hex characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        } finally {
            close(is);
        }
    }

    /**
     * Swallows close errors, so cleanup in a finally block cannot replace the method's result with
     * an IOException.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
