package com.jalleto.android.core.base.broadcast.listen;

/**
 * 状态监听接口：开始/停止监听
 */
public interface IObserver {
    /**
     * 开始监听
     */
    void startWatch();

    /**
     * 停止监听
     */
    void stopWatch();
}
