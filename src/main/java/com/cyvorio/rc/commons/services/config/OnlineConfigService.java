/*
 * Contract for a service that loads online configuration and exposes it as an OnlineConfigInfo. It
 * answers typed lookups by key with a fallback value, and listeners register through the observer
 * returned by getObserver.
 */
package com.cyvorio.rc.commons.services.config;

public interface OnlineConfigService {
    String SERVICE_NAME = "service_config";

    public void markMsgNotified(String msgId);

    public OnlineConfigServiceObserver getObserver();

    public void loadConfig();

    public OnlineConfigInfo getConfig();

    public boolean isEnable();

    /**
     * 获取属性 字符串类型
     */
    @Deprecated
    public String getAttribute(String attr);

    /**
     * 获取属性 数值类型
     */
    public int getAttributeInt(String attr,int defValue);

    /**
     * 获取属性 字符串类型
     */
    public String getAttributeString(String attr, String defValue);

    /**
     * 获取属性 boolean类型
     */
    public boolean getAttributeBoolean(String attr, boolean defValue);

    /**
     * 获取属性 Double类型
     */
    public double getAttributeDouble(String attr, double defValue);
}
