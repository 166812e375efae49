package com.fr.cbb.websocket.holder;

import com.fr.third.socketio.listener.DataListener;

/**
 * An event listener with the event name it listens to and the class the event data is read as.
 */
public class EventHolder<T> {

    private final String eventName;

    private final Class<T> eventClass;

    private final DataListener<T> listener;

    protected EventHolder(String eventName, Class<T> eventClass, DataListener<T> listener) {
        this.eventName = eventName;
        this.eventClass = eventClass;
        this.listener = listener;
    }

    public static <T> EventHolder<T> build(String eventName, Class<T> eventClass, DataListener<T> listener) {
        return new EventHolder<>(eventName, eventClass, listener);
    }

    public String getEventName() {
        return eventName;
    }

    public Class<T> getEventClass() {
        return eventClass;
    }

    public DataListener<T> getListener() {
        return listener;
    }
}
