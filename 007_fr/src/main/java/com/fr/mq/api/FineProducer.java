/*
 * Sends messages into a topic or queue; the in-process producer rejects publishing after close.
 */
package com.fr.mq.api;

import java.io.Serializable;

/**
 * 消息生产者
 */
public interface FineProducer {

    void publish(FineMessage<? extends Serializable> message);

    void close();
}
