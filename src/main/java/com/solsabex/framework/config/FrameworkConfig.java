/*
 * Process-wide settings singleton created lazily by getConfig. The HTTP executor, image loader and
 * trust manager are each built on first request under the instance lock and then reused, while the
 * root directory is looked up again on every call. Timeout, user agent and debug flag are plain
 * getters, and the debug flag forwards to LogUtil.
 */
package com.solsabex.framework.config;

import android.content.Context;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.ULImageLoader;
import com.solsabex.framework.imageloader.base.ILoader;
import com.solsabex.framework.network.HttpExecutor;
import com.solsabex.framework.network.executor.OkHttpExecutor;
import com.solsabex.framework.utils.BaseApp;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 框架配置: 应用根目录, 图片加载器与 HTTP 执行器的选择, 网络超时.
 */
public class FrameworkConfig {
    private static final int NET_TIMEOUT = 30;

    private static FrameworkConfig sConfig;

    private HttpExecutor mHttpExecutor;
    private ILoader mImageLoader;
    private X509TrustManager mTrustManager;

    /**
     * Synchronized on the class, so concurrent first calls still share one instance.
     */
    public static synchronized FrameworkConfig getConfig() {
        if (sConfig == null) {
            sConfig = new FrameworkConfig();
        }
        return sConfig;
    }

    /**
     * 外部存储可用时用应用专属外部目录, 否则用内部 files 目录.
     */
    public File getAppRootDir() {
        // Requires BaseApp to hold a context; a null one throws here.
        Context context = BaseApp.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public synchronized HttpExecutor getHttpExecutor() {
        if (mHttpExecutor == null) {
            mHttpExecutor = new OkHttpExecutor();
        }
        return mHttpExecutor;
    }

    public synchronized ILoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ULImageLoader();
        }
        return mImageLoader;
    }

    /**
     * 系统默认的证书校验.
     */
    public synchronized X509TrustManager getX509TrustManager() {
        if (mTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                // The loop keeps the last X509TrustManager found. If there is none, the field
                // stays null, null is returned and the lookup runs again on the next call.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        mTrustManager = (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Algorithm or key store failures become an unchecked IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        return mTrustManager;
    }

    /**
     * null: 使用 OkHttp 默认 UA.
     */
    public String getUserAgent() {
        return null;
    }

    public int getNetTimeout() {
        return NET_TIMEOUT;
    }

    /**
     * 是否输出请求的详细日志.
     */
    public boolean isDebug() {
        return LogUtil.isDebug();
    }
}
