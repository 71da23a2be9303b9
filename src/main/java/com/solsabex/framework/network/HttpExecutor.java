/*
 * Contract for HTTP executors: GET and POST each take a url, optional request parameters and a
 * streaming listener, and return an HttpResult. The nested types carry request options, multipart
 * file parts, streamed request bodies and proxy endpoints.
 */
package com.solsabex.framework.network;

import com.solsabex.framework.bean.KeyValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 执行 HTTP 请求, 数据通过 HttpListener 回调.
 */
public interface HttpExecutor {
    /**
     * 直连, 按引用比较.
     */
    ProxyHost NO_PROXY = new ProxyHost(null, -1);

    HttpResult doGet(String url, HttpRequestParams params, HttpListener listener);

    HttpResult doPost(String url, HttpRequestParams params, HttpListener listener);

    /**
     * Plain option holder; any field may be left unset.
     */
    class HttpRequestParams {
        public ArrayList<KeyValuePair> mParams;
        public HashMap<String, String> mHeader;
        public HashMap<String, ByteFile> mByteFileMap;
        public OutputStreamHandler mOsHandler;
        public String mContent;
        // 秒, <=0 使用配置的超时
        public int mTimeout;
        // 断点续传起始位置, <=0 不续传
        public long mStartPos;
        public int mBufferSize;
        public boolean isProxy;
    }

    /**
     * multipart 上传的文件.
     */
    class ByteFile {
        public String mFileName;
        public String mMimeType;
        public byte[] mBytes;
    }

    /**
     * 以流写出的请求体.
     */
    interface OutputStreamHandler {
        /**
         * Length of the body that writeTo writes.
         */
        long getLength();

        void writeTo(OutputStream os) throws IOException;
    }

    /**
     * Proxy endpoint; NO_PROXY uses a null host and port -1.
     */
    class ProxyHost {
        public String mHost;
        public int mPort;

        public ProxyHost(String host, int port) {
            mHost = host;
            mPort = port;
        }
    }
}
