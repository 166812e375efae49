/*
 * Makes producers and consumers for one topic, where every consumer gets each message.
 */
package com.fr.mq.api;

/**
 * 主题：每条消息发给所有消费者
 */
public interface FineTopicService {

    FineProducer createTopicProducer();

    FineConsumer createTopicConsumer();
}
