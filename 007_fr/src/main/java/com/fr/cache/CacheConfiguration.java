/*
 * Mutable settings for one cache. FRCache reads the capacity once, at construction, and reads the
 * expiry settings on every get. The defaults are the name db_cache, 1000 entries in memory, not
 * eternal, and no live or idle limit. clone is shallow, which is enough because every field is a
 * string or a primitive.
 */
package com.fr.cache;

import java.io.Serializable;

/**
 * 一个缓存的设置：容量与过期方式。存活与闲置时长为0表示不限；eternal时从不过期。
 */
public class CacheConfiguration implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_MAX_ELEMENTS_IN_MEMORY = 1000;

    private String name = "db_cache";
    private int maxElementsInMemory = DEFAULT_MAX_ELEMENTS_IN_MEMORY;
    private boolean eternal = false;
    private long timeToLiveSeconds = 0;
    private long timeToIdleSeconds = 0;

    public CacheConfiguration() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return 内存中最多的项数，0为不限
     */
    public int getMaxElementsInMemory() {
        return maxElementsInMemory;
    }

    /**
     * The store's capacity is fixed when FRCache is built, so a later change here does not resize
     * an existing cache; FRCache treats negative values as 0.
     */
    public void setMaxElementsInMemory(int maxElementsInMemory) {
        this.maxElementsInMemory = maxElementsInMemory;
    }

    public boolean isEternal() {
        return eternal;
    }

    public void setEternal(boolean eternal) {
        this.eternal = eternal;
    }

    public long getTimeToLiveSeconds() {
        return timeToLiveSeconds;
    }

    /**
     * The value is in seconds and Unity.isExpired converts it to milliseconds; 0 means no limit.
     */
    public void setTimeToLiveSeconds(long timeToLiveSeconds) {
        this.timeToLiveSeconds = timeToLiveSeconds;
    }

    public long getTimeToIdleSeconds() {
        return timeToIdleSeconds;
    }

    public void setTimeToIdleSeconds(long timeToIdleSeconds) {
        this.timeToIdleSeconds = timeToIdleSeconds;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
