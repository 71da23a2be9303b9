package com.cyvorio.base.online;

import com.solsabex.framework.datacache.BaseObject;

/**
 * 线上版本信息 (升级服务的检查结果)
 */
public class Version extends BaseObject {
}
