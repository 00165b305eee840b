/*
 * Keeps at most one current command; a new non-ExecuteAction command destroys the previous one,
 * while a repeat of the current one is resumed instead of recreated.
 */
package com.jalleto.android.lib.base.action;

/**
 * 操作接收器，所有操作指令以外部的形式单次传递进来
 *
 */
public class OperActionManager implements IActionManager {

    private ActionIntent currentIntent = null;

    /**
     * 执行指令，相同指令（方法类与参数均相同）正在执行时直接回调其execute
     *
     * @param actionIntent 需要接收的指令
     */
    @Override
    public void executeIntent(ActionIntent actionIntent, Object object) {
        boolean exist = false;
        BaseAction action = actionIntent.getAction();
        action.setActionManager(this);
        // ExecuteAction commands never become currentIntent, so they never match the key, never
        // release the running command and always get execute(false, ...).
        boolean isExecuteAction = action instanceof ExecuteAction;// 最终执行的方法
        // 指令是否存在
        String currentIntentKey = currentIntent == null ? null
                : currentIntent.getAction().getClass().getName() + "_" + currentIntent.getParams();
        // Null params concatenate as the text null, so two intents of com.x.TestAction without
        // params both give com.x.TestAction_null and count as the same command.
        String actionIntentKey = action.getClass().getName() + "_" + actionIntent.getParams();
        if (currentIntentKey != null && currentIntentKey.equals(actionIntentKey)) {
            exist = true;
        }
        if (!exist) {
            action.setParent(object);
            action.setParams(actionIntent.getParams());
            // 执行方法不做上下级关联
            if (!isExecuteAction) {
                release();
            }
            action.onCreate();
            if (!isExecuteAction) {
                currentIntent = actionIntent;
            }
        } else {
            // On a repeat, the action object in the new intent is dropped and the stored one
            // receives execute(true, ...), keeping its parent and state.
            action = currentIntent.getAction();
        }
        action.execute(exist, actionIntent.getObject(), actionIntent.getBundle());
    }

    /**
     * 结束正在执行的指令
     */
    public void cancelCurrentIntent() {
        release();
    }

    /**
     * 释放之前的指令
     */
    private void release() {
        if (currentIntent != null) {
            currentIntent.getAction().onDestroy();
            currentIntent = null;
        }
    }

    @Override
    public ActionIntent getCurrentIntent() {
        return currentIntent;
    }

}
