/*
 * Action with no lifecycle: onCreate and onDestroy are fixed empty, so only execute does work.
 */
package com.jalleto.android.lib.base.action;

/**
 * 执行方法，不再有创建和销毁事件，详细执行由具体方法实现
 *
 */
public abstract class ExecuteAction extends BaseAction {

    @Override
    public final void onCreate() {

    }

    @Override
    public final void onDestroy() {

    }

}
