/*
 * Decides whether a named cache has passed a given age, and removes it.
 */
package com.solberix.adapt.cache.etl.cache.impl.manager.space.life;

public interface CacheLife {

    boolean isDeath(String cacheName, long expireTime);

    void goDie(String cacheName);
}
