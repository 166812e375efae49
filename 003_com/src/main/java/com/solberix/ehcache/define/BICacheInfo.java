/*
 * Declares the fixed set of caches the program builds, each pairing a name with expiry times, a
 * memory tier with optional disk overflow, and a usage group. BICacheFactory creates one Ehcache
 * cache per constant, BICacheConfig counts constants per tier to split the heap, and the ENGINE
 * group gets hit tracing.
 */
package com.solberix.ehcache.define;

import org.jetbrains.annotations.NotNull;

public enum BICacheInfo {
    PAGE_CACHE(BICacheName.create("Page"),
            TimeStrategy.builder().setLiveTime(TimeStrategy.ENGINE_LIVE_SECOND).setIdleTime(TimeStrategy.ENGINE_IDLE_SECOND).build(),
            SpaceStrategy.builder().setMemLevel(SpaceStrategy.MemLevel.MIDDLE).build(),
            Usage.ENGINE),
    TREE_CACHE(BICacheName.create("Tree"),
            TimeStrategy.builder().setLiveTime(TimeStrategy.ENGINE_LIVE_SECOND).setIdleTime(TimeStrategy.ENGINE_IDLE_SECOND).build(),
            SpaceStrategy.builder().setMemLevel(SpaceStrategy.MemLevel.MIDDLE).build(),
            Usage.ENGINE),
    /**
     * Live time is half the engine value, 86400 / 2 = 43200 seconds; as the only LARGE entry it
     * receives the whole large-tier heap share, and it is the only one overflowing to disk.
     */
    DATAMODEL_CACHE(BICacheName.create("DataModel"),
            TimeStrategy.builder().setLiveTime(TimeStrategy.ENGINE_LIVE_SECOND / 2).setIdleTime(TimeStrategy.ENGINE_IDLE_SECOND).build(),
            SpaceStrategy.builder().setMemLevel(SpaceStrategy.MemLevel.LARGE).setUseDisk(true).build(),
            Usage.ENGINE),
    /**
     * A live time of 0 sets no lifetime limit, so entries expire only after an hour without
     * access.
     */
    PAGE_STATE_CACHE(BICacheName.create("Page_State"),
            TimeStrategy.builder().setLiveTime(0).setIdleTime(60 * 60).build(),
            SpaceStrategy.builder().setMemLevel(SpaceStrategy.MemLevel.SMALL).build(),
            Usage.BI),
    /**
     * Only live time is set, so idle time falls back to the configured recommended value.
     */
    BUSINESS_CACHE(BICacheName.create("Business"),
            TimeStrategy.builder().setLiveTime(60 * 60).build(),
            SpaceStrategy.builder().setMemLevel(SpaceStrategy.MemLevel.MIDDLE).build(),
            Usage.BI),
    TABLE_SPACE_CACHE(BICacheName.create("TableSpace"),
            TimeStrategy.builder().setIdleTime(TimeStrategy.TABLE_SPACE_CACHE_IDLE_SECOND).build(),
            SpaceStrategy.builder().setMemLevel(SpaceStrategy.MemLevel.SMALL).build(),
            Usage.BI);

    public final BICacheName cacheName;
    public final TimeStrategy timeStrategy;
    /**
     * Holds the SpaceStrategy; BICacheConfig and BICacheFactory read its tier, disk flag and entry
     * cap.
     */
    public final SpaceStrategy scopeStrategy;
    public final Usage usage;

    BICacheInfo(@NotNull BICacheName cacheName, @NotNull TimeStrategy timeStrategy, @NotNull SpaceStrategy scopeStrategy,
                @NotNull Usage usage) {
        this.cacheName = cacheName;
        this.timeStrategy = timeStrategy;
        this.scopeStrategy = scopeStrategy;
        this.usage = usage;
    }

    /**
     * ENGINE caches are traced for hits in AbstractBICache and returned by
     * BICacheFactory.getEngineCaches.
     */
    public enum Usage {
        BI,

        ENGINE
    }
}
