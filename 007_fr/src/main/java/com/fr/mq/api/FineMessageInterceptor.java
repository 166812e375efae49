package com.fr.mq.api;

import java.io.Serializable;

/**
 * 消费前的拦截
 */
public interface FineMessageInterceptor {

    /**
     * True to drop the message before the listener sees it.
     */
    boolean intercept(FineMessage<? extends Serializable> message);
}
