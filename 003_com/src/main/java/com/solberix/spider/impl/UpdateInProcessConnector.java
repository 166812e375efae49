/*
 * Carries out table loading, maintenance and statistics calls inside the current process. Each
 * call is wrapped in an argument object and handed to a strategy taken from a factory. Loads,
 * deletes, rollbacks and the data-update check go through TableLoadStrategyFactory. Row counts,
 * modify times, relation checks and table listing go through the statistic strategies. Column and
 * existence lookups go through the table meta strategy. The root path lives in the client
 * configuration, commit always reports success without reading its argument, and finallyCommit has
 * an empty body.
 */
package com.solberix.spider.impl;

import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.etl.ETLInfo;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.tuple.Pair;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientConfigUtils;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.Type;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.engine.data.writing.UpdatingProcess;
import com.solberix.spider.api.UpdateConnector;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.cluster.spark.ContextManager;
import com.solberix.spider.db.column.ColumnInfo;
import com.solberix.spider.db.table.sync.loading.commit.CommitResult;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.impl.load.TableLoadStrategyFactory;
import com.solberix.spider.impl.load.impl.RelationStrategy;
import com.solberix.spider.impl.load.impl.args.CommitArgs;
import com.solberix.spider.impl.load.impl.args.DecrementAndIncrementArgs;
import com.solberix.spider.impl.load.impl.args.DecrementArgs;
import com.solberix.spider.impl.load.impl.args.DeleteTableArgs;
import com.solberix.spider.impl.load.impl.args.EtlArgs;
import com.solberix.spider.impl.load.impl.args.FullArgs;
import com.solberix.spider.impl.load.impl.args.IncreaseArgs;
import com.solberix.spider.impl.load.impl.args.RelationArgs;
import com.solberix.spider.impl.meta.TableMeta;
import com.solberix.spider.impl.meta.TableMetaStrategyFactory;
import com.solberix.spider.impl.statistic.StatisticStrategyFactory;
import com.solberix.utils.CollectionUtils;
import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateInProcessConnector implements UpdateConnector {

    @Override
    public Pair<Future<LoadResultInfo>, UpdatingProcess> full(RowIterator rowIterator, TableTypeInfo info, String tableName, int baseThreadSize) {
        // The public overload fixes the database to the cache database name from ExecuteContext;
        // source takes the database name from the caller instead.
        return full(rowIterator, info, ExecuteContext.getCacheDBName(), tableName, baseThreadSize);
    }

    private Pair<Future<LoadResultInfo>, UpdatingProcess> full(RowIterator rowIterator, TableTypeInfo info, String dbName, String tableName, int baseThreadSize) {
        FullArgs fullArgs = new FullArgs(rowIterator, info, dbName, tableName, baseThreadSize);
        return TableLoadStrategyFactory.full().load(fullArgs);
    }

    @Override
    public Pair<Future<LoadResultInfo>, UpdatingProcess> source(RowIterator rowIterator, TableTypeInfo info, String dbName, String tableName, int baseThreadSize) {
        FullArgs fullArgs = new FullArgs(rowIterator, info, dbName, tableName, baseThreadSize);
        // Same arguments as a full load but run by the source strategy.
        return TableLoadStrategyFactory.source().load(fullArgs);
    }

    @Override
    public Pair<Future<LoadResultInfo>, UpdatingProcess> increase(RowIterator rowIterator, TableTypeInfo info, IncreaseLoadOptions increaseLoadOptions, int baseThreadSize) {
        IncreaseArgs args = new IncreaseArgs(rowIterator, info, increaseLoadOptions, baseThreadSize);
        return TableLoadStrategyFactory.increase().load(args);
    }

    @Override
    public Future<TableSavedInfo> etl(ETLInfo etlInfo) {
        return TableLoadStrategyFactory.etl().load(new EtlArgs(etlInfo));
    }

    @Override
    public Future<CommitMeta> specifyRelationLoad(JoinEntity joinEntity, Map<String, String> dummyMap, Set<String> modifyTables, Set<String> modifyIfDummyTables, String nodeId) {
        // The strategy is fetched on the caller's thread before the async task is created.
        RelationStrategy relationStrategy = TableLoadStrategyFactory.relation();
        // Relation loading is the one load wrapped in FutureFactory.supplyAsync here; the
        // strategy's load runs as the supplier of the returned future.
        return FutureFactory.supplyAsync(() -> relationStrategy.load(new RelationArgs(joinEntity, dummyMap, modifyTables, modifyIfDummyTables)));
    }

    @Override
    public CommitResult commit(CommitMeta commitMeta) {
        // Returns success without looking at commitMeta.
        return CommitResult.success();
    }

    @Override
    public void finallyCommit(CommitMeta commitMeta) {

    }

    @Override
    public long getTotalRowCount(String tableName, String schema) {
        return StatisticStrategyFactory.tableStatisticStrategy().rowCount(tableName, schema);
    }

    @Override
    public String getRootPath() {
        return ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_BASE_PATH);
    }

    @Override
    public void updateRootPath(String newPath) {
        // The old value is read before persisting so the log line can show both paths.
        String originalPath = ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_BASE_PATH);
        // The key is stored under its string form through ClientConfigUtils, while getRootPath
        // reads ClientConfig.INSTANCE.
        ClientConfigUtils.persistConfig(ClientPropertyKey.LOCAL_BASE_PATH.toString(), newPath);
        FineLoggerFactory.getLogger().info("switch updateRootPath from {} to {}.", originalPath, newPath);
    }

    @Override
    public boolean checkTableJoinTypeOne(String tableName, List<String> fieldName, String schema) {
        return StatisticStrategyFactory.tableStatisticStrategy().checkTableJoinTypeOne(tableName, fieldName, schema);
    }

    @Override
    public void deleteTable(String tableName) {
        DeleteTableArgs deleteTableArgs = new DeleteTableArgs(tableName);
        // The delete strategy's return value is discarded.
        TableLoadStrategyFactory.deleteTable().load(deleteTableArgs);
    }

    @Override
    public boolean isTableFileExist(String tableName) {
        // Existence is checked only in the fixed SPIDER_SCHEMA, unlike getColumnNames and the
        // statistics calls, which take the schema from the caller.
        return TableMetaStrategyFactory.tableMetaStrategy().isTableExist(Constants.SPIDER_SCHEMA, tableName);
    }

    @Override
    public List<ColumnInfo> getColumnNames(String tableName, String schema) {
        // The same table name fills both the second and third parameters of getTableMeta.
        TableMeta tableMeta = TableMetaStrategyFactory.tableMetaStrategy().getTableMeta(schema, tableName, tableName);
        return tableMeta.columnInfos();
    }

    @Override
    public long getTableModifyTime(String tableName, String schema) {
        return StatisticStrategyFactory.tableStatisticStrategy().getTableModifyTime(tableName, schema);
    }

    @Override
    public boolean checkRelationUsable(JoinEntity joinEntity) {
        return StatisticStrategyFactory.tableStatisticStrategy().checkRelationUsable(joinEntity);
    }

    @Override
    public boolean isTableDataUpdate(CommitMeta commitMeta) {
        // The answer comes from a load strategy given a CommitArgs, the same wrapper
        // rollbackCommit uses.
        return TableLoadStrategyFactory.isTableDataUpdateStrategy().load(new CommitArgs(commitMeta));
    }

    @Override
    public void rollbackCommit(CommitMeta commitMeta) {
        TableLoadStrategyFactory.rollback().load(new CommitArgs(commitMeta));
    }

    @Override
    public long getRelationUpdateTime(JoinEntity joinEntity) {
        return StatisticStrategyFactory.tableStatisticStrategy().getRelationUpdateTime(joinEntity);
    }

    @Override
    public void restartSpark() {
        // ContextManager.INSTANCE is a single shared manager, so this restart affects every user
        // of it in the process.
        ContextManager.INSTANCE.restart();
    }

    @Override
    public List<String> getAllTableName() {
        return StatisticStrategyFactory.spaceStatisticStrategy().getAllTableName();
    }

    @Override
    public Future<LoadResultInfo> decrement(RowIterator rowIterator, List<String> columnNames, Type[] types, IncreaseLoadOptions increaseLoadOptions) {
        DecrementArgs args = new DecrementArgs(rowIterator, columnNames, types, increaseLoadOptions);
        return TableLoadStrategyFactory.decrement().load(args);
    }

    @Override
    public Future<LoadResultInfo> decrementAndIncrease(RowIterator decrementIterator, List<String> columnNames, Type[] types, IncreaseLoadOptions decrementLoadOptions, RowIterator incrementIterator, IncreaseLoadOptions increaseLoadOptions, int baseThreadSize) {
        DecrementArgs decrementArgs = new DecrementArgs(decrementIterator, columnNames, types, decrementLoadOptions);
        // The increase half needs a TableTypeInfo, built from the same column names and types that
        // describe the decrement rows, so both halves use one schema.
        IncreaseArgs increaseArgs = new IncreaseArgs(incrementIterator, new TableTypeInfo(columnNames, CollectionUtils.toList(types)), increaseLoadOptions, baseThreadSize);
        // Both argument sets go to one strategy in a single call rather than running as two
        // separate loads.
        return TableLoadStrategyFactory.decrementAndIncreaseStrategy().load(DecrementAndIncrementArgs.DecrementAndIncrementArgsBuilder
                .aDecrementAndIncrementArgs()
                .incrementArgs(increaseArgs)
                .decrementArgs(decrementArgs)
                .build());
    }

}
