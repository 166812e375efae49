package com.fr.dp.cache.domain.entities;

/**
 * @Package: com.fr.dp.cache.domain.entities
 * @Description: 缓存统计信息
 */
public class FDLCacheStats {

    /**
     * Plain counters with no synchronization here.
     */
    private long hitCount;

    private long missCount;

    /**
     * 增长命中
     */
    public void addHit() {
        this.hitCount++;
    }

    /**
     * 增加丢失
     */
    public void addMiss() {
        this.missCount++;
    }

    /**
     * 获取命中数量
     *
     * @return 命中数量
     */
    public long hitCount() {
        return hitCount;
    }

    /**
     * 获取丢失数量
     *
     * @return 丢失数量
     */
    public long missCount() {
        return missCount;
    }

    /**
     * 命中率（命中数/总请求数）
     *
     * @return 命中率
     */
    public double hitRate() {
        // For example, 3 hits and 1 miss give 3 / 4 = 0.75.
        long requestCount = hitCount + missCount;
        // 请求数量为0 => 所有请求都被命中了
        return (requestCount == 0) ? 1.0 : (double) hitCount / requestCount;
    }
}
