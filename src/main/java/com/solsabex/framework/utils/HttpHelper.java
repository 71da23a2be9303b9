/*
 * Downloads a URL into a file with HttpProvider.doGet after creating any missing parent
 * directories. Chunks are written from the HttpListener callbacks, and byte counts go to an
 * optional ProgressListener. onStart opens the file, replacing any existing contents, and records
 * the content length; onAdvance writes each chunk and reports the running total. After doGet
 * returns, the stream is closed, and a failed result or a failed close deletes the file.
 * onComplete then receives the outcome.
 */
package com.solsabex.framework.utils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.network.HttpListener;
import com.solsabex.framework.network.HttpProvider;
import com.solsabex.framework.network.HttpResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载文件到本地, 带进度回调; 调用线程上同步执行.
 */
public class HttpHelper {

    public interface ProgressListener {
        void onStart(long total);

        void onAdvance(long current, long total);

        void onComplete(boolean success);
    }

    public static boolean storeFile(String url, String path, final ProgressListener listener) {
        final File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // One-element and two-element arrays let the anonymous listener change the stream and the
        // counters. progress[0] holds the bytes written so far, and progress[1] the length given
        // to onStart.
        final OutputStream[] out = new OutputStream[1];
        final long[] progress = new long[2];
        HttpResult result = new HttpProvider().doGet(url, 0, new HttpListener() {
            @Override
            public boolean onReady(String etag) {
                return true;
            }

            @Override
            public boolean onStart(long startPos, long contentLength) throws Throwable {
                out[0] = new FileOutputStream(file);
                progress[1] = contentLength;
                if (listener != null) {
                    listener.onStart(contentLength);
                }
                return true;
            }

            @Override
            public boolean onAdvance(byte[] buffer, int position, int len) throws Throwable {
                out[0].write(buffer, position, len);
                progress[0] += len;
                if (listener != null) {
                    // For a 1000-byte body arriving as 600 and then 400 bytes, the listener sees
                    // onAdvance(600, 1000), then onAdvance(1000, 1000).
                    listener.onAdvance(progress[0], progress[1]);
                }
                return true;
            }

            @Override
            public boolean onCompleted() {
                return true;
            }

            @Override
            public boolean onResponse(InputStream conn, OutputStream os, int statusCode, String location,
                                      String setCookie, long contentLength, boolean gzipped, boolean eTagHit) {
                return false;
            }

            @Override
            public boolean onRelease() {
                return true;
            }

            @Override
            public void onError(int ex) {
                LogUtil.e("HttpHelper", "storeFile error " + ex);
            }
        });
        boolean success = result.isSuccess();
        try {
            // out[0] stays null if onStart was never called, and then there is nothing to close.
            if (out[0] != null) {
                out[0].close();
            }
        } catch (Exception e) {
            success = false;
        }
        if (!success) {
            file.delete();
        }
        if (listener != null) {
            listener.onComplete(success);
        }
        return success;
    }
}
