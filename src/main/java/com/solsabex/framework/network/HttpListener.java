package com.solsabex.framework.network;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * @about 下载数据链接外循环时的回调
 */
public interface HttpListener {

	//进入主循环时被调用
    boolean onReady(String etag);

	//开始请求
    boolean onStart(long contentLength, long dataLength) throws Throwable;

	//读取，存储数据时回调
    boolean onAdvance(byte[] buffer, int position, int len) throws Throwable;

	//完成，结束请求，释放所有资源
    boolean onCompleted() throws Throwable;

	//能够从远程连接上，并且已经从远程获取了数据时回调
    boolean onResponse(InputStream  conn, OutputStream os, int statusCode, String location, String setCookie, long contentLength, boolean gzipped, boolean eTagHit);

	//释放资源
    boolean onRelease() throws Throwable;

	//错误
    void onError(int ex) throws Throwable;
}
