/*
 * Produces SQL for the DM database, registered as "dm" with a minimum version of 7.0. Table
 * creation uses the base column and primary-key helpers. Upserts are MERGE statements whose source
 * row is a SELECT of ? placeholders FROM dual, and other writes go to the base default insert. The
 * class also builds column DDL, truncate and UTC time queries, and catalog lookups for comments,
 * table DDL and view text.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.DmDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.DmColumnDialect;
import com.fr.dp.datasource.ds.DMDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = DMDatasource.class)
public class DPDmDialect extends AbstractDPDialect {

    public DPDmDialect() {
        super("dm", DPDmDialectVersion.V7_0, new DmColumnDialect(), new DmDialect());
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "create table %s (\n %s\n %s)";
        return String.format(format, tableName, generateColumnsSql(columns), generatePrimaryKeyConstraintSql(columns));
    }


    @Override
    public String limitSql(String sql, int limit) {
        // Wraps the query as the subquery t before applying LIMIT.
        String limitSqlTemplate = "select * from (\n%s\n) t limit %d";
        return String.format(limitSqlTemplate, sql, limit);
    }

    @Override
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode, boolean forceUseUpdate, String tableName) {
        // MERGE is used when forceUseUpdate is true or the write mode starts with update (leading
        // spaces and case are ignored). Every other mode falls through to createDefaultInsert.
        if (forceUseUpdate || writeMode.trim().toLowerCase().startsWith("update")) {
            List<String> pkTransColumns = transformColumns(pkColumns);
            List<String> transColumns = transformColumns(columns);
            List<String> updateColumns = transColumns.stream().filter(c -> !pkTransColumns.contains(c)).collect(Collectors.toList());
            String pkCondition = "(" + pkTransColumns.stream().map(c -> "t." + c + "=s." + c).collect(Collectors.joining(" and ")) + ")";
            // When every column is a key there is nothing to update, so the UPDATE SET branch is
            // left out.
            if (updateColumns.isEmpty()) {
                // The source row has one ? per column, in column order, so parameters must be
                // bound in that order; the values list is not used on this path. For example,
                // columns [id, name] with key [id] give USING (SELECT ? id,? name FROM dual) s ON
                // (t.id=s.id).
                return String.format("MERGE INTO %s t USING (SELECT ", tableName)
                        + transColumns.stream().map(c -> "? " + c).collect(Collectors.joining(","))
                        + " FROM dual) s ON \n"
                        + pkCondition
                        + "\n  WHEN NOT MATCHED THEN \n "
                        + String.format(" INSERT (%s)", transColumns.stream().map(c -> "t." + c + "").collect(Collectors.joining(",")))
                        + String.format(" VALUES (%s);", transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(",")));
            }
            return String.format("MERGE INTO %s t USING (SELECT ", tableName)
                    + transColumns.stream().map(c -> "? " + c).collect(Collectors.joining(","))
                    + " FROM dual) s ON \n"
                    + pkCondition
                    + " WHEN MATCHED THEN \n UPDATE SET "
                    + transColumns.stream().filter(c -> !pkTransColumns.contains(c)).map(c -> "t." + c + "=s." + c).collect(Collectors.joining(","))
                    + "\n  WHEN NOT MATCHED THEN \n "
                    + String.format(" INSERT (%s)", transColumns.stream().map(c -> "t." + c + "").collect(Collectors.joining(",")))
                    + String.format(" VALUES (%s);", transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(",")));
        }
        return createDefaultInsert(columns, values, writeMode, tableName);
    }

    @Override
    public String truncateSql(String tableName) {
        return String.format("truncate table %s", tableName);
    }

    @Override
    public boolean isSupportedPK() {
        return true;
    }

    @Override
    public String utcTimestampMillisExpression() {
        return "UNIX_TIMESTAMP(CURRENT_TIMESTAMP(3)) * 1000";
    }

    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression) {
        // The column is always added as NULL. It gets the given default expression if one is
        // supplied, otherwise DEFAULT NULL; for example, "0" appends DEFAULT 0.
        String addColumnDdl = String.format("ALTER TABLE %s ADD COLUMN %s %s NULL", tableName, columns(Lists.newArrayList(columnName)), dialectTypeName);
        if (StringUtils.isNotEmpty(defaultValueExpression)) {
            addColumnDdl = String.format("%s DEFAULT %s", addColumnDdl, defaultValueExpression);
        } else {
            addColumnDdl += " DEFAULT NULL";
        }
        return addColumnDdl;
    }

    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean addNullableClause, boolean nullable) {
        String nullableClause = "";
        if (addNullableClause) {
            // The nullability clause is added only when addNullableClause is true. Otherwise the
            // statement ends with an empty trailing slot.
            nullableClause = nullable ? "NULL" : "NOT NULL";
        }
        return String.format("ALTER TABLE %s MODIFY %s %s %s", tableName, columns(Lists.newArrayList(columnName)), dialectTypeName, nullableClause);
    }

    @Override
    public String dropColumnDdl(String tableName, String columnName) {
        return String.format("ALTER TABLE %s DROP COLUMN %s", tableName, getQuoteStr(columnName));
    }

    @Override
    public String showCreateTableSql(String tableName) {
        // The table name is embedded as a quoted string literal, not as an identifier.
        return String.format("SELECT DBMS_METADATA.GET_DDL('TABLE', '%s') FROM DUAL", tableName);
    }

    @Override
    public String UTCTimestampSql() {
        // SYS_EXTRACT_UTC converts the current time-zone-aware timestamp to UTC.
        return "SELECT SYS_EXTRACT_UTC(SYSTIMESTAMP) FROM DUAL";
    }

    @Override
    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName) {
        String template = "select COLNAME, COMMENT$ from SYSCOLUMNCOMMENTS where SCHNAME='%s' and TVNAME='%s'";
        // Filters by schema and table name; databaseName is not used.
        return String.format(template, schemaName, tableName);
    }

    @Override
    public String getTableCommentsSql(String databaseName, String schemaName, String tableName) {
        String template = "select COMMENT$ from SYSTABLECOMMENTS where SCHNAME = '%s' and TVNAME='%s'";
        return String.format(template, schemaName, tableName);
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        throw new UnsupportedOperationException("rename view function not implement");
    }

    @Override
    public String showCreateViewSql(String schemaName, String viewName) {
        // The view name fills the first placeholder and the schema the second, matching the order
        // of VIEW_NAME and OWNER in the template.
        return String.format("SELECT text FROM ALL_VIEWS WHERE VIEW_NAME = '%s' AND OWNER = '%s'", viewName, schemaName);
    }
}
