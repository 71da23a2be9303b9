/*
 * Immutable result of a permission request: the permission name, whether it was granted, and
 * whether the platform advises showing a rationale before asking again.
 */
package com.cyvorio.rc.commons.services.permission;

/**
 * 一次权限请求的结果; 合并请求时 name 为各权限名以逗号相连
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
