/*
 * Turns a page's subscription event into a subscribe or unsubscribe call on the push handler
 * registered under the message's pushId. It wraps the connection so the handler can store and
 * later match it.
 */
package com.fr.dp.websocket.listener;

import com.fr.dp.domain.SubscriptionMessage;
import com.fr.dp.log.DPLogger;
import com.fr.dp.websocket.push.AbstractWSPushDataHandler;
import com.fr.dp.websocket.push.WSPushManager;
import com.fr.third.socketio.AckRequest;
import com.fr.third.socketio.SocketIOClient;

/**
 * Receives the subscriptions of the pages: pushId names the push handler, data the subject, and
 * subscription tells whether to start or stop pushing to this client.
 */
public class SubscriptionListener implements DPWSListener<SubscriptionMessage> {

    private static final String EVENT = "dp_subscription";

    @Override
    public String getId() {
        return EVENT;
    }

    @Override
    public Class<SubscriptionMessage> getMessageClazz() {
        return SubscriptionMessage.class;
    }

    @Override
    public void onData(SocketIOClient client, SubscriptionMessage message, AckRequest ackSender) {
        // Messages without a subject are dropped and get no acknowledgement.
        if (message == null || message.getData() == null) {
            return;
        }
        // getHandler answers null for a null pushId and before WSPushManager.start has registered
        // the handlers, so such subscriptions are only logged.
        AbstractWSPushDataHandler<?, ?> handler = WSPushManager.INSTANCE.getHandler(message.getPushId());
        if (handler == null) {
            DPLogger.getLogger().warn("[WS] no push handler for {}", message.getPushId());
            return;
        }
        // A new wrapper is made for each message yet still equals the one stored when subscribing,
        // because wrappers compare by session id; that is what lets unsubscribe remove it.
        SocketIOClientWrapper wrapper = new SocketIOClientWrapper(client, message.getClientId());
        if (message.isSubscription()) {
            handler.subscribe(message.getData(), wrapper);
        } else {
            handler.unsubscribe(message.getData(), wrapper);
        }
    }
}
