/*
 * Jedis subscription callback that passes messages for its one channel name to a
 * HierarchicalChannel, and keeps a counter of failures since the last successful subscribe.
 */
package com.fr.collections.cluster.pubsub;

import com.fr.third.redis.clients.jedis.JedisPubSub;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 订阅一个 redis 频道, 把消息交给 {@link HierarchicalChannel}; 订阅成功后清零失败次数
 */
public class HierarchicalPubSub extends JedisPubSub {

    private final String channelName;

    private final HierarchicalChannel channel;

    private final AtomicInteger failCount = new AtomicInteger(0);

    public HierarchicalPubSub(String channelName, HierarchicalChannel channel) {
        this.channelName = channelName;
        this.channel = channel;
    }

    @Override
    public void onMessage(String channel, String message) {
        // Messages from any other channel on the same connection are ignored.
        if (channelName.equals(channel)) {
            this.channel.dispatch(message);
        }
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
        // A successful subscribe resets the failure count to 0.
        failCount.set(0);
    }

    /**
     * @return 之前连续失败的次数
     */
    public int getAndIncrementFailCount() {
        // Returns the value from before the increment, so the first failure after a subscribe
        // returns 0.
        return failCount.getAndIncrement();
    }
}
