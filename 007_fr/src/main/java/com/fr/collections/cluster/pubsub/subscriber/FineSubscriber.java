package com.fr.collections.cluster.pubsub.subscriber;

/**
 * 集群消息的订阅者
 */
public interface FineSubscriber {

    /**
     * 收到消息
     *
     * @param channel 频道
     * @param message 消息内容
     */
    void onMessage(String channel, byte[] message);

    /**
     * 订阅了一个频道
     *
     * @param channel       频道
     * @param subscribedChannels 该频道的订阅者数量
     */
    void onSubscribe(String channel, int subscribedChannels);

    /**
     * 退订了一个频道
     *
     * @param channel       频道
     * @param subscribedChannels 该频道剩余的订阅者数量
     */
    void onUnsubscribe(String channel, int subscribedChannels);

    /**
     * 切换存储(环境切换或销毁)时调用
     *
     * @param channels 频道, 空表示全部
     */
    void unsubscribeWhenSwitch(String... channels);
}
