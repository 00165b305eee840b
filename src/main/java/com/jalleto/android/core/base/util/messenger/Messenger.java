package com.jalleto.android.core.base.util.messenger;

/**
 * Description：消息发送者
 */
public abstract class Messenger {
    private volatile static Messenger instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static Messenger getInstance() {
        if (instance == null) {
            synchronized (Messenger.class) {
                if (instance == null) {
                    // Only MessengerMain is ever created, so every caller shares one set of
                    // subscriptions.
                    instance = new MessengerMain();
                }
            }
        }
        return instance;
    }

    /**
     * subscribe msg
     *
     * @param messageName 消息类型，自定义
     * @param observer    观察者
     */
    public abstract void subscribe(String messageName, MessageSubscriber observer);

    /**
     * unsubscribe msg
     *
     * @param messageName 消息类型，自定义
     * @param observer    观察者
     */
    public abstract void unsubscribe(String messageName, MessageSubscriber observer);

    /**
     * 发送消息
     *
     * @param messageName 消息类型，自定义
     * @param message     消息内容
     */
    public abstract void senMessage(String messageName, Object... message);
}
