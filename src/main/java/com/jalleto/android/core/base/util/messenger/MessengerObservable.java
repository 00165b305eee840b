/*
 * Stores the latest message arguments, then notifies observers, which read them back through
 * getObjects.
 */
package com.jalleto.android.core.base.util.messenger;

import java.util.Observable;

/**
 * Description：可观察者
 */
class MessengerObservable extends Observable {
    private Object[] objects;

    void sendMessage(Object... objects) {
        this.objects = objects;
        // notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers();
    }

    Object[] getObjects() {
        return objects;
    }
}
