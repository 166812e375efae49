/*
 * Fans out messages arriving on one underlying subscription to many registered FineSubscribers,
 * grouped by channel. addSubscriber and removeSubscriber keep two mirrored indexes (channel to
 * subscribers, subscriber to channels) under a write lock. onMessage deserializes a Data envelope,
 * reads that channel's subscribers under the read lock, then runs each callback on a shared pool
 * of 50 threads. Ordered messages pass through one OrderedMsgTask per channel and subscriber,
 * which drains its queue on one pool thread at a time so that subscriber sees them in arrival
 * order; unordered messages become independent pool tasks. destroy clears all indexes and shuts
 * the pool down.
 */
package com.fr.collections.cluster.pubsub.hub;

import com.fr.collections.cluster.pubsub.subscriber.BaseFineSubscriber;
import com.fr.collections.cluster.pubsub.subscriber.FineSubscriber;
import com.fr.concurrent.FineExecutors;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.third.guava.collect.Sets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 用于合并redis的消息订阅推送
 *
 * @see com.fr.collections.cluster.pubsub.subscriber.FineSubscriber
 */
public class CombinedSubscriber extends BaseFineSubscriber {
    /**
     * Every structural change in addSubscriber, removeSubscriber and destroy holds the write lock,
     * so onMessage's read-locked lookup sees the subscriber list and task table from the same
     * state.
     */
    private final ReadWriteLock LOCK = new ReentrantReadWriteLock();
    /*
     * 维护的fineSubscribers,表示channel下的注册订阅者,意味着消息channel key下有哪些订阅者。
     * */
    private final Map<String, List<FineSubscriber>> fineSubscribers;
    // 此map主要用来便捷查询订阅者属于哪些channel
    private final Map<FineSubscriber, Set<String>> fineSubscriber2Channels;
    private final ExecutorService executorService;

    /**
     * Per channel, one ordered task per subscriber. onMessage creates an entry lazily for the
     * first ordered message to that pair, and removeSubscriber drops it when the subscriber leaves
     * the channel.
     */
    private final Map<String, Map<FineSubscriber, OrderedMsgTask>> orderedMsgTasks;

    public CombinedSubscriber() {
        this.fineSubscribers = new ConcurrentHashMap<>();
        this.fineSubscriber2Channels = new ConcurrentHashMap<>();
        this.executorService = FineExecutors.newFixedThreadPool(50, new NamedThreadFactory("redis-combined-subscribers"));
        this.orderedMsgTasks = new ConcurrentHashMap<>();
    }

    /**
     * The contains check ignores duplicates, so subscribing twice to channel "a" calls onSubscribe
     * only once. onSubscribe receives the channel's subscriber count after insertion, e.g. 2 for
     * the second subscriber on that channel.
     */
    public void addSubscriber(FineSubscriber fineSubscriber, String... channels) {
        LOCK.writeLock().lock();
        try {
            fineSubscriber2Channels.computeIfAbsent(fineSubscriber, k -> new CopyOnWriteArraySet<>())
                    .addAll(Arrays.asList(channels));
            for (String channel : channels) {
                List<FineSubscriber> subscribers = fineSubscribers.computeIfAbsent(channel,
                        k -> new CopyOnWriteArrayList<FineSubscriber>());
                if (!subscribers.contains(fineSubscriber)) {
                    subscribers.add(fineSubscriber);
                    fineSubscriber.onSubscribe(channel, subscribers.size());
                }
            }
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * A subscriber that was never registered returns at once. For each affected channel its
     * ordered-task entry is dropped, and onUnsubscribe reports the remaining count, e.g. 1 after
     * removing one of two subscribers.
     */
    public void removeSubscriber(FineSubscriber fineSubscriber, String... channels) {
        LOCK.writeLock().lock();
        try {
            Set<String> subscribedChannels = fineSubscriber2Channels.get(fineSubscriber);
            if (subscribedChannels == null) {
                return;
            }

            // 有任意传入channel，只unsubscribe这些channel，否则取消该订阅者所有订阅关系
            Set<String> unsubscribeChannels = Sets.newHashSet(channels);
            // With no channels given, the whole channel set is taken out of the reverse index and
            // processed. Otherwise only the named channels are removed from it, and the
            // subscriber's entry stays even if the set ends up empty.
            if (ArrayUtils.isEmpty(channels)) {
                unsubscribeChannels = fineSubscriber2Channels.remove(fineSubscriber);
            } else {
                subscribedChannels.removeAll(Sets.newHashSet(channels));
            }

            // Named channels may include ones the subscriber never joined; for those the contains
            // check skips onUnsubscribe.
            for (String subscribedChannel : unsubscribeChannels) {
                Map<FineSubscriber, OrderedMsgTask> subscriber2Task = this.orderedMsgTasks.getOrDefault(subscribedChannel, new HashMap<>());
                subscriber2Task.remove(fineSubscriber);
                List<FineSubscriber> subscribers = this.fineSubscribers.computeIfAbsent(subscribedChannel,
                        k -> new CopyOnWriteArrayList<FineSubscriber>());
                if (subscribers.contains(fineSubscriber)) {
                    subscribers.remove(fineSubscriber);
                    fineSubscriber.onUnsubscribe(subscribedChannel, this.fineSubscribers.getOrDefault(subscribedChannel, new ArrayList<>()).size());
                }


            }
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * shutdown stops new submissions, while tasks already handed to the pool may still run after
     * the maps are cleared.
     */
    public void destroy() {
        LOCK.writeLock().lock();
        try {
            fineSubscribers.clear();
            fineSubscriber2Channels.clear();
            this.executorService.shutdown();
            orderedMsgTasks.clear();
        } finally {
            LOCK.writeLock().unlock();
        }
    }

    /**
     * Deserialization accepts only Data subclasses, byte arrays and strings; any other class
     * aborts with InvalidClassException, which is logged and the message dropped. Dispatch then
     * uses the channel carried inside Data.
     */
    @Override
    public void onMessage(String channel, byte[] message) {
        Data data;
        try (ObjectInputStream itr = new ObjectInputStream(new ByteArrayInputStream(message)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                Class<?> clazz = super.resolveClass(desc);
                if (Data.class.isAssignableFrom(clazz) || clazz == byte[].class || clazz == String.class) {
                    return clazz;
                }
                throw new InvalidClassException(desc.getName(), "unexpected class in message");
            }
        }) {
            data = (Data) itr.readObject();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return;
        }

        // The subscriber list is copy-on-write, so iterating it after the read lock is released
        // walks a snapshot and is unaffected by later adds or removes.
        LOCK.readLock().lock();
        List<FineSubscriber> subscribers = fineSubscribers.getOrDefault(data.channel, new ArrayList<>());
        Map<FineSubscriber, OrderedMsgTask> subscriber2Tasks = orderedMsgTasks.get(data.channel);
        LOCK.readLock().unlock();

        // 该channel还没有有序任务表时，先创建好
        if (subscriber2Tasks == null) {
            // computeIfAbsent means two threads that both found no table end up sharing one, so no
            // ordered task is lost.
            LOCK.writeLock().lock();
            subscriber2Tasks = orderedMsgTasks.computeIfAbsent(data.channel, k -> new ConcurrentHashMap<>());
            LOCK.writeLock().unlock();
        }

        // Unordered messages each become a separate pool task, so two of them for the same
        // subscriber may run concurrently or out of order.
        for (FineSubscriber subscriber : subscribers) {
            if (data.ordered) {
                OrderedMsgTask orderedMsgTask = subscriber2Tasks.computeIfAbsent(subscriber, k -> new OrderedMsgTask(data.channel, k));
                orderedMsgTask.addMessageThenSubmit(data.message);
            } else {
                executorService.submit(() -> subscriber.onMessage(data.channel, data.message));
            }
        }
    }

    @Override
    public void unsubscribeWhenSwitch(String... channels) {
        this.unsubscribe(channels);
    }

    private class OrderedMsgTask implements Runnable {
        private final Queue<byte[]> messages;
        /**
         * Set when the task is submitted and cleared only when run finds the queue empty. Both
         * happen under the task's monitor, so a concurrently added message is either picked up by
         * the running loop or causes a fresh submit.
         */
        private volatile boolean submitted;
        private final FineSubscriber subscriber;
        private final String channel;

        public OrderedMsgTask(String channel, FineSubscriber subscriber) {
            // The queue is not thread-safe. Every access happens under this task's monitor:
            // addMessageThenSubmit is synchronized, and run polls inside a synchronized block.
            this.messages = new LinkedList<>();
            this.subscriber = subscriber;
            this.channel = channel;
        }

        public synchronized void addMessageThenSubmit(byte[] message) {
            messages.offer(message);
            if (!submitted) {
                submitted = true;
                executorService.submit(OrderedMsgTask.this);
            }
        }

        // 只在取消息时加锁，回调在锁外执行；队列取空后清除提交标记
        @Override
        public void run() {
            byte[] message;
            while (true) {
                synchronized (OrderedMsgTask.this) {
                    if ((message = messages.poll()) == null) {
                        submitted = false;
                        break;
                    }
                }
                // Callback failures are logged and the loop continues. One bad message therefore
                // neither stalls the rest of the queue nor leaves submitted stuck at true.
                try {
                    subscriber.onMessage(channel, message);
                } catch (Throwable t) {
                    FineLoggerFactory.getLogger().error(t.getMessage(), t);
                }
            }
        }
    }

    /**
     * Envelope sent over the channel with Java serialization. toBytes writes it, and onMessage
     * reads it back. The two-argument constructor leaves ordered false.
     */
    protected static class Data implements Serializable {
        private String channel;
        private byte[] message;
        private boolean ordered;

        public Data(String channel, byte[] message) {
            this.channel = channel;
            this.message = message;
        }


        public Data(String channel, byte[] message, boolean ordered) {
            this.channel = channel;
            this.message = message;
            this.ordered = ordered;
        }

        /**
         * Write errors are logged rather than thrown, and the buffer's contents are returned
         * either way.
         */
        public byte[] toBytes() {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oo = new ObjectOutputStream(bo);
                oo.writeObject(this);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            return bo.toByteArray();
        }
    }
}
