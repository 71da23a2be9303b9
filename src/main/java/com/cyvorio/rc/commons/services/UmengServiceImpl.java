/*
 * Forwards events and error reports to MobclickAgent using the application context, and returns
 * the UMConfigure identifier string. The one-time startup work is left to subclasses through
 * onAppStartOnce.
 */
package com.cyvorio.rc.commons.services;

import android.content.Context;

import com.solsabex.framework.utils.BaseApp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public abstract class UmengServiceImpl implements UmengService {
    /**
     * The flag is static, so the once-only guard covers every instance in the process.
     */
    private static boolean mInited = false;

    public UmengServiceImpl() {
    }

    public void onAppStart() {
        // The flag is set after the call. If onAppStartOnce throws, the flag stays false and the
        // next onAppStart runs it again.
        if (!mInited) {
            onAppStartOnce();
        }
        mInited = true;
    }

    public abstract void onAppStartOnce();

    public void releaseAll() {

    }

    @Override
    public void onEvent(String id) {
        MobclickAgent.onEvent(BaseApp.getAppContext(), id);
    }

    @Override
    public void onEvent(String id, HashMap<String, String> params) {
        MobclickAgent.onEvent(BaseApp.getAppContext(), id, params);
    }

    @Override
    public void reportError(String error) {
        MobclickAgent.reportError(BaseApp.getAppContext(), error);
    }

    @Override
    public String getUMID(Context context) {
        return UMConfigure.getUMIDString(context);
    }
}
