/*
 * Bundles an event name, its listener and the argument classes for
 * WebSocketServerProvider.addMultiTypeEventListener.
 */
package com.fr.cbb.websocket.holder;

import com.fr.third.socketio.listener.MultiTypeEventListener;

/**
 * A listener of an event whose arguments have different classes, one per position.
 */
public class MultiTypeEventHolder {

    private final String eventName;

    private final MultiTypeEventListener listener;

    private final Class<?>[] eventClasses;

    protected MultiTypeEventHolder(String eventName, MultiTypeEventListener listener, Class<?>... eventClasses) {
        this.eventName = eventName;
        this.listener = listener;
        // Null varargs become an empty array, and the array is cloned so later changes by the
        // caller do not reach the holder.
        this.eventClasses = eventClasses == null ? new Class<?>[0] : eventClasses.clone();
    }

    public static MultiTypeEventHolder build(String eventName, MultiTypeEventListener listener, Class<?>... eventClasses) {
        return new MultiTypeEventHolder(eventName, listener, eventClasses);
    }

    public String getEventName() {
        return eventName;
    }

    public MultiTypeEventListener getListener() {
        return listener;
    }

    public Class<?>[] getEventClasses() {
        // A fresh copy on each call, so callers cannot alter the stored classes.
        return eventClasses.clone();
    }
}
