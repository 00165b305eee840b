package com.jalleto.android.lib.base;

import android.content.Context;
import android.content.Intent;

import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;

/**
 * 处理动作逻辑 Intent
 *
 */

public interface IExecuteManager {

    //获取应用 Context
    Context getApplicationContext();

    //获取 Activity
    BaseActivity getActivity();

    //获取 Fragment
    BaseFragment getFragment();

    //检查权限
    void checkPermission(OnCheckPermissionListener listener, String... permissions);

    /**
     * 启动 Activity
     *
     * @param intent intent
     */
    void startActivity(Intent intent);

    /**
     * 启动 Activity有回调
     *
     * @param intent   intent
     * @param callback 回调
     */
    void startActivity(Intent intent, ActivityCallback callback);
}
