/*
 * Carries one command to an IActionManager: the BaseAction to run, the object and Bundle handed to
 * its execute, and an optional params string that, joined with the action's class name, decides
 * whether a running command is the same one.
 */
package com.jalleto.android.lib.base.action;

import android.os.Bundle;

/**
 * 外部方法调用指令
 *
 */
public class ActionIntent {
    private String params;// 指令附加参数
    private BaseAction mAction;// 执行的方法
    private Bundle mBundle;// 附加参数
    private Object mObject;// 附加对象

    public ActionIntent(BaseAction action, Object object, Bundle bundle) {
        mAction = action;
        mBundle = bundle;
        mObject = object;
    }

    public ActionIntent(BaseAction action, Object object, Bundle bundle, String params) {
        mAction = action;
        mBundle = bundle;
        mObject = object;
        this.params = params;
    }

    public BaseAction getAction() {
        return mAction;
    }

    public Object getObject() {
        return mObject;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getParams() {
        return params;
    }
}
