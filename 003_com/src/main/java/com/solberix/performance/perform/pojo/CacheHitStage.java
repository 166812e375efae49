/*
 * Stage recording which cache served a query and how long the lookup took; convert copies these,
 * plus the inherited row and column counts, only when cacheType is above 0.
 */
package com.solberix.performance.perform.pojo;

public class CacheHitStage extends DefaultStage {
    private int cacheType;
    private long cacheCostTime;

    @Override
    public StageType stageType() {
        return StageType.CACHE_HIT;
    }

    public int getCacheType() {
        return cacheType;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }

    public long getCacheCostTime() {
        return cacheCostTime;
    }

    public void setCacheCostTime(long costTime) {
        this.cacheCostTime = costTime;
    }

}
