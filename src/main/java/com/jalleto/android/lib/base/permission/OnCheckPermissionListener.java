/*
 * Callback pair reporting the outcome of a permission check.
 */
package com.jalleto.android.lib.base.permission;

public interface OnCheckPermissionListener {
    /**
     * 权限允许
     */
    void permissionGranted();

    /**
     * 权限拒绝
     */
    void permissionDenied();
}
