/*
 * Declares the operations callers run through this object: running SQL, explaining and running
 * query tasks (synchronously or through a future), and writing task data into tables. It also
 * covers altering, analyzing and describing tables, managing sort keys, and commit or rollback.
 * Most operations come in overload families; the extra arguments add a task name, a query or
 * data-flow config, an execution engine module, a NodeSelector, a parameter map or an
 * AsyncResultCallback.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Transaction {

    /**
     * Shortcut that supplies the fixed task name "sqlTask".
     */
    default Result executeSql(String sql) {
        return executeSql(sql, "sqlTask");
    }

    /**
     * The overloads below add a table name or ask for detail.
     */
    @Deprecated
    Result getLatestTable(String tableSpace);

    Result getLatestDetailTable(String tableSpace);

    Result getLatestTable(String tableSpace, String tableName);

    Result getLatestDetailTable(String tableSpace, String tableName);

    /**
     * 执行sql语句
     */
    default Result execute(String sql) {
        // Like executeSql(sql), it tags the run with the task name "sqlTask" and leaves the rest
        // to execute(sql, taskName).
        return execute(sql, "sqlTask");
    }

    Result execute(String sql, String taskName);

    /**
     * 指定执行节点
     */
    Result execute(String sql, String taskName, NodeSelector selector);

    /**
     * 指定执行节点
     */
    default Result execute(String sql, String taskName, SqlExecuteModule sqlExecuteEngine,
                           NodeSelector selector) {
        // Passes a new empty HashMap on each call, so implementations of the five-argument form
        // always receive a non-null map of their own.
        return execute(sql, taskName, sqlExecuteEngine, selector, new HashMap<>());
    }

    Result execute(String sql, String taskName, SqlExecuteModule sqlExecuteEngine,
                   NodeSelector selector, Map<String, String> parameters);

    Result execute(String sql, String taskName, SqlExecuteModule sqlExecuteEngine);

    Result executeSql(String sql, String taskName);

    /**
     * 指定执行节点
     */
    Result executeSql(String sql, String taskName, NodeSelector selector);

    /**
     * Explain accepts either a whole Task or a bare RelationNode root.
     */
    Result explain(Task task);

    /**
     * 指定执行节点
     */
    Result explain(Task task, NodeSelector selector);

    Result explain(RelationNode root);

    /**
     * 指定执行节点
     */
    Result explain(RelationNode root, NodeSelector selector);

    /**
     * 执行查询，使用默认的查询任务配置，使用默认的节点
     */
    Result query(Task task);

    /**
     * 执行查询，使用指定的查询任务配置，使用默认的节点
     */
    Result query(Task task, QueryTaskConfig config);

    /**
     * 执行查询，指定执行节点
     */
    Result query(Task task, NodeSelector selector);

    /**
     * 执行查询，指定执行节点
     */
    Result query(Task task, QueryTaskConfig config, NodeSelector selector);

    /**
     * The only asynchronous form; the Result arrives through the ListenableFuture instead of being
     * returned.
     */
    ListenableFuture<Result> queryAsync(Task task, QueryTaskConfig config, NodeSelector selector);

    /**
     * 执行查询，获取字段元信息
     */
    Result explainMeta(Task task);

    /**
     * 将task中定义的数据写入到表中
     */
    Result write(Task task);

    /**
     * 将task中定义的数据写入到表中
     */
    Result write(Task task, DataFlowTaskConfig config);

    /**
     * 将task中定义的数据写入到表中
     */
    Result write(Task task, DataFlowTaskConfig config, AsyncResultCallback callback);

    /**
     * 将task中定义的数据写入到表中，指定执行节点
     */
    Result write(Task task, NodeSelector selector);

    /**
     * 将task中定义的数据写入到表中，指定执行节点
     */
    Result write(Task task, DataFlowTaskConfig config, NodeSelector selector);

    /**
     * 将task中定义的数据写入到表中，指定执行节点
     */
    Result write(Task task, DataFlowTaskConfig config, AsyncResultCallback callback,
                 NodeSelector selector);

    /**
     * 提交事务
     */
    Result commit();

    /**
     * 在commit前，回滚
     */
    Result rollback();

    /**
     * 修改表的数据类型、字段、新增字段
     */
    @Deprecated
    Result alterTable(String tableSpace, String tableName,
                      Map<Integer, ColumnInfo> columns, Map<Integer, AccessoryColumnInfo> accessoryColumns,
                      List<String> removeColumnNames, Map<String, String> parameters,
                      long version);

    /**
     * Takes the schema name explicitly, in addition to the arguments of the deprecated overload.
     */
    Result alterTable(String tableSpace, String schemaName, String tableName,
                      Map<Integer, ColumnInfo> columns, Map<Integer, AccessoryColumnInfo> accessoryColumns,
                      List<String> removeColumnNames, Map<String, String> parameters,
                      long version);


    /**
     * Omits the accessory-column map that the other two alterTable forms take.
     */
    Result alterTable(String tableSpace, String tableName,
                      Map<Integer, ColumnInfo> columns,
                      List<String> removeColumnNames, Map<String, String> parameters,
                      long version);

    /**
     * 是否完成
     */
    Result isFinish();

    /**
     * Analyze overloads either name the tablespace, table, chosen columns and version directly, or
     * take a Task; one form also supplies a RelationNode.
     */
    Result analyzeTable(String tableSpace, String tableName, List<String> inColumnNames,
                        long version);

    Result analyzeTable(String tableSpace, String tableName, List<String> inColumnNames,
                        long version, NodeSelector selector);

    /**
     * 对表的选中的列进行分析
     */
    Result analyzeTable(String tableSpace, String tableName, List<String> inColumnNames,
                        long version, RelationNode relation, NodeSelector selector);

    /**
     * 对表的选中的列进行分析
     */
    Result analyzeTable(Task task, NodeSelector selector);

    /**
     * 对表的选中的列进行分析
     */
    Result analyzeTable(Task task);

    /**
     * Addresses the table the same way as the first analyzeTable forms: tablespace, table name,
     * chosen column names and version.
     */
    Result describeTable(String tableSpace, String tableName, List<String> inColumnNames,
                         long version);

    Result describeTable(String tableSpace, String tableName, List<String> inColumnNames,
                         long version, NodeSelector selector);

    /**
     * Sort key operations identify the table by a whole TableInfo rather than by tablespace and
     * name.
     */
    Result createSortKey(TableInfo tableInfo, List<SortSchema> sortSchemas);

    Result getSortKey(TableInfo tableInfo);

    Result deleteSortKey(TableInfo tableInfo);

    /**
     * 创建原表字段与字典表字段的映射关系
     */
    default Result createDictionaryMapping(String schemeName, String tableSpace, String leftTableName,
                                           String leftColumnName, String rightTableName,
                                           String rightColumnName) {
        // The default returns an ErrorResult instead of throwing. Implementations that support
        // dictionary mappings override this and queryDictionaryMapping.
        return new ErrorResult("not implement", "", null);
    }

    default Result queryDictionaryMapping(String schemeName, String tableSpace, String leftTableName,
                                          String leftColumnName, String rightTableName,
                                          String rightColumnName) {
        return new ErrorResult("not implement", "", null);
    }

}
