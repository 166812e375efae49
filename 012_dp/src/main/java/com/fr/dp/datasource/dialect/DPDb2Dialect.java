/*
 * Generates DB2 SQL for the dialect framework, registered as "db2" with a minimum version of 9.1.
 * Table creation uses the base column and primary-key helpers, with DB2 nullability clauses.
 * Inserts are either a plain INSERT or a MERGE that uses a one-row VALUES source. Paging uses
 * ROW_NUMBER, and comment lookups query the syscat catalog views. Renaming a view is not supported
 * and throws.
 */
package com.fr.dp.datasource.dialect;

import com.fr.common.util.Collections;
import com.fr.data.core.db.dialect.DB2Dialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.Db2ColumnDialect;
import com.fr.dp.datasource.ds.Db2Datasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = Db2Datasource.class)
public class DPDb2Dialect extends AbstractDPDialect {

    public DPDb2Dialect() {
        super("db2", DPDb2DialectVersion.V9_1, new Db2ColumnDialect(), new DB2Dialect());
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableFullName, Map<String, String> properties) {
        // The column list and the primary-key clause come from base helpers.
        // generateNullabilityConstraintSql below supplies each column's DEFAULT NULL or NOT NULL.
        String format = "CREATE TABLE %s (\n%s \n%s)";
        return String.format(format,
                tableFullName,
                generateColumnsSql(columns),
                generatePrimaryKeyConstraintSql(columns));
    }

    @Override
    protected String generateNullabilityConstraintSql(DialectMetaColumn column) {
        return column.isNullable() ? "DEFAULT NULL" : "NOT NULL";
    }

    @Override
    public String limitSql(String query, int limit) {
        // Appends FETCH FIRST n ROWS ONLY straight onto the query instead of wrapping it in a
        // subquery.
        return String.format("%s\n fetch first %d rows only", query, limit);
    }

    @Override
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode,
                                 boolean forceUseUpdate, String tableName) {
        // A plain insert is built unless forceUseUpdate is set and key columns exist. On this path
        // a write mode starting with update is changed to insert; any other mode is used verbatim
        // as the leading keyword. For example, mode "update" without force gives insert INTO t
        // (a,b) VALUES(?,?).
        if (!forceUseUpdate || Collections.isEmpty(pkColumns)) {
            if (writeMode.trim().toLowerCase().startsWith("update")) {
                writeMode = "insert";
            }
            return writeMode + String.format(" INTO %s (", tableName) + columns(columns) + ") VALUES(" + StringUtils.join(values, ",") + ")";
        }
        // Both lists go through the same transformColumns step so that the contains checks compare
        // names in the same form.
        List<String> pkTransColumns = transformColumns(pkColumns);
        List<String> transColumns = transformColumns(columns);
        List<String> updateColumns = transColumns.stream().filter(c -> !pkTransColumns.contains(c)).collect(Collectors.toList());
        // For example, keys [id, k] give (t.id=s.id and t.k=s.k).
        String pkCondition = "(" + pkTransColumns.stream().map(c -> "t." + c + "=s." + c).collect(Collectors.joining(" and ")) + ")";
        // When every column is a key there is nothing to assign, so only the WHEN NOT MATCHED
        // insert branch is emitted. An empty SET list would not be valid SQL.
        if (updateColumns.isEmpty()) {
            return String.format("MERGE INTO %s as t USING (values(", tableName)
                    + StringUtils.join(values, ",")
                    + ")) as s (" + String.join(",", transColumns) + ") ON"
                    + pkCondition
                    + " WHEN NOT MATCHED THEN INSERT (" + String.join(",", transColumns) + " ) VALUES ("
                    + transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(","))
                    + ")";
        }

        // The values form a one-row derived table s named with the transformed columns. Matched
        // rows update every non-key column, and unmatched rows are inserted.
        return String.format("MERGE INTO %s as t USING (values(", tableName)
                + StringUtils.join(values, ",")
                + ")) as s (" + String.join(",", transColumns) + ") ON"
                + pkCondition
                + " WHEN MATCHED THEN UPDATE SET "
                + transColumns.stream().filter(c -> !pkTransColumns.contains(c)).map(c -> "t." + c + "=s." + c).collect(Collectors.joining(","))
                + " WHEN NOT MATCHED THEN INSERT (" + String.join(",", transColumns) + " ) VALUES ("
                + transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(","))
                + ")";

    }

    @Override
    public String dropTableSql(String tableName) {
        return String.format("drop table %s", tableName);
    }

    @Override
    public String dropViewSql(String tableName) {
        return String.format("drop view %s", tableName);
    }

    @Override
    public String truncateSql(String tableName) {
        // DB2's TRUNCATE statement needs the IMMEDIATE keyword.
        return String.format("truncate table %s immediate", tableName);
    }

    @Override
    public boolean useLabelAsName() {
        return true;
    }

    @Override
    public boolean isSupportedPK() {
        return true;
    }

    @Override
    public String skipLimitSql(String sql, long skip, long limit) {
        // Numbers the rows with ROW_NUMBER() and keeps the 1-based range skip+1 to skip+limit. For
        // example, skip 20 with limit 10 gives BETWEEN 21 AND 30. OVER () has no ordering, so the
        // row order is whatever the inner query produces.
        return String.format("SELECT * FROM (    SELECT ROW_NUMBER() OVER () AS %s, *\n" +
                        "    FROM (\n" +
                        "%s\n" +
                        ") DI_T\n" +
                        ") AS FDL_PAGINATED_TABLE WHERE %s BETWEEN %s AND %s",
                "FDL_ROW_NUM_X", sql, "FDL_ROW_NUM_X", skip + 1, skip + limit);
    }

    @Override
    public String queryToColumnSql(String querySql) {
        return SqlUtil.formatSemicolon(querySql);
    }

    @Override
    public String UTCTimestampSql() {
        // Subtracts the session time zone offset from the current timestamp. SYSIBM.SYSDUMMY1 is
        // DB2's one-row dummy table.
        return "SELECT (CURRENT TIMESTAMP - CURRENT TIMEZONE) FROM SYSIBM.SYSDUMMY1";
    }

    @Override
    public String dropColumnDdl(String tableName, String columnName) {
        return String.format("alter table %s\n" +
                "    drop column %s", tableName, getQuoteStr(columnName));
    }

    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        // The source is fully qualified, but the target uses only the quoted table name, because
        // DB2 RENAME keeps the table in its schema and takes an unqualified new name.
        return String.format("RENAME TABLE %s TO %s", fullNameWithQuote(sourceTable), targetTable.getQuotedTableName(this));
    }

    @Override
    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName) {
        String template = "SELECT \n" +
                "    colname AS column_name,\n" +
                "    remarks AS column_remarks\n" +
                "FROM \n" +
                "    syscat.columns \n" +
                "WHERE \n" +
                "    tabschema = '%s' AND\n" +
                "    tabname = '%s'";
        // Schema and table names are compared as literals, so they must match the case stored in
        // the catalog.
        return String.format(template, schemaName, tableName);
    }

    @Override
    public String getTableCommentsSql(String databaseName, String schemaName, String tableName) {
        String template = "SELECT \n" +
                "    remarks AS table_comment \n" +
                "FROM \n" +
                "    syscat.tables \n" +
                "WHERE \n" +
                "    tabschema = '%s' and tabName = '%s'";
        return String.format(template, schemaName, tableName);
    }

    @Override
    public String addViewCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        // View comments reuse the table-comment statement.
        return addTableCommentSql(databaseName, schemaName, tableName, comment);
    }

    @Override
    public boolean isSupportedPageSql() {
        return false;
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        throw new UnsupportedOperationException("rename view function not implement");
    }
}
