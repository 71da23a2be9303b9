/*
 * Static helpers that move bytes through one shared copy loop with an 8 KB buffer. They close
 * every stream they open in finally blocks and ignore errors on close. Only IOException is caught
 * and logged; other exceptions, such as a NullPointerException from a null file or null content,
 * reach the caller.
 */
package com.solsabex.framework.utils;

import com.solsabex.framework.clientlog.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文本文件读写与流拷贝; 失败时记录日志, 读返回 null, 写返回 false.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static String readFile2String(File file, String charset) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            copy(is, bos);
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also yields null.
            return bos.toString(charset);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return null;
        } finally {
            close(is);
        }
    }

    public static boolean write2File(File file, String content, boolean append) {
        OutputStream os = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            os = new FileOutputStream(file, append);
            // Content is always encoded as UTF-8; with append true, the bytes go after the file's
            // existing contents.
            os.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return false;
        } finally {
            close(os);
        }
    }

    /**
     * 写完后关闭输入流.
     */
    public static boolean copyStream2File(InputStream is, File file) {
        OutputStream os = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            os = new FileOutputStream(file);
            copy(is, os);
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return false;
        } finally {
            // The input stream is closed before the output stream, on success and on failure
            // alike.
            close(is);
            close(os);
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // read returns -1 at end of stream, which ends the loop. Each chunk is written with its
        // actual length, so a 10000-byte input is written as 8192 bytes and then 1808.
        while ((len = is.read(buffer)) > 0) {
            os.write(buffer, 0, len);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
