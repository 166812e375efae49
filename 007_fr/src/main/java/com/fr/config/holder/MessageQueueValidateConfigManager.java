/*
 * Spreads configuration-validation notices to other cluster nodes through a message-queue topic
 * and applies incoming notices locally, as a singleton reached through getInstance. validateConfig
 * publishes a ConfigValidateMessage, queues it when there is no producer or publishing fails, and
 * always validates locally through the base class. init, under the write lock, creates a consumer
 * that skips this client's own messages, a producer, and a task that retries queued messages every
 * 5 seconds; release closes them. Senders and the retry task hold the read lock, so they can run
 * alongside each other but not during init or release.
 */
package com.fr.config.holder;

import com.fr.cluster.ClusterBridge;
import com.fr.concurrent.FineExecutors;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.config.Configuration;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.api.FineConsumer;
import com.fr.mq.api.FineMessage;
import com.fr.mq.api.FineProducer;
import com.fr.mq.api.FineTopicService;
import com.fr.mq.impl.DefaultMessage;
import com.fr.mq.impl.ExcludeCurrentClientInterceptor;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MessageQueueValidateConfigManager extends BaseValidateConfigProvider {

    private static final String CONF_VALIDATE_CHANNEL = "conf-validate-channel";
    private static final String CONF_CACHE_REFRESH = "conf-cache-refresh";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile MessageQueueValidateConfigManager INSTANCE;

    /**
     * A concurrent queue, because under the shared read lock validateConfig may add while the
     * retry task removes.
     */
    private final Queue<ConfigValidateMessage> cache;
    private ScheduledExecutorService cacheRefreshService;
    private FineProducer producer;
    private FineConsumer consumer;
    private ReentrantReadWriteLock.ReadLock readLock;
    private ReentrantReadWriteLock.WriteLock writeLock;

    private String nodeId;


    private MessageQueueValidateConfigManager() {
        final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
        this.cache = new ConcurrentLinkedQueue<>();
        this.nodeId = ClusterBridge.getView().getCurrentId();
        FineLoggerFactory.getLogger().info("current node id is {}", nodeId);
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static MessageQueueValidateConfigManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MessageQueueValidateConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MessageQueueValidateConfigManager();
                }
            }
        }
        return INSTANCE;
    }

    public void init() {
        this.writeLock.lock();
        try {
            //获取channel
            final FineTopicService topicService = MessageQueueHubManager.applyForTopicService(CONF_VALIDATE_CHANNEL);
            // 开启consumer
            this.consumer = topicService.createTopicConsumer();
            //添加拦截器
            consumer.addInterceptor(ExcludeCurrentClientInterceptor.KEY);
            // Payloads of any other type are ignored; received notices go to the base class
            // directly, so they are validated locally and not published again.
            this.consumer.setListener(message -> {
                Serializable msg = message.getData();
                if (msg instanceof ConfigValidateMessage) {
                    ConfigValidateMessage validateMessage = (ConfigValidateMessage) msg;
                    Set<Class<? extends Configuration>> classes = validateMessage.getConfigClasses();
                    List<ResidentCacheEvent> events = validateMessage.getEvents();
                    FineLoggerFactory.getLogger().info("config validate  message received. config class:{}", classes);
                    // 校验
                    super.validateConfig(classes, events);
                }
            });
            // 开启producer
            this.producer = topicService.createTopicProducer();
            // 开启定时任务，重新发送缓存中的消息
            this.cacheRefreshService = FineExecutors.newSingleThreadScheduledExecutor(new NamedThreadFactory(CONF_CACHE_REFRESH, true));
            // Messages are retried in queue order, and the round stops at the first failure,
            // leaving that message and every later one queued so order is kept.
            this.cacheRefreshService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    readLock.lock();
                    try {
                        // The producer is null before init and after release, and then the queue
                        // is kept for a later round.
                        if (producer == null || cache.isEmpty()) {
                            return;
                        }
                        Iterator<ConfigValidateMessage> iterator = cache.iterator();
                        while (iterator.hasNext()) {
                            ConfigValidateMessage message = iterator.next();
                            Set<Class<? extends Configuration>> classes = message.getConfigClasses();
                            FineLoggerFactory.getLogger().info(" send message in schedule task. config class:{}", classes);
                            try {
                                doValidateConfig(message);
                                FineLoggerFactory.getLogger().info(" send message success in schedule task.");
                                // A message leaves the queue only after it has been published.
                                iterator.remove();
                            } catch (Exception e) {
                                FineLoggerFactory.getLogger().error(" send message failed in schedule task, will try to send in " +
                                        " next round", e);
                                return;
                            }
                        }
                    } finally {
                        readLock.unlock();
                    }
                }
            }, 5, 5, TimeUnit.SECONDS);
            FineLoggerFactory.getLogger().info("message queue of conf validation init");
        } finally {
            this.writeLock.unlock();
        }
    }

    /**
     * Once released, validateConfig finds no producer and queues messages; the write lock waits
     * for any running send or retry to finish.
     */
    public void release() {
        this.writeLock.lock();
        try {
            if (this.producer != null) {
                this.producer.close();
                this.producer = null;
            }
            if (this.consumer != null) {
                this.consumer.close();
                this.consumer = null;
            }
            if (this.cacheRefreshService != null) {
                this.cacheRefreshService.shutdown();
                this.cacheRefreshService = null;
            }
            FineLoggerFactory.getLogger().info("message queue of conf validation released");
        } finally {
            this.writeLock.unlock();
        }

    }

    /**
     * Any publish error is wrapped in ConfValidateException so callers can tell a failed send
     * apart and queue the message; the caller must ensure the producer is not null.
     */
    private void doValidateConfig(ConfigValidateMessage message) {
        try {
            this.producer.publish((FineMessage) new DefaultMessage(message));
        } catch (Exception e) {
            // 抛出异常重试
            throw new ConfValidateException(
                    InterProviderFactory.getProvider().getLocText("Fine-Core_Conf_Validate_Failed"),
                    e);
        }
    }

    @Override
    public void validateConfig(Set<Class<? extends Configuration>> configClasses, List<ResidentCacheEvent> events) {
        FineLoggerFactory.getLogger().info("config validate  message sending. config class:{}", configClasses);
        final ConfigValidateMessage message = new ConfigValidateMessage(configClasses, events);
        this.readLock.lock();
        try {
            // With no producer, or when publishing fails, the message is queued for the scheduled
            // retry instead of being lost.
            if (this.producer != null) {
                try {
                    doValidateConfig(message);
                    FineLoggerFactory.getLogger().info("conf validate message send");
                } catch (ConfValidateException e) {
                    // 发送失败，放入缓存由定时任务重新发送
                    cache.add(message);
                    FineLoggerFactory.getLogger().error("conf validate message send failed, message put in cache", e);
                }
            } else {
                cache.add(message);
                FineLoggerFactory.getLogger().info("mq not start , message put in cache");
            }
        } finally {
            // Local validation sits in finally, so this node validates whether or not the publish
            // succeeded.
            this.readLock.unlock();
            // 本地缓存做校验
            super.validateConfig(configClasses, events);
        }

    }
}
