package com.cyvorio.rc.commons.services.permission;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.service.BaseService;

/**
 * Checks and requests runtime permissions, optionally showing an explanation dialog first, and
 * reports the results through the observer.
 */
public interface PermissionService extends BaseService {
    public final static String SERVICE_NAME = "service_permission";

    /**
     * 获取权限请求状态
     *
     * @return
     */
    PermissionObserver getObserver();

    /**
     * 检查Activity权限
     *
     * @param activity
     * @param permission
     * @return
     */
    boolean checkPermission(FragmentActivity activity, String permission);

    /**
     * Activity请求权限
     *
     * @param activity
     * @param permissionDialogTips
     * @param showDialog
     * @param permissions
     */
    void requestPermission(FragmentActivity activity, String permissionDialogTips, boolean showDialog, String... permissions);

    /**
     * 跳转权限设置页面
     *
     * @param activity
     */
    void goToDetailSettingActivity(FragmentActivity activity);

    /**
     * 检查fragment权限
     *
     * @param fragment
     * @param permission
     * @return
     */
    boolean checkPermission(Fragment fragment, String permission);

    /**
     * fragment请求权限
     *
     * @param fragment
     * @param permissionDialogTips
     * @param showDialog
     * @param permissions
     */
    void requestPermission(Fragment fragment, String permissionDialogTips, boolean showDialog, String... permissions);

    /**
     * fragment请求权限
     *
     * @param fragment
     * @param permissionDialogTips
     * @param showDialog
     * @param showToast            拒绝授权时是否显示toast提醒
     * @param permissions
     */
    void requestPermission(Fragment fragment, String permissionDialogTips, boolean showDialog, boolean showToast, String... permissions);

    /**
     * 跳转权限设置页面
     *
     * @param fragment
     */
    void goToDetailSettingActivity(Fragment fragment);
}
