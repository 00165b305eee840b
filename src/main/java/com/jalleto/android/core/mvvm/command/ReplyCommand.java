/*
 * Wraps a no-argument or one-argument action behind an optional canExecute guard, for binding to
 * view events. Each constructor fills one action, and each execute overload runs only its matching
 * action.
 */
package com.jalleto.android.core.mvvm.command;

import com.jalleto.android.core.mvvm.functions.Action;
import com.jalleto.android.core.mvvm.functions.Action1;
import com.jalleto.android.core.mvvm.functions.Function;

/**
 * ReplyCommand is simple command class.
 *
 * @param <T> 任意类型参数
 */

public class ReplyCommand<T> {
    /**
     * Void-Void 回调
     */
    private Action action;
    /**
     * Void-T 带泛型参数的回调
     */
    private Action1<T> action1;
    /**
     * 当前命令是否可触发
     */
    public Function<Boolean> canExecute;


    public ReplyCommand(Action action) {
        this.action = action;
    }

    public ReplyCommand(Action1<T> action1) {
        this.action1 = action1;
    }

    public ReplyCommand(Action action, Function<Boolean> canExecute) {
        this.action = action;
        this.canExecute = canExecute;
    }

    public ReplyCommand(Action1<T> action1, Function<Boolean> canExecute) {
        this.action1 = action1;
        this.canExecute = canExecute;
    }


    /**
     * 执行condition。当canExecute为null时，返回true；否则通过apply()返回结果
     *
     * @return true=可执行，false=不可执行
     */
    private boolean canExecute() {
        if (canExecute == null) {
            return true;
        }
        // The public canExecute field is read on every call, so replacing it after construction
        // changes later executions.
        return canExecute.apply();
    }

    /**
     * 当canExecute执行并返回为true后，触发action
     */
    public void execute() {
        // The guard is not evaluated when no no-argument action was given, so execute() on a
        // command built with Action1 does nothing.
        if (action != null && canExecute()) {
            action.apply();
        }
    }

    /**
     * 当canExecute执行并返回为true后，触发action1
     */
    public void execute(T parameter) {
        if (action1 != null && canExecute()) {
            action1.apply(parameter);
        }
    }

}
