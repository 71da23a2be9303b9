/*
 * Declares the network hooks the HTTP layer relies on: availability checks, flow accounting,
 * common headers per URL and proxy flag, a proxy host per URL and method, and an optional rewrite
 * of the request URL.
 */
package com.solsabex.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.network.HttpExecutor.HttpRequestParams;
import com.solsabex.framework.network.HttpExecutor.ProxyHost;

import java.util.List;

public interface NetworkSensor {

    boolean isNetworkAvailable();

    void updateFlowRate(long flowSize);

    ConnectivityManager getConnectivityManager(Context context);

    List<KeyValuePair> getCommonHeaders(String url, boolean isProxy);

    ProxyHost getProxyHost(String url, boolean isPost);

    /**
     * 是否作重构 url 处理
     */
    String rebuildUrl(boolean isPost, String url, HttpRequestParams params);
}
