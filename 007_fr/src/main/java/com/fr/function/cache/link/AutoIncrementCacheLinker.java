/*
 * Counts the users of a cache in a thread-safe counter. The cache stays valid while at least one
 * user is linked.
 */
package com.fr.function.cache.link;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按使用者计数, 没有使用者时缓存失效
 */
public class AutoIncrementCacheLinker implements CacheNodeLinker {

    private final AtomicInteger count = new AtomicInteger(0);

    @Override
    public Integer link() {
        // For example, link, link, then unlink leaves 1 user, so the cache is still valid.
        return count.incrementAndGet();
    }

    @Override
    public Integer unlink() {
        // The count never goes below zero: an unlink at 0 stays 0 instead of making a later link
        // return 0.
        return count.updateAndGet(c -> c > 0 ? c - 1 : 0);
    }

    @Override
    public boolean isValid() {
        return count.get() > 0;
    }

    @Override
    public Integer getLinkCount() {
        return count.get();
    }
}
