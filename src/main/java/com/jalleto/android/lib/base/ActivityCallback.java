package com.jalleto.android.lib.base;

import android.content.Intent;

/**
 * Receives the result of an activity started through the execute manager.
 */
public interface ActivityCallback {

    /**
     * 启动Activity返回结果
     * @param resultCode 结果码
     * @param data       传递的数据
     */
    void result(int resultCode, Intent data);
}
