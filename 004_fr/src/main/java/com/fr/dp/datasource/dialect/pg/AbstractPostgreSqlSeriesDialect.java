/*
 * Builds PostgreSQL-style SQL text for moving and describing data. It covers table creation,
 * single-row inserts and upserts, catalog queries for column metadata and comments, and a set of
 * staging statements that merge rows from a staging table into a target table by update, insert,
 * delete or logical delete. Every method only returns a string, and callers run it. The staging
 * statements expect both tables to share column names; they join staging rows (alias from_table)
 * to target rows (alias into_table) on the primary-key columns. Subclasses can append DDL clauses
 * through getDistributeClause and getPartitionClause, which return empty strings here.
 */
package com.fr.dp.datasource.dialect.pg;

import com.fr.common.util.Collections;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.dp.datasource.dialect.AbstractDPDialect;
import com.fr.dp.datasource.dialect.DPDialectVersion;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * pgsql系数据库通用
 */
public abstract class AbstractPostgreSqlSeriesDialect extends AbstractDPDialect {
    //列名
    public static final int META_DATA_COLUMN_NAME = 0;
    //精度
    public static final int META_DATA_COLUMN_LENGTH = 2;
    //类型
    public static final int META_DATA_COLUMN_TYPE = 3;

    public AbstractPostgreSqlSeriesDialect(String dsType, DPDialectVersion<?> version, AbstractColumnDialect columnDialect,
                                           Dialect dialect) {
        super(dsType, version, columnDialect, dialect);
    }

    @Deprecated
    protected boolean supportIfNotExists() {
        return true;
    }

    /**
     * 新建表
     *
     * @param columns        列
     * @param fullTableName  全表名
     * @param optionsMapping 选项
     * @return sql
     */
    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String fullTableName, Map<String, String> optionsMapping) {

        // Produces one line per column, then an optional key clause, then the closing paren. For
        // example, id (key, not nullable, int4) and name (nullable, text) give CREATE TABLE s.t (
        // "id" int4 NOT NULL, "name" text NULL DEFAULT NULL, PRIMARY KEY ("id") ), with each part
        // on its own line.
        StringBuilder createTableSqlBuilder = new StringBuilder("CREATE TABLE ");

        createTableSqlBuilder.append(fullTableName).append(" (\n");

        // Nullable columns get an explicit NULL DEFAULT NULL and the others NOT NULL. Entries are
        // joined with a comma and a newline, in list order.
        String fields = columns.stream().map(c ->
                String.format("\"%s\" %s %s", c.getName(), c.getDialectColumnTypeName(), c.isNullable() ?
                        "NULL DEFAULT NULL" : "NOT NULL")).collect(Collectors.joining(",\n"));
        createTableSqlBuilder.append(fields);

        // Key names keep the order of the column list. The same double-quoted list is later handed
        // to getPartitionClause, so an override sees exactly these quoted names.
        List<String> pkColumns = columns.stream().filter(DPMetaColumn::isPk).map(c -> String.format("\"%s\"", c.getName())).collect(Collectors.toList());
        String primaryKey = String.join(",", pkColumns);
        // With no key columns the join yields an empty string, and the PRIMARY KEY clause is left
        // out entirely.
        if (!StringUtils.isEmpty(primaryKey)) {
            primaryKey = String.format(",\nPRIMARY KEY (%s)", primaryKey);
            createTableSqlBuilder.append(primaryKey);
        }
        createTableSqlBuilder.append("\n)");

        // The distribution clause goes before the partition clause, both after the closing paren;
        // an override must return text that begins with its own leading space.
        createTableSqlBuilder.append(getDistributeClause(optionsMapping));
        createTableSqlBuilder.append(getPartitionClause(optionsMapping, pkColumns));
        return createTableSqlBuilder.toString();
    }

    /**
     * 插入语句构造
     *
     * @param allSBColumns   全部字段
     * @param primaryColumns 主键
     * @param dataValues     要插入的数据
     * @param writeMode      写入方式
     * @param forceUseUpdate 是否强制使用update
     * @param fullTableName  全表名
     * @return
     */
    @Override
    public String insertTemplate(List<String> allSBColumns, List<String> primaryColumns, List<String> dataValues, String writeMode, boolean forceUseUpdate, String fullTableName) {
        // The upsert form is used only when an update is forced and keys are given. For columns
        // a,b, key a and values 1,'x' it renders INSERT INTO t (a,b) VALUES (1,'x') ON CONFLICT
        // (a) DO UPDATE SET a=EXCLUDED.a,b=EXCLUDED.b. EXCLUDED is PostgreSQL's name for the row
        // that was proposed. The values are joined raw, so each one must already be a SQL literal
        // or placeholder. PostgreSQL requires a unique index or constraint on the conflict
        // columns.
        if (forceUseUpdate && !Collections.isEmpty(primaryColumns)) {
            List<String> transColumns = transformColumns(allSBColumns);
            return String.format("INSERT INTO %s (", fullTableName) + columns(allSBColumns) + ") VALUES ("
                    + StringUtils.join(dataValues, ",") + ") ON CONFLICT ("
                    + columns(primaryColumns) + ") DO UPDATE SET "
                    + transColumns.stream().map(c -> c + "=" + "EXCLUDED." + c).collect(Collectors.joining(","));
        }

        // Any mode starting with "update" (after trimming, in any case) becomes "insert". Every
        // other mode is used verbatim as the leading keyword, so it must be a statement word such
        // as "insert". A null writeMode throws here.
        writeMode = writeMode.trim().toLowerCase().startsWith("update") ? "insert" : writeMode;

        // A forced update without key columns also ends up here. For example, writeMode "UPDATE "
        // with columns a,b yields insert INTO t (a,b) VALUES(1,'x').
        return writeMode + String.format(" INTO %s (", fullTableName) + columns(allSBColumns)
                + ") VALUES(" + StringUtils.join(dataValues, ",") + ")";
    }

    @Override
    public String limitSql(String sql, int count) {
        // Wrapping the query as the derived table pre_t lets the limit apply even when the inner
        // query already has its own ORDER BY or LIMIT. For example, count 10 appends "pre_t limit
        // 10".
        return String.format("select  * from (\n%s\n) pre_t limit %d", sql, count);
    }

    @Override
    public String calcValueHolder(ColumnMetaInfo column) {
        // Returns a JDBC placeholder with a PostgreSQL cast, so a bound value is converted on the
        // server to the column's type.
        String columnTypeName = column.getColumnTypeName();
        // The serial names are column shorthands rather than castable types, so they map to their
        // underlying integers: serial to int, bigserial to int8, smallserial to int2.
        if ("serial".equalsIgnoreCase(columnTypeName)) {
            return "?::int";
        }
        if ("bigserial".equalsIgnoreCase(columnTypeName)) {
            return "?::int8";
        }
        if ("smallserial".equalsIgnoreCase(columnTypeName)) {
            return "?::int2";
        }
        // Casting to bit varying accepts bit strings of any length.
        if ("bit".equalsIgnoreCase(columnTypeName)) {
            return "?::bit varying";
        }
        // Any other type name is used verbatim, so "numeric" gives ?::numeric. A null name is
        // concatenated as the text "null".
        return "?::" + columnTypeName;
    }

    /**
     * Returns one row per live column, ordered by attnum; system columns (attnum <= 0) and dropped
     * columns are excluded. The length column is the raw atttypmod, which is -1 when the type has
     * no modifier. data_type is the formatted type, such as character varying(20). is_updatable is
     * true only for ordinary tables (relkind 'r'). has_sequence is true only for the two listed
     * type ids when the column default contains both nextval( and ::regclass). The positions of
     * column_name (0), length (2) and data_type (3) match the META_DATA_COLUMN_* constants read by
     * the reuse and staging builders.
     */
    public String tableMetaDataSql(String aimTable, String dbName) {
        String sql = "select a.attname                            as column_name,\n" +
                "       a.attnum                             as ordinal_position,\n" +
                "       a.atttypmod                          as length,\n" +
                "       format_type(a.atttypid, a.atttypmod) as data_type,\n" +
                "       c.relkind = 'r'                      AS is_updatable,\n" +
                "       a.atttypid in (23, 20) and a.atthasdef and\n" +
                "       (select position('nextval(' in pg_catalog.pg_get_expr(adbin, adrelid)) > 0 and\n" +
                "               position('::regclass)' in pg_catalog.pg_get_expr(adbin, adrelid)) > 0\n" +
                "        FROM pg_catalog.pg_attrdef d\n" +
                "        WHERE d.adrelid = a.attrelid\n" +
                "          AND d.adnum = a.attnum\n" +
                "          AND a.atthasdef)                  as has_sequence\n" +
                "from pg_catalog.pg_class c\n" +
                "         join pg_catalog.pg_namespace nt on (c.relnamespace = nt.oid)\n" +
                "         join pg_attribute a on (a.attrelid = c.oid)\n" +
                "where a.attnum > 0\n" +
                "  and a.attisdropped = 'f'\n" +
                "  and a.attrelid = (select c.oid\n" +
                "                    from pg_catalog.pg_class c\n" +
                "                             join pg_catalog.pg_namespace nt on (c.relnamespace = nt.oid)\n" +
                "                    where c.relname = '%s'\n" +
                "                      and nt.nspname = '%s')\n" +
                "order by a.attnum";

        // The first placeholder filters relname and the second filters nspname. Both match
        // exactly, so names must be passed as the catalog stores them, including case.
        return String.format(sql, escapeLiteral(aimTable), escapeLiteral(dbName));
    }

    /**
     * Doubles single quotes so that the value can sit inside a '...' literal; for example, O'Brien
     * becomes O''Brien. A null input returns null, and String.format then renders it as the text
     * null inside the quotes.
     */
    private static String escapeLiteral(Object value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 获得该数据库的默认schema
     *
     * @return schema
     */
    public String getDefaultSchemaSql() {
        return "select current_schema()";
    }

    /**
     * 根据表头字段列表，获得可复用的stg表
     *
     * @param matchColumns 匹配的表结构字段
     * @param schemaName
     * @return 可复用的表名
     */
    public String getStagingReuseTableSql(List<List<Object>> matchColumns, String schemaName) {
        // Looks for tables whose names start with the fixed prefix staging_gpload_.
        return getReuseTableSqlWithPrefix(matchColumns, "staging_gpload_", schemaName);
    }

    public String getReuseTableSqlWithPrefix(List<List<Object>> matchColumns, String prefix, String schemaName) {
        // Turns the prefix into a LIKE pattern with a trailing %. Only quotes are escaped, so
        // underscores in the prefix still act as LIKE wildcards that match any single character.
        String queryStr = String.format("like '%s%%'", escapeLiteral(prefix));
        return getReuseTableSql(matchColumns, queryStr, schemaName);
    }

    /**
     * Builds an exact-name predicate, so at most that one table in the schema can qualify.
     */
    public String getReuseTableSqlWithEquals(List<List<Object>> matchColumns, String targetTable, String schemaName) {
        String queryStr = String.format("= '%s'", escapeLiteral(targetTable));
        return getReuseTableSql(matchColumns, queryStr, schemaName);
    }

    /**
     * queryStr is inserted verbatim after relname, so it must be a complete predicate tail such as
     * the LIKE and = forms built by the two helpers above. The query groups the live columns of
     * each candidate table in the schema. It keeps a table only when its column count equals the
     * number of expected columns and every listed position matches both the type plus typmod text
     * and the name. It then returns the first such table as regclass text. Each row of
     * matchColumns is read with the META_DATA_COLUMN_* indexes, which fits the rows returned by
     * tableMetaDataSql.
     */
    public String getReuseTableSql(List<List<Object>> matchColumns, String queryStr, String schemaName) {
        //获取已有的满足字段条件的表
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
                "                           on(pg_class.relnamespace = pgns.oid)\n" +
                "                        where\n" +
                String.format("                            relname %s and\n", queryStr) +
                "                            attnum > 0 and\n" +
                "                            not attisdropped and\n" +
                String.format("                              pgns.nspname = '%s'\n", escapeLiteral(schemaName)) +
                "                    ) pgattr\n" +
                " group by attrelid\n" +
                "having\n" +
                String.format("       count(*) = %s\n", matchColumns.size()) +
                "   and   bool_and(case \n");
        // Position i+1 is checked against entry i. For example, the row ["id", 1, -1, "integer"]
        // renders: when attord = 1 then atttypid = ('integer'::regtype || '-1') and attname =
        // 'id'. The inner query builds the same "integer-1" text from the catalog, so type,
        // modifier and name must all agree.
        for (int i = 0; i < matchColumns.size(); i++) {
            format.append(String.format("when attord = %s then atttypid = ('%s'::regtype || '%s') and attname = '%s'\n",
                    i + 1, escapeLiteral(matchColumns.get(i).get(META_DATA_COLUMN_TYPE)), escapeLiteral(matchColumns.get(i).get(META_DATA_COLUMN_LENGTH)), escapeLiteral(matchColumns.get(i).get(META_DATA_COLUMN_NAME))));
        }
        // Positions not listed fall through to true, so only the count check limits extra columns.
        // With an empty list, count(*) = 0 can never hold for a group, and no table is returned.
        format.append("                else true\n" +
                "            end)\n" +
                "limit 1");
        return format.toString();
    }

    /**
     * 获取创建增量表sql
     *
     * @return
     */
    public String createStagingTableSql(List<List<Object>> tableColumns, List<String> pks, String stagingTableName) {
        // Every staging column is nullable and has no constraints. Names are double-quoted and the
        // type text is copied from index 3 of each row; for example, ["id",1,-1,"integer"] gives
        // "id" integer NULL DEFAULT NULL.
        String format = "CREATE TABLE %s (%s) ";
        String cols = tableColumns.stream().map(c ->
                String.format("\"%s\" %s NULL DEFAULT NULL", c.get(META_DATA_COLUMN_NAME), c.get(META_DATA_COLUMN_TYPE))).collect(Collectors.joining(",\n"));
        return String.format(format, stagingTableName, cols);
    }

    public String createStagingTableByMarkSql(List<List<Object>> tableColumns, String filterColumn, List<String> pks, String stagingTableName) {
        // Places filterColumn first as a text column, unquoted, ahead of the data columns. The
        // delete and merge builders compare this marker column against filterValue.
        String format = "CREATE TABLE %s (%s text NULL DEFAULT NULL,\n%s) ";
        String cols = tableColumns.stream().map(c -> String.format("\"%s\" %s NULL DEFAULT NULL",
                c.get(META_DATA_COLUMN_NAME), c.get(META_DATA_COLUMN_TYPE))).collect(Collectors.joining(",\n"));
        return String.format(format, stagingTableName, filterColumn, cols);
    }

    /**
     * Joins the names returned by transformColumns with a comma and a space.
     */
    protected String getFieldConcatenation(List<String> fields) {
        return String.join(", ", transformColumns(fields));
    }

    public String updateSql(List<String> allColumns, List<String> pkColumns,
                            String targetTableName, String stagingTableName) {
        // Delegates with no extra SET fragment and with strict key equality, so staging rows with
        // null keys update nothing.
        return compareUpdateSql(allColumns, pkColumns, targetTableName, stagingTableName, null, false);
    }

    /**
     * Column names are used exactly as passed, for both the target list and the SELECT list, so
     * the staging table must have the same names. Rows whose key already exists are skipped, and
     * so is any later staging row that repeats a key inserted earlier by the same statement.
     * PostgreSQL needs a unique index or constraint on those key columns.
     */
    public String conflictInsertSql(List<String> allColumns, List<String> pkColumns, String targetTableName, String stagingTableName) {
        String full = String.join(", ", allColumns);
        String pk = String.join(", ", pkColumns);
        return String.format("INSERT INTO %s (%s) SELECT %s FROM %s ON CONFLICT (%s) DO NOTHING",
                targetTableName, full, full, stagingTableName, pk);
    }

    public String deleteUpdateSql(List<String> allColumns, List<String> pkColumns, String targetTableName,
                                  String stagingTableName, String filterColumn, String filterValue) {
        // Overwrites every column of the matching target rows from staging rows that carry the
        // marker value. For key id, marker column op and value D, the WHERE clause becomes the
        // null-safe key match AND from_table."op"='D'.
        String format = "update %s into_table set %s from %s from_table where %s AND %s";
        //更新语句
        List<String> allColumnsWithQuote = transformColumns(allColumns);
        List<String> pkColumnsWithQuote = transformColumns(pkColumns);
        String updateFields = allColumnsWithQuote.stream().map(e -> String.format("%s=from_table.%s", e, e)).collect(Collectors.joining(","));
        // Keys compare as equal when both sides are null, so null-keyed rows pair up instead of
        // being skipped.
        String compareFields = pkColumnsWithQuote.stream().map(e -> String.format("(into_table.%s=from_table.%s or (into_table.%s is null and from_table.%s is null))", e, e, e, e)).collect(Collectors.joining(" AND "));
        // Only filterValue is escaped. The column name goes through getQuoteStr.
        String deleteField = String.format("from_table.%s='%s'", getQuoteStr(filterColumn), escapeLiteral(filterValue));
        return String.format(format, targetTableName, updateFields, stagingTableName, compareFields, deleteField);
    }

    public String physicalDeleteSql(List<String> pkColumns, String targetTableName,
                                    String stagingTableName, String filterColumn, String filterValue) {
        //物理删除语句
        String format = "DELETE FROM %s AS into_table WHERE EXISTS ( SELECT 1 FROM %s AS from_table WHERE( %s AND %s))";
        // Keys are compared with plain equality, so target rows with a null key are never deleted
        // by this statement.
        List<String> pkColumnsWithQuote = transformColumns(pkColumns);
        String compareFields = pkColumnsWithQuote.stream().map(e -> String.format("(into_table.%s=from_table.%s)",
                e, e)).collect(Collectors.joining(" AND "));
        String deleteField = String.format("from_table.%s='%s'", getQuoteStr(filterColumn), escapeLiteral(filterValue));
        return String.format(format, targetTableName, stagingTableName, compareFields, deleteField);
    }

    public String logicalDeleteUpdateSql(List<String> allColumns, List<String> pkColumns, String targetTableName,
                                         boolean hasLogicColumn, boolean onlyUpdateLogicalNull, String stagingTableName,
                                         String filterColumn, String filterValue) {
        //逻辑删除语句
        String format = "update %s into_table set %s %s from %s from_table where (%s AND %s)";
        // The format places the marker assignment and the data assignments side by side. The
        // marker part ends with a comma when present, and it is empty otherwise.
        List<String> allColumnsWithQuote = transformColumns(allColumns);
        List<String> pkColumnsWithQuote = transformColumns(pkColumns);
        String markField = updateMarkField(hasLogicColumn, onlyUpdateLogicalNull, filterColumn);
        String filterLiteral = escapeLiteral(filterValue);
        // The marker column is removed from the data assignments by comparing transformColumns
        // output with getQuoteStr output, so both must render a name identically. The WHERE clause
        // already requires the staging marker to equal filterValue, so for matched rows each CASE
        // takes its else branch and the data columns keep their target values. Only the marker
        // column changes, and only when hasLogicColumn is set.
        String updateFields = allColumnsWithQuote.stream().filter(column -> !column.equals(getQuoteStr(filterColumn))).map(e -> String.format("%s=case when from_table.%s!='%s' then from_table.%s else into_table.%s end", e, getQuoteStr(filterColumn), filterLiteral, e, e)).collect(Collectors.joining(","));
        String compareFields = pkColumnsWithQuote.stream().map(e -> String.format("(into_table.%s=from_table.%s)",
                e, e)).collect(Collectors.joining(" AND "));
        // The optional suffix from filterRecordByMark goes inside the parentheses, after the
        // marker test.
        String deleteField = String.format("(from_table.%s='%s' %s)", getQuoteStr(filterColumn), filterLiteral, filterRecordByMark(hasLogicColumn, onlyUpdateLogicalNull, filterColumn));
        return String.format(format, targetTableName, markField, updateFields,
                stagingTableName, compareFields, deleteField);
    }

    /**
     * Returns "mark=from_table.mark," with a trailing comma so that it can directly precede the
     * data assignments. It returns an empty string when the target has no logical-delete column.
     */
    private String updateMarkField(boolean hasLogicColumn, boolean onlyUpdateLogicalNull, String filterColumn) {
        if (!hasLogicColumn) {
            return "";
        }
        return String.format("%s=from_table.%s,", getQuoteStr(filterColumn), getQuoteStr(filterColumn));
    }

    /**
     * Adds " AND into_table.mark is NULL" only when both flags are set, which limits the update to
     * target rows not yet marked. Every other case adds nothing.
     */
    private String filterRecordByMark(boolean hasLogicColumn, boolean onlyUpdateLogicalNull, String filterColumn) {
        if (!hasLogicColumn) {
            return "";
        }
        if (onlyUpdateLogicalNull) {
            return String.format(" AND into_table.%s is NULL", getQuoteStr(filterColumn));
        }
        return "";
    }

    /**
     * For columns a,b, key a and allowNull false, the result is update t into_table set
     * a=from_table.a,b=from_table.b from s from_table where into_table.a=from_table.a, with names
     * rendered by transformColumns.
     */
    public String compareUpdateSql(List<String> allColumns, List<String> pkColumns, String targetTableName,
                                   String stagingTableName, Supplier<String> lastUpdateFieldSupplier, boolean allowNull) {
        //更新语句
        String format = "update %s into_table set %s from %s from_table where %s ";
        List<String> allColumnsWithQuote = transformColumns(allColumns);
        List<String> pkColumnsWithQuote = transformColumns(pkColumns);
        String updateFields = allColumnsWithQuote.stream().map(e -> String.format("%s=from_table.%s", e, e))
                .collect(Collectors.joining(","));
        // The supplier is called once and only when it is non-null. Its text is appended with no
        // separator, so it must begin with its own comma, for example ,"ts"=123.
        if (lastUpdateFieldSupplier != null) {
            updateFields = updateFields + lastUpdateFieldSupplier.get();
        }
        String compareFields;
        // With allowNull, a null key on both sides counts as a match; otherwise plain equality
        // never matches nulls.
        if (allowNull) {
            compareFields = pkColumnsWithQuote.stream().map(e ->
                            String.format("(into_table.%s=from_table.%s or (into_table.%s is null and from_table.%s is null))", e, e, e, e))
                    .collect(Collectors.joining(" AND "));
        } else {
            compareFields = pkColumnsWithQuote.stream().map(e -> String.format("into_table.%s=from_table.%s",
                    e, e)).collect(Collectors.joining(" AND "));
        }
        return String.format(format, targetTableName, updateFields, stagingTableName, compareFields);
    }

    /**
     * Copies every staging row whose marker column equals filterValue into the target, with no key
     * check against existing target rows. The shape is INSERT INTO t (cols) (SELECT
     * from_table.cols FROM (SELECT * FROM s where mark = 'v') AS from_table).
     */
    public String margeInsertSql(List<String> allColumns, String targetTableName, String stagingTableName, String filterColumn, String filterValue) {
        List<String> allColumnsWithQuote = transformColumns(allColumns);
        String fieldsStr = String.join(", ", allColumnsWithQuote);
        String insertFieldsStr = String.format("INSERT INTO %s ", targetTableName);
        String rightInsertFields = String.format("(%s) ", fieldsStr);
        String insertItemFields = String.format("(SELECT %s ", allColumnsWithQuote.stream()
                .map(e -> String.format("from_table.%s", e)).collect(Collectors.joining(",")));
        String insertFromTable = String.format("FROM (SELECT * FROM %s where %s = '%s') AS from_table) ", stagingTableName, getQuoteStr(filterColumn), escapeLiteral(filterValue));
        return insertFieldsStr + rightInsertFields + insertItemFields + insertFromTable;
    }

    /**
     * Inserts only staging rows whose key is absent from the target, and only one row per key. The
     * window numbers the rows within each key, and only number 1 is kept. Because the window has
     * no ORDER BY, the database decides which duplicate gets number 1.
     */
    public String ignorePkInsertSql(List<String> allColumns, List<String> pkColumns, String targetTableName, String stagingTableName) {
        List<String> allColumnsWithQuote = transformColumns(allColumns);
        String fieldsStr = String.join(", ", allColumnsWithQuote);
        String partitionFiled = String.join(", ", transformColumns(pkColumns));
        //INSERT INTO targetTableName (f1, f2, f3)
        String insertFieldsStr = String.format("INSERT INTO %s ", targetTableName);
        String rightInsertFields = String.format("(%s) ", fieldsStr);

        List<String> pkColumnsWithQuote = transformColumns(pkColumns);
        //(SELECT from_table.f1, from_table.f2, from_table.f3 FROM (SELECT *, row_number() OVER (PARTITION BY f1) AS gpload_row_number FROM tableName) AS from_table
        String insertItemFields = String.format("(SELECT %s ", allColumnsWithQuote.stream()
                .map(e -> String.format("from_table.%s", e)).collect(Collectors.joining(",")));
        String insertFromTable = String.format("FROM (SELECT *, row_number() OVER (PARTITION BY %s) AS gpload_row_number ", partitionFiled)
                + String.format("FROM %s) AS from_table ", stagingTableName);
        //LEFT OUTER JOIN targetTableName into_table ON into_table.key= from_table.key
        String outerJoinStr = String.format("LEFT OUTER JOIN %s into_table ", targetTableName)
                + String.format("ON %s ", pkColumnsWithQuote.stream().
                map(e -> String.format("into_table.%s=from_table.%s", e, e)).collect(Collectors.joining(" AND ")));
        //WHERE into_table.key IS NULL AND gpload_row_number=1)
        String whereStr = String.format("WHERE %s ", pkColumnsWithQuote.stream().
                map(e -> String.format("into_table.%s IS NULL", e)).collect(Collectors.joining(" AND ")));
        // This filter applies after the left join, so it drops duplicates only among rows already
        // found to be missing from the target.
        String extraWhereStr = " AND gpload_row_number=1";
        String endStr = ") ";
        return insertFieldsStr + rightInsertFields + insertItemFields +
                insertFromTable + outerJoinStr + whereStr +
                extraWhereStr + endStr;
    }

    /**
     * 获取当前时间戳的表达式(精确到毫秒)
     */
    @Override
    public String utcTimestampMillisExpression() {
        // Converts epoch seconds with a fractional part to milliseconds; for example, 1.5 seconds
        // becomes 1500. The bigint cast rounds to the nearest millisecond.
        return "(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) * 1000)::bigint";
    }



    /**
     * 生成修改表结构sql(添加字段)
     *
     * @return
     */
    @Override
    public String addColumnDdl(String targetTableName, String column, String columnTypeDesc, String defaultValueSql) {
        // The column name is rendered through columns() as a one-element list, and the type text
        // is used verbatim. defaultValueSql is a raw SQL expression, such as 0 or 'x'. It is added
        // only when it is non-empty.
        String addColumnDdl = String.format("ALTER TABLE %s ADD COLUMN %s %s", targetTableName, columns(Lists.newArrayList(column)), columnTypeDesc);
        if (com.fr.dp.util.StringUtils.isNotEmpty(defaultValueSql)) {
            addColumnDdl = String.format("%s DEFAULT %s", addColumnDdl, defaultValueSql);
        }
        return addColumnDdl;
    }

    @Override
    public String dropColumnDdl(String targetTableName, String column) {
        // The statement has no IF EXISTS, so PostgreSQL raises an error when the column is
        // missing.
        return String.format("ALTER TABLE %s DROP COLUMN %s", targetTableName, getQuoteStr(column));
    }

    @Override
    public String changeColumnTypeDdl(String targetTableName, String column, String changeColumnType, boolean checkColumnExist, boolean nullable) {
        // The default is dropped first because PostgreSQL rejects a type change when the existing
        // default cannot be cast to the new type; the default is not restored afterwards. Both
        // actions run in one ALTER TABLE statement. USING col::type converts the existing values
        // by explicit cast, which text to integer requires. For example, price to numeric gives
        // ALTER TABLE t ALTER COLUMN "price" DROP DEFAULT, ALTER COLUMN "price" TYPE numeric USING
        // "price"::numeric.
        String colWithQuote = columns(Lists.newArrayList(column));
        return String.format("ALTER TABLE %s ALTER COLUMN %s DROP DEFAULT, ALTER COLUMN %s TYPE %s USING %s::%s",
                targetTableName, colWithQuote, colWithQuote, changeColumnType, colWithQuote, changeColumnType);
    }

    /**
     * 新建表
     *
     * @param columns           列
     * @param fullTableName     全表名
     * @param timestampField    时间戳字段
     * @return sql
     */
    public String createTableWithTimestamp(List<DialectMetaColumn> columns, String fullTableName,
                                           String timestampField, Map<String, String> optionsMapping) {
        // Produces the same layout as createTableSql, plus one extra bigint column. That column
        // sits after the data columns and before the key clause, and it is never part of the key.
        StringBuilder createTableSqlBuilder = new StringBuilder("CREATE TABLE ");

        createTableSqlBuilder.append(fullTableName).append(" (\n");

        String fields = columns.stream().map(c ->
                String.format("\"%s\" %s %s", c.getName(), c.getDialectColumnTypeName(), c.isNullable() ?
                        "NULL DEFAULT NULL" : "NOT NULL")).collect(Collectors.joining(",\n"));
        createTableSqlBuilder.append(fields);
        // The default uses the same expression as utcTimestampMillisExpression, so new rows are
        // stamped with the insert time in epoch milliseconds.
        createTableSqlBuilder.append("\n").append(", ").append(columns(Lists.newArrayList(timestampField)))
                .append(" bigint default (EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) * 1000)::bigint");

        List<String> pkColumns = columns.stream().filter(DPMetaColumn::isPk).map(c -> String.format("\"%s\"", c.getName())).collect(Collectors.toList());
        String primaryKey = String.join(",", pkColumns);
        if (!StringUtils.isEmpty(primaryKey)) {
            primaryKey = String.format(",\nPRIMARY KEY (%s)", primaryKey);
            createTableSqlBuilder.append(primaryKey);
        }
        createTableSqlBuilder.append("\n)");

        createTableSqlBuilder.append(getDistributeClause(optionsMapping));
        createTableSqlBuilder.append(getPartitionClause(optionsMapping, pkColumns));
        return createTableSqlBuilder.toString();
    }

    /**
     * This hook returns no clause; overrides return text that is appended right after the closing
     * paren of the column list.
     */
    protected String getDistributeClause(Map<String, String> options) {
        return "";
    }

    /**
     * This hook also returns no clause. pkColumns holds the double-quoted key names in column
     * order, and it is empty when the table has no key.
     */
    protected String getPartitionClause(Map<String, String> options, List<String> pkColumns) {
        return "";
    }

    /**
     * Copies every staging row into the target with the same columns on both sides. It does no key
     * or marker filtering.
     */
    public String compareInsertSql(List<String> allColumns, String targetTableName, String stagingTableName) {
        String template = "insert into %s(%s) \n" +
                "select %s from %s";
        String columns = String.join(",", transformColumns(allColumns));
        return String.format(template, targetTableName, columns, columns, stagingTableName);
    }

    /**
     * Inserts staging rows whose key has no match in the target and whose logical-delete column
     * equals 'false'. Rows marked in any other way are left out.
     */
    public String compareInsertSql(List<String> allColumns, List<String> pkColumns,
                                   String targetTableName, String stagingTableName, String logicalDeleteColumnName, boolean allowNull) {
        List<String> allColumnsWithQuote = transformColumns(allColumns);
        String fieldsStr = String.join(", ", allColumnsWithQuote);
        //INSERT INTO targetTableName (f1, f2, f3)
        String insertFieldsStr = String.format("INSERT INTO %s ", targetTableName);
        String rightInsertFields = String.format("(%s) ", fieldsStr);

        List<String> pkColumnsWithQuote = transformColumns(pkColumns);
        //(SELECT from_table.f1, from_table.f2, from_table.f3 FROM (SELECT f1, f2, f3 FROM stg1) AS from_table
        String insertItemFields = String.format("(SELECT %s ", allColumnsWithQuote.stream()
                .map(e -> String.format("from_table.%s", e)).collect(Collectors.joining(",")));
        String insertFromTable = String.format("FROM (SELECT %s \n", fieldsStr)
                + String.format("FROM %s) AS from_table ", stagingTableName);
        //LEFT OUTER JOIN targetTableName into_table ON into_table.key= from_table.key
        String outerJoinStr = String.format("LEFT OUTER JOIN %s into_table ", targetTableName);
        String onWords;
        // allowNull selects the null-safe join condition; otherwise plain equality is used, so a
        // null staging key never joins.
        if (allowNull) {
            onWords = String.format("ON %s ", pkColumnsWithQuote.stream().
                    map(e -> String.format("(into_table.%s=from_table.%s or (into_table.%s is null and from_table.%s is null))", e, e, e, e)).collect(Collectors.joining(" AND ")));
        } else {
            onWords = String.format("ON %s ", pkColumnsWithQuote.stream().
                    map(e -> String.format("into_table.%s=from_table.%s", e, e)).collect(Collectors.joining(" AND ")));
        }

        //WHERE into_table.key IS NULL AND from_table.gpload_ifdeleted=false)
        String whereStr = String.format("WHERE %s ", pkColumnsWithQuote.stream().
                map(e -> String.format("into_table.%s IS NULL", e)).collect(Collectors.joining(" AND ")));
        // The marker is compared as the literal 'false', so a text column must hold exactly that
        // spelling.
        String logicalWhereStr = String.format("AND from_table.%s='false'", getQuoteStr(logicalDeleteColumnName));
        String endStr = ")";
        return insertFieldsStr + rightInsertFields + insertItemFields +
                insertFromTable + outerJoinStr + onWords + whereStr +
                logicalWhereStr + endStr;
    }

    /**
     * PostgreSQL's USING joins the staging table into the delete. Every target row that matches a
     * staging key is removed, and allowNull chooses the null-safe comparison.
     */
    public String compareDeleteSql(List<String> pkColumns, String targetTableName, String stagingTableName, boolean allowNull) {
        //删除语句
        String format = "delete from %s into_table using %s from_table where %s";
        List<String> pkColumnsWithQuote = transformColumns(pkColumns);
        String compareFields;
        if (allowNull) {
            compareFields = pkColumnsWithQuote.stream().map(e -> String.format("(into_table.%s=from_table.%s or (into_table.%s is null and from_table.%s is null))", e, e, e, e)).collect(Collectors.joining(" AND "));
        } else {
            compareFields = pkColumnsWithQuote.stream().map(e -> String.format("(into_table.%s=from_table.%s)",
                    e, e)).collect(Collectors.joining(" AND "));
        }
        return String.format(format, targetTableName, stagingTableName, compareFields);
    }

    /**
     * PostgreSQL allows a WITH clause after INSERT INTO t(cols). The subquery numbers staging rows
     * in scan order, because the window has no ordering. It keeps the rows whose key is absent
     * from the target. The outer query then keeps, for each key, the row with the highest number.
     * For example, staging rows (1,'a') as number 1 and (1,'b') as number 2 insert only 'b'. A
     * null key makes the IN test unknown, so such rows are not inserted.
     */
    public String getDuplicateRemovalInsertSql(List<String> allColumns, List<String> pkColumns, String targetTableName, String stagingTableName) {
        List<String> allColumnsWithQuote = transformColumns(allColumns);
        String fieldsStr = String.join(", ", allColumnsWithQuote);
        List<String> pkColumnsWithQuote = transformColumns(pkColumns);
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("INSERT INTO %s(%s) \n", targetTableName, fieldsStr));
        sb.append("WITH subquery AS ( \n");
        sb.append(String.format("SELECT %s, row_number \n", allColumnsWithQuote.stream().map(s -> "from_table." + s).collect(Collectors.joining(", "))))
                .append(String.format("FROM (select %s, row_number() over () as row_number from %s) as from_table \n", fieldsStr, stagingTableName))
                .append(String.format("LEFT OUTER JOIN %s into_table ON \n", targetTableName))
                .append(String.format("%s \n", pkColumnsWithQuote.stream().map(e -> String.format("into_table.%s=from_table.%s", e, e)).collect(Collectors.joining(" AND "))))
                .append(String.format("WHERE %s \n", pkColumnsWithQuote.stream().map(e -> String.format("into_table.%s IS NULL", e)).collect(Collectors.joining(" AND "))))
                .append(") \n");
        sb.append(String.format("SELECT %s \n", fieldsStr))
                .append("FROM subquery \n")
                .append(String.format("WHERE (%s, row_number) IN ( \n", String.join(", ", pkColumnsWithQuote)))
                .append(String.format("SELECT %s, MAX(row_number) \n", String.join(", ", pkColumnsWithQuote))).append("FROM subquery \n")
                .append(String.format("GROUP BY %s \n)", String.join(", ", pkColumnsWithQuote)));
        return sb.toString();
    }

    /**
     * The first CTE keeps staging rows whose key already exists in the target and numbers them.
     * The second CTE finds the highest number for each key. The UPDATE then joins through both
     * CTEs, so each target row receives exactly one staging row: the highest-numbered one. For
     * example, staging rows (1,'a') and (1,'b') update key 1 to 'b'.
     */
    public String getDuplicateRemovalUpdateSql(List<String> allColumns, List<String> pkColumns, String targetTableName, String stagingTableName) {
        List<String> allColumnsWithQuote = transformColumns(allColumns);
        List<String> pkColumnsWithQuote = transformColumns(pkColumns);
        StringBuilder sb = new StringBuilder();
        String updateFields = allColumnsWithQuote.stream().map(e -> String.format("%s=from_table.%s", e, e))
                .collect(Collectors.joining(","));
        sb.append("WITH subquery AS ( \n");
        sb.append(String.format("SELECT %s, ROW_NUMBER() OVER () AS row_number \n",
                allColumnsWithQuote.stream().map(s -> "from_table." + s).collect(Collectors.joining(","))))
                .append(String.format("from %s from_table \n", stagingTableName))
                .append(String.format("JOIN %s into_table ON %s \n", targetTableName, pkColumnsWithQuote.stream().
                        map(e -> String.format("into_table.%s=from_table.%s", e, e)).collect(Collectors.joining(" AND "))))
                .append("), \n");
        sb.append("max_row_numbers AS ( \n")
                .append(String.format("SELECT %s, MAX(row_number) AS max_row_number \n", String.join(",", pkColumnsWithQuote)))
                .append("FROM subquery \n").append(String.format("GROUP BY %s \n", String.join(",", pkColumnsWithQuote)))
                .append(") \n");
        sb.append(String.format("UPDATE %s into_table \n", targetTableName))
                .append(String.format("SET %s \n", updateFields))
                .append("FROM subquery from_table \n")
                .append(String.format("JOIN max_row_numbers m ON %s And from_table.row_number = m.max_row_number \n",
                        pkColumnsWithQuote.stream().map(e -> String.format("from_table.%s=m.%s", e, e)).collect(Collectors.joining(" AND "))))
                .append(String.format("WHERE %s ", pkColumnsWithQuote.stream().
                        map(e -> String.format("into_table.%s=from_table.%s", e, e)).collect(Collectors.joining(" AND "))));
        return sb.toString();
    }


    @Override
    public boolean isSupportedPK() {
        return true;
    }

    @Override
    public String UTCTimestampSql() {
        // Converts the current timestamp to a UTC timestamp without time zone.
        return "SELECT current_timestamp AT TIME ZONE 'UTC'";
    }

    public boolean isSupportUpdateDistributedKey() {
        return true;
    }

    @Override
    public String renameViewSql(DBTable sourceView, DBTable targetView) {
        // PostgreSQL's RENAME TO takes a name without a schema, and the view stays in its current
        // schema.
        return String.format("ALTER VIEW %s RENAME TO %s",
                fullNameWithQuote(sourceView),
                targetView.getQuotedTableName(this));
    }

    @Override
    public String getFieldCommentsSql(String database, String schema, String tableName) {
        // Returns one row per live column; col_description is null where the column has no
        // comment. Rows come back in no guaranteed order because the query has no ORDER BY.
        String fieldCommentsSql = "SELECT a.attname, col_description(a.attrelid, a.attnum) AS field_comment \n" +
                "FROM pg_attribute a \n" +
                "JOIN pg_class c ON a.attrelid = c.oid \n" +
                "JOIN pg_namespace n ON c.relnamespace = n.oid \n" +
                "WHERE a.attnum > 0 AND NOT a.attisdropped AND n.nspname = '%s' AND c.relname = '%s'";
        return String.format(fieldCommentsSql, escapeLiteral(schema), escapeLiteral(tableName));
    }

    @Override
    public String getTableCommentsSql(String database, String schema, String tableName) {
        String tableCommentSql = "SELECT obj_description('%s.%s'::regclass) AS table_comment";
        // Schema and table pass through getQuoteStr and then quote doubling, so the literal holds
        // an identifier string that the regclass cast parses. A missing table makes the cast raise
        // an error.
        return String.format(tableCommentSql,  escapeLiteral(getQuoteStr(schema)), escapeLiteral(getQuoteStr(tableName)));
    }

    @Override
    protected String escapeComment(String comment) {
        // Doubles single quotes for use inside a '...' literal; a null comment returns null.
        if(comment == null){
            return null;
        }
        return comment.replace("'", "''");
    }

    @Override
    protected String doAddViewCommentSql(String database, String schema, String tableName, String comment){
        // The comment is placed between the quotes as given, so it must already have its single
        // quotes doubled, which is the form escapeComment returns.
        String template = "COMMENT ON VIEW %s.%s IS '%s'";
        return String.format(template, getQuoteStr(schema), getQuoteStr(tableName), comment);
    }

    @Override
    public String showCreateViewSql(String schema, String tableName) {
        // Finds the view by exact name and schema in pg_views and returns its stored definition
        // text.
        return String.format("SELECT definition FROM pg_views WHERE viewname = '%s' AND schemaname = '%s'", escapeLiteral(tableName), escapeLiteral(schema));
    }

    @Override
    public List<String> getTableType() {
        return Lists.newArrayList("TABLE", "SYSTEM TABLE", "PARTITIONED TABLE");
    }

    @Override
    public boolean isSupportWindowFunction() {
        return true;
    }
}
