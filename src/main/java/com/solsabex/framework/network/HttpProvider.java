/*
 * Public entry point for HTTP GET and POST. Each overload fills the arguments it lacks with null
 * or -1 and funnels into one of two private methods. Those methods pack everything into an
 * HttpRequestParams and pass it to the HttpExecutor fetched from FrameworkConfig on every call.
 * KeyValuePair header varargs become a map, the instance's proxy flag is copied into each request,
 * and a null listener is replaced by a new DataHttpListener.
 */
package com.solsabex.framework.network;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.network.HttpExecutor.ByteFile;
import com.solsabex.framework.network.HttpExecutor.HttpRequestParams;
import com.solsabex.framework.network.HttpExecutor.OutputStreamHandler;
import com.solsabex.framework.network.listener.DataHttpListener;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpProvider {
	/**
	 * Only affects requests built after the call, since each request copies isProxy while its
	 * params are assembled.
	 */
	public void setFlowProxt(boolean isProxy) {
		this.isProxy = isProxy;
	}


	/**
	 * Defaults to true, so requests are marked for proxy unless setFlowProxt(false) is called
	 * first.
	 */
	private boolean isProxy=true;

    private HttpExecutor getHttpExecutor() {
        return FrameworkConfig.getConfig().getHttpExecutor();
    }

    public HttpResult doGet(String url, ArrayList<KeyValuePair> params, int
            timeout, HttpListener listener) {
        // Passes -1 as the start position, as every doGet overload without one does.
        return doGet(url, params, timeout, -1, listener);
    }

    public HttpResult doGet(String url, int timeout, HttpListener listener) {
        // Routes through the public start-position overload, so it sends no query params and, with
        // empty varargs, no headers.
        return doGet(url, timeout, -1, listener);
    }

    public HttpResult doPost(String url, ArrayList<KeyValuePair> params,
                             HttpListener listener, KeyValuePair... headers) {
        // The POST overloads each supply one body form (params, raw content, stream handler, or
        // params with files) and null for the others.
        return doPost(url, null, params, null, null, listener, headers);
    }

    public HttpResult doPost(String url, String content, HttpListener listener,
                             KeyValuePair... headers) {
        return doPost(url, null, null, null, content, listener, headers);
    }

    public HttpResult doPost(String url, OutputStreamHandler handler,
                             HttpListener listener, KeyValuePair... headers) {
        return doPost(url, handler, null, null, null, listener, headers);
    }

    public HttpResult doPost(String url, ArrayList<KeyValuePair> postParams,
                             HashMap<String, ByteFile> byteFiles,
                             HttpListener listener, KeyValuePair... headers) {
        return doPost(url, null, postParams, byteFiles, null, listener, headers);
    }

    public HttpResult doGet(String url, int timeout, long startPos,
                            HttpListener listener, KeyValuePair... headers) {
        return doGet(url, null, timeout, startPos, listener, headers);
    }

    private HttpResult doGet(String url, ArrayList<KeyValuePair> mParams,
                             int mTimeOut, long mStartPos, HttpListener listener,
                             KeyValuePair... headers) {
        HttpRequestParams params = new HttpRequestParams();
        params.mParams = mParams;
        params.mTimeout = mTimeOut;
        params.mStartPos = mStartPos;

        // Empty varargs leave mHeader unset; duplicate keys keep the last value because
        // HashMap.put overwrites.
        if (headers != null && headers.length > 0) {
            HashMap<String, String> header = new HashMap<String, String>();
            for (KeyValuePair pair : headers) {
                header.put(pair.getKey(), pair.getValue());
            }
            params.mHeader = header;
        }

        params.isProxy=isProxy;


        HttpListener listener2 = listener;
        // A null listener is replaced so the executor always receives one.
        if (listener == null) {
            listener2 = new DataHttpListener();
        }
        return getHttpExecutor().doGet(url, params, listener2);
    }

    private HttpResult doPost(String url, OutputStreamHandler mOsHandler,
                              ArrayList<KeyValuePair> mParams, HashMap<String, ByteFile> mByteFileMap,
                              String mContent, HttpListener listener,
                              KeyValuePair... headers) {
        // No timeout or start position is set here, so those fields keep HttpRequestParams'
        // defaults.
        HttpRequestParams params = new HttpRequestParams();
        params.mOsHandler = mOsHandler;
        params.mParams = mParams;
        params.mContent = mContent;

        if (headers != null && headers.length > 0) {
            HashMap<String, String> header = new HashMap<String, String>();
            for (KeyValuePair pair : headers) {
                header.put(pair.getKey(), pair.getValue());
            }
            params.mHeader = header;
        }
        // An empty file map is treated like null and leaves mByteFileMap unset.
        if (mByteFileMap != null && mByteFileMap.size() > 0)
            params.mByteFileMap = mByteFileMap;
        params.isProxy=isProxy;


        HttpListener listener2 =listener;
        if (listener == null) {
            listener2 = new DataHttpListener();
        }

        return getHttpExecutor().doPost(url, params, listener2);
    }

}
