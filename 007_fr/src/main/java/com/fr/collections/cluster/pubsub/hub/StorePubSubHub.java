/*
 * Carries every hub channel over a single Redis channel whose name is built from the key prefix.
 * The constructor starts a daemon thread that subscribes on a pooled connection and stays blocked
 * until the subscription ends. The thread then waits three seconds and subscribes again, until
 * destroy is called. Publishing wraps the hub channel and payload into one record and publishes it
 * on a separate pooled connection. Subscribing and unsubscribing update both the combined
 * subscriber and the static FineSubscriberRecorder.
 */
package com.fr.collections.cluster.pubsub.hub;

import com.fr.collections.cluster.pubsub.recoder.FineSubscriberRecorder;
import com.fr.collections.cluster.pubsub.subscriber.FineSubscriber;
import com.fr.log.FineLoggerFactory;
import com.fr.store.impl.accessor.FineStorePool;
import com.fr.store.impl.accessor.api.FineStore;

import java.nio.charset.StandardCharsets;

/**
 * 借助状态服务器的发布订阅: 所有频道的消息都经过一个 redis 频道, 由 {@link CombinedSubscriber} 分发给各订阅者.
 * 订阅在后台线程的专用连接上进行, 断开后重连.
 */
public class StorePubSubHub implements FinePubSubHub {

    private static final String CHANNEL_SUFFIX = "_fine_pubsub_hub";
    private static final long RETRY_INTERVAL = 3000L;

    private final FineStorePool pool;

    private final byte[] redisChannel;

    private final CombinedSubscriber combinedSubscriber = new CombinedSubscriber();

    private final Thread subscribeThread;

    private volatile boolean destroyed = false;

    public StorePubSubHub(FineStorePool pool, String keyPrefix) {
        this.pool = pool;
        // A null prefix counts as empty, giving "_fine_pubsub_hub"; the prefix "fr" gives
        // "fr_fine_pubsub_hub".
        this.redisChannel = ((keyPrefix == null ? "" : keyPrefix) + CHANNEL_SUFFIX).getBytes(StandardCharsets.UTF_8);
        this.subscribeThread = new Thread(this::subscribeLoop, "StorePubSubHub-subscriber");
        // As a daemon thread, the subscriber does not keep the JVM running.
        this.subscribeThread.setDaemon(true);
        this.subscribeThread.start();
    }

    private void subscribeLoop() {
        while (!destroyed) {
            FineStore store = null;
            try {
                store = pool.getResource();
                // blocks until unsubscribed or the connection breaks
                store.subscribe(combinedSubscriber, redisChannel);
            } catch (Exception e) {
                // Errors raised after destroy come from the expected shutdown, so they are not
                // logged.
                if (!destroyed) {
                    FineLoggerFactory.getLogger().error("[StateService] Pub/sub hub subscription broken: " + e.getMessage(), e);
                }
            } finally {
                // The store is null when getResource itself threw, so there is nothing to close.
                if (store != null) {
                    store.close();
                }
            }
            if (!destroyed) {
                try {
                    // Waits RETRY_INTERVAL (3000 ms) before reconnecting; an interrupt, as sent by
                    // destroy, ends the loop.
                    Thread.sleep(RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public void subscribe(FineSubscriber subscriber, String... channels) {
        combinedSubscriber.addSubscriber(subscriber, channels);
        FineSubscriberRecorder.record(subscriber, channels);
    }

    @Override
    public void unsubscribe(FineSubscriber subscriber, String... channels) {
        combinedSubscriber.removeSubscriber(subscriber, channels);
        FineSubscriberRecorder.remove(subscriber, channels);
    }

    @Override
    public void publish(String channel, byte[] message) {
        send(new CombinedSubscriber.Data(channel, message));
    }

    @Override
    public void publishOrdered(String channel, byte[] message) {
        send(new CombinedSubscriber.Data(channel, message, true));
    }

    private void send(CombinedSubscriber.Data data) {
        // Taken outside the try, so close runs only for a connection that was actually obtained;
        // the finally block returns it even when publish throws.
        FineStore store = pool.getResource();
        try {
            store.publish(redisChannel, data.toBytes());
        } finally {
            store.close();
        }
    }

    @Override
    public void destroy() {
        // Set first, so that the loop stops retrying and the break caused by unsubscribing is not
        // logged.
        destroyed = true;
        try {
            // Unsubscribe is called only while a subscription is active; ending it lets the
            // blocked subscribe call in subscribeLoop return.
            if (combinedSubscriber.isSubscribed()) {
                combinedSubscriber.unsubscribe();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        combinedSubscriber.destroy();
        // Wakes the thread if it is sleeping between retries.
        subscribeThread.interrupt();
    }
}
