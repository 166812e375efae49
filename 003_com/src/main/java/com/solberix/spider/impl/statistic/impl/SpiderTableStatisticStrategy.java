/*
 * Answers table statistics against the cached Spider database in ExecuteContext. None of the
 * methods here uses its schema argument. Row counts and join checks go through a new table
 * operator for each call, space use goes through the space check tool, and relation checks go
 * through JoinEntityHelper.
 */
package com.solberix.spider.impl.statistic.impl;

import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.spider.client.TableLocation;
import com.solberix.spider.client.TableOperateFactory;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.direct.SpaceCheckToolFactory;
import com.solberix.spider.impl.JoinEntityHelper;
import com.solberix.spider.impl.statistic.TableStatisticStrategy;

import java.util.List;

public class SpiderTableStatisticStrategy implements TableStatisticStrategy {
    @Override
    public long rowCount(String tableName, String schema) {
        TableLocation tableLocation = new TableLocation(ExecuteContext.getCacheDBName(), tableName);
        return TableOperateFactory.create().countRow(tableLocation).getAvailableRowCount();
    }

    @Override
    public long getTableSpaceUsed(String tableName) {
        return SpaceCheckToolFactory.getSpaceCheckTool().getTableSpaceUsed(tableName);
    }

    @Override
    public boolean checkTableJoinTypeOne(String tableName, List<String> fieldName, String schema) {
        // The location is built from the table name alone, unlike rowCount, which also passes the
        // cache database name.
        return TableOperateFactory.create().checkTableJoinTypeOne(new TableLocation(tableName), fieldName);
    }

    @Override
    public boolean checkRelationUsable(JoinEntity entity) {
        return JoinEntityHelper.checkJoinCacheValid(entity);
    }

    @Override
    public long getTableModifyTime(String tableName, String schema) {
        // A table absent from the cache database yields 0. The database is fetched again for
        // readTable, so both calls see whatever ExecuteContext holds at that moment.
        if (!ExecuteContext.getCacheDB().exist(tableName)) {
            return 0;
        }
        ReadableTable readableTable = ExecuteContext.getCacheDB().readTable(tableName);
        return readableTable.getTableInfo().getModifyTime();
    }

    @Override
    public long getRelationUpdateTime(JoinEntity entity) {
        return JoinEntityHelper.getJoinCacheModifyTime(entity);
    }
}
