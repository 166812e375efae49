package com.fr.esd.core.statistic;

import java.io.Serializable;

/**
 * State of a cached value at one update: when it was stored, when the value was made, and whether
 * it was added or replaced an earlier one.
 */
public class DataDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long updateTime;

    private final long valueCreateTime;

    private final boolean added;

    public DataDetail(long updateTime, long valueCreateTime, boolean added) {
        this.updateTime = updateTime;
        this.valueCreateTime = valueCreateTime;
        this.added = added;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getValueCreateTime() {
        return valueCreateTime;
    }

    public boolean isAdded() {
        return added;
    }

    @Override
    public String toString() {
        return "DataDetail{updateTime=" + updateTime + ", valueCreateTime=" + valueCreateTime + ", added=" + added + "}";
    }
}
