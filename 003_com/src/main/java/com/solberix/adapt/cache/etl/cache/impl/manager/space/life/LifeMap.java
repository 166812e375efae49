/*
 * Per-cache timestamps that LastAccessTimeCacheLife reads to judge age, with refresh and removal.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space.life;

public interface LifeMap {

    long getLife(String cacheName);

    void refeshLife(String cacheName);

    void removeLife(String cacheName);

    void clear();

    int size();
}
