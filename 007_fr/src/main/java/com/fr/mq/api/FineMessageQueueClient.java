package com.fr.mq.api;

/**
 * 消息队列客户端
 */
public interface FineMessageQueueClient {

    FineTopicService applyForTopicService(String topic);

    FineQueueService applyForQueueService(String queue);

    /**
     * Closes every producer and consumer made by this client.
     */
    void close();
}
