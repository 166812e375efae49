package com.fr.dp.websocket.listener;

import com.fr.third.socketio.listener.DataListener;

/**
 * A websocket event listener of the module: the event name it listens to and the class its
 * messages are read as.
 */
public interface DPWSListener<T> extends DataListener<T> {

    String getId();

    Class<T> getMessageClazz();
}
