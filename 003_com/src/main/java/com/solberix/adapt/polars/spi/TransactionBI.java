/*
 * Declares a transaction handle on a table space that looks up table metadata, runs task and SQL
 * queries, writes, analyzes and alters tables, manages sort keys, and ends with commit or
 * rollback. The shorter query overloads fill in QueryTaskConfig.defaultConfig() and, if none is
 * given, a new QueryContext, then hand off to the three-argument query. The short executeSql
 * supplies a fixed task name. The short write builds its config from the number of destination
 * columns before calling the three-argument write.
 */
package com.solberix.adapt.polars.spi;

import com.lorbenex.polars.api.AccessoryColumnInfo;
import com.lorbenex.polars.api.AnalyzeTask;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.PolarsTableInfo;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.spi.base.SortKey;
import com.lorbenex.polars.spi.base.SortSchema;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.polars.impl.context.QueryContext;
import com.solberix.adapt.polars.impl.write.PolarsLoadUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface TransactionBI {

    /**
     * 根据表空间.表名获取tableMeta
     */
    TableInfoBI getLatestTableBI(String tableSpace, String tempTableName);

    /**
     * 根据表空间.表名获取tableMeta
     */
    TableInfo getLatestTable(String tableSpace, String tempTableName);


    PolarsTableInfo getLatestDetailTable(String tableSpace, String tempTableName);

    /**
     * 执行查询，并返回结果
     */
    default QueryResultBI query(Task task) {
        // No context is passed in, so each call made this way gets its own new QueryContext, and
        // two such calls never share one.
        return query(task, QueryTaskConfig.defaultConfig(), QueryContext.create());
    }

    default QueryResultBI query(Task task, QueryContext queryContext) {
        return query(task, QueryTaskConfig.defaultConfig(), queryContext);
    }

    /**
     * Both default overloads end here, with the default task config filled in when the caller
     * gives none.
     */
    QueryResultBI query(Task task, QueryTaskConfig config, QueryContext queryContext);

    default QueryResultBI executeSql(String sql) {
        // Every SQL task run through this form is named "sqlTask", so these tasks cannot be told
        // apart by name.
        return executeSql(sql,"sqlTask");
    }

    QueryResultBI executeSql(String sql, String name);

    StatisticsResultBI describeTable(String tableSpace, String tableName, List<String> fields, long maxValues);

    default WriteResultBI write(Task task, String tableName) {
        // The cast expects an ETLTask, and any other Task type throws ClassCastException here. The
        // count is the length of the destination's column-name array, so 12 destination columns
        // give columnNum 12.
        int columnNum =((ETLTask) task).getDataFlow().getDestination().getColumnNames().length;
        // Starts from the default BI write config, lets addS3MemoryCapacity adjust it for the
        // column count, then passes the result to the three-argument write.
        return write(task, PolarsLoadUtils.addS3MemoryCapacity(PolarsLoadUtils.biWriteTaskDefaultConfig(),columnNum), tableName);
    }

    WriteResultBI write(Task task, DataFlowTaskConfig config, String tableName);

    WriteResultBI analyzeTable(AnalyzeTask task);

    BlockMeta explainMeta(Task task);

    boolean commit();

    boolean rollback();

    boolean alterTable(String name, String tenantId, String tableSpace, Map<Integer, ColumnInfo> oldColumnInfos,
                       Map<Integer, AccessoryColumnInfo> oldAccessoryColumnInfos, List<String> dashboardDependentCubeIds,Map<String, String> newSessionVarMap,long newTableVersion);

    boolean isFinish();

    default boolean createSortKey(TableInfoBI tableInfoBI, List<SortSchema> sortSchema){
        throw new RuntimeException("not implement");
    }

    boolean deleteSortKey(TableInfoBI tableInfoBI);

    default Optional<SortKey> getSortKey(TableInfoBI tableInfoBI){
        throw new RuntimeException("not implement");
    }

    default void createDictionaryMapping(String tenantName, String tableSpace, String leftTableName, String leftColumnName, String rightTableName, String rightColumnName){
        throw new RuntimeException("not implement");
    }
    /**
     * 获取事务id
     *
     * @return txnId
     */
    long getTxnId();

}
