/*
 * Generates Greenplum-specific SQL for loading data through CSV external tables. This covers
 * optimizer switches, creating and dropping external tables, finding a reusable external table,
 * reading and truncating error logs, finding distribution keys, and checking primary-key
 * conflicts. The delimiter and quote fields are shared state: they are written into the format
 * options of each created table. The reuse query matches existing tables against those same option
 * values. Changing either field through its setter therefore changes both the tables created
 * afterward and which tables can be reused. String values placed in quotes pass through
 * escapeLiteral, and column names pass through escapeIdentifier.
 */
package com.fr.dp.datasource.dialect.gp;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.dp.datasource.dialect.DPDialectVersion;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * GP极速变体PG
 */
public abstract class AbstractGPLoadDialect extends AbstractPostgreSqlSeriesDialect {

    /**
     * 分隔值
     */
    private String delimiter = "\u001b";
    /**
     * 引用值
     */
    protected String quote = "\u001c";

    /**
     * All arguments are passed to the PostgreSQL-series parent unchanged.
     */
    public AbstractGPLoadDialect(String dsType, DPDialectVersion<?> version, AbstractColumnDialect columnDialect, Dialect dialect) {
        super(dsType, version, columnDialect, dialect);
    }

    /**
     * 获取关闭优化器的sql
     *
     * @return 关闭的sql
     */
    public String closeOptimizerSql() {
        // Turns the planner off for the session; resetOptimizerSql returns it to the server
        // default instead of forcing it on.
        return "set optimizer=off";
    }

    /**
     * 获取开启优化器的sql
     *
     * @return 开启的sql
     */
    public String openOptimizerSql() {
        return "set optimizer=on";
    }
    /**
     * 获取重置的sql
     *
     * @return 重置的sql
     */
    public String resetOptimizerSql() {
        return "reset optimizer";
    }

    /**
     * 创建创建gp外部表的SQL
     *
     * @param errorLimit        错误的阈值
     * @param columns           列
     * @param externalTableName 外部表的表名
     * @return sql
     */
    public String createExternalTableSql(int errorLimit, List<List<Object>> columns, String externalTableName, String location) {
        // Wraps a single location in a one-element list and delegates to the list overload.
        return createExternalTableSql(errorLimit, columns, externalTableName, Collections.singletonList(location));
    }

    /**
     * 创建创建gp外部表的SQL
     *
     * @param errorLimit        错误的阈值
     * @param columns           列
     * @param externalTableName 外部表的表名
     * @return sql
     */
    public String createExternalTableSql(int errorLimit, List<List<Object>> columns, String externalTableName, List<String>
            locations) {
        // The placeholders are, in order: table name, column list, locations, delimiter, quote and
        // encoding. Empty unquoted fields are read as NULL.
        String format = "CREATE EXTERNAL TABLE %s (\n" +
                "%s \n" +
                ") " +
                "location(%s) " +
                "format 'csv' (delimiter '%s' null '' quote '%s') " +
                "encoding='%s' ";
        // The reject clause is added only for limits of 2 or more. For example, errorLimit 1 or 0
        // creates a table with no error logging, so the first bad row fails the load.
        if (errorLimit > 1) {
            format += String.format("log errors segment reject limit %s ", errorLimit);
        }
        // Each column entry holds the name at index 0 and the SQL type at index 3. The name is
        // double-quoted with embedded quotes doubled; the type is inserted as is.
        String fields = columns.stream()
                .map(c -> String.format("\"%s\" %s ", escapeIdentifier(c.get(0)), c.get(3)))
                .collect(Collectors.joining(",\n"));
        // Each location becomes its own single-quoted literal, joined by commas; for example, two
        // URIs give 'a','b'.
        String locationStr = locations.stream().map(l -> String.format("'%s'", escapeLiteral(l))).collect(Collectors.joining(","));
        // The table name is not escaped, so the caller must pass it already quoted where needed.
        return String.format(format, externalTableName, fields, locationStr, delimiter, quote, "UTF-8");
    }

    /**
     * 创建创建极速裸表的sql
     *
     * @param errorLimit        错误的阈值
     * @param columns           列
     * @param externalTableName 裸表的表名
     * @param markColumn        带条件的裸表字段
     * @return sql
     */
    public String createExternalTableByMarkSql(int errorLimit, String markColumn, List<List<Object>> columns, String externalTableName, String location) {
        // The mark column is declared as text and placed before all other columns, so it takes the
        // first CSV field.
        String format = "CREATE EXTERNAL TABLE %s (\n" +
                "%s text ,\n" +
                "%s \n" +
                ") " +
                "location('%s') " +
                "format 'csv' (delimiter '%s' null '' quote '%s') " +
                "encoding='%s' ";
        if (errorLimit > 1) {
            format += String.format("log errors segment reject limit %s ", errorLimit);
        }
        String fields = columns.stream()
                .map(c -> String.format("\"%s\" %s ", escapeIdentifier(c.get(0)), c.get(3)))
                .collect(Collectors.joining(",\n"));
        // Unlike the list overload, the single location is wrapped in quotes by the template
        // itself.
        return String.format(format, externalTableName, markColumn, fields, escapeLiteral(location), delimiter, quote, "UTF-8");
    }

    /**
     * 查询可复用外部表的sql
     *
     * @return 查询可复用外部表的sql
     */
    public String getExtReuseTableSql(List<List<Object>> columns, List<String> locations, int maxDirtyNum, boolean version6, String schemaName) {
        // Searches the catalog for an existing readable CSV external table whose name starts with
        // ext_gpload_, in the given schema. That table must have the same locations, format
        // options, reject limit and column layout. attnum is also exposed as attord so the HAVING
        // clause can check each column by position.
        StringBuilder format = new StringBuilder("select attrelid::regclass\n" +
                "                 from (\n" +
                "                        select\n" +
                "                            attrelid,\n" +
                "                            attnum as attord,\n" +
                "                            attnum,\n" +
                "                            attname,\n" +
                "                            atttypid :: regtype :: VARCHAR || atttypmod :: VARCHAR AS atttypid\n" +
                "                        from\n" +
                "                            pg_attribute\n" +
                "                            join\n" +
                "                            pg_class\n" +
                "                            on (pg_class.oid = attrelid)\n" +
                "                           join\n" +
                "                           pg_namespace pgns\n" +
                "                           on(pg_class.relnamespace = pgns.oid)" +
                "                        where\n" +
                "                            relstorage = 'x' and\n" +
                "                            relname like 'ext_gpload_%%' and\n" +
                "                            attnum > 0 and\n" +
                String.format("                            not attisdropped and pgns.nspname = '%s'\n", escapeLiteral(schemaName)) +
                "                    ) pgattr\n" +
                "                    join\n" +
                "                    pg_exttable pgext\n" +
                "                    on(pgattr.attrelid = pgext.reloid)\n");
        // Greenplum 6 records error logging in the boolean logerrors column. Older versions mark
        // it by pointing fmterrtbl at the table itself, or leaving it NULL when there is no
        // logging.
        if (version6) {
            format.append(maxDirtyNum > 0 ? " WHERE pgext.logerrors " : " WHERE not pgext.logerrors ");
        } else {
            format.append(maxDirtyNum > 0 ? " WHERE pgext.fmterrtbl = pgext.reloid " : " WHERE pgext.fmterrtbl IS NULL ");
        }
        List<String> locationCondList = new ArrayList<>();
        // urilocation is a 1-based array, so list index 0 is compared with urilocation[1]. The
        // number and order of locations must therefore match exactly.
        for (int i = 0; i < locations.size(); i++) {
            locationCondList.add((String.format("pgext.urilocation[%d] = '%s'", (i + 1), escapeLiteral(locations.get(i)))));
        }
        format.append(String.format(" and %s\n", locationCondList.stream().collect(Collectors.joining(" and "))));
        // This pattern mirrors the options written by createExternalTableSql, with escape equal to
        // quote. The delimiter and quote are appended without escaping.
        format.append(" and pgext.fmttype = 'c'\n" +
                "                 and pgext.writable = false\n" +
                "                 and pgext.fmtopts like '%%delimiter ''").append(delimiter).
                append("'' null '''' escape ''").append(quote).append("'' quote ''").append(quote).append("''%%' ");

        // A positive maxDirtyNum needs the same reject limit; zero or less needs a table with no
        // limit.
        if (maxDirtyNum > 0) {
            format.append(String.format("and pgext.rejectlimit = %s \n", maxDirtyNum));
        } else {
            format.append("and pgext.rejectlimit IS NULL \n");
        }
        format.append(" group by attrelid \n");
        // The attribute count must equal the number of requested columns, and every position must
        // match. Any position not listed falls to "else true", but the count check already rules
        // out extra columns.
        format.append(String.format("having    count(*) = %s and   bool_and(case ", columns.size()));
        for (int i = 0; i < columns.size(); i++) {
            // Index 3 is the type name and index 2 is appended as the type modifier, compared with
            // the type || typmod string built in the subquery. Index 0 must equal the column name.
            format.append(String.format("when attord = %s then atttypid = ('%s'::regtype || '%s') and attname = '%s'\n",
                    (i + 1), escapeLiteral(columns.get(i).get(3)), escapeLiteral(columns.get(i).get(2)),
                    escapeLiteral(columns.get(i).get(0))));
        }
        format.append("else true\n" +
                "                 end)\n" +
                "                 limit 1");
        return format.toString();
    }

    /**
     * 获取错误数据
     *
     * @param tableName 目标表名
     * @return 获取错误的sql
     */
    public String getErrorSql(String tableName) {
        // Reads the rows rejected for the given table from Greenplum's error log.
        return String.format("select rawdata, errmsg from gp_read_error_log('%s')", escapeLiteral(tableName));
    }

    /**
     * 清除错误数据
     *
     * @param tableName 目标表名
     * @return 清除错误数据的SQL
     */
    public String truncateErrorDataSql(String tableName) {
        // Clears that log, so later reads of gp_read_error_log return only new rejects.
        return String.format("select gp_truncate_error_log('%s')", escapeLiteral(tableName));
    }

    /**
     * 获取表分布字段
     *
     * @param v6     是否为6版本
     * @param schema 模式名
     * @param table  表名
     * @return 表分布字段的SQL
     */
    public String getTableDistKey(boolean v6, String schema, String table) {
        String format;
        // Greenplum 6 stores distribution columns in distkey; older versions store them in
        // attrnums.
        if (v6) {
            format = "select attname\n" +
                    "from pg_attribute a,\n" +
                    "     gp_distribution_policy p,\n" +
                    "     pg_class c,\n" +
                    "     pg_namespace n\n" +
                    "where a.attrelid = c.oid\n" +
                    "  and a.attrelid = p.localoid\n" +
                    "  and a.attnum = any (p.distkey)\n" +
                    "  and c.relnamespace = n.oid\n" +
                    "  and n.nspname = '%s'\n" +
                    "  and c.relname = '%s'";
        } else {
            format = "select attname\n" +
                    "from pg_attribute a,\n" +
                    "     gp_distribution_policy p,\n" +
                    "     pg_class c,\n" +
                    "     pg_namespace n\n" +
                    "where a.attrelid = c.oid\n" +
                    "  and a.attrelid = p.localoid\n" +
                    "  and a.attnum = any (p.attrnums)\n" +
                    "  and c.relnamespace = n.oid\n" +
                    "  and n.nspname = '%s'\n" +
                    "  and c.relname = '%s'";
        }
        return String.format(format, escapeLiteral(schema), escapeLiteral(table));
    }

    /**
     * Doubles single quotes so the value can sit inside a SQL string literal; for example, it's
     * becomes it''s. A null value becomes the text "null".
     */
    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Doubles double quotes so the value can sit inside a quoted identifier.
     */
    private static String escapeIdentifier(Object value) {
        return String.valueOf(value).replace("\"", "\"\"");
    }

    /**
     * 检查临时表中是否存在主键重复
     * @param pkColumns        主键列
     * @param stagingTableName 临时表名
     * @return 检查的sql
     */
    public String checkStagingPkConflictSql(List<String> pkColumns, String stagingTableName) {
        // Column names go through the inherited transformColumns before joining. Any returned row
        // means some key value appears more than once in the staging table.
        String columns = String.join(", ", transformColumns(pkColumns));
        String format = "SELECT COUNT(*) FROM %s GROUP BY %s HAVING COUNT(*) > 1";
        return String.format(format, stagingTableName, columns);
    }

    /**
     * 检验临时表中的主键是否与目标表中的主键重复
     * @param pkColumns        主键列
     * @param fullTableName    目标表名
     * @param stagingTableName 临时表名
     * @return 检验的sql
     */
    public String checkPkConflictBetweenTargetAndStagingSql(List<String> pkColumns, String fullTableName, String stagingTableName) {
        String columns = String.join(", ", transformColumns(pkColumns));
        // Uses a row-value IN, so a multi-column key is compared as a whole. A count above zero
        // means staged keys already exist in the target table.
        String format = "SELECT COUNT(*) FROM %s WHERE (%s) IN (SELECT %s FROM %s)";
        return String.format(format, fullTableName, columns, columns, stagingTableName);
    }

    /**
     * 删除外部表
     *
     * @param tableName 外部表表名 不需要加引号
     * @return 删除外部表的sql
     */
    public String dropExternalTableSql(String tableName) {
        // The name is inserted without quoting or escaping.
        return String.format("drop external table if exists %s", tableName);
    }

    public String getDelimiter() {
        return delimiter;
    }

    /**
     * Affects only SQL generated afterward, and tables created with the old delimiter stop
     * matching the reuse query.
     */
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }
}
