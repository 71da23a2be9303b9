/*
 * Singleton holding the NetworkSensor that the network layer consults for connectivity, traffic
 * totals, common headers, proxy choice and url rewriting. The built-in sensor checks availability
 * through NetworkHelpers with the app context, adds no headers, always connects directly and
 * leaves urls unchanged.
 */
package com.solsabex.framework.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.network.HttpExecutor.HttpRequestParams;
import com.solsabex.framework.network.HttpExecutor.ProxyHost;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;

import java.util.List;

/**
 * 提供网络状态探测; 默认探测器按系统连接状态判断, 直连, 不改写 url.
 */
public class NetworkProvider {
    private static NetworkProvider sInstance;

    /**
     * Fixed at construction; this class offers no way to swap it.
     */
    private NetworkSensor mNetworkSensor = new DefaultNetworkSensor();

    public static synchronized NetworkProvider getNetworkProvider() {
        if (sInstance == null) {
            sInstance = new NetworkProvider();
        }
        return sInstance;
    }

    public NetworkSensor getNetworkSensor() {
        return mNetworkSensor;
    }

    private static class DefaultNetworkSensor implements NetworkSensor {
        // 累计流量(字节)
        private long mFlowSize;

        @Override
        public boolean isNetworkAvailable() {
            return NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext());
        }

        @Override
        public synchronized void updateFlowRate(long flowSize) {
            // Synchronized so concurrent reports from several request threads don't lose
            // increments.
            mFlowSize += flowSize;
        }

        @Override
        public ConnectivityManager getConnectivityManager(Context context) {
            return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        @Override
        public List<KeyValuePair> getCommonHeaders(String url, boolean isProxy) {
            // null signals that no extra headers are added.
            return null;
        }

        @Override
        public ProxyHost getProxyHost(String url, boolean isPost) {
            // Returns the shared NO_PROXY instance, which is compared by reference.
            return HttpExecutor.NO_PROXY;
        }

        @Override
        public String rebuildUrl(boolean isPost, String url, HttpRequestParams params) {
            return url;
        }
    }
}
