/*
 * HttpListener that buffers the whole response body in memory and hands it out as a UTF-8 string
 * through getResult. It lets every request continue, starts each body from an empty buffer and
 * ignores errors.
 */
package com.solsabex.framework.network.listener;

import com.solsabex.framework.network.HttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 把响应体收进内存的监听.
 */
public class DataHttpListener implements HttpListener {
    private ByteArrayOutputStream mData = new ByteArrayOutputStream();

    public String getResult() {
        try {
            // UTF-8 is always supported by Java, so the platform-charset fallback is not reached
            // in practice.
            return mData.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return mData.toString();
        }
    }

    @Override
    public boolean onReady(String etag) {
        return true;
    }

    @Override
    public boolean onStart(long contentLength, long dataLength) {
        // Clearing here means a second onStart discards bytes from an earlier attempt.
        mData.reset();
        return true;
    }

    @Override
    public boolean onAdvance(byte[] buffer, int position, int len) {
        mData.write(buffer, position, len);
        return true;
    }

    @Override
    public boolean onCompleted() {
        return true;
    }

    @Override
    public boolean onResponse(InputStream conn, OutputStream os, int statusCode, String location,
                              String setCookie, long contentLength, boolean gzipped, boolean eTagHit) {
        // false: 由执行器继续读取数据
        return false;
    }

    @Override
    public boolean onRelease() {
        return true;
    }

    @Override
    public void onError(int ex) {
    }
}
