/*
 * Declares cluster publish/subscribe: subscribers are attached to named channels and receive the
 * byte messages published on them.
 */
package com.fr.collections.cluster.pubsub.hub;

import com.fr.collections.cluster.pubsub.subscriber.FineSubscriber;

/**
 * 集群内的发布订阅
 */
public interface FinePubSubHub {

    void subscribe(FineSubscriber subscriber, String... channels);

    /**
     * @param channels 频道, 空表示全部
     */
    void unsubscribe(FineSubscriber subscriber, String... channels);

    /**
     * 发布消息, 订阅者并发处理
     */
    void publish(String channel, byte[] message);

    /**
     * 发布消息, 每个订阅者按发布顺序处理
     */
    void publishOrdered(String channel, byte[] message);

    /**
     * Releases the hub; no further messages are expected once it has run.
     */
    void destroy();
}
