/*
 * Base Doris dialect, built on the MySQL-family dialect, with the lowest version floor, 0.9. The
 * version subclasses pass their own floor and column dialect through the second constructor.
 * createTableSql checks the table type, then processColumns moves key columns forward. After that
 * it appends the simple column list, the key clause, the distribution clause and the PROPERTIES
 * block, in that order. The class also builds DELETE conditions, column and comment DDL,
 * limit/offset paging and table renames in Doris syntax, and it reports that view comments and
 * view renames are not available.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.DorisDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.DorisColumnDialect;
import com.fr.dp.datasource.dialect.mysql.AbstractMysqlDialect;
import com.fr.dp.datasource.ds.DorisDatasource;
import com.fr.dp.datasource.ds.DorisTableType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;
import com.fr.third.guava.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * doris数据库方言
 * 此处的版本号是代表支持的doris的最小版本
 **/
@DPBean
@Dialect(dsType = DorisDatasource.class)
public class DPDorisDialect extends AbstractMysqlDialect {

    private static final Set<String> DUPLICATE_KEY_FORBIDDEN_TYPES = Sets.newHashSet("string", "float", "double");

    public DPDorisDialect() {
        super("doris", DPDorisDialectVersion.V0_9, new DorisColumnDialect(), new DorisDialect());
    }

    public DPDorisDialect(DPDorisDialectVersion version, AbstractColumnDialect columnDialect,
                          DorisDialect dorisDialect) {
        super("doris", version, columnDialect, dorisDialect);
    }


    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // Without columns or a tableType property the result is only the column definitions, so
        // the key helpers below are never reached with an empty list.
        if (columns.isEmpty() || StringUtils.isEmpty(properties.get("tableType"))) {
            return getSimpleCreateTableSql(columns, tableName);
        }
        // beCount defaults to 1 and is later capped at three replicas by getCreatePropertiesSql.
        int beCount = Integer.parseInt(properties.getOrDefault("beCount", "1"));
        DorisTableType tableType = DorisTableType.valueOf(properties.get("tableType"));
        columns = processColumns(columns, tableType);
        String createTableSql = getSimpleCreateTableSql(columns, tableName);
        // Only DUPLICATE and UNIQUE_MERGE_ON_READ are accepted here. Any other type,
        // UNIQUE_MERGE_ON_WRITE among them, throws UnsupportedOperationException, so the
        // merge-on-write flag passed below is always false.
        switch (tableType) {
            case DUPLICATE:
                createTableSql += "\n" + getCreateDuplicateKeySql(columns);
                break;
            case UNIQUE_MERGE_ON_READ:
                createTableSql += "\n" + getCreateUniqueKeySql(columns);
                break;
            default:
                throw new UnsupportedOperationException("unsupported table type:" + tableType.name());
        }
        createTableSql += "\n " + getCreateDistributedSql(tableType, columns);
        createTableSql += "\n " + getCreatePropertiesSql(beCount, false);
        return createTableSql;
    }

    /**
     * UNIQUE表把主键列排到最前面
     *
     * @param columns   字段集合
     * @param tableType 表类型
     * @return 排序后的字段集合
     */
    protected List<DialectMetaColumn> processColumns(List<DialectMetaColumn> columns, DorisTableType tableType) {
        // Non-unique tables keep the caller's list as it is. For unique tables the comparator only
        // separates key columns from non-key columns. Stream.sorted is stable on a list, so each
        // group keeps its order: (a, id*, b, code*) becomes (id, code, a, b), where * marks key
        // columns. As a result, the key columns named by getCreateUniqueKeySql lead the column
        // list.
        if (tableType != DorisTableType.UNIQUE_MERGE_ON_WRITE && tableType != DorisTableType.UNIQUE_MERGE_ON_READ) {
            return columns;
        }
        return columns.stream().sorted((x, y) -> {
            if (!x.isPk() && y.isPk()) {
                return 1;
            }
            if (x.isPk() && !y.isPk()) {
                return -1;
            }
            return 0;
        }).collect(Collectors.toList());
    }

    /**
     * Starts a DELETE whose WHERE clause buildCondition fills in. The leading DELETE word is what
     * buildCondition checks before writing the first condition.
     */
    @Override
    protected String deleteTemplateStartSql() {
        return "DELETE FROM %s WHERE\n";
    }

    /**
     * 拼接条件，DELETE语句的第一个条件前不加AND，也不做空值判断
     */
    @Override
    public String buildCondition(StringBuilder sql, List<String> conditionColumns,
                                 Map<String, String> valuesHolder, String operator, boolean adjustIsNull) {
        // The transformed names go into the SQL, while the raw names are the keys into
        // valuesHolder, so both lists are read at the same index.
        List<String> transformConditionColumns = transformColumns(conditionColumns);
        for (int i = 0; i < conditionColumns.size(); i++) {
            // For any statement not starting with DELETE, every condition, the first included, is
            // prefixed with AND. Example for a DELETE with columns a and b, operator " = ", values
            // v1 and v2, and adjustIsNull set: the builder receives "(a = v1)" and then " AND (b =
            // v2 OR (b IS NULL AND v2 IS NULL))", each followed by a newline.
            if (i == 0 && sql.toString().startsWith("DELETE")) {
                sql.append("(").append(transformConditionColumns.get(i)).append(operator)
                        .append(valuesHolder.get(conditionColumns.get(i)));
            } else {
                sql.append(" AND ").append("(").append(transformConditionColumns.get(i))
                        .append(operator).append(valuesHolder.get(conditionColumns.get(i)));
                if (adjustIsNull) {
                    sql.append(" OR (").append(transformConditionColumns.get(i))
                            .append(" IS NULL AND ")
                            .append(valuesHolder.get(conditionColumns.get(i))).append(" IS NULL)");
                }
            }
            // Closes the parenthesis opened in either branch, so the OR alternative stays grouped
            // with its comparison.
            sql.append(")").append("\n");
        }
        return sql.toString();
    }

    @Override
    public Set<String> getIgnoreSchemas() {
        // Builds a new one-element set on each call.
        return Stream.of("information_schema").collect(Collectors.toSet());
    }

    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName,
                               String defaultValueExpression) {
        // An added column is always nullable. It gets the given default expression if one is
        // present, otherwise DEFAULT NULL. Example: table t, column c, type int and default 0 give
        // ALTER TABLE t ADD COLUMN c int NULL DEFAULT 0, with c formatted by the inherited columns
        // helper.
        String addColumnDdl = String.format("ALTER TABLE %s ADD COLUMN %s %s NULL", tableName,
                columns(Lists.newArrayList(columnName)), dialectTypeName);
        if (StringUtils.isNotEmpty(defaultValueExpression)) {
            addColumnDdl = String.format("%s DEFAULT %s", addColumnDdl, defaultValueExpression);
        } else {
            addColumnDdl += " DEFAULT NULL";
        }
        return addColumnDdl;
    }

    @Override
    public String dropColumnDdl(String tableName, String columnName) {
        return String.format("ALTER TABLE %s DROP COLUMN %s", tableName,
                getQuoteStr(columnName));
    }

    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName,
                                      boolean addNullableClause, boolean nullable) {
        // A nullable column becomes NULL DEFAULT NULL, matching getFieldByCondition. When no
        // clause is requested, an empty string is formatted in, which leaves a trailing space
        // after the type.
        String nullableClause = "";
        if (addNullableClause) {
            nullableClause = nullable ? "NULL DEFAULT NULL" : "NOT NULL";
        }
        return String.format("ALTER TABLE %s MODIFY COLUMN %s %s %s", tableName,
                columns(Lists.newArrayList(columnName)),
                dialectTypeName, nullableClause);
    }

    @Override
    public String skipLimitSql(String sql, long skip, long limit) {
        // The limit comes before the offset: skip 20 and limit 10 append "limit 10 offset 20" on a
        // new line.
        return String.format("%s\n limit %s offset %s", sql, limit, skip);
    }

    /**
     * Writes one indented line per column: the quoted name, the dialect type name, then NULL
     * DEFAULT NULL or NOT NULL. The lines are joined with a comma and a newline.
     */
    private String getFieldByCondition(List<DialectMetaColumn> columns) {
        return columns.stream().map(c -> String.format("    %s %s %s", getQuoteStr(c.getName()),
                c.getDialectColumnTypeName(), c.isNullable() ? "NULL DEFAULT NULL" : "NOT NULL"))
                .collect(Collectors.joining(",\n"));
    }

    protected String getSimpleCreateTableSql(List<DialectMetaColumn> columns, String tableName) {
        // The statement ends after the closing parenthesis so that createTableSql can append the
        // key, distribution and properties clauses on new lines.
        String format = "CREATE TABLE IF NOT EXISTS %s \n( \n%s \n) \n";
        String fields = getFieldByCondition(columns);
        return String.format(format, tableName, fields);
    }

    protected String getCreateDuplicateKeySql(List<DialectMetaColumn> columns) {
        // Only the first column becomes the duplicate key. createTableSql reaches this only with a
        // non-empty list.
        return String.format("DUPLICATE KEY(%s)", getQuoteStr(columns.get(0).getName()));
    }

    protected String getCreateUniqueKeySql(List<DialectMetaColumn> columns) {
        // Names every primary-key column in list order, separated by commas. With no key column
        // the result is UNIQUE KEY().
        List<String> pkColumns = columns.stream().filter(DPMetaColumn::isPk)
                .map(c -> getQuoteStr(c.getName())).collect(Collectors.toList());
        return String.format("UNIQUE KEY(%s)", String.join(",", pkColumns));
    }

    /**
     * DUPLICATE表使用第一列作为hash值，其余使用第一个主键列，分桶数是10
     *
     * @param tableType 表类型
     * @param columns   字段集合
     * @return 分bucket字段
     */
    protected String getCreateDistributedSql(DorisTableType tableType, List<DialectMetaColumn> columns) {
        // Example: a duplicate table over (id, name) hashes id. A unique table whose first key
        // column is code hashes code, and a unique table with no key column gets an empty HASH().
        if (tableType == DorisTableType.DUPLICATE) {
            return String.format("DISTRIBUTED BY HASH(%s) BUCKETS 10", getQuoteStr(columns.get(0).getName()));
        } else {
            Optional<DialectMetaColumn> pkColumn = columns.stream().filter(DPMetaColumn::isPk).findFirst();
            String hashColumn = pkColumn.isPresent() ? getQuoteStr(pkColumn.get().getName()) : "";
            return String.format("DISTRIBUTED BY HASH(%s) BUCKETS 10", hashColumn);
        }
    }

    protected String getCreatePropertiesSql(int beCount, boolean isMergeOnWrite) {
        // A zero or negative backend count is rejected before the value is capped.
        if (beCount <= 0) {
            throw new IllegalArgumentException("BE count is zero, please check database backend status");
        }
        // Replicas are capped at three: 5 backends give replication_num "3", and 2 backends give
        // "2".
        beCount = Math.min(3, beCount);
        StringBuilder sb = new StringBuilder();
        sb.append("PROPERTIES(").append("\n");
        sb.append("\"replication_num\" = \"").append(beCount).append("\"");
        // This class always passes false. DPDoris122Dialect passes true for UNIQUE_MERGE_ON_WRITE
        // tables.
        if (isMergeOnWrite) {
            sb.append(",\n").append("\"enable_unique_key_merge_on_write\" = \"true\"");
        }
        sb.append("\n)");
        return sb.toString();
    }

    @Override
    protected String doAddTableCommentSql(String databaseName, String schemaName,
                                          String tableName, String comment) {
        // The database and table names are quoted and joined with a dot. The schema name is not
        // written.
        String template = "ALTER TABLE %s.%s MODIFY COMMENT '%s'";
        return String.format(template, getQuoteStr(databaseName), getQuoteStr(tableName),
                escapeCommentLiteral(comment));
    }

    @Override
    protected String doAddFieldCommentSql(String databaseName, String schemaName,
                                          String tableName, String filed, String dialectTypeName,
                                          boolean nullable, String comment) {
        // Quotes the database, table and column names and puts the escaped comment in single
        // quotes.
        String template = "ALTER TABLE %s.%s MODIFY COLUMN %s COMMENT '%s'";
        return String.format(template, getQuoteStr(databaseName), getQuoteStr(tableName),
                getQuoteStr(filed), escapeCommentLiteral(comment));
    }

    /**
     * Escapes backslashes before quotes, so the backslash added in front of a quote is not doubled
     * again: it's becomes it\'s, and a\b becomes a\\b.
     */
    private static String escapeCommentLiteral(String comment) {
        if (comment == null) {
            return null;
        }
        return comment.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * doris不支持
     *
     * @return 是否支持
     */
    @Override
    public boolean isSupportViewComment() {
        return false;
    }

    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        // The source uses the inherited full quoted name, while the target contributes only its
        // quoted table name.
        return String.format("ALTER TABLE %s RENAME %s",
                fullNameWithQuote(sourceTable), targetTable.getQuotedTableName(this));
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        throw new UnsupportedOperationException("rename view function not implement");
    }

}
