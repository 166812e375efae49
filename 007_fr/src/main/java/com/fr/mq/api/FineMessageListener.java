/*
 * A single method, so a lambda can receive each delivered message.
 */
package com.fr.mq.api;

import java.io.Serializable;

/**
 * 消息监听
 */
@FunctionalInterface
public interface FineMessageListener {

    void onMessage(FineMessage<? extends Serializable> message);
}
