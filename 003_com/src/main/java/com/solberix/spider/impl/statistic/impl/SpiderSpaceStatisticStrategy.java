/*
 * Passes the three space figures to the space check tool, which is fetched from its factory on
 * each call. Table names come from the cached database through a new table operator.
 */
package com.solberix.spider.impl.statistic.impl;

import com.solberix.spider.client.TableOperateFactory;
import com.solberix.spider.db.DB;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.direct.SpaceCheckToolFactory;
import com.solberix.spider.impl.statistic.SpaceStatisticStrategy;

import java.util.List;

public class SpiderSpaceStatisticStrategy implements SpaceStatisticStrategy {
    @Override
    public long getPartitionTotalSize() {
        return SpaceCheckToolFactory.getSpaceCheckTool().getPartitionTotalSize();
    }

    @Override
    public long getDBSpaceUsed() {
        return SpaceCheckToolFactory.getSpaceCheckTool().getDBSpaceUsed();
    }

    @Override
    public long getPartitionUsableSize() {
        return SpaceCheckToolFactory.getSpaceCheckTool().getPartitionUsableSize();
    }

    @Override
    public List<String> getAllTableName() {
        // The cache database is read from ExecuteContext at call time, so the list reflects
        // whichever database the context holds then.
        DB db = ExecuteContext.getCacheDB();
        return TableOperateFactory.create().listTables(db.getDBName());
    }
}
