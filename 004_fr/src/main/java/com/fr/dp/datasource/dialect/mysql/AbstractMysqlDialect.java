/*
 * Builds the MySQL flavour of SQL and connection settings for the shared dialect base: backtick
 * quoting, database-qualified names, upserts via ON DUPLICATE KEY UPDATE, comment reads from
 * information_schema, and comment writes via ALTER TABLE. Staging-table loads are expressed as
 * UPDATE ... JOIN statements, matching target rows to staging rows on key columns. User text
 * placed inside single-quoted literals passes through escapeLiteral first. Subclasses supply the
 * version, the column dialect and the underlying Dialect.
 */
package com.fr.dp.datasource.dialect.mysql;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.dp.datasource.dialect.AbstractDPDialect;
import com.fr.dp.datasource.dialect.DPDialectVersion;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Mysql Dialect基类
 */
public abstract class AbstractMysqlDialect extends AbstractDPDialect {
    public AbstractMysqlDialect(String dsType, DPDialectVersion<?> dpDialectVersion,
                                AbstractColumnDialect columnDialect, Dialect dialect) {
        super(dsType, dpDialectVersion, columnDialect, dialect);

        // Connector/J settings: YEAR stays numeric, TINYINT(1) stays an integer rather than a
        // boolean, zero dates come back as null, and batched inserts are rewritten into multi-row
        // statements.
        connProperties.put("yearIsDateType", "false");
        connProperties.put("tinyInt1isBit", "false");
        connProperties.put("zeroDateTimeBehavior", "convertToNull");
        connProperties.put("rewriteBatchedStatements", "true");
        connProperties.put("useUnicode", "true");
        connProperties.put("characterEncoding", "utf8");
        // One hour in milliseconds, 3600000, so long-running loads are not cut off by the socket
        // read timeout.
        connProperties.put("socketTimeout", String.valueOf(TimeUnit.HOURS.toMillis(1)));
    }

    @Override
    public DialectMetaColumn toDialectColumn(DPMetaColumn column) {
        /**
         * MySQL这里特别处理一下
         * 当tinyInt(1)涉及到bit的时候，改为java.sql.Types.TINYINT
         */
        if(DBColumnTypeUtil.isTinyInt1WithBitColumnType(column.getColumnTypeName(), column.getColumnType())) {
            // Forcing TINYINT before delegating makes the base mapping treat a TINYINT(1) column
            // that was reported as BIT as a small integer.
            column.setColumnType(java.sql.Types.TINYINT);
        }
        return super.toDialectColumn(column);
    }

    @Override
    public String fullNameWithQuote(DBTable dbTable) {
        // isEmpty also covers a null database name, which yields only the quoted table name.
        if (StringUtils.isEmpty(dbTable.getDatabaseName())) {
            return getQuoteStr(dbTable.getTableName());
        } else {
            return getQuoteStr(dbTable.getDatabaseName()) + "." + getQuoteStr(dbTable.getTableName());
        }
    }

    @Override
    public String getOpenCharacter() {
        return "`";
    }

    @Override
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode,
                                 boolean forceUseUpdate, String tableName) {
        // When forceUseUpdate is true, writeMode is never read. Otherwise the mode is trimmed and
        // lowercased, so " Update" and "UPDATE_ALL" both take the upsert branch.
        if (forceUseUpdate || writeMode.trim().toLowerCase().startsWith("update")) {
            // 需要使用duplicate key来实现
            return String.format("INSERT INTO %s (", tableName) + columns(columns) +
                    ") VALUES(" + StringUtils.join(values, ",") + ")" + onDuplicateKeyUpdateString(transformColumns(columns));
        } else {
            // Every other write mode falls back to the shared plain INSERT builder.
            return createDefaultInsert(columns, values, writeMode, tableName);
        }
    }

    @Override
    public String showCreateTableSql(String tableName) {
        String templateSql = "SHOW CREATE TABLE %s";
        return String.format(templateSql, tableName);
    }

    @Override
    public boolean isSupportedPK() {
        return true;
    }

    @Override
    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName) {
        String fieldCommentSql = "SELECT column_name, column_comment FROM information_schema.columns \n" +
                "WHERE table_schema = '%s' AND table_name = '%s'";
        // MySQL stores the database name in table_schema, so databaseName is matched there.
        return String.format(fieldCommentSql, escapeLiteral(databaseName), escapeLiteral(tableName));
    }

    @Override
    public String getTableCommentsSql(String databaseName, String schemaName, String tableName) {
        String tableCommentSql = "SELECT table_comment FROM information_schema.tables \n" +
                "WHERE table_schema = '%s' and table_name = '%s'";
        return String.format(tableCommentSql, escapeLiteral(databaseName), escapeLiteral(tableName));
    }

    @Override
    public boolean isSupportViewComment() {
        return false;
    }

    @Override
    protected String doAddTableCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        final String template = "ALTER TABLE %s.%s COMMENT = '%s'";
        return String.format(template, getQuoteStr(databaseName), getQuoteStr(tableName), escapeLiteral(comment));
    }

    @Override
    protected String doAddFieldCommentSql(String databaseName, String schemaName, String tableName,
                                          String filed, String dialectTypeName, boolean nullable, String comment) {
        // MySQL's CHANGE needs the full column definition, so the type and nullability are
        // restated to change only the comment.
        String nullableClause;
        if (nullable) {
            nullableClause = "NULL DEFAULT NULL";
        } else {
            nullableClause = "NOT NULL";
        }
        // The column name appears twice because CHANGE takes the old and the new name; passing the
        // same name keeps it.
        final String template = "ALTER TABLE %s.%s CHANGE %s %s %s %s COMMENT '%s'";
        return String.format(template, getQuoteStr(databaseName), getQuoteStr(tableName), getQuoteStr(filed),
                getQuoteStr(filed), dialectTypeName, nullableClause, escapeLiteral(comment));
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside a '...' literal. For
     * example, it's a\b becomes it''s a\\b. A null input returns null.
     */
    private static String escapeLiteral(String value) {
        if (value == null) {
            return null;
        }
        return StringUtils.replace(StringUtils.replace(value, "\\", "\\\\"), "'", "''");
    }

    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        return String.format("RENAME TABLE %s TO %s", fullNameWithQuote(sourceTable), fullNameWithQuote(targetTable));
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        // MySQL's RENAME TABLE also renames views, so views reuse the table statement.
        return renameTableSql(sourceTable, targetTable);
    }

    @Override
    public String showCreateViewSql(String schemaName, String viewName) {
        return String.format("SHOW CREATE VIEW %s", viewName);
    }

    @Override
    public String loadUpdateWithMarkSql(List<String> columns, List<String> matchColumns, boolean isMatchNull, String targetTableWithQuote,
                                        String stagingTableWithQuote, String markColumn, String markValue) {
        String format = "UPDATE %s dst\n" +
                "JOIN %s stage\n" +
                "ON (%s)\n" +
                "SET %s%s";
        // The filter compares raw names before quoting, so matchColumns must use the same spelling
        // as columns. For example, columns [id,name] with match [id] give SET dst.name=stage.name,
        // with quoted names.
        Set<String> matchColumnSet = new HashSet<>(matchColumns);
        List<String> quotedUpdateColumns = columns.stream().filter(it -> !matchColumnSet.contains(it)).map(this::quote).collect(Collectors.toList());
        String updateColumnsStr = quotedUpdateColumns.stream().map(it -> String.format("dst.%s=stage.%s", it, it)).collect(Collectors.joining(","));
        //需要匹配空值,自动在 ON 条件中增加 a is null and b is null
        String quotedMatchColumnsStr = isMatchNull ? transformColumns(matchColumns).stream()
                .map(it -> String.format("(dst.%s=stage.%s OR (dst.%s IS NULL AND stage.%s IS NULL))", it, it, it, it))
                .collect(Collectors.joining(" AND ")) : transformColumns(matchColumns).stream()
                .map(it -> String.format("dst.%s=stage.%s", it, it))
                .collect(Collectors.joining(" AND "));
        String markStr = "";
        // A WHERE clause is added only when a mark column is given. The mark value is escaped so
        // that it is compared as a literal.
        if (StringUtils.isNotEmpty(markColumn)) {
            markStr = String.format("\nWHERE stage.%s='%s'", quote(markColumn), escapeLiteral(markValue));
        }
        return String.format(format, targetTableWithQuote, stagingTableWithQuote, quotedMatchColumnsStr, updateColumnsStr, markStr);
    }

    @Override
    public String loadLogicalDeleteWithMarkSql(List<String> matchColumns, boolean isMatchNull, String targetTableWithQuote,
                                               String stagingTableWithQuote, String markColumn, String markValue, boolean onlyMarkValueNull) {
        // The "logical delete" is an UPDATE that sets dst's mark column to markValue on rows whose
        // matching staging row carries the same mark value.
        String format = "UPDATE %s dst\n" +
                "JOIN %s stage\n" +
                "ON (%s)\n" +
                "SET dst.%s='%s'\n" +
                "WHERE stage.%s='%s'";
        String quotedMarkColumn = quote(markColumn);
        String escapedMarkValue = escapeLiteral(markValue);
        //需要匹配空值,自动在 ON 条件中增加 a is null and b is null
        String quotedMatchColumnsStr = isMatchNull ? transformColumns(matchColumns).stream()
                .map(it -> String.format("(dst.%s=stage.%s OR (dst.%s IS NULL AND stage.%s IS NULL))", it, it, it, it))
                .collect(Collectors.joining(" AND ")) : transformColumns(matchColumns).stream()
                .map(it -> String.format("dst.%s=stage.%s", it, it))
                .collect(Collectors.joining(" AND "));
        String updateSql = String.format(format, targetTableWithQuote, stagingTableWithQuote, quotedMatchColumnsStr,
                quotedMarkColumn, escapedMarkValue, quotedMarkColumn, escapedMarkValue);
        if (onlyMarkValueNull) {
            // This appends to the WHERE clause that ends the template, so only target rows whose
            // mark column is still NULL are marked.
            updateSql += String.format(" AND dst.%s IS NULL", quotedMarkColumn);
        }
        return updateSql;
    }
}
