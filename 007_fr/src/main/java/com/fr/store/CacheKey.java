/*
 * Tracks idle expiry for one in-memory entry.
 */
package com.fr.store;

/**
 * 内存存储中一个键的过期信息: 闲置时长和最后访问时间
 */
public class CacheKey {

    private final long activeTime;

    private volatile long accessTime;

    /**
     * @param activeTime 闲置多久后过期(毫秒), 不大于 0 表示不过期
     * @param accessTime 最后访问时间
     */
    public CacheKey(long activeTime, long accessTime) {
        this.activeTime = activeTime;
        this.accessTime = accessTime;
    }

    public boolean isExpire() {
        // With activeTime 30000 and last access 1000, expireTime is 31000 and the key counts as
        // expired from 31001 on. A zero or negative activeTime never expires.
        return activeTime > 0 && System.currentTimeMillis() > expireTime();
    }

    /**
     * 访问后刷新
     */
    public void update() {
        // accessTime is volatile, so a refresh made by one thread is seen by expiry checks on
        // other threads.
        this.accessTime = System.currentTimeMillis();
    }

    /**
     * @return 过期时刻
     */
    public long expireTime() {
        return accessTime + activeTime;
    }
}
