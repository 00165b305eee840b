/*
 * Adapts a MessageSubscriber to Observer: when a MessengerObservable notifies it, it passes that
 * observable's stored arguments to the subscriber.
 */
package com.jalleto.android.core.base.util.messenger;

import java.util.Observable;
import java.util.Observer;

/**
 * Description：观察者
 */
class MessengerObserver implements Observer {
    private MessageSubscriber messageSubscriber;

    MessengerObserver(MessageSubscriber messageSubscriber) {
        this.messageSubscriber = messageSubscriber;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (messageSubscriber == null || !(o instanceof MessengerObservable)) {
            return;
        }
        // Reads the arguments from the observable, because notifyObservers() passes a null arg.
        messageSubscriber.receiveMessage(((MessengerObservable) o).getObjects());
    }
}
