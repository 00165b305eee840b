/*
 * Splits execute into two callbacks: onStart when the manager sees the command for the first time
 * (isResume false), and onResume when the same class and params are already current; execute is
 * final so subclasses cannot bypass the split.
 */
package com.jalleto.android.lib.base.action;

import android.os.Bundle;

/**
 * 一次性方法，根据指令是否已在执行分别回调onResume或onStart
 *
 */
public abstract class DisposableAction extends BaseAction {
    @Override
    public final void execute(boolean isResume, Object object, Bundle bundle) {
        if (isResume) {
            onResume(object, bundle);
        } else {
            onStart(object, bundle);
        }
    }

    /**
     * 类似于Activity的onResume
     *
     * @param object
     * @param bundle
     */
    public abstract void onResume(Object object, Bundle bundle);

    /**
     * 初次进入
     *
     * @param object
     * @param bundle
     */
    public abstract void onStart(Object object, Bundle bundle);
}
