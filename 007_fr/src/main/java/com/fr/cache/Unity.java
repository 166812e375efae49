/*
 * One cache entry with its key, value, creation time and last access time in milliseconds. FRCache
 * renews the access time on reads and asks isExpired whether either limit has passed.
 */
package com.fr.cache;

/**
 * 缓存中的一项：键、值以及创建与最近访问的时刻
 */
public class Unity {

    private final Object key;
    private final Object value;
    private final long creationTime;
    /**
     * The field is volatile so that a renewal made by one thread's read is seen by other threads
     * checking expiry.
     */
    private volatile long lastAccessTime;

    public Unity(Object key, Object value) {
        this.key = key;
        this.value = value;
        this.creationTime = System.currentTimeMillis();
        this.lastAccessTime = creationTime;
    }

    public Object getObjectKey() {
        return key;
    }

    public Object getObjectValue() {
        return value;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    void updateAccessTime() {
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * @param timeToLiveSeconds 存活上限，0为不限
     * @param timeToIdleSeconds 闲置上限，0为不限
     */
    boolean isExpired(long now, long timeToLiveSeconds, long timeToIdleSeconds) {
        // Limits are given in seconds and compared in milliseconds, and either limit alone is
        // enough. For example, a live limit of 60 expires an entry 60001 ms after creation.
        return (timeToLiveSeconds > 0 && now - creationTime > timeToLiveSeconds * 1000L)
                || (timeToIdleSeconds > 0 && now - lastAccessTime > timeToIdleSeconds * 1000L);
    }
}
