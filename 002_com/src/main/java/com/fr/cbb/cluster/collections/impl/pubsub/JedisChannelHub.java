package com.fr.cbb.cluster.collections.impl.pubsub;

import com.fr.cbb.cluster.collections.params.SafeEncoder;
import com.fr.cbb.cluster.collections.pool.JedisConnectionPool;
import com.fr.log.FineLoggerFactory;
import com.fr.third.redis.clients.jedis.BinaryJedisPubSub;
import com.fr.third.redis.clients.jedis.Jedis;

import java.util.Arrays;

/**
 * Subscribes with a dedicated connection from the pool on a daemon thread. When the connection
 * breaks it reconnects after a short pause and wakes all waiters, since release messages may have
 * been lost in between. In Redis Cluster a PUBLISH reaches every node, so any node will do.
 */
public class JedisChannelHub extends ChannelHub {

    private static final long RECONNECT_DELAY_MILLIS = 1000L;

    private final JedisConnectionPool<?> pool;

    private volatile boolean running = false;

    private volatile BinaryJedisPubSub pubSub;

    private Thread thread;

    public JedisChannelHub(String keyPrefix, JedisConnectionPool<?> pool) {
        super(keyPrefix);
        this.pool = pool;
    }

    @Override
    protected synchronized void start() {
        running = true;
        thread = new Thread(this::loop, "cbb-redis-pubsub-" + keyPrefix);
        thread.setDaemon(true);
        thread.start();
    }

    private void loop() {
        byte[][] channels = Arrays.stream(getChannels()).map(SafeEncoder::encode).toArray(byte[][]::new);
        boolean reconnect = false;
        while (running) {
            Jedis jedis = null;
            try {
                jedis = pool.getFailoverAdapter().getJedis(getChannels()[0]);
                final boolean wake = reconnect;
                BinaryJedisPubSub current = new BinaryJedisPubSub() {
                    @Override
                    public void onMessage(byte[] channel, byte[] message) {
                        dispatch(channel, message);
                    }

                    @Override
                    public void onSubscribe(byte[] channel, int subscribedChannels) {
                        // wake waiters once every channel is subscribed again
                        if (wake && subscribedChannels == channels.length) {
                            wakeUpAll();
                        }
                    }
                };
                pubSub = current;
                // blocks until unsubscribed or the connection breaks
                jedis.subscribe(current, channels);
            } catch (RuntimeException e) {
                if (running) {
                    FineLoggerFactory.getLogger().warn("[cbb-redis-tool] lock channel subscription broken: " + e.getMessage());
                }
            } finally {
                pubSub = null;
                if (jedis != null) {
                    try {
                        jedis.close();
                    } catch (RuntimeException ignore) {
                        // broken connection
                    }
                }
            }
            reconnect = true;
            if (running) {
                try {
                    Thread.sleep(RECONNECT_DELAY_MILLIS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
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
                current.unsubscribe();
            } catch (RuntimeException ignore) {
                // connection already gone
            }
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
