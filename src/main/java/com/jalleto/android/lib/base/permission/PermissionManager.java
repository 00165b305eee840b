/*
 * Splits a permission request into the permissions still missing and asks the system only for
 * those. It turns the system's per-permission results into PermissionResultListener callbacks.
 * When nothing is missing, the page, or else the OnCheckPermissionListener, is told at once. After
 * a denial, hintNoPermissions either reports permissionDenied or shows a dialog that opens the
 * app's settings screen with REQUEST_CODE_SETTING, leaving the follow-up to the page's result
 * handling.
 */
package com.jalleto.android.lib.base.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalleto.android.core.base.util.DialogUtils;
import com.jalleto.android.lib.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 动态权限管理：已有的权限直接通过，其余向系统请求；被拒绝时可提示并跳转到应用设置界面，
 *              从设置界面返回时（请求码 {@link #REQUEST_CODE_SETTING}）由页面重新检查
 * </pre>
 */
public class PermissionManager {
    /**
     * 跳转应用设置界面的请求码，与 BaseActivity/BaseFragment 的权限请求码一致
     */
    static final int REQUEST_CODE_SETTING = 4097;
    /**
     * 是否已同意隐私政策（决定定位等敏感功能的启动方式）；树中没有修改它的调用，应用在登录页完成隐私政策同意后才进入这些功能
     */
    private static boolean isAgreePrivacyPolicy = true;

    /**
     * 权限所属的页面
     */
    private final Activity mActivity;
    private final Fragment mFragment;

    public PermissionManager(Activity activity) {
        this.mActivity = activity;
        this.mFragment = null;
    }

    public PermissionManager(Fragment fragment) {
        this.mActivity = null;
        this.mFragment = fragment;
    }

    public static boolean isIsAgreePrivacyPolicy() {
        return isAgreePrivacyPolicy;
    }

    /**
     * 检测是否有权限
     */
    public static boolean checkPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED; a denied result counts as unauthorized.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取未授权的权限
     *
     * @return 未授权的权限，全部已授权时为空数组；permissionArr为null时返回null
     */
    public String[] getUnauthorizedPermission(Context context, String[] permissionArr) {
        // Null in gives null out. Both requestPermissions methods pass an empty array instead of
        // null, so they always get an array back.
        if (null == permissionArr) return null;

        List<String> list = new ArrayList<>();
        for (String permission : permissionArr) {
            if (!checkPermission(context, permission)) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * 请求权限（Activity），已全部授权时直接回调 onPermissionGrantedAll
     *
     * @param listener      权限检查回调（结果经页面的 {@link PermissionResultListener} 转交）
     * @param activity      页面，需实现 {@link PermissionResultListener}
     * @param requestCode   请求码
     * @param permissionArr 权限
     */
    public void requestPermissions(OnCheckPermissionListener listener, Activity activity, int requestCode, String... permissionArr) {
        // Null varargs become an empty array, so unauthorizedArr is never null. An empty request
        // therefore counts as all granted and reports success at once.
        String[] unauthorizedArr = getUnauthorizedPermission(activity, null == permissionArr ? new String[0] : permissionArr);
        if (0 == unauthorizedArr.length) {
            grantedAll(activity, listener);
            return;
        }
        // The listener is not stored. The system's answer reaches the activity's
        // onRequestPermissionsResult with this requestCode, which is expected to call
        // onRequestPermissionsResult here.
        ActivityCompat.requestPermissions(activity, unauthorizedArr, requestCode);
    }

    /**
     * 请求权限（Fragment），已全部授权时直接回调 onPermissionGrantedAll
     *
     * @param listener      权限检查回调（结果经页面的 {@link PermissionResultListener} 转交）
     * @param fragment      页面，需实现 {@link PermissionResultListener}
     * @param requestCode   请求码
     * @param permissionArr 权限
     */
    public void requestPermissions(OnCheckPermissionListener listener, Fragment fragment, int requestCode, String... permissionArr) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        String[] unauthorizedArr = getUnauthorizedPermission(fragment.requireContext(), null == permissionArr ? new String[0] : permissionArr);
        if (0 == unauthorizedArr.length) {
            grantedAll(fragment, listener);
            return;
        }
        // The result is delivered to the fragment's own onRequestPermissionsResult, not the
        // activity's.
        fragment.requestPermissions(unauthorizedArr, requestCode);
    }

    /**
     * 处理系统返回的权限请求结果：有被允许的回调 onPermissionGranted，全部允许回调 onPermissionGrantedAll，
     * 否则回调 onPermissionDenied（请求被中断、结果为空时也视为拒绝）
     */
    public void onRequestPermissionsResult(PermissionResultListener listener, int requestCode, String[] permissions, int[] grantResults) {
        List<String> grantedList = new ArrayList<>();
        List<String> deniedList = new ArrayList<>();
        // A permission without a matching grant result counts as denied. For example, permissions
        // [A, B] with grantResults [GRANTED] give onPermissionGranted(A) followed by
        // onPermissionDenied(B).
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(permissions[i]);
            } else {
                deniedList.add(permissions[i]);
            }
        }

        if (!grantedList.isEmpty()) {
            listener.onPermissionGranted(requestCode, grantedList.toArray(new String[0]));
        }
        // A partial grant produces two callbacks. When both lists are empty, as with an
        // interrupted request, onPermissionDenied is called with an empty array.
        if (deniedList.isEmpty() && !grantedList.isEmpty()) {
            listener.onPermissionGrantedAll();
        } else {
            listener.onPermissionDenied(requestCode, deniedList.toArray(new String[0]));
        }
    }

    /**
     * 权限被拒绝后的处理：需要提示时弹出对话框，可跳转到应用设置界面（返回后由页面重新检查），
     * 取消或不提示时回调 permissionDenied
     */
    public void hintNoPermissions(Activity activity, boolean isHint, OnCheckPermissionListener listener, String... permissionArr) {
        hintNoPermissions(activity, null, isHint, listener, permissionArr);
    }

    public void hintNoPermissions(Fragment fragment, boolean isHint, OnCheckPermissionListener listener, String... permissionArr) {
        hintNoPermissions(fragment.getActivity(), fragment, isHint, listener, permissionArr);
    }

    private void hintNoPermissions(final Activity activity, final Fragment fragment, boolean isHint,
                                   final OnCheckPermissionListener listener, String... permissionArr) {
        // No dialog is shown when hints are off, when there is no activity (a detached fragment's
        // getActivity is null) or when the activity is finishing; the listener is told of the
        // denial at once.
        if (!isHint || null == activity || activity.isFinishing()) {
            denied(listener);
            return;
        }

        // The message lists permission display names one per line; see getPermissionNames.
        String message = activity.getString(R.string.lib_base_permission_hint_message, getPermissionNames(activity, permissionArr));
        // Buttons are settings, an empty middle slot and cancel. Cancel reports the denial, while
        // the settings button calls no listener method at all.
        DialogUtils.showTitleMessageDialog(activity, null, activity.getString(R.string.lib_base_permission_hint_title), message,
                new CharSequence[]{activity.getString(R.string.lib_base_permission_setting), null, activity.getString(R.string.core_base_cancel)},
                new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 打开应用设置界面，返回时在 onActivityResult 中重新检查
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // Starting from the fragment routes the settings result to the fragment's
                        // onActivityResult with REQUEST_CODE_SETTING, rather than to the
                        // activity's.
                        if (null != fragment) {
                            fragment.startActivityForResult(intent, REQUEST_CODE_SETTING);
                        } else {
                            activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
                        }
                    }
                }, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        denied(listener);
                    }
                }}, false);
    }

    /**
     * A page that implements PermissionResultListener gets onPermissionGrantedAll and the listener
     * is not called. Otherwise a non-null listener gets permissionGranted.
     */
    private void grantedAll(Object page, OnCheckPermissionListener listener) {
        if (page instanceof PermissionResultListener) {
            ((PermissionResultListener) page).onPermissionGrantedAll();
        } else if (null != listener) {
            listener.permissionGranted();
        }
    }

    /**
     * A null listener makes the denial silent.
     */
    private static void denied(OnCheckPermissionListener listener) {
        if (null != listener) {
            listener.permissionDenied();
        }
    }

    /**
     * 权限显示名称（系统权限标签，取不到时用权限名）
     */
    private static String getPermissionNames(Context context, String[] permissionArr) {
        // Falls back to the text after the last dot when the label lookup fails, so
        // android.permission.CAMERA shows as CAMERA. A name without a dot is used whole, since
        // lastIndexOf returns -1.
        StringBuilder builder = new StringBuilder();
        if (null == permissionArr) return builder.toString();

        PackageManager packageManager = context.getPackageManager();
        for (String permission : permissionArr) {
            CharSequence name;
            try {
                name = packageManager.getPermissionInfo(permission, 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (builder.length() > 0) builder.append('\n');
            builder.append(name);
        }
        return builder.toString();
    }
}
