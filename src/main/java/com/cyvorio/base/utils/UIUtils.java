package com.cyvorio.base.utils;

/**
 * 尺寸换算与窗口信息: 同框架的 UIUtils (dip2px, getWindowWidth)
 */
public class UIUtils extends com.solsabex.framework.utils.UIUtils {
}
