package com.fr.mq.api;

import java.io.Serializable;

/**
 * 消息
 *
 * @param <T> 消息内容
 */
public interface FineMessage<T extends Serializable> extends Serializable {

    T getData();

    /**
     * Id of the message; may be null.
     */
    String getId();

    /**
     * Id of the client that published the message; may be null.
     */
    String getClientId();
}
