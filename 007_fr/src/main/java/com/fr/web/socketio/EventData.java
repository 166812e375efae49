/*
 * The serializable message body that WebSocketToolBox.sendEvent publishes: namespace, target
 * client id, event name and arguments.
 */
package com.fr.web.socketio;

import java.io.Serializable;

/**
 * 经消息队列转发给某个websocket客户端的事件，由连着该客户端的节点发送。
 */
public class EventData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String namespace;
    private final String clientId;
    private final String event;
    private final Object[] args;

    public EventData(String namespace, String clientId, String event, Object... args) {
        this.namespace = namespace;
        this.clientId = clientId;
        this.event = event;
        // A null varargs array becomes an empty one, so getArgs never returns null; a passed array
        // is kept as is. Serializing needs every argument to be serializable.
        this.args = args == null ? new Object[0] : args;
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * @return 客户端的会话id（UUID形式）
     */
    public String getClientId() {
        return clientId;
    }

    public String getEvent() {
        return event;
    }

    public Object[] getArgs() {
        return args;
    }
}
