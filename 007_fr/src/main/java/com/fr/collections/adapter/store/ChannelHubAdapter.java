/*
 * Keeps a pub/sub subscription to the hub's channels on a daemon thread and passes each message to
 * dispatch. Each connection taken from the supplier is used for one blocking subscribe. When that
 * ends, the connection is closed, and after a one-second pause the loop subscribes again. Waiters
 * are woken once every channel is subscribed again. start launches the thread; shutdown clears
 * running and unblocks the subscribe so the loop can stop.
 */
package com.fr.collections.adapter.store;

import com.fr.cbb.cluster.collections.impl.pubsub.ChannelHub;
import com.fr.cbb.cluster.collections.params.SafeEncoder;
import com.fr.log.FineLoggerFactory;
import com.fr.store.impl.accessor.api.FineStore;
import com.fr.third.redis.clients.jedis.BinaryJedisPubSub;

import java.util.Arrays;
import java.util.function.Supplier;

/**
 * 用状态服务器连接订阅锁释放消息: 在守护线程上用专用连接订阅, 断开后稍后重连并唤醒全部等待者
 */
public class ChannelHubAdapter extends ChannelHub {

    private static final long RECONNECT_DELAY_MILLIS = 1000L;

    private final Supplier<FineStore> supplier;

    /**
     * Read by the loop thread and by the subscription callbacks, and written from start and
     * shutdown on other threads; volatile makes the change visible to them.
     */
    private volatile boolean running = false;

    /**
     * The live subscription, or null between connections; shutdown reads it to unblock the
     * subscribe that is in progress.
     */
    private volatile BinaryJedisPubSub pubSub;

    private Thread thread;

    public ChannelHubAdapter(String keyPrefix, Supplier<FineStore> supplier) {
        super(keyPrefix);
        this.supplier = supplier;
    }

    @Override
    protected synchronized void start() {
        running = true;
        // keyPrefix is inherited from ChannelHub and keeps thread names apart across hubs.
        thread = new Thread(this::loop, "fine-store-pubsub-" + keyPrefix);
        thread.setDaemon(true);
        thread.start();
    }

    private void loop() {
        // Channel names are encoded once and reused for every reconnect.
        byte[][] channels = Arrays.stream(getChannels()).map(SafeEncoder::encode).toArray(byte[][]::new);
        boolean reconnect = false;
        while (running) {
            FineStore store = null;
            try {
                store = supplier.get();
                // false on the first connection, true on each later one; captured for the
                // callback.
                final boolean wake = reconnect;
                BinaryJedisPubSub current = new BinaryJedisPubSub() {
                    @Override
                    public void onMessage(byte[] channel, byte[] message) {
                        dispatch(channel, message);
                    }

                    @Override
                    public void onSubscribe(byte[] channel, int subscribedChannels) {
                        // Covers a shutdown that ran before this subscription was stored in
                        // pubSub, which shutdown therefore could not unsubscribe.
                        if (!running) {
                            unsubscribe();
                            return;
                        }
                        // wake waiters once every channel is subscribed again
                        if (wake && subscribedChannels == channels.length) {
                            // onSubscribe reports a running count, for example 1, 2 and 3 for
                            // three channels, so waking happens only on the last one. Pub/sub does
                            // not keep messages sent while the connection was down, so waiters may
                            // have missed a release.
                            wakeUpAll();
                        }
                    }
                };
                // Published before the blocking subscribe, so shutdown can call unsubscribe on it.
                pubSub = current;
                // blocks until unsubscribed or the connection breaks
                store.subscribe(current, channels);
            } catch (RuntimeException e) {
                if (running) {
                    // Errors seen after shutdown are expected from the closing connection and are
                    // not logged.
                    FineLoggerFactory.getLogger().warn("[StateService] Lock channel subscription broken: " + e.getMessage());
                }
            } finally {
                // Cleared before close so shutdown does not unsubscribe a subscription that is
                // already finished.
                pubSub = null;
                if (store != null) {
                    try {
                        store.close();
                    } catch (RuntimeException ignore) {
                        // broken connection
                    }
                }
            }
            // Any later pass, whether the earlier one failed or was unsubscribed, counts as a
            // reconnect and will wake waiters.
            reconnect = true;
            if (running) {
                try {
                    Thread.sleep(RECONNECT_DELAY_MILLIS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    // An interrupt during the pause comes from shutdown, so the loop ends here
                    // instead of reconnecting.
                    return;
                }
            }
        }
    }

    @Override
    public synchronized void shutdown() {
        running = false;
        BinaryJedisPubSub current = pubSub;
        if (current != null) {
            try {
                // Ends the blocking subscribe, so the loop sees running false and exits.
                current.unsubscribe();
            } catch (RuntimeException ignore) {
                // connection already gone
            }
        }
        if (thread != null) {
            // Interrupting also cuts short the reconnect pause; clearing the field allows start to
            // create a fresh thread later.
            thread.interrupt();
            thread = null;
        }
    }
}
