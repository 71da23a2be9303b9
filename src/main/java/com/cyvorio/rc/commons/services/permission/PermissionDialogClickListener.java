package com.cyvorio.rc.commons.services.permission;

/**
 * Receives the user's choice in the permission explanation dialog, together with the permissions
 * that were asked for.
 */
public interface PermissionDialogClickListener {
    /**
     * 确定
     *
     * @param permissions
     */
    void onConfirm(String... permissions);

    /**
     * 取消
     *
     * @param permissions
     */
    void onCancel(String... permissions);

}
