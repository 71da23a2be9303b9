/*
 * Runs HTTP GET and POST requests through OkHttp and streams the response body to an HttpListener
 * in buffer-sized chunks, recording the outcome in an HttpResult. doExecutor checks the network
 * and URL, lets the NetworkSensor rewrite the URL and pick a proxy, then builds a fresh client and
 * request for each call. Listener callbacks run in order: onReady, onResponse, onStart, onAdvance
 * per chunk, then onCompleted, with onError on several of the failure paths. Negative values in
 * mErrorCode mark the step where processing stopped. Exceptions in the main block become codes
 * instead of propagating, and the response is closed in finally.
 */
package com.solsabex.framework.network.executor;

import android.text.TextUtils;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.debug.DebugUtils;
import com.solsabex.framework.network.HttpExecutor;
import com.solsabex.framework.network.HttpListener;
import com.solsabex.framework.network.HttpResult;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.network.NetworkSensor;
import com.solsabex.framework.network.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * Keeps no per-request state in fields; every call builds its own client, request and result.
 */
public class OkHttpExecutor implements HttpExecutor {

    private static final String TAG = "OkHttpExecutor";

    /**
     * Appears in the multipart Content-Type header and in the closing delimiter of the file-upload
     * body.
     */
    private final static String BOUNDARY = "---------------------------7d4a6d158c9";

    @Override
    public HttpResult doGet(final String url, HttpRequestParams params,
                            HttpListener listener) {
        // The true flag selects GET throughout doExecutor and buildRequest; doPost passes false.
        return doExecutor(true, url, params, listener);
    }

    @Override
    public HttpResult doPost(final String url, HttpRequestParams params,
                             HttpListener listener) {
        return doExecutor(false, url, params, listener);
    }

    /**
     * method is true for GET and false for POST; the returned result always carries the final URL,
     * timings and error code as far as processing got.
     */
    private HttpResult doExecutor(boolean method, String url, HttpRequestParams params,
                                  HttpListener listener) {
        debug("method: " + (method ? "Get" : "Post") + ", execute :" + url);
        HttpResult ret = new HttpResult();
        ret.mHttpListener = listener;
        NetworkSensor ns = NetworkProvider.getNetworkProvider()
                .getNetworkSensor();
        // Network availability is checked before the URL, so with no network a call with an empty
        // URL still reports -7; listener exceptions are swallowed so the result is still returned.
        if (ns == null || !ns.isNetworkAvailable()) {
            ret.mErrorCode = -7;
            if (listener != null) {
                try {
                    listener.onError(ret.mErrorCode);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
            return ret;
        }
        // TextUtils.isEmpty treats null and "" alike, so both give -6.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                try {
                    listener.onError(-6);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
            ret.mErrorCode = -6;
            return ret;
        }
        Response response = null;
        try {
            // The sensor may rewrite the URL (for GET it also receives the params); an empty
            // rewrite falls back to the caller's URL.
            String realUrl = ns.rebuildUrl(method, url, params);
            if (TextUtils.isEmpty(realUrl)) {
                realUrl = url;
            }
            ret.mUrl = realUrl;
            if (listener != null) {
                // A false from onReady cancels with -5 before any connection is made, and onError
                // is not called.
                if (!listener.onReady(realUrl)) {
                    ret.mErrorCode = -5;
                    return ret;
                }
            }
            ProxyHost proxy = ns.getProxyHost(realUrl, params.isProxy);
            // A new OkHttpClient is built for every request so proxy, TLS and timeout follow this
            // call's settings.
            OkHttpClient builder = buildHttpClient(realUrl, proxy,params);
            long currentTimeMillis = System.currentTimeMillis();
            int statusCode = -1;
            Request.Builder requestBuilder = new Request.Builder();
            // buildRequest calls addHeader again; because Request.Builder.header replaces values
            // by name, the final headers are the same set.
            addHeader(requestBuilder, realUrl, params, ret);
            // Both branches are identical because buildRequest picks GET or POST from the flag;
            // execute() blocks until the response headers arrive.
            if (method) {
                Request request = buildRequest(requestBuilder, method, realUrl, params, ret);
                response = builder.newCall(request).execute();
            } else {
                Request request = buildRequest(requestBuilder, method, realUrl, params, ret);
                response = builder.newCall(request).execute();
            }
            statusCode = response.code();
            String transferEncoding = response.header("Transfer-Encoding");
            if (transferEncoding != null) {
                if ("chunked".equalsIgnoreCase(transferEncoding)) {
                    ret.mIsTrunked = true;
                }
            }

            InputStream is = response.body().byteStream();
            String contentType = response.header("Content-Type");
            String contentEncoding = response.header("Content-Encoding");
            if (listener != null) {
                // Unlike the other callbacks, a true return from onResponse stops processing (-8);
                // it runs before the status check, so the listener also sees non-2xx responses.
                if (listener.onResponse(is, null, statusCode, contentType,
                        contentEncoding, response.body().contentLength(), false, ret.mIsTrunked)) {
                    ret.mErrorCode = -8;
                    return ret;
                }
            }
            // mReqTs spans from just before the call through onResponse, not including the body
            // read.
            ret.mReqTs = System.currentTimeMillis() - currentTimeMillis;
            ret.mStatusCode = statusCode;
            debug("statusCode :" + statusCode);
            // Only 200 and 206 continue; for example a 404 sets mErrorCode to -3 but passes 404
            // itself to onError.
            if (statusCode == 200 || statusCode == 206) {
                ;
            } else {
                ret.mErrorCode = -3;
                if (listener != null) {
                    listener.onError(statusCode);
                }
                return ret;
            }

            // Header dumping runs only in debug builds of the log utility.
            if (LogUtil.isDebug() == true) {
                Headers headers = response.headers();
                Set<String> headersNames = headers.names();
                Iterator<String> iterator = headersNames.iterator();
                while (iterator.hasNext()) {
                    String headerName = iterator.next();
                    List<String> headerValue = headers.values(headerName);
                    if (headerValue != null)
                        for (int i = 0; i < headerValue.size(); i++)
                            debug("header name: " + headerName + ", value: "
                                    + headerValue.get(i));
                }
            }

            // OkHttp reports -1 when the length is unknown, as with chunked responses; that value
            // is passed to onStart unchanged.
            long contentLength = response.body().contentLength();
            ret.mContentLength = contentLength;
            // Only the exact lowercase value "gzip" triggers decompression.
            final boolean isGzip = "gzip".equals(contentEncoding);
            ret.mIsGzip = isGzip;
            debug("contentLength : " + contentLength + ", trunked : "
                    + ret.mIsTrunked + ", gzip: " + ret.mIsGzip);
            if (listener != null) {
                // onStart receives the resume offset from params, so a listener writing to a file
                // can seek before chunks arrive; false stops with -1.
                if (!listener.onStart(params.mStartPos, contentLength)) {
                    ret.mErrorCode = -1;
                    return ret;
                }
            }

            // Accept-Encoding is set to identity, but a server that compresses anyway is still
            // decoded here, after onResponse has seen the raw stream.
            if (isGzip) {
                is = new GZIPInputStream(is);
            }
            // Default chunk size is 10240 bytes; a positive mBufferSize, e.g. 4096, replaces it
            // and caps each read and each onAdvance call.
            int bufferSize = 1024 * 10;
            if (params != null && params.mBufferSize > 0) {
                bufferSize = params.mBufferSize;
            }
            byte[] readBuffer = new byte[bufferSize];
            int readCount = 0;
            long readStartTs = System.currentTimeMillis();
            // read returns -1 at end of stream, ending the loop; a false from onAdvance sets -2
            // and stops reading while mReadTs is still recorded.
            while ((readCount = is.read(readBuffer, 0, bufferSize)) > 0) {
                if (listener != null) {
                    if (!listener.onAdvance(readBuffer, 0, readCount)) {
                        ret.mErrorCode = -2;
                        break;
                    }
                }
                if (ns != null) {
                    // Each chunk size is reported to the sensor for flow-rate tracking.
                    ns.updateFlowRate(readCount);
                }
            }
            ret.mReadTs = System.currentTimeMillis() - readStartTs;
            // onCompleted depends on ret.isSuccess(), so it reflects the error code set by the
            // loop above.
            if (listener != null && ret.isSuccess()) {
                listener.onCompleted();
            }
        } catch (NoSuchAlgorithmException e) {
            if (listener != null) {
                try {
                    listener.onError(-4);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
            ret.mErrorCode = -4;
            LogUtil.e("", e);
            e.printStackTrace();
        } catch (KeyManagementException e) {
            if (listener != null) {
                try {
                    listener.onError(-4);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
            ret.mErrorCode = -4;
            LogUtil.e("", e);
            e.printStackTrace();
        } catch (IOException e) {
            if (listener != null) {
                try {
                    listener.onError(-11);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
            ret.mErrorCode = -11;
            LogUtil.e("", e);
            e.printStackTrace();
        } catch (Throwable t) {
            if (listener != null) {
                try {
                    listener.onError(-4);
                } catch (Throwable tt) {
                    tt.printStackTrace();
                }

            }
            ret.mErrorCode = -4;
            LogUtil.e("", t);
            t.printStackTrace();
        } finally {
            // Runs on every early return too, releasing the connection and body stream.
            if (response != null) {
                response.close();
            }
        }
        return ret;
    }

    /**
     * Selects the POST body source in priority order: mContent string, mOsHandler stream,
     * mByteFileMap files, mParams form fields, otherwise an empty form body.
     */
    private Request buildRequest(Request.Builder builder, boolean isGetMethod, String url,
                                 HttpRequestParams params, HttpResult ret) throws IOException {
        addHeader(builder, url, params, ret);
        if (isGetMethod) { // get 请求
            // 需要对Get请求做URL处理
            if (params != null && params.mParams != null) {
                // For GET the params are encoded into the query string by HttpUtils.encodeUrl.
                url = HttpUtils.encodeUrl(url, params.mParams);
            }
            builder.url(url).get();
        } else if (params != null) { // 发送其他数据
            // 1. 字符串
            if (!TextUtils.isEmpty(params.mContent)) { // 如果存在包体数据
                // 将参数加入到Url中
                if (params.mParams != null) {
                    url = HttpUtils.encodeUrl(url, params.mParams);
                }
                // Length and body both come from getBytes with the platform default charset, so
                // the declared length matches the bytes sent.
                builder.header("Content-Length", "" + params.mContent.getBytes().length);
                RequestBody requestBody = RequestBody.create(params.mContent.getBytes());
                builder.url(url).post(requestBody);
            } else if (params.mOsHandler != null) { // 2. 流数据
                // 将参数加入到Url中
                if (params.mParams != null) {
                    url = HttpUtils.encodeUrl(url, params.mParams);
                }
                builder.header("Content-Length", params.mOsHandler.getLength() + "");
                // The body is produced by the handler into memory on each writeTo call, with no
                // media type; the declared length comes from the handler's getLength.
                RequestBody requestBody = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return null;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        params.mOsHandler.writeTo(outputStream);
                        sink.write(outputStream.toByteArray());
                        outputStream.flush();
                    }
                };
                builder.url(url).post(requestBody);
            } else if (params.mByteFileMap != null) {
                // 3. 文件
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 设置multipart formdata.
                builder.header("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
                // 判断粗数据列表不为空，先将粗数据加入到上传包中
                if (params.mParams != null) {
                    // Each form field becomes a part: delimiter line, Content-Disposition with the
                    // key, blank line, URL-encoded value.
                    int count = params.mParams.size();
                    for (int i = 0; i < count; i++) {
                        KeyValuePair keyValuePair = params.mParams.get(i);
                        os.write("-----------------------------7d4a6d158c9\r\n".getBytes());
                        os.write(("Content-Disposition: form-data; name=\"" + keyValuePair.getKey()
                                + "\"\r\n").getBytes());
                        os.write("\r\n".getBytes());
                        os.write((HttpUtils.encodeUrl(keyValuePair.getValue()) + "\r\n")
                                .getBytes());
                    }
                }
                // 将文件加入到上传包
                Set<String> keySet = params.mByteFileMap.keySet();
                // Each file part carries the map key as field name, the URL-encoded file name, its
                // MIME type and the raw bytes followed by CRLF.
                for (String key : keySet) {
                    HttpExecutor.ByteFile byteFile = params.mByteFileMap.get(key);
                    os.write("-----------------------------7d4a6d158c9\r\n".getBytes());
                    os.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
                            + HttpUtils.encodeUrl(byteFile.mFileName) + "\"\r\n").getBytes());
                    os.write(("Content-Type: " + byteFile.mMimeType + "\r\n").getBytes());
                    os.write("\r\n".getBytes());
                    os.write(byteFile.mBytes);
                    os.write("\r\n".getBytes());
                }
                // Closing delimiter wraps BOUNDARY in leading and trailing double dashes.
                os.write(("--" + BOUNDARY + "--\r\n").getBytes());
                builder.header("Content-Length", os.toByteArray().length + "");
                builder.url(url).post(RequestBody.create(os.toByteArray()));

            } else if (params.mParams != null) {
                // Here the params form the body, not the URL, encoded by HttpUtils.encodeUrl.
                byte[] postData = HttpUtils.encodeUrl(params.mParams).getBytes();
                // urlencoded
                builder.header("Content-Type", "application/x-www-form-urlencoded");
                builder.header("Content-Length", postData.length + "");
                builder.url(url).post(RequestBody.create(postData));
            } else { // 4. 没有数据
                // A POST with nothing to send still carries an empty form-encoded body.
                String emptyStr = "";
                builder.header("Content-Type", "application/x-www-form-urlencoded");
                builder.url(url).post(RequestBody.create(emptyStr.getBytes()));
            }
        } else { // post没有数据
            // With null params the POST still sends an empty form-encoded body.
            String emptyStr = "";
            builder.header("Content-Type", "application/x-www-form-urlencoded");
            builder.url(url).post(RequestBody.create(emptyStr.getBytes()));
        }
        return builder.build();
    }

    /**
     * Since header() replaces by name, later sources win: common headers, then params.mHeader,
     * then the configured User-agent, then Accept-Encoding.
     */
    private void addHeader(Request.Builder requestBuilder, String url, HttpRequestParams params, HttpResult ret) {
        if (params != null && params.mStartPos > 0) {
            // A resume from offset 1000 sends "bytes=1000-" and records 1000 in the result.
            long startPos = params.mStartPos;
            // 需要断点状传输
            String range = "bytes=" + startPos + "-";
            requestBuilder.header("RANGE", range);
            ret.mStartPos = startPos;
        }
        // 2. 公共头信息
        List<KeyValuePair> commonHeader = NetworkProvider.getNetworkProvider()
                .getNetworkSensor().getCommonHeaders(url, params.isProxy);
        if (commonHeader != null) {
            int count = commonHeader.size();
            for (int i = 0; i < count; i++) {
                KeyValuePair pair = commonHeader.get(i);
                requestBuilder.header(pair.getKey(), pair.getValue());
            }
        }
        // 包中自带的头
        if (params != null && params.mHeader != null) {
            Set<String> keys = params.mHeader.keySet();
            for (String key : keys) {
                requestBuilder.header(key, params.mHeader.get(key));
            }
        }
        // 用户设置的user-agent
        if (!TextUtils.isEmpty(FrameworkConfig.getConfig().getUserAgent())) {
            requestBuilder.header("User-agent", FrameworkConfig.getConfig().getUserAgent());
        }
        // Setting Accept-Encoding explicitly stops OkHttp from adding gzip and decompressing
        // transparently, so any gzip handling stays in doExecutor.
        requestBuilder.header("Accept-Encoding", "identity");
    }

    /**
     * The proxy is typed as HTTP; null or NO_PROXY forces a direct connection instead of the
     * system proxy selector.
     */
    private OkHttpClient buildHttpClient(final String url, final ProxyHost proxy, HttpRequestParams params) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        if (url == null) {
            throw new IOException("url is empty");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (proxy != null && proxy != HttpExecutor.NO_PROXY) {
            Proxy okHttpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.mHost, proxy.mPort));
            builder.proxy(okHttpProxy);
        } else {
            builder.proxy(Proxy.NO_PROXY);
        }

        // TLS is set up with the single X509TrustManager from the framework config, passed to both
        // SSLContext and OkHttp.
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        final X509TrustManager trustManager = FrameworkConfig.getConfig().getX509TrustManager();
        sslcontext.init(null, new TrustManager[]{trustManager}, null);
        final SSLSocketFactory sslFactory = sslcontext.getSocketFactory();
        builder.sslSocketFactory(sslFactory, trustManager);

        final FrameworkConfig config = FrameworkConfig.getConfig();
        final int netTimeout = config.getNetTimeout();
        // Seconds, applied to connect and read; with mTimeout 0 and a configured netTimeout of 30,
        // both timeouts are 30 seconds.
        long timeout = params != null && params.mTimeout > 0 ? params.mTimeout : netTimeout;
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        return builder.build();
    }


    /**
     * The logcat line depends on the config debug flag, while DebugUtils.debugTxt receives every
     * message.
     */
    private void debug(String msg) {
        if (FrameworkConfig.getConfig().isDebug()) {
            LogUtil.v(TAG, msg);
        }
        DebugUtils.debugTxt(msg);
    }
}
