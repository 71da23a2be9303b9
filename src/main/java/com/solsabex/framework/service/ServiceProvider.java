/*
 * Static slot for the application's ServiceProvider, which wraps one IServiceManager;
 * getServiceProvider returns null until setServiceProvider is called, and a later call replaces
 * it.
 */
package com.solsabex.framework.service;

/**
 * 全局服务入口, 持有应用安装的服务管理器.
 */
public class ServiceProvider {
    private static ServiceProvider sServiceProvider;

    private IServiceManager mServiceManager;

    public ServiceProvider(IServiceManager serviceManager) {
        mServiceManager = serviceManager;
    }

    public static void setServiceProvider(ServiceProvider provider) {
        sServiceProvider = provider;
    }

    public static ServiceProvider getServiceProvider() {
        return sServiceProvider;
    }

    public IServiceManager getServiceManager() {
        return mServiceManager;
    }
}
