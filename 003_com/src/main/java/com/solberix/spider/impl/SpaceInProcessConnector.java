/*
 * Answers space-usage queries in the current process by delegating to statistic strategies: table
 * usage goes to the table strategy, and database and partition sizes go to the space strategy.
 */
package com.solberix.spider.impl;

import com.solberix.spider.api.SpaceConnector;
import com.solberix.spider.impl.statistic.StatisticStrategyFactory;

public class SpaceInProcessConnector implements SpaceConnector {
    public SpaceInProcessConnector() {
    }

    /**
     * Each call asks the factory for the strategy again, so this connector holds no strategy
     * instance.
     */
    @Override
    public long getTableSpaceUsed(String tableName) {
        return StatisticStrategyFactory.tableStatisticStrategy().getTableSpaceUsed(tableName);
    }

    @Override
    public long getDBSpaceUsed() {
        return StatisticStrategyFactory.spaceStatisticStrategy().getDBSpaceUsed();
    }

    @Override
    public long getPartitionTotalSize() {
        return StatisticStrategyFactory.spaceStatisticStrategy().getPartitionTotalSize();
    }

    @Override
    public long getPartitionUsableSize() {
        return StatisticStrategyFactory.spaceStatisticStrategy().getPartitionUsableSize();
    }
}
