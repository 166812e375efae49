/*
 * Makes producers and consumers for one queue, where each message reaches one consumer.
 */
package com.fr.mq.api;

/**
 * 队列：每条消息只发给一个消费者
 */
public interface FineQueueService {

    FineProducer applyQueueProducer();

    FineConsumer applyQueueConsumer();
}
