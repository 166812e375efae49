package com.fr.cbb.cluster.collections.impl.pubsub;

import java.util.concurrent.Semaphore;

/**
 * Lets threads waiting for a lock wake up as soon as the holder publishes the release. Each
 * release message carries the lock key; a matching message releases one permit of
 * {@link #latch}, and the waiting thread then retries the lock. Without messages (hub not
 * connected) waiters still retry when the holder's lease would have run out.
 */
public class RedisChannelListener {

    /**
     * Released on every release message for this lock.
     */
    public final Semaphore latch = new Semaphore(0);

    private final String lockType;

    private final String lockName;

    private final ChannelHub channelHub;

    public RedisChannelListener(String lockType, String lockName, ChannelHub channelHub) {
        this.lockType = lockType;
        this.lockName = lockName;
        this.channelHub = channelHub;
    }

    /**
     * Starts listening; nothing happens without a hub.
     */
    public void subscribe() {
        if (channelHub != null) {
            channelHub.register(this);
        }
    }

    public void unsubscribe() {
        if (channelHub != null) {
            channelHub.unregister(this);
        }
    }

    /**
     * Called by the hub for each release message of this lock.
     */
    public void onMessage() {
        latch.release();
    }

    public String getLockType() {
        return lockType;
    }

    /**
     * The lock key, as published in release messages.
     */
    public String getLockName() {
        return lockName;
    }
}
