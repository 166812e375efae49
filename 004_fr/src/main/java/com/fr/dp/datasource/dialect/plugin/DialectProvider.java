package com.fr.dp.datasource.dialect.plugin;

import com.fr.dp.datasource.record.Column;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

/**
 * 方言接口
 *
 */
@SuppressWarnings("unused")
public interface DialectProvider {

    /**
     * 是否支持事务
     *
     * @return 是否支持事务
     */
    boolean supportTransactions();

    /**
     * 获取表类型
     *
     * @return 表类型
     */
    List<String> getTableType();

    /**
     * 获取视图类型
     *
     * @return 视图类型
     */
    List<String> getViewType();

    /**
     * 是否支持upsert
     *
     * @return 是否支持
     */
    boolean supportedUpsert();

    /**
     * 是否支持主键
     *
     * @return 是否支持
     */
    boolean supportedPK();

    /**
     * 是否支持SQL分页
     *
     * @return 是否支持
     */
    boolean supportedPageSql();

    /**
     * map jdbc类型到方言类型
     *
     * @param sqlType 字段sqlType
     * @param typeName 字段类型名称
     * @param precision 精度
     * @param scale 刻度
     * @return 方言类型
     */
    String getDialectTypeName(int sqlType, String typeName, int precision, int scale);

    /**
     * 计算SQL占位符,主要用于批量查询,除了自定义类型其他类型 '?'
     * 例如SQLServer City类型占位符是Geometry::Parse(?)
     *
     * @param typeName 自定义类型名称
     * @return SQL占位符,如? 或 Geometry::Parse(?)
     */
    String calcValueHolder(String typeName);

    /**
     * return if use column label to get column name
     * @return true if use label to get the name
     */
    boolean useLabelAsName();

    /**
     * Used by PluginDialect.quote and unQuote to wrap identifiers and to recognise identifiers
     * that are already wrapped.
     */
    String getClosingCharacter();

    /**
     * By default the same string opens and closes a quoted name. Override this when the dialect
     * uses a different opening character.
     */
    default String getOpenCharacter(){
        return getClosingCharacter();
    }

    String getConnectCharacter();

    String selectSql(List<String> columns, String tableName);

    String insertTemplate(List<String> columns, List<String> valuesHolder, String tableName);

    /**
     * PluginDialect calls this only when a write should update on conflict and there is at least
     * one primary-key column. Otherwise it uses insertTemplate.
     */
    String upsertTemplate(List<String> columns, List<String> pkColumns,
                                 List<String> notRepeatColumns, String tableName);

    String selectTemplate(List<String> columns, Map<String, String> valuesHolder, String tableName);

    String updateTemplate(List<String> columns,
                                 List<String> pkColumn, Map<String, String> valuesHolder, String tableName);

    String deleteTemplate(List<String> pkColumn, Map<String, String> valuesHolder, String tableName);

    String deleteMarkTemplate(List<String> conditionColumns,
                                     Map<String, String> valuesHolder, String tableName,
                                     String markColumn, String markValue, boolean onlyMarkValueNull);

    String truncateSql(String tableName);

    /**
     * SQL limit
     * @param sql sql
     * @param limit limit
     * @return result sql
     */
    String limitSql(String sql, int limit);

    /**
     * tableToColumnSql
     * @param tableName tableName
     * @return tableToColumnSql
     */
    String tableToColumnSql(String tableName);

    /**
     * queryToColumnSql
     * @param querySql 查询SQL
     * @return queryToColumnSql
     */
    String queryToColumnSql(String querySql);

    /**
     * 转换成 count 查询
     * @param querySql 查询SQL
     */
    String countSql(String querySql);

    /**
     * When this returns true for a JDBC type, readFunction replaces the shared reader for that
     * type. Its result is wrapped into a Column.
     */
    boolean isReadSpecial(int columnType);

    Object readFunction(ResultSet rs, int index, int columnType, String typeName);

    /**
     * When this returns true for a JDBC type, writeFunction must bind the value to the statement
     * itself. PluginDialect discards the returned Object.
     */
    boolean isWriteSpecial(int columnType);

    Object writeFunction(PreparedStatement preparedStatement, int index,  int columnType, String typeName, Column column);

    String tableName(String tableName);

    String columns(List<String> selectColumns);

    String skipLimitSql(String sql, long skip, long limit);

    /**
     * The column type the current dialect treats the given column type as compatible with
     * @param columnType jdbc sql columnType
     * @param columnTypeName columnTypeName
     * @return compatible SQL type
     */
    int getCompatibleColumnType(int columnType, String columnTypeName);

    /**
     * The column type name the current dialect treats the given column type as compatible with
     * @param columnType jdbc sql columnType
     * @param columnTypeName columnTypeName
     * @return compatible SQL type name
     */
    String getCompatibleColumnTypeName(int columnType, String columnTypeName);
}
