package com.jalleto.android.lib.base.action;

/**
 * 功能操作管理接口
 *
 */
public interface IActionManager {

    /**
     * 外部发来指令供功能类执行
     *
     * @param actionIntent
     */
    void executeIntent(ActionIntent actionIntent, Object object);

    /**
     * 直接结束当前正在执行的指令
     */
    void cancelCurrentIntent();

    /**
     * 获取正在执行的指令
     */
    ActionIntent getCurrentIntent();
}
