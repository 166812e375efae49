/*
 * Generates Impala SQL text for table creation, paging, inserts, renames and qualified names,
 * quoting with backticks and paging with LIMIT/OFFSET. Update, delete and mark-delete templates
 * throw FineDPException with not-supported codes. Table and column comments are switched off, and
 * their SQL builders return empty strings. calcValueHolder wraps insert parameters in casts for
 * decimal and character types.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.ImpalaDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.ImpalaColumnDialect;
import com.fr.dp.datasource.ds.ImpalaDataSource;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = ImpalaDataSource.class)
public class DPImpalaDialect extends AbstractDPDialect {

    public DPImpalaDialect() {
        super("impala", DPImpalaDialectVersion.V1_0, new ImpalaColumnDialect(), new ImpalaDialect());
    }


    /**
     * properties is not read. The table gets only trimmed, backtick-quoted names with their
     * dialect types, and no key or partition clause.
     */
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n)";
        String fields = columns.stream()
                .map(c -> String.format("`%s` %s ", c.getName().trim(), c.getDialectColumnTypeName()))
                .collect(Collectors.joining(",\n"));
        return String.format(format, tableName, fields);
    }

    /**
     * skip maps to OFFSET and limit to LIMIT: skip 20, limit 10 appends "limit 10 offset 20",
     * which skips 20 rows and returns the next 10.
     */
    public String skipLimitSql(String sql, long skip, long limit) {
        // offset从0开始
        return String.format("%s\n limit %s offset %s", sql, limit, skip);
    }

    @Override
    public String getOpenCharacter() {
        return "`";
    }

    /**
     * Always produces a plain INSERT ... VALUES, and pkColumns, writeMode and forceUseUpdate are
     * not read. values are joined verbatim, so they must already be placeholders or literals in
     * column order.
     */
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode, boolean forceUseUpdate, String tableName) {
        return String.format("INSERT INTO %s (", tableName) + columns(columns) + ") VALUES ("
                + StringUtils.join(values, ",") + ") ";
    }

    @Override
    public String limitSql(String query, int limit) {
        // The query is wrapped as a derived table aliased pre_t, so the outer limit applies even
        // when the query has its own ORDER BY or LIMIT.
        return String.format("select  * from (\n%s\n) pre_t limit %d", query, limit);
    }


    @Override
    public String updateTemplate(List<String> columns, List<String> conditionColumns, Map<String, String> valuesHolder, String tableName) {
        throw FineDPException.asException(DatasourceErrorCode.DATABASE_NOT_SUPPORT_UPDATE);
    }

    @Override
    public String deleteTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName) {
        throw FineDPException.asException(DatasourceErrorCode.DATABASE_NOT_SUPPORT_DELETE);
    }

    /**
     * Mark deletes are rejected as well, reported with the update-not-supported code.
     */
    public String deleteMarkTemplate(List<String> conditionColumns, Map<String, String> valuesHolder, String tableName, String markColumn, String markValue, boolean updateNull) {
        throw FineDPException.asException(DatasourceErrorCode.DATABASE_NOT_SUPPORT_UPDATE);
    }

    @Override
    public String calcValueHolder(ColumnMetaInfo dpMetaColumn) {
        String columnType = dpMetaColumn.getColumnTypeName();
        if ("decimal".equalsIgnoreCase(columnType)) {
            return String.format("cast(? as decimal(%d, %d))", dpMetaColumn.getPrecision(), dpMetaColumn.getScale());
        } else if ("string".equalsIgnoreCase(columnType)) {
            return "cast(? as string)";
        } else if ("char".equalsIgnoreCase(columnType)) {
            return String.format("cast(? as char(%s))", dpMetaColumn.getPrecision());
        } else if ("varchar".equalsIgnoreCase(columnType)) {
            return String.format("cast(? as varchar(%s))", dpMetaColumn.getPrecision());
        }
        return "?";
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
        return "";
    }

    @Override
    public String addFieldCommentSql(String databaseName, String schemaName, String tableName, String filed, String dialectTypeName, boolean nullable, String comment) {
        return "";
    }

    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        return String.format("ALTER TABLE %s RENAME TO %s", fullNameWithQuote(sourceTable), fullNameWithQuote(targetTable));
    }

    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        return String.format("ALTER VIEW %s RENAME TO %s", fullNameWithQuote(sourceTable), fullNameWithQuote(targetTable));
    }

    @Override
    public String fullNameWithQuote(DBTable dbTable) {
        // When only a database name is set, the result is the quoted database, the connector and
        // the quoted table. With a schema present, or no database, the parent's naming is used.
        if (StringUtils.isEmpty(dbTable.getSchemaName()) && StringUtils.isNotEmpty(dbTable.getDatabaseName())) {
            return getQuoteStr(dbTable.getDatabaseName()) + getConnectCharacter() + getQuoteStr(dbTable.getTableName());
        } else {
            return super.fullNameWithQuote(dbTable);
        }
    }

}
