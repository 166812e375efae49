/*
 * Turns Jedis binary callbacks into the string-channel callbacks of FineSubscriber by decoding
 * channel names as UTF-8. The subscribe, unsubscribe and switch callbacks do nothing unless a
 * subclass overrides them. unsubscribe accepts channel names as strings and encodes them back to
 * bytes for Jedis.
 */
package com.fr.collections.cluster.pubsub.subscriber;

import com.fr.third.redis.clients.jedis.BinaryJedisPubSub;

import java.nio.charset.StandardCharsets;

/**
 * 订阅者基类: 把 redis 的二进制回调转成以文本频道名为参数的回调, 订阅和退订通知默认不处理
 */
public abstract class BaseFineSubscriber extends BinaryJedisPubSub implements FineSubscriber {

    @Override
    public void onMessage(byte[] channel, byte[] message) {
        // Only the channel name is decoded; the message bytes pass through unchanged.
        onMessage(new String(channel, StandardCharsets.UTF_8), message);
    }

    @Override
    public void onSubscribe(byte[] channel, int subscribedChannels) {
        onSubscribe(new String(channel, StandardCharsets.UTF_8), subscribedChannels);
    }

    @Override
    public void onUnsubscribe(byte[] channel, int subscribedChannels) {
        onUnsubscribe(new String(channel, StandardCharsets.UTF_8), subscribedChannels);
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
    }

    @Override
    public void onUnsubscribe(String channel, int subscribedChannels) {
    }

    /**
     * Does nothing by default; subclasses override it to react when storage is switched.
     */
    @Override
    public void unsubscribeWhenSwitch(String... channels) {
    }

    /**
     * 退订 redis 频道, 空表示全部. 只能在订阅中的连接上调用.
     */
    public void unsubscribe(String... channels) {
        // Null or no names unsubscribes from every channel.
        if (channels == null || channels.length == 0) {
            super.unsubscribe();
            return;
        }
        // Each name becomes its UTF-8 bytes; unsubscribe("a", "b") sends two byte arrays.
        byte[][] bytes = new byte[channels.length][];
        for (int i = 0; i < channels.length; i++) {
            bytes[i] = channels[i].getBytes(StandardCharsets.UTF_8);
        }
        super.unsubscribe(bytes);
    }
}
