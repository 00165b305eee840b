/*
 * Like ReplyCommand, but returning a value: a no-argument or one-argument function runs behind an
 * optional canExecute guard, and execute returns its result.
 */
package com.jalleto.android.core.mvvm.command;

import com.jalleto.android.core.mvvm.functions.Function;
import com.jalleto.android.core.mvvm.functions.Function1;

/**
 * @param <T> 参数
 * @param <R> 返回值
 */

public class ResponseCommand<T, R> {
    /**
     * Void-R 带返回值回调
     */
    private Function<R> function;
    /**
     * T-R 带参数的返回值回调
     */
    private Function1<T, R> function1;
    /**
     * 当前命令是否可触发
     */
    public Function<Boolean> canExecute;


    public ResponseCommand(Function<R> function) {
        this.function = function;
    }

    public ResponseCommand(Function1<T, R> function1) {
        this.function1 = function1;
    }

    public ResponseCommand(Function<R> function, Function<Boolean> canExecute) {
        this.function = function;
        this.canExecute = canExecute;
    }

    public ResponseCommand(Function1<T, R> function1, Function<Boolean> canExecute) {
        this.function1 = function1;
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
        return canExecute.apply();
    }

    /**
     * 当canExecute执行并返回为true后，触发function
     */
    public R execute() {
        // Returns null when the function is absent or the guard says false, which callers cannot
        // tell apart from a function that itself returned null.
        return function != null && canExecute() ? function.apply() : null;
    }

    /**
     * 当canExecute执行并返回为true后，触发function1
     */
    public R execute(T parameter) {
        // The guard is evaluated only if function1 is set, so execute(parameter) on a command
        // built with a no-argument function returns null without consulting it.
        return function1 != null && canExecute() ? function1.apply(parameter) : null;
    }
}
