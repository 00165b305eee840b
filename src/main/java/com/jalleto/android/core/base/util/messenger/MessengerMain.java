/*
 * Implements name-based publish/subscribe: each message name maps to one Observable, and each
 * subscriber is wrapped in an Observer for each name it subscribes to. Subscribe and unsubscribe
 * look up the wrapper by the (name, subscriber) pair, so the same wrapper that was added is the
 * one removed. Sending a message notifies every wrapper on that name, and each wrapper calls its
 * subscriber.
 */
package com.jalleto.android.core.base.util.messenger;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description：主发送者
 */
class MessengerMain extends Messenger {
    /**
     * Entries are created lazily; ConcurrentHashMap rejects null keys, so a null message name
     * throws NullPointerException.
     */
    private Map<String, MessengerObservable> messengerObservableMap = new ConcurrentHashMap<>();
    /**
     * One wrapper per message name and subscriber, keyed by the pair, so a subscriber can
     * subscribe to several names.
     */
    private Map<List<Object>, MessengerObserver> messengerObserverMap = new ConcurrentHashMap<>();

    @Override
    public void subscribe(String messageName, MessageSubscriber observer) {
        if (observer == null) {
            return;
        }
        MessengerObservable observable = createOrGetObservable(messageName);
        MessengerObserver messengerObserver = getObserver(messageName, observer);
        // Subscribing the same subscriber twice to one message name is a no-op.
        if (messengerObserver == null) {
            messengerObserver = new MessengerObserver(observer);
            // Arrays.asList gives a list whose equals and hashCode compare its elements, so a
            // fresh pair built later finds this entry.
            messengerObserverMap.put(Arrays.asList(messageName, observer), messengerObserver);
            observable.addObserver(messengerObserver);
        }
    }

    @Override
    public void unsubscribe(String messageName, MessageSubscriber observer) {
        if (observer == null) {
            return;
        }
        MessengerObservable observable = createOrGetObservable(messageName);
        MessengerObserver messengerObserver = getObserver(messageName, observer);
        if (messengerObserver == null) {
            return;
        }
        observable.deleteObserver(messengerObserver);
        // Removing the wrapper lets the subscriber subscribe to this name again later.
        messengerObserverMap.remove(Arrays.asList(messageName, observer));
    }

    @Override
    public void senMessage(String messageName, Object... message) {
        // An unknown name gets a new empty observable, so sending before anyone subscribes
        // notifies nobody.
        MessengerObservable observable = createOrGetObservable(messageName);
        observable.sendMessage(message);
    }

    /**
     * Also called by unsubscribe and senMessage, so those create an entry even for a name that was
     * never subscribed.
     */
    private MessengerObservable createOrGetObservable(String messageName) {
        MessengerObservable observable = messengerObservableMap.get(messageName);
        if (observable == null) {
            observable = new MessengerObservable();
            messengerObservableMap.put(messageName, observable);
        }
        return observable;
    }

    private MessengerObserver getObserver(String messageName, MessageSubscriber observer) {
        return messengerObserverMap.get(Arrays.asList(messageName, observer));
    }
}
