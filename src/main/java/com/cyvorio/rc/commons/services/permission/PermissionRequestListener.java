package com.cyvorio.rc.commons.services.permission;

/**
 * Receives the outcome of each permission request; exactly one of these methods is called per
 * reported result.
 */
public interface PermissionRequestListener {
    /**
     * 请求权限被拒绝
     *
     * @param permission
     */
    void onPermissionDenied(String permission);

    /**
     * 请求权限成功
     *
     * @param permission
     */
    void onPermissionGrant(String permission);

    /**
     * 请求权限被拒绝，之后不再提示
     *
     * @param permission
     */
    void onForeverDenied(String permission);
}
