package com.jalleto.android.lib.base.permission;

/**
 * <pre>
 *     desc   : 权限请求结果监听，由 {@link PermissionManager} 回调
 * </pre>
 */
public interface PermissionResultListener {
    /**
     * 请求的权限全部允许
     */
    void onPermissionGrantedAll();

    /**
     * 部分权限被允许
     * @param requestCode   请求码
     * @param permissionArr 被允许的权限
     */
    void onPermissionGranted(int requestCode, String... permissionArr);

    /**
     * 有权限被拒绝
     * @param requestCode   请求码
     * @param permissionArr 被拒绝的权限
     */
    void onPermissionDenied(int requestCode, String... permissionArr);
}
