package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.gp.distribute.DistributeConfig;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyBean;
import com.fr.dp.datasource.ds.handler.RdbmsRecordHandler;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.util.Configuration;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contract for relational datasources reached over JDBC. Most operations take a connection name.
 * Per their own comments, the Terminable variants check for termination while they run.
 */
public interface RdbmsDatasource extends DPDatasource {

    /**
     * Picks the dialect from product info read off a live connection. The deprecated name-based
     * lookup points here instead.
     */
    DPDialect getDialect(DatabaseProductInfo databaseProductInfo);

    /**
     * Pairs with getDialect(DatabaseProductInfo): read the product info from an open connection
     * first, then pass it in to choose the dialect.
     */
    DatabaseProductInfo getDatabaseProductInfo(Connection connection);

    /**
     * Empty rather than null by default, so callers can iterate without a null check. The default
     * map is immutable, so callers must not add to it.
     */
    default Map<String, String> getProperties() {
        return Collections.emptyMap();
    }

    /**
     * 获取驱动类
     * @return 驱动类
     */
    String[] getDriverClasses();

    /**
     * 判断连接是否内置
     * @param connection 连接
     * @return 内置返回true 否则返回false
     */
    boolean completedIntegrated(JDBCDatabaseConnection connection);

    /**
     * 获取方言
     * @param connectionName 连接名
     * @return 方言
     * @see RdbmsDatasource#getDialect(DatabaseProductInfo)
     * @see RdbmsDatasource#getDefaultDialect()
     */
    @Deprecated
    DPDialect getDialect(String connectionName);

    /**
     * Dialect used when no product info is at hand. The deprecated name-based lookup also refers
     * to it.
     */
    DPDialect getDefaultDialect();

    /**
     * Narrows the parent's return type so callers get the relational handler without a cast.
     */
    @Override
    RdbmsRecordHandler getRecordHandler();

    /**
     * Takes an open JDBC connection, unlike most methods here, which take a connection name.
     */
    String getDetailedVersion(Connection conn);

    /**
     * 是否支持逻辑主键
     * @return 是返回true 否则返回false
     */
    boolean isSupportLogicalPk();

    /**
     * 是否支持非空约束
     * @return 是返回true 否则返回false
     */
    boolean isSupportNotNull();

    /**
     * 是否有特殊属性
     * @return 是返回true 否则返回false
     */
    boolean tableHasSpecialAttributes();

    /**
     * 默认db
     * @param dbConn 连接
     * @return 默认数据库
     */
    String getDefaultDatabase(JDBCDatabaseConnection dbConn);

    /**
     * 默认schema
     * @param dbConn 连接
     * @return 默认schema
     */
    String getDefaultSchema(JDBCDatabaseConnection dbConn);

    /**
     * 查询schema
     * @param connection 连接
     * @return schema列表
     */
    List<String> getSchemas(DPRdbmsConnection connection);

    /**
     * 获取fetchSize
     * @param connectionName 连接名
     * @return fetchSize
     */
    int getFetchSize(String connectionName);

    /**
     * 获取连接
     * @param connectionName 连接名
     * @return 连接
     */
    @Deprecated
    DPRdbmsConnection getConnection(String connectionName);

    /**
     * 检查权限
     * @param connectionName 连接名
     * @param sql sql
     * @param dbTable 实际表
     * @return 成功返回true否则返回false
     */
    boolean checkPrivilege(String connectionName, String sql, DBTable dbTable);

    /**
     * 执行sql并检查是否中止
     * @param connectionName 连接名
     * @param sqls 待执行sql列表
     */
    void sqlCheckExecuteTerminable(String connectionName, String... sqls);

    /**
     * 检查sql执行
     * @param connectionName 连接名
     * @param ignoreExist 是否忽略存在
     * @param exceptionHandler 异常处理器
     * @param sqls 待执行sql
     */
    void sqlCheckExecute(String connectionName, boolean ignoreExist,
                         JDBCExecutor.ExceptionHandler exceptionHandler, String... sqls);

    /**
     * 执行sql
     * @param connectionName 连接名
     * @param sql 待执行sql
     */
    void executeSql(String connectionName, String sql);

    /**
     * 执行sql并检查中止
     * @param connectionName 连接名
     * @param sql 待执行sql
     */
    void executeSqlTerminable(String connectionName, String sql);

    /**
     * 执行sql不格式化
     * @param connectionName 连接名
     * @param sql 待执行sql
     */
    void executeSqlUnFormat(String connectionName, String sql);

    /**
     * 执行sqls并检查中止
     * @param connectionName 连接名
     * @param sqls 待执行sql列表
     */
    void executeSqlsTerminable(String connectionName, String... sqls);

    /**
     * 查询表元数据
     * @param connectionName 连接名
     * @param dbTable 实际表
     * @return 元数据列表
     */
    <T extends DPMetaColumn> List<T> getColumnMetaDataByTable(String connectionName, DBTable dbTable);

    /**
     * 查询表元数据并检查中止
     * @param connectionName 连接名
     * @param dbTable 实际表
     * @return 元数据列表
     */
    <T extends DPMetaColumn> List<T> getColumnMetaDataByTableTerminable(String connectionName, DBTable dbTable);

    /**
     * 查询流式元数据
     * @param connectionName 连接名
     * @param dbTable 实际表
     * @param <T> 实现
     * @return 元数据列表
     */
    <T extends DPMetaColumn> List<T> getPipeColumnMetaDataByTable(String connectionName, DBTable dbTable);

    /**
     * 查询pk名称
     * @param connectionName 连接名
     * @param dbTable 实际表
     * @return 所有pk
     */
    List<String> getPkNames(String connectionName, DBTable dbTable);

    /**
     * 查询表是否有主键
     * @param connectionName 连接名
     * @param dbTables 实际表
     * @return 是返回true否则返回false
     */
    Map<DBTable, Boolean> hasPk(String connectionName, Collection<DBTable> dbTables);

    /**
     * 查询所有表
     * @param connectionName 连接名
     * @param catalog 数据库
     * @param schemaPattern schema
     * @return 表列表
     */
    List<TableBean> getTables(String connectionName, String catalog, String schemaPattern);

    /**
     * 获取所有表和视图
     * @param connectionName 连接名
     * @param catalog 库
     * @param schemaPattern schema
     * @return 表和视图
     */
    Map<DBTableType, List<TableBean>> getTablesAndViews(String connectionName, String catalog, String schemaPattern);

    /**
     * Views only. getTablesAndViews returns both kinds in one call, keyed by DBTableType.
     */
    List<TableBean> getViews(String connectionName, String catalog, String schemaPattern);

    /**
     * Takes the same catalog and schema arguments as getTables.
     */
    List<TableBean> getRealtimeReaderSupportedTables(String connectionName, String catalog, String schemaPattern);

    /**
     * 查询所有存储过程
     * @param connectionName 连接名
     * @param catalog 库
     * @param schemaPattern schema
     * @return 所有存储过程名称
     */
    List<String> getProcedures(String connectionName, String catalog, String schemaPattern);

    /**
     * 查询存储过程内容
     */
    default String getProcedureContent(String dbName, DBTable dbTable) {
        // Returns null by default, meaning no procedure text is available, so callers must handle
        // null. The first argument is dbName, not a connection name as elsewhere.
        return null;
    }
    /**
     * 查询存储过程的入参信息和出参信息
     * @param connectionName 连接名
     * @param tableBean 表元数据
     * @return 入参信息和出参信息列表
     */
    List<ProcedureMetaParam> getProcedureParams(String connectionName, DBTable tableBean);

    /**
     * 创建结果集
     * @param connectionName 连接名
     * @param tableName 表名
     * @param maxRows 最大查询条数
     * @return 结果集
     */
    DPResultSet<Column, Record> createDPResultSet(String connectionName, String tableName, int maxRows);

    /**
     * 通过类型来创建对应类型的结果集
     * @param connectionName 连接名
     * @param sql sql
     * @param maxRows 最大查询条数
     * @return 结果集
     */
    DPResultSet<Column, Record> createDPResultSet(String connectionName, Statement conn, String sql, int maxRows);

    /**
     * 查询列元数据
     * @param connectionName 连接名
     * @param sql sql
     * @return 元数据列表
     */
    <T extends DPMetaColumn> List<T> getColumnMetaData(String connectionName, String sql);

    /**
     * 查询列元数据并检查中止
     * @param connectionName 连接名
     * @param sql sql
     * @return 元数据列表
     */
    <T extends DPMetaColumn> List<T> getColumnMetaDataTerminable(String connectionName, String sql);

    /**
     * 映射列元数据
     * @param dpDatasource 数据源
     * @param connectionName 连接名
     * @param metaColumns 方言列元数据
     * @return 元数据列表
     */
    List<DialectMetaColumn> mapperColumnMetaData(DPDatasource dpDatasource, String connectionName, List<DialectMetaColumn> metaColumns);

    /**
     * 获取表的容量和数据量
     * @param connectionName 连接名
     * @param tableBeans 实际表列表
     * @return 容量和数据量
     */
    Map<DBTable, Object> getRealtimeTableInfo(String connectionName, List<DBTable> tableBeans);

    /**
     * 获取sql查询结果
     * @param connectionName 连接名
     * @param sql sql
     * @param maxRows 最大查询条数
     * @return sql查询结果
     * @throws SQLException
     */
    List<List<Object>> getSqlQueryResult(String connectionName, String sql, int maxRows) throws SQLException;

    /**
     * 建表语句
     * @param connectionName 连接名
     * @param dbTable 实际表
     * @return 建表语句
     */
    String getCreateTableSql(String connectionName, DBTable dbTable);

    /**
     * 创建视图
     * @param connectionName 连接名
     * @param dbTable 实际表
     * @return 创建视图
     */
    String getCreateViewSql(String connectionName, DBTable dbTable);

    /**
     * 实时任务不支持的字段类型
     * @return 字段类型
     */
    default Set<String> getRealtimeInvalidColumnType() {
        // Empty by default: no column type is rejected for realtime tasks. The returned set is
        // immutable.
        return Collections.emptySet();
    }

    /**
     * 不支持比较的字段类型
     * @return 字段类型
     */
    default Set<String> getUnSupportedCompareColumnType() {
        // Empty by default: no column type is excluded from comparison. The returned set is
        // immutable.
        return Collections.emptySet();
    }

    /**
     * 获取表类型
     * @param connectionName 连接名
     * @param dbTable 实际表
     * @return 表类型
     */
    TableType getTableType(String connectionName, DBTable dbTable);

    /**
     * 获取字段描述
     * @param connectionName 连接名
     * @param dbTable 实际表
     * @return 字段描述
     */
    Map<String, String> getColumnComments(String connectionName, DBTable dbTable);

    /**
     * 获取表描述
     * @param connectionName 连接名
     * @param catalog 库
     * @param schemaPattern schema
     * @param tableName 表名
     * @return 表描述
     */
    String getTableComment(String connectionName, String catalog, String schemaPattern, String tableName);

    /**
     * 获取剩余空间大小
     * @param coreConf 核心配置
     * @return 剩余空间大小
     */
    default long getWriterMemorySize(Configuration coreConf) {
        // -1 marks the remaining size as not reported. A real size is never negative, so test for
        // it before using the value in arithmetic.
        return -1L;
    }

    /**
     * Always true here, so code holding a plain DPDatasource can branch to relational handling.
     */
    @Override
    default boolean isRdbms() {
        return true;
    }

    /**
     * 根据指定分布键 获取分布配置
     * @param connectionName 连接名
     * @param dbTable 实际表
     */
    default DistributeConfig getTableDistributeConfig(String connectionName, DBTable dbTable) {
        // Returns null by default, meaning no distribution config. Callers must check for null
        // before use.
        return null;
    }

    /**
     * 根据指定分布键 获取分区配置
     * @param connectionName 连接名
     * @param dbTable 实际表
     */
    default List<PartitionKeyBean> getTablePartitionConfig(String connectionName, DBTable dbTable) {
        // Returns null by default, not an empty list. Callers must check for null before iterating
        // partition keys.
        return null;
    }

    /**
     * 获取该dialect支持的数据库名称
     * @return 数据库名称列表
     */
    default List<String> getExpectedDatabaseProductNames() {
        // Empty by default, so no database product name is listed as expected.
        return Collections.emptyList();
    }

    /**
     * 是否支持Sql血统
     * @return 是返回true 否则返回false
     */
    default boolean isSupportSqlLineage() {
        // Defaults to false. Implementations override it to declare support.
        return false;
    }

    /**
     * 是否支持定义schema
     * @return 是返回true 否则返回false
     */
    default boolean supportsSchemasInTableDefinitions() {
        // Defaults to false. Implementations override it to declare support.
        return false;
    }

    /**
     * 是否支持库名
     * @return 是返回true 否则返回false
     */
    default boolean supportsCatalogsInTableDefinitions() {
        // Defaults to false. Implementations override it to declare support.
        return false;
    }
}
