package com.jalleto.android.core.base.util.messenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description：主发送者
 */
class MessengerMain extends Messenger {
    private Map<String, MessengerObservable> messengerObservableMap = new ConcurrentHashMap<>();
    /**
     * One wrapper per subscriber across all message names, so a subscriber registered under one
     * name is skipped when subscribing to another name.
     */
    private Map<MessageSubscriber, MessengerObserver> messengerObserverMap = new ConcurrentHashMap<>();

    @Override
    public void subscribe(String messageName, MessageSubscriber observer) {
        if (observer == null) {
            return;
        }
        MessengerObservable observable = createOrGetObservable(messageName);
        MessengerObserver messengerObserver = getObserver(observer);
        // Subscribing the same subscriber twice is a no-op, even for a different message name.
        if (messengerObserver == null) {
            messengerObserver = new MessengerObserver(observer);
            messengerObserverMap.put(observer, messengerObserver);
            observable.addObserver(messengerObserver);
        }
    }

    @Override
    public void unsubscribe(String messageName, MessageSubscriber observer) {
        if (observer == null) {
            return;
        }
        // Unsubscribing from a never-used name still creates an empty observable for it.
        MessengerObservable observable = createOrGetObservable(messageName);
        MessengerObserver messengerObserver = getObserver(observer);
        if (messengerObserver == null) {
            return;
        }
        observable.deleteObserver(messengerObserver);
        // Removing the wrapper lets the subscriber subscribe again later.
        messengerObserverMap.remove(observer);
    }

    @Override
    public void senMessage(String messageName, Object... message) {
        // Sending to a name with no subscribers creates and keeps an observable for it.
        MessengerObservable observable = createOrGetObservable(messageName);
        observable.sendMessage(message);
    }

    private MessengerObservable createOrGetObservable(String messageName) {
        MessengerObservable observable = messengerObservableMap.get(messageName);
        // Check-then-put is not atomic, so two threads can create separate observables for one
        // name.
        if (observable == null) {
            observable = new MessengerObservable();
            messengerObservableMap.put(messageName, observable);
        }
        return observable;
    }

    private MessengerObserver getObserver(MessageSubscriber observer) {
        return messengerObserverMap.get(observer);
    }
}
