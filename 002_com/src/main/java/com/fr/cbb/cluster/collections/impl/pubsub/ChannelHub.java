package com.fr.cbb.cluster.collections.impl.pubsub;

import com.fr.cbb.cluster.collections.params.SafeEncoder;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Receives the release messages published by the locks and hands them to the listeners of the
 * released lock. Locks publish on the channels {@code keyPrefix + "__lock__"} and
 * {@code keyPrefix + "__rwlock__"}; the message is the lock key.
 * <p>
 * Subclasses own the actual subscription: they start it in {@link #start()} (called once, when
 * the first listener registers), pass every received message to
 * {@link #dispatch(byte[], byte[])}, and stop in {@link #shutdown()}.
 */
public abstract class ChannelHub {

    public static final String LOCK_CHANNEL_TYPE = "__lock__";

    public static final String READ_WRITE_LOCK_CHANNEL_TYPE = "__rwlock__";

    protected final String keyPrefix;

    private final Map<String, Set<RedisChannelListener>> listeners = new ConcurrentHashMap<>();

    private volatile boolean started = false;

    protected ChannelHub(String keyPrefix) {
        this.keyPrefix = keyPrefix == null ? "" : keyPrefix;
    }

    /**
     * The channels subscribed to.
     */
    public String[] getChannels() {
        return new String[]{keyPrefix + LOCK_CHANNEL_TYPE, keyPrefix + READ_WRITE_LOCK_CHANNEL_TYPE};
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }

    public void register(RedisChannelListener listener) {
        listeners.compute(listener.getLockName(), (k, set) -> {
            Set<RedisChannelListener> s = set == null ? new CopyOnWriteArraySet<>() : set;
            s.add(listener);
            return s;
        });
        ensureStarted();
    }

    public void unregister(RedisChannelListener listener) {
        listeners.computeIfPresent(listener.getLockName(), (k, set) -> {
            set.remove(listener);
            return set.isEmpty() ? null : set;
        });
    }

    private void ensureStarted() {
        if (!started) {
            synchronized (this) {
                if (!started) {
                    start();
                    started = true;
                }
            }
        }
    }

    /**
     * Passes a message to the listeners of the lock it names.
     */
    public void dispatch(byte[] channel, byte[] message) {
        String lockName = SafeEncoder.decode(message);
        if (lockName == null) {
            return;
        }
        Set<RedisChannelListener> set = listeners.get(lockName);
        if (set != null) {
            for (RedisChannelListener listener : set) {
                listener.onMessage();
            }
        }
    }

    /**
     * Wakes every waiting listener, e.g. after the subscription was re-established and messages may
     * have been missed.
     */
    protected void wakeUpAll() {
        for (Set<RedisChannelListener> set : listeners.values()) {
            for (RedisChannelListener listener : set) {
                listener.onMessage();
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Starts receiving messages of {@link #getChannels()}.
     */
    protected abstract void start();

    /**
     * Stops receiving messages and releases the connection.
     */
    public abstract void shutdown();
}
