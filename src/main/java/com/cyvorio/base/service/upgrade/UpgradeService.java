/*
 * Declares the upgrade service named by SERVICE_NAME. Callers init it, then run checkVersion with
 * a CheckVersionListener and afterwards read the fetched version through acquireVersion.
 */
package com.cyvorio.base.service.upgrade;

import com.solsabex.framework.service.BaseService;
import com.cyvorio.base.online.Version;

/**
 * 升级 service 接口声明
 */
public interface UpgradeService extends BaseService {

    public static final String SERVICE_NAME = "service_upgrade";

    UpgradeServiceObserver getObserver();

    /**
     * 初始化
     */
    public void init();

    /**
     * 检查新版本 调用前，请先获取到版本号和渠道号
     *
     * @param forceUpgrade 是否是强制升级
     */
    void checkVersion(boolean forceUpgrade, CheckVersionListener listener);

    /**
     * 获取本地版本信息
     */
    Version getLastVersion();


    /**
     * 检测成功后，可调用该接口来获取最新的版本信息
     */
    Version acquireVersion();
}
