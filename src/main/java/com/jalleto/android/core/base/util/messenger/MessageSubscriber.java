/*
 * Callback that receives the arguments passed to a sent message.
 */
package com.jalleto.android.core.base.util.messenger;

/**
 * Description：消息订阅者接口
 */
public interface MessageSubscriber {

    void receiveMessage(Object... message);

}
