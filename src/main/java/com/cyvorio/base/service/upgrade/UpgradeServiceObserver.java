package com.cyvorio.base.service.upgrade;

/**
 * 升级服务的回调持有者, 由 UpgradeService.getObserver 提供
 */
public class UpgradeServiceObserver {
}
