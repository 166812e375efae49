package com.fr.mq.api;

/**
 * 消息消费者
 */
public interface FineConsumer {

    /**
     * Starts delivery to the listener; a later call replaces it.
     */
    void setListener(FineMessageListener listener);

    void addInterceptor(FineMessageInterceptor interceptor);

    void close();
}
