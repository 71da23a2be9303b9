package com.solsabex.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;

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
     * 从不返回 null; 未登录时字段为空.
     */
    public static BasicUserInfo getUserInfo() {
        BasicUserInfo info = new BasicUserInfo();
        if (sAppContext != null) {
            info.token = AppPreferences.getStringValue(PREF_TOKEN);
            info.userId = AppPreferences.getStringValue(PREF_USER_ID);
        }
        return info;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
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
        if (userInfo == null || TextUtils.isEmpty(userInfo.token)) {
            return;
        }
        AppPreferences.setStringValue(PREF_TOKEN, userInfo.token);
        AppPreferences.setStringValue(PREF_USER_ID, userInfo.userId);
    }

    public void onLogout(Activity activity) {
        AppPreferences.setStringValue(PREF_TOKEN, null);
        AppPreferences.setStringValue(PREF_USER_ID, null);
    }
}
