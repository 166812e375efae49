/*
 * Generates SQL Server statements for the data pipeline: table and column DDL, MERGE-based
 * upserts, row limits and paging, renames, extended-property comments and metadata lookups. Each
 * statement is built with String.format from names the caller passes in. Names are either already
 * quoted or are quoted here with square brackets. insertTemplate and insertUpdateTemplate both
 * feed the private mergeIntoSql, which turns a column list, a value list and an ON condition into
 * one MERGE statement. The no-argument constructor binds version V2005 and the 2005 column
 * dialect. The two-argument constructor lets a subclass supply a later version and its column
 * dialect while reusing every statement builder here.
 */
package com.fr.dp.datasource.dialect;

import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.MSSQL2012Dialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.SqlServer2005ColumnDialect;
import com.fr.dp.datasource.ds.SqlserverDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;
import com.fr.third.guava.collect.Sets;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = SqlserverDatasource.class)
public class DPSqlServer2005Dialect extends AbstractDPDialect implements SqlServerPipelineReaderDialect {

    /**
     * Schemas for change data capture, the information schema and the fixed database roles;
     * getIgnoreSchemas returns this set, and it is unmodifiable so callers cannot add to it.
     */
    public static final Set<String> IGNORE_SCHEMAS = Collections.unmodifiableSet(Sets.newHashSet(
            "cdc",
            "INFORMATION_SCHEMA",
            "db_accessadmin",
            "db_backupoperator",
            "db_datareader",
            "db_datawriter",
            "db_ddladmin",
            "db_denydatareader",
            "db_denydatawriter",
            "db_owner",
            "db_securityadmin"
    ));

    public DPSqlServer2005Dialect() {
        this(DPSqlServerDialectVersion.V2005, new SqlServer2005ColumnDialect());
    }

    /**
     * Passes the name sqlserver and an MSSQL2012Dialect to the base class whatever version is
     * given, so only the version and the column dialect differ between 2005 and 2012.
     */
    public DPSqlServer2005Dialect(DPSqlServerDialectVersion version, AbstractColumnDialect columnDialect) {
        super("sqlserver", version, columnDialect, new MSSQL2012Dialect());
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
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // Each column becomes "[name] type NULL DEFAULT NULL" or "[name] type NOT NULL". The third
        // slot stays empty when no column is a key. For id (key, int, not null) and name
        // (varchar(50), nullable) the result is CREATE TABLE t ([id] int NOT NULL, [name]
        // varchar(50) NULL DEFAULT NULL , PRIMARY KEY ([id])).
        String format = "CREATE TABLE %s (\n%s \n%s)";
        String fields = columns.stream().map(
                c -> String.format("[%s] %s %s", c.getName(), c.getDialectColumnTypeName(), c.isNullable() ? "NULL DEFAULT NULL" : "NOT NULL")
        ).collect(Collectors.joining(",\n"));
        String primaryKey = columns.stream().filter(DPMetaColumn::isPk).map(c -> String.format("[%s]", c.getName())).collect(Collectors.joining(","));
        if (!StringUtils.isEmpty(primaryKey)) {
            primaryKey = String.format(", PRIMARY KEY (%s)", primaryKey);
        }
        return String.format(format, tableName, fields, primaryKey);
    }

    @Override
    public String insertUpdateTemplate(List<String> columns,
                                       List<String> pkColumns,
                                       LinkedHashMap<String, String> valuesHolder,
                                       String tableName) {
        // The ON condition compares target columns with placeholders from valuesHolder rather than
        // with a source alias. Starting with (1=1 keeps the text valid when pkColumns is empty;
        // the result is then (1=1), which matches every target row.
        List<String> pkTransColumns = transformColumns(pkColumns);

        StringBuilder conditionBuilder = new StringBuilder("(1=1");

        for (int i = 0; i < pkColumns.size(); i++) {
            // Key column i is paired by position with the placeholder stored under columns.get(i).
            conditionBuilder.append(" and ").append("t." + pkTransColumns.get(i)).append("=").
                    append(valuesHolder.get(columns.get(i)));
        }
        conditionBuilder.append(")");
        // updatePk is true here, so key columns are also assigned in the WHEN MATCHED branch.
        String mergeIntoSql = mergeIntoSql(columns, pkColumns, new ArrayList<>(valuesHolder.values()), conditionBuilder.toString(), true, tableName);
        return String.format(mergeIntoSql, tableName);
    }

    @Override
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode,
                                 boolean forceUseUpdate, String tableName) {
        // An upsert is built only when forceUseUpdate is set and at least one key column exists.
        // Otherwise a plain INSERT with the values joined by commas is returned, even when
        // forceUseUpdate is true.
        if (forceUseUpdate && !CollectionUtils.isEmpty(pkColumns)) {
            List<String> pkTransColumns = transformColumns(pkColumns);
            // Matches target t and source s on every key column; keys a and b give (t.a=s.a and
            // t.b=s.b), with the names as transformColumns returns them.
            String pkCondition = "(" + pkTransColumns.stream().
                    map(c -> "t." + c + "=s." + c).
                    collect(Collectors.joining(" and ")) + ")";

            // updatePk false keeps key columns out of the SET list, since the ON condition already
            // makes them equal.
            return mergeIntoSql(columns, pkColumns, values, pkCondition, false, tableName);
        } else {
            return String.format("INSERT INTO %s (", tableName) + columns(columns) + ") VALUES(" + com.fr.third.org.apache.commons.lang3.StringUtils.join(values, ",") + ")";
        }
    }

    /**
     * The source s is a one-row VALUES table whose column names come from columns(columns), so
     * values must line up with columns in order and count. updateColumns is used only to tell
     * whether a SET list would be empty.
     */
    private String mergeIntoSql(List<String> columns, List<String> pkColumns, List<String> values, String condition, boolean updatePk, String tableName) {
        List<String> pkTransColumns = transformColumns(pkColumns);
        List<String> transColumns = transformColumns(columns);
        List<String> updateColumns = transColumns.stream().filter(c -> updatePk || !pkTransColumns.contains(c)).collect(Collectors.toList());
        // 用户只同步数据主键的情况，则merge into语法要进行特殊处理
        if (updateColumns.isEmpty()) {
            // SQL Server rejects UPDATE SET with nothing to set. This form therefore has only the
            // insert branch and leaves matched rows unchanged.
            return String.format("MERGE INTO %s t USING (VALUES(", tableName) + com.fr.third.org.apache.commons.lang3.StringUtils.join(values, ",") + ")) s (" +
                    columns(columns)
                    + ") ON" + condition +
                    " WHEN NOT MATCHED THEN INSERT (" + com.fr.third.org.apache.commons.lang3.StringUtils.join(transColumns, ",") + " ) VALUES (" +
                    transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(",")) + ");";
        }

        // With columns id and v, key id and updatePk false, this yields ...ON(t.id=s.id) WHEN
        // MATCHED THEN UPDATE SET t.v=s.v WHEN NOT MATCHED THEN INSERT (id,v ) VALUES (s.id,s.v);
        // and SQL Server requires the closing semicolon that both forms add.
        return String.format("MERGE INTO %s t USING (VALUES(", tableName) + com.fr.third.org.apache.commons.lang3.StringUtils.join(values, ",") + ")) s (" +
                columns(columns)
                + ") ON" + condition +
                " WHEN MATCHED THEN UPDATE SET " +
                transColumns.stream().
                        filter(c -> updatePk || !pkTransColumns.contains(c)).
                        map(c -> "t." + c + "=s." + c).
                        collect(Collectors.joining(",")) +
                " WHEN NOT MATCHED THEN INSERT (" + com.fr.third.org.apache.commons.lang3.StringUtils.join(transColumns, ",") + " ) VALUES (" +
                transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(",")) + ");";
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
    public String limitSql(String query, int limit) {
        // Wrapping the query as the derived table pre_t lets TOP apply to any query; limit 100
        // gives select top 100 * from (...) pre_t.
        return String.format("select top %d * from (\n%s\n) pre_t", limit, query);
    }

    //sqlserver 2005 无offset 用法, 但用row_number()能实现类似效果
    @Override
    public String skipLimitSql(String sql, long skip, long limit) {
        // Rows are numbered from 1 and an inclusive range is kept, so skip 20 and limit 10 give
        // BETWEEN 21 AND 30. ORDER BY CURRENT_TIMESTAMP gives every row the same sort value, so it
        // imposes no order of its own. The extra column FDL_ROW_NUM_X appears in the result next
        // to the query's own columns.
        return String.format("SELECT *\n" +
                "FROM (\n" +
                "    SELECT *, ROW_NUMBER() OVER (ORDER BY CURRENT_TIMESTAMP) AS %1$s\n" +
                "    FROM (\n%2$s\n" +
                ") as DI_A\n" +
                ") AS DI_T\n" +
                "WHERE DI_T.%1$s BETWEEN %3$s AND %4$s", "FDL_ROW_NUM_X", sql, skip + 1, skip + limit);
    }

    @Override
    public Set<String> getIgnoreSchemas() {
        return IGNORE_SCHEMAS;
    }

    @Override
    public String utcTimestampMillisExpression() {
        // Whole seconds since 1970-01-01 in UTC times 1000, plus the millisecond part of the
        // current UTC time; at 10.250 seconds past the epoch this gives 10*1000+250 = 10250.
        return "CAST(DATEDIFF(S, '1970-01-01', GETUTCDATE()) AS bigint) * 1000 + DATEPART(MS, GETUTCDATE())";
    }

    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression) {
        // The column name is quoted through columns(), while tableName is inserted exactly as
        // given.
        String addColumnDdl = String.format("ALTER TABLE %s ADD %s %s", tableName,
                columns(Lists.newArrayList(columnName)), dialectTypeName);
        // A non-empty expression is appended verbatim after DEFAULT, e.g. DEFAULT 0.
        if (StringUtils.isNotEmpty(defaultValueExpression)) {
            addColumnDdl = String.format("%s DEFAULT %s", addColumnDdl, defaultValueExpression);
        } else {
            // 若无指定的default值，则直接设为null
            addColumnDdl += " DEFAULT NULL";
        }
        return addColumnDdl;
    }

    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean addNullableClause, boolean nullable) {
        // Without addNullableClause the last slot is empty, so the statement has no NULL or NOT
        // NULL clause and ends with spaces.
        String nullableClause = "";
        if (addNullableClause) {
            nullableClause = nullable ? "NULL" : "NOT NULL";
        }
        return String.format("ALTER TABLE %s ALTER COLUMN %s %s %s", tableName,
                columns(Lists.newArrayList(columnName)), dialectTypeName, nullableClause);
    }

    @Override
    public boolean isSupportedPK() {
        return true;
    }

    @Override
    public Statement queryStatement(Connection connection, int fetchSize) throws SQLException {
        // The statement is forward-only and read-only and uses the caller's fetch size; its query
        // timeout of 172800 seconds is 48 hours.
        Statement stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_READ_ONLY);
        stmt.setFetchSize(fetchSize);
        stmt.setQueryTimeout(172800);
        return stmt;
    }

    @Override
    public String columnMaxLengthSql(String columnName, String tableName) {
        // LEN counts characters and ignores trailing spaces, and MAX returns NULL on an empty
        // table.
        return String.format("SELECT MAX(LEN(%s)) FROM %s", columnName, tableName);
    }

    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        // sp_rename takes the old name qualified by schema and the new name bare. The object
        // therefore stays in the source schema, and targetTable's schema is not used.
        return String.format("EXEC sys.sp_rename N'%s.%s', N'%s', 'OBJECT'", sourceTable.getSchemaName(), sourceTable.getTableName(), targetTable.getTableName());
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        // Views are renamed with the same sp_rename OBJECT call.
        return renameTableSql(sourceTable, targetTable);
    }

    @Override
    public String UTCTimestampSql() {
        return "SELECT GETUTCDATE()";
    }

    @Override
    public String dropColumnDdl(String tableName, String columnName) {
        return String.format("ALTER TABLE %s DROP COLUMN %s", tableName, getQuoteStr(columnName));
    }

    @Override
    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName) {
        // Lists the extended properties of every column of the table, each value converted to
        // varchar(1024). databaseName is not used, so the query reads the connection's current
        // database.
        String sqlTemplate = "SELECT objname, CONVERT(varchar(1024), value) AS value FROM \nfn_listextendedproperty (NULL, 'schema', '%s', 'table', '%s', 'column', NULL)";
        return String.format(sqlTemplate, schemaName, tableName);
    }

    @Override
    public String getTableCommentsSql(String databaseName, String schemaName, String tableName) {
        // NULL at the third level returns properties of the table itself rather than of its
        // columns.
        String sqlTemplate = "SELECT \n" +
                "    CONVERT(varchar(1024), value) AS table_comment \n" +
                "FROM \n" +
                "    fn_listextendedproperty (NULL, 'schema', '%s', 'table', '%s', NULL, NULL);";
        return String.format(sqlTemplate, schemaName, tableName);
    }

    @Override
    public String escapeComment(String comment) {
        // Doubling each single quote lets the comment sit inside N'...' literals, so it's becomes
        // it''s; null is returned as null.
        if (comment == null) {
            return null;
        }
        // 转义单引号
        return comment.replace("'", "''");
    }

    @Override
    protected String doAddTableCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        // Updates MS_Description when it already exists and otherwise adds it, because
        // sp_addextendedproperty fails on an existing property. The comment goes into N'...'
        // unchanged, so any single quote in it must already be doubled.
        String template = "IF ((SELECT COUNT(*) FROM ::fn_listextendedproperty('MS_Description',\n'SCHEMA', N'%s',\n"
                + "'TABLE', N'%s', NULL, NULL)) > 0)\n  EXEC sp_updateextendedproperty\n'MS_Description', N'%s',\n"
                + "'SCHEMA', N'%s',\n"
                + "'TABLE', N'%s'\n" +
                "ELSE\n  EXEC sp_addextendedproperty\n"
                + "'MS_Description', N'%s',\n"
                + "'SCHEMA', N'%s',\n"
                + "'TABLE', N'%s'";
        // Arguments fill the template in order: schema and table for the check, then comment,
        // schema and table for the update, and again for the add.
        return String.format(template, schemaName, tableName, comment,
                schemaName, tableName, comment, schemaName, tableName);
    }

    @Override
    protected String doAddViewCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        // Uses the same check-then-update-or-add pattern as for tables, with VIEW as the object
        // type.
        String template = "IF ((SELECT COUNT(*) FROM ::fn_listextendedproperty('MS_Description',\n'SCHEMA', N'%s',\n"
                + "'VIEW', N'%s', NULL, NULL)) > 0)\n  EXEC sp_updateextendedproperty\n'MS_Description', N'%s',\n"
                + "'SCHEMA', N'%s',\n"
                + "'VIEW', N'%s'\n" +
                "ELSE\n  EXEC sp_addextendedproperty\n"
                + "'MS_Description', N'%s',\n"
                + "'SCHEMA', N'%s',\n"
                + "'VIEW', N'%s'";
        return String.format(template, schemaName, tableName, comment,
                schemaName, tableName, comment, schemaName, tableName);
    }

    @Override
    protected String doAddFieldCommentSql(String databaseName, String schemaName, String tableName, String filed, String dialectTypeName, boolean nullable, String comment) {
        // Adds the COLUMN level. dialectTypeName and nullable are not used, since extended
        // properties leave the column definition alone.
        String template = "IF ((SELECT COUNT(*) FROM ::fn_listextendedproperty('MS_Description',\n'SCHEMA', N'%s',\n"
                + "'TABLE', N'%s',\n"
                + "'COLUMN', N'%s')) > 0)\n  EXEC sp_updateextendedproperty\n'MS_Description', N'%s',\n"
                + "'SCHEMA', N'%s',\n"
                + "'TABLE', N'%s',\n"
                + "'COLUMN', N'%s'\n" +
                "ELSE\n  EXEC sp_addextendedproperty\n"
                + "'MS_Description', N'%s',\n"
                + "'SCHEMA', N'%s',\n"
                + "'TABLE', N'%s',\n"
                + "'COLUMN', N'%s'";
        // Eleven arguments: schema, table and column for the check, then comment, schema, table
        // and column for the update, and the same four for the add.
        return String.format(template, schemaName, tableName, filed, comment,
                schemaName, tableName, filed, comment, schemaName, tableName, filed);
    }

    @Override
    public String showCreateViewSql(String schemaName, String viewName) {
        // OBJECT_DEFINITION returns the view's CREATE text, or NULL when the view is encrypted.
        return String.format("SELECT OBJECT_DEFINITION(OBJECT_ID) AS definition FROM sys.views WHERE SCHEMA_NAME(schema_id) = '%s' AND name = '%s'", schemaName, viewName);
    }

    public interface ResultSetType {

        // 微软专有的服务端只进游标类型
        int TYPE_SS_SERVER_CURSOR_FORWARD_ONLY = 2004;
    }
}
