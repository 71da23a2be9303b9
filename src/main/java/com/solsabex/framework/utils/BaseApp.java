/*
 * Application subclass that publishes itself as a static context and keeps a lazily created
 * ViewModelStore. It redirects getSystemService to services registered with ServiceProvider before
 * falling back to the system. Login state is the token and userId pair in AppPreferences: onLogin
 * writes both, onLogout clears both, and getUserInfo reads them into a new BasicUserInfo on each
 * call.
 */
package com.solsabex.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.service.IServiceManager;
import com.solsabex.framework.service.ServiceProvider;

/**
 * 应用基类: 全局 Context 与当前用户信息(token/userId 存于 AppPreferences).
 */
public class BaseApp extends Application implements ViewModelStoreOwner {
    private static final String PREF_TOKEN = "token";
    private static final String PREF_USER_ID = "userId";

    private static BaseApp sAppContext;

    private ViewModelStore mViewModelStore;

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * 从不返回 null; 未登录时 token 与 userId 为 "".
     */
    public static BasicUserInfo getUserInfo() {
        BasicUserInfo info = new BasicUserInfo();
        info.token = AppPreferences.getInstance().getString(PREF_TOKEN, "");
        info.userId = AppPreferences.getInstance().getString(PREF_USER_ID, "");
        return info;
    }

    /**
     * 与 BaseActivity 一致: 先查 ServiceProvider 中注册的服务, 没有时返回系统服务.
     */
    @Override
    public Object getSystemService(String name) {
        ServiceProvider provider = ServiceProvider.getServiceProvider();
        // Either the provider or its manager may be null; then the lookup falls through to the
        // system service.
        IServiceManager manager = provider == null ? null : provider.getServiceManager();
        Object service = manager == null ? null : manager.getService(name);
        // A registered service whose name matches a system service name takes precedence over the
        // system one.
        return service != null ? service : super.getSystemService(name);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well as in onCreate because attachBaseContext runs first, so code running
        // before onCreate, such as content providers, already sees the context.
        sAppContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if (mViewModelStore == null) {
            mViewModelStore = new ViewModelStore();
        }
        return mViewModelStore;
    }

    public void onLogin(Activity activity, BasicUserInfo userInfo) {
        // A missing user or an empty token leaves the stored login unchanged.
        if (userInfo == null || TextUtils.isEmpty(userInfo.token)) {
            return;
        }
        AppPreferences.setStringValue(PREF_TOKEN, userInfo.token);
        AppPreferences.setStringValue(PREF_USER_ID, userInfo.userId);
    }

    public void onLogout(Activity activity) {
        // Putting null removes the key, so getUserInfo afterwards reads the empty-string defaults.
        AppPreferences.setStringValue(PREF_TOKEN, null);
        AppPreferences.setStringValue(PREF_USER_ID, null);
    }
}
