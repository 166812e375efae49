/*
 * Runs topics and queues inside one process: each name maps to a Channel, producers hand messages
 * to it, and it passes them to LocalConsumers that have set a listener. Topic channels give each
 * message to every such consumer and drop it when there is none; queue channels pick one consumer
 * in turn and keep messages in pending until a consumer sets its listener. Each consumer runs
 * interceptors and its listener on its own single-thread executor, so it sees messages in the
 * order they reached it. close shuts down every consumer and forgets all channel names.
 */
package com.fr.mq.compenent;

import com.fr.log.FineLoggerFactory;
import com.fr.mq.api.FineConsumer;
import com.fr.mq.api.FineMessage;
import com.fr.mq.api.FineMessageInterceptor;
import com.fr.mq.api.FineMessageListener;
import com.fr.mq.api.FineMessageQueueClient;
import com.fr.mq.api.FineProducer;
import com.fr.mq.api.FineQueueService;
import com.fr.mq.api.FineTopicService;
import com.fr.mq.impl.NamedThreadFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进程内的消息队列：主题消息发给本进程内该主题的全部消费者，队列消息轮流发给一个消费者。
 * 每个消费者用自己的线程按发送顺序处理消息。
 */
public class DefaultMessageQueueClient implements FineMessageQueueClient {

    private final Map<String, Channel> topics = new ConcurrentHashMap<>();
    private final Map<String, Channel> queues = new ConcurrentHashMap<>();

    @Override
    public FineTopicService applyForTopicService(String topic) {
        // Services for the same topic name share one channel, so producers and consumers from
        // separate calls reach each other.
        final Channel channel = topics.computeIfAbsent(topic, name -> new Channel(name, true));
        return new FineTopicService() {
            @Override
            public FineProducer createTopicProducer() {
                return new LocalProducer(channel);
            }

            @Override
            public FineConsumer createTopicConsumer() {
                return channel.newConsumer();
            }
        };
    }

    @Override
    public FineQueueService applyForQueueService(String queue) {
        // Queues live in their own map, so one name can be both a topic and a queue.
        final Channel channel = queues.computeIfAbsent(queue, name -> new Channel(name, false));
        return new FineQueueService() {
            @Override
            public FineProducer applyQueueProducer() {
                return new LocalProducer(channel);
            }

            @Override
            public FineConsumer applyQueueConsumer() {
                return channel.newConsumer();
            }
        };
    }

    @Override
    public void close() {
        for (Channel channel : topics.values()) {
            channel.close();
        }
        for (Channel channel : queues.values()) {
            channel.close();
        }
        topics.clear();
        queues.clear();
    }

    private static class Channel {

        private final String name;
        /**
         * True for topics, which deliver to all listening consumers; false for queues, which
         * deliver to one.
         */
        private final boolean broadcast;
        private final List<LocalConsumer> consumers = new CopyOnWriteArrayList<>();
        /**
         * Queue messages waiting for a consumer.
         */
        private final Queue<FineMessage<? extends Serializable>> pending = new ConcurrentLinkedQueue<>();
        private final AtomicInteger next = new AtomicInteger();

        Channel(String name, boolean broadcast) {
            this.name = name;
            this.broadcast = broadcast;
        }

        LocalConsumer newConsumer() {
            return new LocalConsumer(this);
        }

        void publish(FineMessage<? extends Serializable> message) {
            // Only consumers with a listener count; one that never called setListener receives
            // nothing.
            List<LocalConsumer> active = activeConsumers();
            if (broadcast) {
                for (LocalConsumer consumer : active) {
                    consumer.deliver(message);
                }
                return;
            }
            // With no listening consumer, a queue message waits in pending; a topic message has
            // already been dropped by the loop above.
            if (active.isEmpty()) {
                pending.add(message);
                return;
            }
            // floorMod keeps the index in 0..size-1 even after the counter overflows to negative;
            // with 3 active consumers, counts 0, 1, 2, 3 pick indexes 0, 1, 2, 0.
            active.get(Math.floorMod(next.getAndIncrement(), active.size())).deliver(message);
        }

        void activated(LocalConsumer consumer) {
            // Only queues buffer, so only they drain: every pending message goes to the consumer
            // that just set its listener.
            if (!broadcast) {
                FineMessage<? extends Serializable> message;
                while ((message = pending.poll()) != null) {
                    consumer.deliver(message);
                }
            }
        }

        private List<LocalConsumer> activeConsumers() {
            List<LocalConsumer> active = new java.util.ArrayList<>();
            for (LocalConsumer consumer : consumers) {
                if (consumer.listener != null) {
                    active.add(consumer);
                }
            }
            return active;
        }

        void close() {
            for (LocalConsumer consumer : consumers) {
                consumer.close();
            }
        }
    }

    private static class LocalProducer implements FineProducer {

        private final Channel channel;
        private volatile boolean closed;

        LocalProducer(Channel channel) {
            this.channel = channel;
        }

        @Override
        public void publish(FineMessage<? extends Serializable> message) {
            if (closed) {
                throw new IllegalStateException("producer of " + channel.name + " is closed");
            }
            channel.publish(message);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    private static class LocalConsumer implements FineConsumer {

        private final Channel channel;
        private final List<FineMessageInterceptor> interceptors = new CopyOnWriteArrayList<>();
        private volatile FineMessageListener listener;
        private volatile ExecutorService executor;

        LocalConsumer(Channel channel) {
            this.channel = channel;
            // Joins the channel at creation, but receives messages only once setListener has been
            // called.
            channel.consumers.add(this);
        }

        @Override
        public synchronized void setListener(FineMessageListener listener) {
            // While the consumer is open the executor is made once; a later setListener swaps the
            // listener and keeps the same thread.
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MQ-" + channel.name));
            }
            this.listener = listener;
            // Draining after the listener is set sends waiting queue messages through this
            // consumer's thread.
            channel.activated(this);
        }

        @Override
        public void addInterceptor(FineMessageInterceptor interceptor) {
            interceptors.add(interceptor);
        }

        synchronized void deliver(final FineMessage<? extends Serializable> message) {
            ExecutorService current = executor;
            // A closed consumer has no executor, so messages that still reach it are dropped.
            if (current == null || current.isShutdown()) {
                return;
            }
            current.execute(() -> {
                // The listener is read when the task runs, so tasks still waiting after close find
                // null and skip the message.
                FineMessageListener target = listener;
                if (target == null) {
                    return;
                }
                for (FineMessageInterceptor interceptor : interceptors) {
                    // The first interceptor returning true drops the message; the later
                    // interceptors and the listener are not called.
                    if (interceptor.intercept(message)) {
                        return;
                    }
                }
                try {
                    target.onMessage(message);
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error("[MQ] Consumer of " + channel.name + " failed: " + e.getMessage(), e);
                }
            });
        }

        @Override
        public synchronized void close() {
            // Leaving the channel stops new deliveries; shutdown lets queued tasks run, and they
            // return early because the listener is null.
            channel.consumers.remove(this);
            listener = null;
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }
}
