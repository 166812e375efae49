/*
 * Records cache figures for one operation as a type code, a cost time and a row count, and
 * compares, hashes and copies all three fields.
 */
package com.solberix.burger.api.response.configuration.table.perform;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class CacheHitInfo implements Bean {
    /**
     * cacheType and rowSize start at -1 instead of Java's default 0, so a bean whose setters were
     * never called differs from one explicitly set to 0. cacheCostTime has no such marker and
     * starts at 0.
     */
    private int cacheType = -1;
    private long cacheCostTime;
    private int rowSize = -1;

    public int getRowSize() {
        return rowSize;
    }

    public void setRowSize(int rowSize) {
        this.rowSize = rowSize;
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

    public void setCacheCostTime(long cacheCostTime) {
        this.cacheCostTime = cacheCostTime;
    }

    @Override
    public boolean equals(Object obj) {

        return obj instanceof CacheHitInfo && AssistUtils.equals(this.cacheType, ((CacheHitInfo) obj).cacheType) &&
                AssistUtils.equals(this.cacheCostTime, ((CacheHitInfo) obj).cacheCostTime)
                && AssistUtils.equals(this.rowSize, ((CacheHitInfo) obj).rowSize);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public int hashCode() {

        return AssistUtils.hashCode(this.cacheType, this.cacheCostTime, this.rowSize);
    }

    @Override
    public CacheHitInfo clone() {
        // Every field is a primitive, so copying them one by one gives a copy that later setter
        // calls on either bean cannot affect.
        CacheHitInfo bean = new CacheHitInfo();
        bean.setRowSize(this.rowSize);
        bean.setCacheType(this.cacheType);
        bean.setCacheCostTime(this.cacheCostTime);
        return bean;
    }
}
