/*
 * Contract for reporting a storage partition's total and usable bytes, the bytes used by the
 * database, and the names of its tables.
 */
package com.solberix.spider.impl.statistic;

import java.util.List;

/**
 * 空间统计策略
 */
public interface SpaceStatisticStrategy {
    long getPartitionTotalSize();

    long getDBSpaceUsed();

    long getPartitionUsableSize();

    List<String> getAllTableName();

}
