/*
 * Generates SQLite statements for the data pipeline, quoting names with square brackets and
 * leaving out the schema in full names. Writes go through insertTemplate, which produces an ON
 * CONFLICT upsert or a plain INSERT or REPLACE. Table and column comments are reported as
 * unsupported, and their builders return empty strings.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.SQLiteDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.SqliteColumnDialect;
import com.fr.dp.datasource.ds.SqliteDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.Types;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = SqliteDatasource.class)
public class DPSqliteDialect extends AbstractDPDialect {

    public DPSqliteDialect() {
        super("sqlite", DPSqliteDialectVersion.V3_36, new SqliteColumnDialect(), new SQLiteDialect());
    }

    @Override
    @Deprecated
    public String tableName(String table) {
        return getQuoteStr(table);
    }

    @Override
    public List<String> getTableType() {
        // Reports only the TABLE type.
        return Collections.singletonList("TABLE");
    }

    @Override
    public String getOpenCharacter() {
        return "[";
    }

    @Override
    public String getClosingCharacter() {
        return "]";
    }

    @Override
    public String fullNameWithQuote(DBTable dbTable) {
        // The schema name is ignored; only the quoted table name is returned.
        return getQuoteStr(dbTable.getTableName());
    }

    @Override
    public String truncateSql(String tableName) {
        // SQLite has no TRUNCATE, so a DELETE without WHERE empties the table.
        return String.format("delete from %s", tableName);
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // IF NOT EXISTS makes the statement do nothing when the table is already there.
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n%s)";
        return String.format(format, tableName, generateColumnsSql(columns), generatePrimaryKeyConstraintSql(columns));
    }

    @Override
    public String queryToColumnSql(String querySql) {
        // limit 1 fetches at most one row, so the result's columns can be read without loading
        // data.
        return String.format("select * from (\n%s\n) DI_T limit 1", SqlUtil.formatSemicolon(querySql));
    }

    @Override
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode,
                                 boolean forceUseUpdate, String tableName) {
        // On a conflict over the key columns, every listed column is set from EXCLUDED, the row
        // that failed to insert. Columns a and b with key a give ON CONFLICT (a) DO UPDATE SET
        // a=EXCLUDED.a,b=EXCLUDED.b. ON CONFLICT needs a unique index or primary key on those
        // columns.
        if (forceUseUpdate && !com.fr.common.util.Collections.isEmpty(pkColumns)) {
            List<String> transColumns = transformColumns(columns);
            return String.format("INSERT INTO %s (", tableName) + columns(columns) + ") VALUES ("
                    + StringUtils.join(values, ",") + ") ON CONFLICT (" + columns(pkColumns) + ") DO UPDATE SET "
                    + transColumns.stream().map(c -> c + "=EXCLUDED." + c).collect(Collectors.joining(","));
        }
        // writeMode becomes the leading keyword of the statement, so it must be non-null. Any mode
        // that starts with update, after trimming and in any case, turns into REPLACE INTO, which
        // deletes a clashing row before inserting.
        if (writeMode.trim().toLowerCase().startsWith("update")) {
            // update 写入模式改用 replace
            writeMode = "replace";
        }
        return writeMode + String.format(" INTO %s (", tableName) + columns(columns) + ") VALUES("
                + StringUtils.join(values, ",") + ")";
    }

    @Override
    public DialectMetaColumn toDialectColumn(DPMetaColumn column) {
        // Precision 255 is set on the caller's own VARCHAR column object before conversion, so the
        // caller sees the change afterwards.
        if (column.getColumnType() == Types.VARCHAR) {
            column.setPrecision(255);
        }
        return super.toDialectColumn(column);
    }

    @Override
    public boolean isSupportedPK() {
        return true;
    }

    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        // RENAME TO takes only a new name, so only the target's quoted table name is used.
        return String.format("ALTER TABLE %s RENAME TO %s", fullNameWithQuote(sourceTable), targetTable.getQuotedTableName(this));
    }

    /**
     * sqlite不支持表注释
     *
     * @return boolean
     */
    @Override
    public boolean isSupportTableComment() {
        return false;
    }

    /**
     * sqlite不支持列注释
     *
     * @return boolean
     */
    @Override
    public boolean isSupportColumnComment() {
        return false;
    }

    @Override
    public String addTableCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        // Returns an empty statement, matching isSupportTableComment returning false.
        return "";
    }


    @Override
    public String addFieldCommentSql(String databaseName, String schemaName, String tableName, String filed, String dialectTypeName, boolean nullable, String comment) {
        return "";
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        // Always throws, so renaming a view is not available for SQLite.
        throw new UnsupportedOperationException("rename view function not implement");
    }


    @Override
    public String showCreateViewSql(String schemaName, String viewName) {
        // Reads the stored CREATE VIEW text from sqlite_master; schemaName is not used.
        return String.format("SELECT sql FROM sqlite_master WHERE type='view' AND name='%s'", viewName);
    }
}
