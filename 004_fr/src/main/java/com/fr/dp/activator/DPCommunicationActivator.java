/*
 * Registers a SubscriptionListener as a websocket event handler in preAction, wrapping its id,
 * message class and itself in an EventHolder under EventKey.KEY; start and stop do nothing.
 */
package com.fr.dp.activator;

import com.fr.cbb.websocket.holder.EventHolder;
import com.fr.dp.websocket.listener.DPWSListener;
import com.fr.dp.websocket.listener.SubscriptionListener;
import com.fr.web.socketio.EventKey;

import java.util.Map;

public class DPCommunicationActivator extends AbstractModuleActivator {
    @Override
    public void preAction() {
        DPWSListener listener = new SubscriptionListener();
        addMutable(EventKey.KEY, EventHolder.build(listener.getId(), listener.getMessageClazz(), listener));
    }

    @Override
    public void start(Map<String, Object> conf) throws Exception {

    }

    @Override
    public void stop() {

    }
}
