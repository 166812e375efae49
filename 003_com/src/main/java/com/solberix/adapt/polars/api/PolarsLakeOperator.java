package com.solberix.adapt.polars.api;

import com.lorbenex.polars.api.StatementResult;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.lake.CatalogInfo;
import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.api.lake.TableChange;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.spi.data.partition.PartitionField;
import com.solberix.adapt.polars.impl.lake.PolarsLakeOperatorImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public interface PolarsLakeOperator {

    /**
     * 创建PolarsLakeOperator
     *
     * @return LakeOperator
     */
    static PolarsLakeOperator create() {
        // Each call returns a new PolarsLakeOperatorImpl.
        return new PolarsLakeOperatorImpl();
    }

    /**
     * 启动 PL自带的DuckDB
     *
     * @param maxMemorySize DuckDB占用的 max memory
     */
    void start(long maxMemorySize);

    /**
     * 创建湖上的外表
     *
     * @param tableIdentifier 表ID
     * @param columns         字段信息
     * @param partitionFields 分区字段信息
     * @param properties      表属性
     */

    void createTableIfNotExisted(TableIdentifier tableIdentifier, Variable[] columns, PartitionField[] partitionFields, Map<String, String> properties);

    /**
     * 删除湖上的外表或者库
     *
     * @param tableIdentifier 表ID
     * @param purge           是否删除元数据文件
     */
    void dropTable(TableIdentifier tableIdentifier, boolean purge);


    /**
     * isCatalogExist or getCatalogInfo can be used to check for an existing catalog first.
     */
    void createCatalog(CatalogInfo catalogInfo);

    void dropCatalog(String catalog, boolean purge);

    /**
     * The one-argument form never purges.
     */
    default void dropCatalog(String catalog) {
        dropCatalog(catalog, false);
    }

    boolean isCatalogExist(String catalog);

    /**
     * An empty Optional is returned instead of null.
     */
    Optional<CatalogInfo> getCatalogInfo(String catalog);

    void alterCatalogInfo(CatalogInfo catalogInfo);

    void createSchemaIfNotExisted(String catalog, String schema, Map<String, String> properties);

    /**
     * purge and permanent are separate flags and must both be set by the caller.
     */
    void dropSchema(String catalog, String schema, boolean purge, boolean permanent);

    /**
     * 执行SQL语句
     *
     * @param sql        sql语句
     * @param taskName   任务名
     * @param properties 业务属性
     * @return StatementResult
     */
    StatementResult executeSql(String sql, String taskName, Map<String, String> properties);

    default StatementResult executeSql(String sql, String taskName) {
        // Passes a new empty HashMap, so implementations always receive a non-null properties map.
        return executeSql(sql, taskName, new HashMap<>());
    }

    /**
     * A missing table is expressed through the Optional and not through null.
     */
    Optional<TableInfo> getTableInfo(String catalog, String schema, String tableName);

    /**
     * 获取 PL 表属性信息
     *
     * @param tableIdentifier 表 ID
     * @return 表属性
     */
    Map<String, String> getTableProperties(TableIdentifier tableIdentifier);

    /**
     * 获取链接的唯一ID,用于通信
     *
     * @return 唯一ID
     */
    String getConnectionId();

    /**
     * 获取检查点号，如果没有找到检查点，返回空值
     *
     * @param tableIdentifier tableIdentifier
     * @return 检查点号
     */
    Optional<String> getCurrentCheckPointNumber(TableIdentifier tableIdentifier);

    void applyTableChanges(TableIdentifier tableIdentifier, List<TableChange> changes);

    /**
     * Returns a LakeTransaction bound to a single table.
     */
    LakeTransaction createTableTxn(TableIdentifier tableIdentifier);
}
