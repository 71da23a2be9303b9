/*
 * Holds the most recent OnlineConfigInfo and answers typed lookups from its settings table,
 * falling back to the caller's default when no key is given or no settings are loaded. Subclasses
 * implement loadConfig and markMsgNotified and hand each new config to onConfigChange.
 * onConfigChange stores the config, copies every setting into AppPreferences and then notifies the
 * listeners registered on the shared observer.
 */
package com.cyvorio.rc.commons.services.config;

import android.text.TextUtils;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.Hashtable;

public abstract class OnlineConfigServiceImpl implements OnlineConfigService {

    private OnlineConfigInfo mConfig;
    private OnlineConfigServiceObserver mObserver = new OnlineConfigServiceObserver();

    @Override
    public abstract void loadConfig();

    @Override
    public abstract void markMsgNotified(String msgId);

    @Override
    public OnlineConfigServiceObserver getObserver() {
        return mObserver;
    }

    @Override
    public OnlineConfigInfo getConfig() {
        return mConfig;
    }

    @Override
    public String getAttribute(String attr) {
        if (TextUtils.isEmpty(attr) || mConfig == null || mConfig.getSettings() == null
                || mConfig.getSettings().isEmpty()) {
            return null;
        }
        return mConfig.getSettings().get(attr);
    }

    @Override
    public int getAttributeInt(String attr, int defValue) {
        if (TextUtils.isEmpty(attr) || mConfig == null || mConfig.getSettings() == null
                || mConfig.getSettings().isEmpty()) {
            return defValue;
        }
        try {
            // A missing key passes null to Integer.valueOf, which throws NumberFormatException, so
            // absent and non-numeric values both return defValue.
            return Integer.valueOf(mConfig.getSettings().get(attr));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    @Override
    public String getAttributeString(String attr, String defValue) {
        if (TextUtils.isEmpty(attr) || mConfig == null || mConfig.getSettings() == null
                || mConfig.getSettings().isEmpty()) {
            return defValue;
        }
        // Once settings are loaded, a key that is not present returns null here rather than
        // defValue.
        return mConfig.getSettings().get(attr);
    }

    @Override
    public boolean getAttributeBoolean(String attr, boolean defValue) {
        if (TextUtils.isEmpty(attr) || mConfig == null || mConfig.getSettings() == null
                || mConfig.getSettings().isEmpty()) {
            return defValue;
        }
        // Boolean.valueOf is true only for "true" in any letter case; "1", a missing key and
        // anything else give false, not defValue.
        return Boolean.valueOf(mConfig.getSettings().get(attr));
    }

    @Override
    public double getAttributeDouble(String attr, double defValue) {
        if (TextUtils.isEmpty(attr) || mConfig == null || mConfig.getSettings() == null
                || mConfig.getSettings().isEmpty()) {
            return defValue;
        }
        try {
            return Double.valueOf(mConfig.getSettings().get(attr));
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    @Override
    public boolean isEnable(){
        return mConfig != null && mConfig.getSettings() != null
                && !mConfig.getSettings().isEmpty();
    }

    protected void onConfigChange(OnlineConfigInfo onlineConfigInfo) {
        // mConfig is assigned first because saveConfigSettingToAppPreferences reads it; listeners
        // are notified last so they see the stored values.
        mConfig = onlineConfigInfo;
        saveConfigSettingToAppPreferences();
        AppPreferences.setBoolean("TAG_GET_MEMBER_ACT_INFO", mConfig.getMemberActInfo);
        getObserver().notifyOnlineConfigChange();
    }

    protected void saveConfigSettingToAppPreferences() {
        Hashtable<String, String> settings = mConfig != null ? mConfig.getSettings() : null;
        if (mConfig != null && settings != null && !settings.isEmpty()) {
            for (String name : settings.keySet()) {
                AppPreferences.setStringValue(name, settings.get(name));
            }
            // 灰度与纯净模式按用户读取(GrayUtil, Utils.isPure)
            String token = Utils.getToken();
            AppPreferences.setStringValue("taskGray" + token, settings.get("taskGray"));
            AppPreferences.setStringValue("mainGrayStatus" + token, settings.get("mainGrayStatus"));
            AppPreferences.setBoolean("isPure" + token, "1".equals(settings.get("isPure")) || "true".equals(settings.get("isPure")));
        }
    }
}
