package com.fr.dp.cache.domain.entities;

import com.fr.dp.cache.infrastructure.notification.DPCacheSubscriber;
import com.fr.dp.cache.infrastructure.notification.SubscriberRemovalHandle;
import com.fr.mq.api.FineMessage;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @Package: com.fr.dp.cache.domain.entities
 * @Description: 缓存基础功能定义
 */
public interface FDLCachePart {

    /**
     * 获取缓存名
     *
     * @return 缓存名
     */
    String getName();

    /**
     * 清除缓存
     */
    void cleanUp();

    /**
     * 获取统计信息
     *
     * @return stats
     */
    FDLCacheStats stats();

    /**
     * 关闭缓存
     */
    void close();

    /**
     * 订阅默认topic
     * @param subscriber 订阅者
     *
     * @return 订阅移除 handle
     */
    SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber);

    /**
     * 订阅指定topic
     * @param subscriber 订阅者
     * @param topic 指定topic
     *
     * @return 订阅移除 handle
     */
    SubscriberRemovalHandle subscribe(DPCacheSubscriber subscriber, String topic);

    /**
     * 获取订阅list
     * @return 订阅handle集合
     */
    List<SubscriberRemovalHandle> subscribers();

    /**
     * 允许发布消息
     */
    void enablePublish();

    /**
     * 允许发布消息
     */
    void enablePublish(String topic);

    /**
     * 禁用发布消息
     */
    void disablePublish();

    /**
     * 是否允许发布消息
     * @return 允许发布消息
     */
    boolean isEnablePublish();

    /**
     * 发布默认topic的消息
     * @param event 消息
     */
    void publish(@NotNull  FineMessage<? extends Serializable> event);

    /**
     * 发布指定topic的消息
     * @param event 消息
     * @param topic topic
     */
    void publish(@NotNull FineMessage<? extends Serializable> event, String topic);

    /**
     * 增加关闭事件监听器
     * @param listener 监听器
     */
    void addLifeCycleAware(DPCacheLifeCycleAware listener);

    /**
     * @Description: 缓存生命周期监听器
     */
    interface DPCacheLifeCycleAware {

        /**
         * 关闭事件监听器
         */
        void onClose();
    }
}
