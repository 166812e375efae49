/*
 * Message stamped at construction with a fresh random id and this process's client id from
 * MessageQueueHubManager, carrying the data unchanged.
 */
package com.fr.mq.impl;

import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineMessage;

import java.io.Serializable;
import java.util.UUID;

/**
 * 默认消息：带唯一id和发送端的客户端id
 */
public class DefaultMessage<T extends Serializable> implements FineMessage<T> {

    /**
     * Fixed so Java serialization keeps reading stored messages while the fields stay compatible.
     */
    private static final long serialVersionUID = 2407195315283716540L;

    private final String id;
    private final String clientId;
    private final T data;

    public DefaultMessage(T data) {
        this.id = UUID.randomUUID().toString();
        this.clientId = MessageQueueHubManager.getClientId();
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String toString() {
        // Includes the data's own toString.
        return "DefaultMessage{id=" + id + ", clientId=" + clientId + ", data=" + data + "}";
    }
}
