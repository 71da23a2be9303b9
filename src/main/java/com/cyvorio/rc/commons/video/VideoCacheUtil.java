package com.cyvorio.rc.commons.video;

import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.solsabex.framework.utils.BaseApp;

public class VideoCacheUtil {
    private static HttpProxyCacheServer mProxy;

    public static HttpProxyCacheServer getCacheProxy() {
        HttpProxyCacheServer cacheServer = mProxy;
        if(cacheServer == null){
            cacheServer = new HttpProxyCacheServer(BaseApp.getAppContext());
        }
        mProxy = cacheServer;
        return cacheServer;
    }


    public static String getProxyUrl(String url){
        HttpProxyCacheServer proxy = getCacheProxy();
        if(proxy != null){
            return proxy.getProxyUrl(url);
        }
        return null;
    }

    public static boolean hasCached(String url){
        String proxyUrl = getProxyUrl(url);
        // A null or empty proxy URL counts as not cached.
        return !TextUtils.isEmpty(proxyUrl) && proxyUrl.contains("file://");
    }

}
