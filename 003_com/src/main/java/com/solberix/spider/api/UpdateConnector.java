/*
 * Declares the storage-side load and maintenance operations. Full, source and incremental loads
 * consume a RowIterator and hand back a Future result paired with an UpdatingProcess, while ETL,
 * relation, decrement and combined decrement-and-increase loads return only futures. Commit,
 * finallyCommit, rollbackCommit and isTableDataUpdate all take CommitMeta; the other methods
 * inspect or manage tables, relations, row counts, modify times, the root path and restartSpark.
 */
package com.solberix.spider.api;

import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.etl.ETLInfo;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.sync.loading.commit.CommitResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface UpdateConnector {

    /**
     * Returns at once with a Future for the load result and an UpdatingProcess handle for the same
     * load.
     */
    Pair<Future<LoadResultInfo>, UpdatingProcess> full(RowIterator rowIterator, TableTypeInfo info,
                                                       String table, int writeQueueSize);

    Pair<Future<LoadResultInfo>, UpdatingProcess> source(RowIterator rowIterator, TableTypeInfo info,
                                                         String schema, String oldTable, int writeQueueSize);

    Pair<Future<LoadResultInfo>, UpdatingProcess> increase(RowIterator rowIterator, TableTypeInfo info,
                                                           IncreaseLoadOptions options, int writeQueueSize);

    Future<TableSavedInfo> etl(ETLInfo info);

    Future<CommitMeta> specifyRelationLoad(JoinEntity entity, Map<String, String> relationInfo, Set<String> relations,
                                           Set<String> newRelations, String baseTableName);

    /**
     * Despite its name, columnNames is a Type array.
     */
    Future<LoadResultInfo> decrement(RowIterator rowIterator, List<String> tableNames, Type[] columnNames,
                                     IncreaseLoadOptions options);

    /**
     * Takes a decrement iterator with options and a second iterator with increaseOptions;
     * writeQueueSize is given only once.
     */
    Future<LoadResultInfo> decrementAndIncrease(RowIterator decrementIterator, List<String> tableNames, Type[] oldColumnTypes,
                                                IncreaseLoadOptions options, RowIterator iterator, IncreaseLoadOptions increaseOptions,
                                                int writeQueueSize);

    long getTotalRowCount(String schema, String table);

    String getRootPath();

    void updateRootPath(String newPath);

    boolean checkTableJoinTypeOne(String schema, List<String> columns, String newRelation);

    void deleteTable(String table);

    /**
     * IllegalArgumentException is unchecked, so the throws clause does not force callers to catch
     * it.
     */
    boolean isTableFileExist(String table) throws IllegalArgumentException;

    List<String> getAllTableName();

    CommitResult commit(CommitMeta commitMeta);

    List<ColumnInfo> getColumnNames(String schema, String table);

    long getTableModifyTime(String schema, String table);

    boolean checkRelationUsable(JoinEntity entity);

    void finallyCommit(CommitMeta meta);

    boolean isTableDataUpdate(CommitMeta meta);

    void rollbackCommit(CommitMeta meta);

    long getRelationUpdateTime(JoinEntity entity);

    void restartSpark();


}
