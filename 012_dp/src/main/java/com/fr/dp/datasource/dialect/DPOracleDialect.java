/*
 * Builds Oracle-flavoured SQL text for table creation, inserts, MERGE-based upserts, paging,
 * column DDL, comment lookups and staging-table loads, on top of AbstractDPDialect, which supplies
 * helpers such as columns, transformColumns, quote and getQuoteStr. Each method only assembles a
 * string and keeps no state between calls. Literals such as schema names or mark values are
 * inlined between single quotes. insertTemplate chooses between a plain INSERT and a MERGE and
 * hands the MERGE to upsetTemplate, while the load methods merge a staging table into a target.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.Oracle10gDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.Oracle10gColumnDialect;
import com.fr.dp.datasource.ds.OracleDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.third.guava.collect.Lists;
import com.fr.third.guava.collect.Sets;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@DPBean
@Dialect(dsType = OracleDatasource.class)
public class DPOracleDialect extends AbstractDPDialect implements OraclePipelineReaderDialect {
    /**
     * Unmodifiable set of schema names returned by getIgnoreSchemas; every caller shares this one
     * instance, and any attempt to change it throws.
     */
    public static final Set<String> IGNORE_SCHEMAS = Collections.unmodifiableSet(
            Sets.newHashSet("ADAMS", "ANONYMOUS", "APEX_030200", "APEX_040200", "APEX_050000", "APEX_PUBLIC_USER",
                    "APPQOSSYS", "AUDSYS", "AURORA$ORB$UNAUTHENTICATED", "AWR_STAGE", "CSMIG", "CTXSYS",
                    "DBSFWUSER", "DBSNMP", "DIP", "DMSYS", "DSSYS", "DVF", "DVSYS", "EXFSYS", "FLOWS_30000",
                    "FLOWS_FILES", "GGSYS", "GSMADMIN_INTERNAL", "GSMCATUSER", "GSMROOTUSER", "GSMUSER", "LBACSYS",
                    "MDDATA", "MDSYS", "MGMT_VIEW", "OJVMSYS", "OLAPSYS", "ORACLE_OCM", "ORDDATA", "ORDPLUGINS",
                    "ORDSYS", "OUTLN", "OWBSYS", "OWBSYS_AUDIT", "PERFSTAT", "REMOTE_SCHEDULER_AGENT",
                    "SI_INFORMTN_SCHEM", "SI_INFORMTN_SCHEMA", "SPATIAL_CSW_ADMIN_USR", "SPATIAL_WFS_ADMIN_USR",
                    "SYS", "SYS$UMF", "SYSBACKUP", "SYSDG", "SYSKM", "SYSMAN",
                    "SYSRAC", "SYSTEM", "TRACESVR", "TSMSYS", "WKPROXY", "WKSYS",
                    "WK_TEST", "WMSYS", "XDB", "XS$NULL"
            ));

    /**
     * Registers the dialect under "oracle" with V10g as its version and the Oracle 10g column and
     * core dialects.
     */
    public DPOracleDialect() {
        super("oracle", DPOracleDialectVersion.V10g, new Oracle10gColumnDialect(), new Oracle10gDialect());
    }

    /**
     * Each column becomes its quoted, trimmed name, its dialect type and NULL or NOT NULL,
     * followed by an optional PRIMARY KEY clause; properties is not read. For id NUMBER non-null
     * key and note VARCHAR2(10) nullable the result is CREATE TABLE T ("id" NUMBER NOT
     * NULL,\n"note" VARCHAR2(10) NULL \n, PRIMARY KEY ("id")).
     */
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {

        String format = "CREATE TABLE %s (\n%s \n%s)";
        // Counts columns whose dialect type name contains the lowercase text "long"; two or more
        // raise AUTO_CREATION_ERROR before any SQL is built.
        long longNum = columns.stream().filter(c -> c.getDialectColumnTypeName().contains("long")).count();
        if (longNum >= 2) {
            throw FineDPException.asException(DBErrorCode.AUTO_CREATION_ERROR,
                    String.format("A table may contain only one column of type LONG,but we identified %d!", longNum));
        }
        //oracle表名和字段名区分大小写，都使用quotedStr，末尾注意空格
        String fields = columns.stream().map(c -> String.format("\"%s\" %s %s", c.getName().trim(), c.getDialectColumnTypeName(), c.isNullable() ? "NULL" : "NOT NULL")).collect(Collectors.joining(",\n"));
        // Key names are quoted without trimming, unlike the field list; with no key columns the
        // joined text stays empty and the last placeholder of the format becomes blank.
        String primaryKey = columns.stream().filter(DPMetaColumn::isPk).map(c -> String.format("\"%s\"", c.getName())).collect(Collectors.joining(","));
        if (!StringUtils.isEmpty(primaryKey)) {
            primaryKey = String.format(", PRIMARY KEY (%s)", primaryKey);
        }
        return String.format(format, tableName, fields, primaryKey);
    }


    /**
     * A MERGE through upsetTemplate is used when an update is forced and keys exist, or when
     * writeMode starts with "update" (case and surrounding blanks ignored) and keys exist;
     * otherwise writeMode itself becomes the leading verb. With writeMode "insert", columns a,b
     * and values ?,? the result is insert INTO T (<columns a,b>) VALUES(?,?).
     */
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode, boolean forceUseUpdate, String tableName) {
        //已确定更新键，则直接用merge into
        if (forceUseUpdate && !CollectionUtils.isEmpty(pkColumns)) {
            return upsetTemplate(columns, pkColumns, values, tableName, false);
        }
        //写入模式以update开头时，有更新键则用merge into，否则改用insert
        if (writeMode.trim().toLowerCase().startsWith("update")) {
            if (!CollectionUtils.isEmpty(pkColumns)) {
                return upsetTemplate(columns, pkColumns, values, tableName, false);
            }
            // An update mode without keys has nothing to match rows on, so it falls back to a
            // plain insert.
            writeMode = "insert";
        }
        return writeMode
                + String.format(" INTO %s (", tableName)
                + columns(columns)
                + ") VALUES("
                + StringUtils.join(values, ",")
                + ")";
    }

    /**
     * Renders one row as a MERGE whose source is a SELECT FROM dual that aliases values.get(i) to
     * column i, so values must hold at least as many entries as columns. Keys are removed from the
     * update list by comparing transformed names. With columns id,name, key id and values ?,? the
     * source is SELECT ? id,? name, matched on t.id=s.id; a match updates t.name=s.name and a miss
     * inserts both.
     */
    public String upsetTemplate(List<String> columns, List<String> pkColumns, List<String> values, String tableName, boolean adjustIsNull) {


        List<String> pkTransColumns = transformColumns(pkColumns);
        List<String> transColumns = transformColumns(columns);
        List<String> updateColumns = transColumns.stream().filter(c -> !pkTransColumns.contains(c)).collect(Collectors.toList());

        String pkCondition;
        // In SQL NULL=NULL is not true, so the null-safe form also treats two null keys as equal;
        // without it, rows whose keys are null would be inserted again on every run.
        if (adjustIsNull) {
            //如果有可能为null，需要加上t.col is null and s.col is null的条件
            pkCondition = "(" + pkTransColumns.stream()
                    .map(c -> String.format("(t.%s=s.%s or (t.%s is null and s.%s is null))", c, c, c, c))
                    .collect(Collectors.joining(" and ")) + ")";
        } else {
            pkCondition = "(" + pkTransColumns.stream()
                    .map(c -> "t." + c + "=s." + c)
                    .collect(Collectors.joining(" and ")) + ")";
        }
        //oracle merge into的时候不支持直接values(1,2,3,4),需改成select 1 from dual这种形式
        if (updateColumns.isEmpty()) {
            return String.format("MERGE INTO %s t USING (SELECT ", tableName)
                    + IntStream.range(0, transColumns.size())
                    .mapToObj(index -> values.get(index) + " " + transColumns.get(index))
                    .collect(Collectors.joining(","))
                    + " FROM dual) s ON"
                    + pkCondition
                    + " WHEN NOT MATCHED THEN INSERT ("
                    + transColumns.stream()
                    .map(c -> "t." + c + "")
                    .collect(Collectors.joining(","))
                    + " ) VALUES ("
                    + transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(","))
                    + ")";
        }

        return String.format("MERGE INTO %s t USING (SELECT ", tableName)
                + IntStream.range(0, transColumns.size())
                .mapToObj(index -> values.get(index) + " " + transColumns.get(index))
                .collect(Collectors.joining(","))
                + " FROM dual) s ON"
                + pkCondition
                + " WHEN MATCHED THEN UPDATE SET "
                + transColumns.stream()
                .filter(c -> !pkTransColumns.contains(c))
                .map(c -> "t." + c + "=s." + c)
                .collect(Collectors.joining(","))
                + " WHEN NOT MATCHED THEN INSERT ("
                + transColumns.stream()
                .map(c -> "t." + c + "")
                .collect(Collectors.joining(","))
                + " ) VALUES ("
                + transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(","))
                + ")";

    }


    @Override
    public String dropTableSql(String tableName) {
        return String.format("drop table %s", tableName);
    }

    public String dropViewSql(String tableName) {
        return String.format("drop view %s", tableName);
    }

    /**
     * Wrapping the query in a subquery makes ROWNUM count rows of the finished result, after any
     * ORDER BY inside it, rather than rows before sorting.
     */
    @Override
    public String limitSql(String query, int limit) {
        return String.format("select * from (\n%s\n) ora_preview_limit where rownum <= %d", query, limit);
    }

    /**
     * Oracle assigns ROWNUM only to rows that pass the filter, so a direct rownum > skip would
     * return nothing. The inner query therefore stores ROWNUM as FDL_ROW_NUM_X, and the outer
     * query filters on that column. With skip 20 and limit 10 the inner query keeps rownum <= 30
     * and the outer keeps values above 20, which gives rows 21 to 30.
     */
    public String skipLimitSql(String sql, long skip, long limit) {
        return String.format("select DI_a.* from (\nselect DI_t.*, rownum as %s from (\n%s\n) DI_t\nwhere rownum <= %s\n)DI_a where DI_a.%s > %s", "FDL_ROW_NUM_X", sql, skip + limit, "FDL_ROW_NUM_X", skip);
    }

    @Override
    public Set<String> getIgnoreSchemas() {
        return IGNORE_SCHEMAS;
    }

    /**
     * Multiplying the elapsed interval by 1440 turns its day field into whole minutes since 1970.
     * Times 60 gives the seconds up to the start of the current minute. Adding the seconds field
     * of CURRENT_TIMESTAMP, fraction included, gives the full count, which is scaled by 1000 and
     * floored to milliseconds.
     */
    @Override
    public String utcTimestampMillisExpression() {
        return "FLOOR(" +
                "(EXTRACT(DAY FROM (CURRENT_TIMESTAMP - TIMESTAMP '1970-01-01 00:00:00 UTC')" +
                " * 24 * 60) * 60 + EXTRACT(SECOND FROM CURRENT_TIMESTAMP))" +
                " * 1000)";
    }

    /**
     * The column name goes through columns() for quoting; DEFAULT is appended only when an
     * expression is given, for example ALTER TABLE T ADD <c> NUMBER DEFAULT 0.
     */
    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression) {
        String addColumnDdl = String.format("ALTER TABLE %s ADD %s %s", tableName, columns(Lists.<String>newArrayList(columnName)), dialectTypeName);
        if (com.fr.dp.util.StringUtils.isNotEmpty(defaultValueExpression)) {
            addColumnDdl = String.format("%s DEFAULT %s", addColumnDdl, defaultValueExpression);
        }
        return addColumnDdl;
    }

    /**
     * Without addNullableClause the statement ends in a blank where nullability would go, so
     * MODIFY leaves the column's current NULL or NOT NULL setting unchanged.
     */
    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean addNullableClause, boolean nullable) {
        String nullableClause = "";
        if (addNullableClause) {
            nullableClause = nullable ? "NULL" : "NOT NULL";
        }
        return String.format("ALTER TABLE %s MODIFY %s %s %s", tableName, columns(Lists.<String>newArrayList(columnName)), dialectTypeName, nullableClause);
    }

    /**
     * The column is quoted with getQuoteStr here, while add and modify quote it through columns().
     */
    @Override
    public String dropColumnDdl(String tableName, String columnName) {
        return String.format("ALTER TABLE %s DROP COLUMN %s", tableName, getQuoteStr(columnName));
    }

    public boolean isSupportedPK() {
        return true;
    }

    /**
     * Asks the server for its current time converted to UTC by SYS_EXTRACT_UTC.
     */
    public String UTCTimestampSql() {
        return "SELECT SYS_EXTRACT_UTC(SYSTIMESTAMP) FROM DUAL";
    }

    /**
     * Reads column comments from all_col_comments; databaseName is not used. Schema and table are
     * inlined as literals, so they must match the stored dictionary names exactly, including case.
     */
    public String getFieldCommentsSql(String databaseName, String schemaName, String tableName) {
        String sqlTemplate =
                "SELECT column_name, comments FROM all_col_comments\n"
                        + " WHERE owner = '%s' AND table_name = '%s'";
        return String.format(sqlTemplate, schemaName, tableName);
    }

    /**
     * Same lookup for the table's own comment in all_tab_comments, with the same exact-match rule.
     */
    public String getTableCommentsSql(String databaseName, String schemaName, String tableName) {
        String sqlTemplate =
                "SELECT comments FROM all_tab_comments\n"
                        + " WHERE owner = '%s' and table_name = '%s'";
        return String.format(sqlTemplate, schemaName, tableName);
    }

    /**
     * Views take the same comment statement as tables, so this delegates to addTableCommentSql.
     */
    public String addViewCommentSql(String databaseName, String schemaName, String tableName, String comment) {
        return addTableCommentSql(databaseName, schemaName, tableName, comment);
    }

    /**
     * Always throws; renaming views is not available through this dialect.
     */
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        throw new UnsupportedOperationException("rename view function not implement");
    }

    /**
     * Returns the stored view text from ALL_VIEWS for the given owner and view name, both matched
     * exactly as given.
     */
    @Override
    public String showCreateViewSql(String schemaName, String viewName) {
        return String.format("SELECT text FROM ALL_VIEWS " +
                "WHERE VIEW_NAME = '%s' " +
                "AND OWNER = '%s'", viewName, schemaName);
    }

    public boolean isSupportWindowFunction() {
        return true;
    }

    /**
     * Merges staging rows into the target and updates every column that is not a match column;
     * staging rows with no match are ignored because there is no insert branch. Match columns are
     * excluded by raw name before quoting, so both lists must use the same spelling. When
     * markColumn is set, the ON clause also requires stage.<mark>='markValue', so only staging
     * rows carrying that mark update the target.
     */
    public String loadUpdateWithMarkSql(List<String> columns, List<String> matchColumns,
                                        boolean matchNull, String targetTableWithQuote,
                                        String stagingTableWithQuote, String markColumn,
                                        String markValue) {
        String format = "MERGE INTO %s dst\n" +
                "USING %s stage\n" +
                "ON (%s%s)\n" +
                "WHEN MATCHED THEN\n" +
                "UPDATE SET %s";
        Set<String> matchColumnSet = new HashSet<>(matchColumns);
        List<String> quotedUpdateColumns = columns.stream()
                .filter(c -> !matchColumnSet.contains(c))
                .map(this::quote)
                .collect(Collectors.toList());
        String updateColumnsStr = quotedUpdateColumns.stream()
                .map(c -> String.format("dst.%s=stage.%s", c, c))
                .collect(Collectors.joining(","));
        // With matchNull each key counts as equal when both sides are null, as in upsetTemplate;
        // otherwise plain equalities are joined with AND.
        String quotedMatchColumnsStr = matchNull ?
                transformColumns(matchColumns).stream()
                        .map(c -> String.format("(dst.%s=stage.%s OR (dst.%s IS NULL AND stage.%s IS NULL))", c, c, c, c))
                        .collect(Collectors.joining(" AND ")) : transformColumns(matchColumns).stream()
                .map(c -> String.format("dst.%s=stage.%s", c, c))
                .collect(Collectors.joining(" AND "));

        String markStr = "";
        if (StringUtils.isNotEmpty(markColumn)) {
            markStr = String.format(" AND stage.%s='%s'", quote(markColumn), markValue);
        }
        return String.format(format, targetTableWithQuote,
                stagingTableWithQuote,
                quotedMatchColumnsStr,
                markStr,
                updateColumnsStr);
    }

    /**
     * Logical delete: a target row matched by the staging table gets its mark column set to
     * markValue, but only when the staging row carries that same value. For mark column del and
     * value Y, a staging row with del='Y' sets dst.del='Y' on its match.
     */
    public String loadLogicalDeleteWithMarkSql(List<String> matchColumns, boolean matchNull, String targetTableWithQuote, String stagingTableWithQuote, String markColumn, String markValue, boolean onlyMarkValueNull) {
        String format = "MERGE INTO %s dst\n" +
                "USING %s stage\n" +
                "ON (%s)\n" +
                "WHEN MATCHED THEN\n" +
                "UPDATE SET dst.%s='%s'\n" +
                "WHERE stage.%s='%s'";

        String quotedMarkColumn = quote(markColumn);
        //加上空值的处理
        String quotedMatchColumnsStr = matchNull ?
                transformColumns(matchColumns).stream()
                        .map(c -> String.format("(dst.%s=stage.%s OR (dst.%s IS NULL AND stage.%s IS NULL))", c, c, c, c))
                        .collect(Collectors.joining(" AND ")) : transformColumns(matchColumns).stream()
                .map(c -> String.format("dst.%s=stage.%s", c, c))
                .collect(Collectors.joining(" AND "));

        String updateSql = String.format(format, targetTableWithQuote,
                stagingTableWithQuote,
                quotedMatchColumnsStr,
                quotedMarkColumn, markValue,
                quotedMarkColumn, markValue);

        // Extends the WHERE of the update so that rows already holding any mark keep it; only rows
        // whose mark is still null get marked.
        if (onlyMarkValueNull) {
            updateSql += String.format(" AND dst.%s IS NULL", quotedMarkColumn);
        }
        return updateSql;
    }

    /**
     * The staging table is first cut to one row per match key with ROW_NUMBER, because an Oracle
     * MERGE fails when several source rows update the same target row. ORDER BY NULL leaves open
     * which duplicate survives. Matched rows update every non-key column, and unmatched rows are
     * inserted with all columns.
     */
    public String loadUpsertSql(List<String> columns, List<String> matchColumns, String targetTableWithQuote, String stagingTableWithQuote) {
        String format = "MERGE INTO %s dst\n" +
                "USING (\n" +
                "  SELECT %s\n" +
                "  FROM (\n" +
                "    SELECT %s, ROW_NUMBER() OVER (PARTITION BY %s ORDER BY NULL) AS fdl_row_number\n" +
                "    FROM %s\n" +
                "  ) t0\n" +
                "  WHERE t0.fdl_row_number = 1\n" +
                ") stage\n" +
                "ON (%s)\n" +
                "WHEN MATCHED THEN\n" +
                "  UPDATE SET %s\n" +
                "WHEN NOT MATCHED THEN\n" +
                "  INSERT (%s)\n" +
                "  VALUES (%s)";
        Set<String> matchColumnSet = new HashSet<>(matchColumns);
        List<String> quotedUpdateColumns = columns.stream()
                .filter(c -> !matchColumnSet.contains(c))
                .map(this::quote)
                .collect(Collectors.toList());
        String quotedColumnsStr = String.join(",", transformColumns(columns));
        String quotedColumnsStrWithTag = transformColumns(columns).stream()
                .map(c -> "stage." + c)
                .collect(Collectors.joining(","));
        String quotedMatchColumnsStr = String.join(",", transformColumns(matchColumns));
        String quotedMatchColumnsCondStr = transformColumns(matchColumns).stream()
                .map(c -> String.format("dst.%s=stage.%s", c, c))
                .collect(Collectors.joining(" AND "));
        String quotedUpdateColumnsStr = quotedUpdateColumns.stream()
                .map(c -> String.format("dst.%s=stage.%s", c, c))
                .collect(Collectors.joining(","));

        // Arguments follow the nine placeholders in order: target, outer select list, inner select
        // list, partition keys, staging table, ON condition, SET list, insert columns, insert
        // values.
        return String.format(format, targetTableWithQuote,
                quotedColumnsStr,
                quotedColumnsStr,
                quotedMatchColumnsStr,
                stagingTableWithQuote,
                quotedMatchColumnsCondStr,
                quotedUpdateColumnsStr,
                quotedColumnsStr,
                quotedColumnsStrWithTag);
    }

    public boolean isSupportedUpsertWithoutPK() {
        return true;
    }
}
