/*
 * Carries out direct-table operations inside this process. It updates a table from a row iterator,
 * checks, deletes and reads the creation time of tables through the Polars table operator, and
 * runs SQL or table reads on Polars engines. Each call creates its own helper, strategy or engine,
 * so the class holds no state beyond its two constants.
 */
package com.solberix.spider.impl;

import com.solberix.adapt.execute.PolarsSourceEngine;
import com.solberix.adapt.execute.PolarsSparkEngine;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.tuple.Pair;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.exception.DSIOException;
import com.solberix.selector.impl.DirectExecContext;
import com.solberix.spider.api.DirectConnector;
import com.solberix.spider.db.table.sync.loading.RowIteratorAdapter;
import com.solberix.spider.db.table.sync.loading.TableInfoUtil;
import com.solberix.spider.impl.direct.update.UpdateInfo;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.impl.args.DeleteTableArgs;

import java.util.Map;

public class DirectInProcessConnector implements DirectConnector {
    /**
     * This database name is passed to every update load, and BASE_THREAD_SIZE is the thread-count
     * argument given with it.
     */
    public static final String DB_NAME = "db-direct-excel";
    public static final int BASE_THREAD_SIZE = 5;

    @Override
    public boolean update(UpdateInfo updateInfo) {
        try {
            // The caller's iterator is adapted for loading, and the table type info is derived
            // from the update's source entity.
            Pair<Future<LoadResultInfo>, UpdatingProcess> pair = new UpdateInProcessConnector().source(new RowIteratorAdapter(updateInfo.getRowIterator()),
                    TableInfoUtil.getTableTypeInfo(updateInfo.getSourceEntity()), DB_NAME, updateInfo.getTableName(), BASE_THREAD_SIZE);
            // Waiting on the future makes the update synchronous. Any failure, including one
            // raised by get, becomes a DSIOException, so this method returns true or throws but
            // never returns false.
            pair.getFirst().get();
            return true;
        } catch (Throwable t) {
            throw new DSIOException("source update failed.", t);
        }
    }

    @Override
    public boolean existTable(String tableName) {
        return PolarsTableOperator.directOperator().isTableAvailable(tableName);
    }

    @Override
    public boolean deleteTable(String tableName) {
        DeleteTableArgs deleteTableArgs = new DeleteTableArgs(tableName);
        TableLoadStrategyFactory.deleteTable().load(deleteTableArgs);
        // Success is reported as true without checking the load, so a failure shows up only as an
        // exception thrown by the strategy.
        return true;
    }

    @Override
    public long getTableCreateTime(String tableName) {
        return PolarsTableOperator.directOperator().getTableInfo(tableName).createTime;
    }

    @Override
    public DataModel executeSqlWithSpark(String executeSql, Map<String, String> viewMap, Table table, boolean iteratorLoadMemory) {
        // A new engine is built for each call, bound to the shared table space and this table's
        // schema.
        return new PolarsSparkEngine(Constants.TABLE_SPACE, table.getTableSchema()).execute(executeSql, viewMap, table, iteratorLoadMemory);
    }

    @Override
    public DataModel executeTableWithPolars(Table table) {
        // Each read gets a fresh DirectExecContext, so nothing carries over between calls.
        return new PolarsSourceEngine().doExecute(table, new DirectExecContext());
    }
}
