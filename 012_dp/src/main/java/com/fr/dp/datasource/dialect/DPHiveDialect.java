/*
 * Hive dialect that builds CREATE TABLE statements, switching to a partitioned ORC form when any
 * column is a partition column, and quotes names with backticks while leaving schema names bare.
 * Paging numbers rows with ROW_NUMBER, and column discovery runs limit-0 queries. Update, delete
 * and mark-delete templates all throw, transactions, page SQL and comments are reported
 * unsupported, and comment SQL is an empty string.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.HiveDialect;
import com.fr.dp.datasource.dialect.column.HiveColumnDialect;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.meta.PartitionMetaColumn;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DPHiveDialect extends AbstractDPDialect {
    /**
     * The data-source type comes from the caller, while version V1_1 and the Hive column and base
     * dialects are fixed.
     */
    public DPHiveDialect(String dsType) {
        super(dsType, DPHiveDialectVersion.V1_1, new HiveColumnDialect(), new HiveDialect());
    }

    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // A single PartitionMetaColumn is enough to select the partitioned form; properties is
        // handed on, but neither builder reads it.
        if (columns.stream().anyMatch(c -> c instanceof PartitionMetaColumn)) {
            return createPartitionTableSql(columns, tableName, properties);
        }
        return createNoPartitionTableSql(columns, tableName, properties);
    }

    private String createPartitionTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n) \nPARTITIONED BY (%s) \nSTORED AS ORC";
        // Partition columns are excluded here and declared only in PARTITIONED BY, so no column
        // appears in both lists.
        String fields = columns.stream().filter(c -> !(c instanceof PartitionMetaColumn))
                .map(c -> String.format("`%s` %s ", c.getName().trim(), c.getDialectColumnTypeName()))
                .collect(Collectors.joining(",\n"));

        String partitionFields = columns.stream().filter(c -> c instanceof PartitionMetaColumn)
                .map(PartitionMetaColumn.class::cast)
                .sorted(Comparator.comparingInt(PartitionMetaColumn::getLevel))
                .map(c -> String.format("`%s` %s ", c.getName().trim(), c.getDialectColumnTypeName()))
                .collect(Collectors.joining(",\n"));

        return String.format(format, tableName, fields, partitionFields);

    }

    private String createNoPartitionTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // Unlike the partitioned form, no STORED AS clause is added.
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n)";
        String fields = columns.stream()
                .map(c -> String.format("`%s` %s ", c.getName().trim(), c.getDialectColumnTypeName()))
                .collect(Collectors.joining(",\n"));
        return String.format(format, tableName, fields);
    }

    @Override
    public String tableName(String table) {
        // Only the first two dot-separated parts are used, and only the table part is quoted:
        // "db.t" becomes db, a dot, then getQuoteStr("t").
        if (table.contains(".")) {
            String[] ts = table.split("\\.");
            table = String.format("%s.%s", ts[0], getQuoteStr(ts[1]));
        } else {
            table = getQuoteStr(table);
        }
        return table;
    }

    @Override
    public String fullNameWithQuote(DBTable dbTable) {
        // With an empty schema only the quoted table name is returned; otherwise the schema is
        // prefixed unquoted.
        if (StringUtils.isEmpty(dbTable.getSchemaName())) {
            return getQuoteStr(dbTable.getTableName());
        }
        return String.format("%s.%s", dbTable.getSchemaName(), getQuoteStr(dbTable.getTableName()));
    }

    @Override
    public String getOpenCharacter() {
        // Backtick is the quote character, matching the literal backticks in the CREATE TABLE
        // builders.
        return "`";
    }

    // -------------------------------------------------------------------------------------------------
    // 插入、更新或删除
    // -------------------------------------------------------------------------------------------------

    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode, boolean forceUseUpdate, String tableName) {
        // Only columns, values and tableName are used; the key, write-mode and force-update
        // arguments have no effect.
        return String.format("INSERT INTO %s (", tableName) +
                columns(columns) +
                ") VALUES (" +
                StringUtils.join(values, ",") +
                ") ";
    }

    @Override
    public String limitSql(String query, int limit) {
        // The query is wrapped as subquery pre_t so the limit applies to its whole result; limit
        // 100 gives "... pre_t limit 100".
        return String.format("select  * from (\n%s\n) pre_t limit %d", query, limit);
    }

    public String skipLimitSql(String sql, long skip, long limit) {
        // Paging numbers rows with ROW_NUMBER() and filters on that number. With skip=10 and
        // limit=5 the filter is "BETWEEN 11 AND 15".
        return String.format("SELECT * FROM (\n" +
                        "  SELECT DI_A.*, ROW_NUMBER() OVER () %s\n" +
                        "  FROM (\n" +
                        "%s\n" +
                        ") DI_A\n" +
                        ") DI_A\n" +
                        "WHERE %s BETWEEN %s AND %s",
                "FDL_ROW_NUM_X", sql, "FDL_ROW_NUM_X", skip + 1, skip + limit);
    }

    @Override
    public String updateTemplate(List<String> columns, List<String> conditionColumns, Map<String, String> valuesHolder, String tableName) {
        // Every update request fails with DATABASE_NOT_SUPPORT_UPDATE.
        throw FineDPException.asException(DatasourceErrorCode.DATABASE_NOT_SUPPORT_UPDATE);
    }

    @Override
    public String deleteTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName) {
        // Every delete request fails with DATABASE_NOT_SUPPORT_DELETE.
        throw FineDPException.asException(DatasourceErrorCode.DATABASE_NOT_SUPPORT_DELETE);
    }

    public String deleteMarkTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName, String markColumn, String markValue, boolean updateNull) {
        // Uses the update error code, not the delete code, since mark-delete is reported as an
        // update.
        throw FineDPException.asException(DatasourceErrorCode.DATABASE_NOT_SUPPORT_UPDATE);
    }

    // -------------------------------------------------------------------------------------------------
    // 特殊功能
    // -------------------------------------------------------------------------------------------------

    public boolean isSupportTransactions() {
        return false;
    }

    public String tableToColumnSql(String tableName) {
        // limit 0 returns no rows, so only the result's column metadata comes back.
        return String.format("select * from %s limit 0", tableName);
    }

    public String queryToColumnSql(String querySql) {
        // The query goes through SqlUtil.formatSemicolon before being wrapped as subquery DI_T
        // with limit 0.
        return String.format("select * from (\n%s\n) DI_T limit 0", SqlUtil.formatSemicolon(querySql));
    }

    public String tableInfoSql(String tableName) {
        // Produces Hive's desc formatted command for the given name rather than a catalog query.
        return String.format("desc formatted %s ", tableName);
    }

    public boolean isSupportedPageSql() {
        return false;
    }

    public boolean isSupportTableComment() {
        return false;
    }

    public boolean isSupportColumnComment() {
        return false;
    }


    @Override
    public String addTableCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        // Returns an empty string rather than null, consistent with isSupportTableComment being
        // false.
        return "";
    }

    @Override
    public String addFieldCommentSql(String databaseName, String schemaName, String tableName, String filed, String dialectTypeName, boolean nullable, String comment) {
        // Empty as well, in line with isSupportColumnComment being false.
        return "";
    }

    /**
     * Both source and target go through fullNameWithQuote, so each keeps its schema prefix.
     */
    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
//        ALTER TABLE name RENAME TO new_name
        return String.format("ALTER TABLE %s RENAME TO %s", fullNameWithQuote(sourceTable), fullNameWithQuote(targetTable));
    }

    /**
     * Same shape as the table rename, using ALTER VIEW with both names fully qualified.
     */
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
//        ALTER VIEW [db_name.]view_name RENAME TO [db_name.]new_view_name;
        return String.format("ALTER VIEW %s RENAME TO %s", fullNameWithQuote(sourceTable), fullNameWithQuote(targetTable));
    }
}
