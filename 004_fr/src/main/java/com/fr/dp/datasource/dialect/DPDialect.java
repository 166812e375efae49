/*
 * Gathers every SQL-building operation that a database product's dialect must supply, on top of
 * the column and naming operations it inherits from ColumnDialect and NameDialect. Most members
 * return SQL text or flags for callers to run; queryStatement is the only one that takes a live
 * Connection and may throw SQLException. The default methods cover optional features. Each throws
 * UnsupportedOperationException naming the implementing class unless it is overridden, and
 * isSupportViewComment follows isSupportTableComment.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQL spelling of one database product: quoting, DDL and DML templates, paging, comments and the
 * statements of the staged load. Dialects are ordered by compareTo, so the most specific version
 * of a product is tried first.
 */
public interface DPDialect extends ColumnDialect, Comparable<DPDialect>, NameDialect {

    String UTCTimestampSql();

    String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression);

    String addFieldCommentSql(String databaseName, String schemaName, String tableName, String filed, String dialectTypeName, boolean nullable, String comment);

    String addTableCommentSql(String databaseName, String schemaName, String tableName, String comment);

    String addViewCommentSql(String databaseName, String schemaName, String tableName, String comment);

    String calcValueHolder(ColumnMetaInfo dpMetaColumn);

    String callProcedureSql(String procedureName, List<String> valuesHolder);

    String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean addNullableClause, boolean nullable);

    /**
     * Returns the AbstractColumnDialect that holds the type definition, the type mappings and the
     * per-type JDBC readers and writers, apart from the ColumnDialect methods this interface
     * inherits.
     */
    AbstractColumnDialect columnDialect();

    String columnMaxLengthSql(String columnName, String tableName);

    String columns(List<String> columns);

    Map<String, String> connProperties();

    String countSql(String sql);

    /**
     * DPCommonDialect throws UnsupportedOperationException here, so mark writing through a common
     * database fails at this call.
     */
    String deleteMarkTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName, String markColumn, String markValue, boolean updateNull);

    String deleteSelectSql(List<String> columns, String tableName, String markColumn);

    /**
     * Two overloads, the second with an extra adjustIsNull flag; updateTemplate below has the same
     * pair plus a third form that also takes pkColumn.
     */
    String deleteTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName);

    String deleteTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName, boolean adjustIsNull);

    String dropColumnDdl(String tableName, String columnName);

    String dropTableSql(String tableName);

    String dropViewSql(String tableName);

    /**
     * quote and fullNameWithQuote repeat NameDialect's signatures, so one implementation satisfies
     * both interfaces.
     */
    String fullNameWithQuote(DBTable dbTable);

    String getClosingCharacter();

    /**
     * Takes CATALOG, SCHEMA or CATALOG_SCHEMA and returns the column label from which that name is
     * read in the JDBC metadata results.
     */
    String getColumnLabel(ColumnLabelType columnLabelType);

    String getConnectCharacter();

    String getFieldCommentsSql(String databaseName, String schemaName, String tableName);

    Set<String> getIgnoreSchemas();

    Set<String> getIgnoreTables();

    String getOpenCharacter();

    String getTableCommentsSql(String databaseName, String schemaName, String tableName);

    List<String> getTableType();

    <T extends DPDialectVersion<?>> T getVersion();

    List<String> getViewType();

    String insertSelectSql(List<String> targetColumns, String targetTableName, List<String> sourceColumns, String sourceTableName);

    String insertTemplate(List<String> columns, List<String> valuesHolder, String tableName);

    String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode, boolean forceUseUpdate, String tableName);

    String insertUpdateTemplate(List<String> columns, List<String> pkColumns, LinkedHashMap<String, String> valuesHolder, String tableName);

    boolean isSupportColumnComment();

    boolean isSupportTableComment();

    boolean isSupportTransactions();

    boolean isSupportWindowFunction();

    boolean isSupportedPK();

    /**
     * DPCommonDialect returns false here yet still implements skipLimitSql, so this flag and
     * skipLimitSql are set independently.
     */
    boolean isSupportedPageSql();

    boolean isSupportedUpsert();

    boolean isSupportedUpsertWithoutPK();

    boolean isVersionMatch(DatabaseProductInfo databaseProductInfo);

    String limitSql(String query, int limit);

    /**
     * Each load method from here to loadUpsertSql takes a target and a staging table name as
     * strings, and none takes a connection, so each only produces one statement of the staged
     * load.
     */
    String loadGetExistRecordCountSql(List<String> matchColumns, String targetTableWithQuote, String stagingTableWithQuote);

    String loadInsertIgnoreConflictSql(List<String> columns, List<String> matchColumns, String targetTableWithQuote, String stagingTableWithQuote);

    String loadInsertSql(List<String> columns, String targetTableWithQuote, String stagingTableWithQuote);

    String loadInsertWithDeduplicationSql(List<String> columns, List<String> deduplicationColumns, String targetTableWithQuote, String stagingTableWithQuote);

    String loadInsertWithMarkSql(List<String> columns, String targetTableWithQuote, String stagingTableWithQuote, String markColumn, String markValue);

    String loadLogicalDeleteWithMarkSql(List<String> matchColumns, boolean matchNull, String targetTableWithQuote, String stagingTableWithQuote, String markColumn, String markValue, boolean onlyMarkValueNull);

    String loadPhysicalDeleteWithMarkSql(List<String> matchColumns, boolean matchNull, String targetTableWithQuote, String stagingTableWithQuote, String markColumn, String markValue);

    String loadUpdateSql(List<String> columns, List<String> matchColumns, boolean matchNull, String targetTableWithQuote, String stagingTableWithQuote);

    String loadUpdateWithMarkSql(List<String> columns, List<String> matchColumns, boolean matchNull, String targetTableWithQuote, String stagingTableWithQuote, String markColumn, String markValue);

    String loadUpsertSql(List<String> columns, List<String> matchColumns, String targetTableWithQuote, String stagingTableWithQuote);

    String minMaxValueSql(String columnName, String tableName);

    Statement queryStatement(Connection connection, int fetchSize) throws SQLException;

    String queryToColumnSql(String querySql);

    String quote(String name);

    /**
     * Both rename methods take source and target DBTable objects, unlike most members here, which
     * take table names as strings.
     */
    String renameTableSql(DBTable sourceTable, DBTable targetTable);

    String renameViewSql(DBTable sourceTable, DBTable targetTable);

    String selectSql(List<String> columns, String tableName);

    String selectTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName);

    String showCreateTableSql(String tableName);

    String showCreateViewSql(String schemaName, String viewName);

    /**
     * In DPCommonDialect, skip 20 and limit 10 append LIMIT 10 OFFSET 20 to the query on a new
     * line.
     */
    String skipLimitSql(String sql, long skip, long limit);

    String tableName(String table);

    String tableToColumnSql(String tableName);

    String truncateSql(String tableName);

    String unQuote(String name);

    String updateTemplate(List<String> columns, List<String> conditionColumns, Map<String, String> valuesHolder, String tableName);

    String updateTemplate(List<String> columns, List<String> conditionColumns, Map<String, String> valuesHolder, String tableName, boolean adjustIsNull);

    String updateTemplate(List<String> columns, List<String> pkColumn, List<String> conditionColumns, Map<String, String> valuesHolder, String tableName, boolean adjustIsNull);

    boolean useLabelAsName();

    String utcTimestampMillisExpression();

    /**
     * DPCommonDialect throws UnsupportedOperationException here, as it also does for
     * renameViewSql.
     */
    String createTableSql(List<DialectMetaColumn> columnDialectColumns, String tableName, Map<String, String> attributes);

    /**
     * Whether view comments can be set; by default the same as table comments.
     */
    default boolean isSupportViewComment() {
        // A dialect that can comment tables but not views must override this, or it reports view
        // comments as supported.
        return isSupportTableComment();
    }

    /**
     * Statement that describes a table, for products with table metadata statements.
     */
    default String tableInfoSql(String tableName) {
        // The message carries the implementing class's simple name; for DPCommonDialect it reads
        // "DPCommonDialect has no table info statement".
        throw new UnsupportedOperationException(getClass().getSimpleName() + " has no table info statement");
    }

    /**
     * showPartitions, addStaticPartition and truncatePartitions share the "has no partitions"
     * default, so a dialect with partitions has to override all three.
     */
    default String showPartitions(String tableName) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " has no partitions");
    }

    default String addStaticPartition(String tableName, String partition) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " has no partitions");
    }

    default String truncatePartitions(String tableName, List<String> partitions) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " has no partitions");
    }

    /**
     * Also throws by default; an implementation supports this only by overriding it.
     */
    default String createCMTTableSql(List<DialectMetaColumn> columns, String tableName, String targetConnectionName) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " has no CMT tables");
    }
}
