/*
 * Generates StarRocks SQL on top of the MySQL-family dialect base: CREATE TABLE with an optional
 * key model, hash distribution and replication properties, DELETE conditions, column DDL, paging
 * and renaming. createTableSql drives the table build. It reads tableType, beCount and
 * autoDistributed from the properties map and reorders key columns. It then appends the key
 * clause, the distribution clause and the PROPERTIES clause from protected helpers, which version
 * subclasses override. Table and column comments are reported as unsupported and yield empty SQL.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.StarRocksDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.StarRocksColumnDialect;
import com.fr.dp.datasource.dialect.mysql.AbstractMysqlDialect;
import com.fr.dp.datasource.ds.StarRocksDatasource;
import com.fr.dp.datasource.ds.StarRocksTableType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;
import com.fr.third.guava.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = StarRocksDatasource.class)
public class DPStarRocksDialect extends AbstractMysqlDialect {

    /**
     * Type names a distribution column may have. Both distribution helpers compare them, ignoring
     * case, with the part of a column's dialect type before any "(". The set is public so version
     * subclasses reuse the same list.
     */
    public static final Set<String> DISTRIBUTED_COLUMN_TYPES = Sets.newHashSet("int", "smallint", "int", "bigint", "largeint",
            "date", "datetime", "decimal", "char", "varchar", "string");

    /**
     * Registers the default StarRocks dialect at version V1_0, with StarRocks column and core
     * dialects.
     */
    public DPStarRocksDialect() {
        super("starrocks", DPStarRocksDialectVersion.V1_0, new StarRocksColumnDialect(), new StarRocksDialect());
    }

    /**
     * Lets version subclasses, such as the 3.1.0 dialect, supply their own version and dialect
     * instances while keeping the "starrocks" name.
     */
    public DPStarRocksDialect(DPStarRocksDialectVersion version,
                              StarRocksColumnDialect starRocksColumnDialect,
                              StarRocksDialect starRocksDialect) {
        super("starrocks", version, starRocksColumnDialect, starRocksDialect);
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // With no columns or no tableType property, only the bare CREATE TABLE is produced, with
        // no key, distribution or PROPERTIES clause.
        if (columns.isEmpty() || StringUtils.isEmpty(properties.get("tableType"))) {
            return getSimpleCreateTableSql(columns, tableName);
        }
        // beCount defaults to 1 and autoDistributed to false. A non-numeric beCount throws
        // NumberFormatException, and an unknown tableType name makes valueOf throw
        // IllegalArgumentException.
        int beCount = Integer.parseInt(properties.getOrDefault("beCount", "1"));
        boolean autoDistributed = Boolean.parseBoolean(properties.getOrDefault("autoDistributed", "false"));
        StarRocksTableType tableType = StarRocksTableType.valueOf(properties.get("tableType"));
        // Reordering happens before the column list is rendered, so key columns lead both the
        // column definitions and the distribution choice. For example, columns name(varchar) and
        // id(int, pk) with PRIMARY and beCount 5 give the columns id then name, PRIMARY KEY(id),
        // DISTRIBUTED BY HASH(id) BUCKETS 10 and replication_num 3, with names quoted.
        columns = processColumns(columns, tableType);
        String createTableSql = getSimpleCreateTableSql(columns, tableName);
        // DUPLICATE adds no key clause; UNIQUE and PRIMARY list the pk columns in their reordered
        // order.
        switch (tableType) {
            case DUPLICATE:break;
            case UNIQUE:createTableSql += getCreateUniqueKeySql(columns);break;
            case PRIMARY:createTableSql += getCreatePrimaryKeySql(columns);break;
            default:throw new IllegalArgumentException("Unsupported table type:"+ tableType.name());
        }
        return createTableSql + "\n"
                + getCreateDistributedSql(autoDistributed, tableType, columns) + "\n"
                + getCreateReplicationSql(beCount);
    }

    @Override
    protected String deleteTemplateStartSql() {
        // The statement ends right after WHERE, and buildCondition checks for the DELETE start to
        // decide whether the first condition needs a leading AND.
        return "DELETE FROM %s WHERE\n";
    }

    @Override
    public String buildCondition(StringBuilder sql, List<String> conditionColumns, Map<String, String> valuesHolder, String operator, boolean adjustIsNull) {
        // Column text comes from the transformed names, while values are looked up in valuesHolder
        // by the original names, so both lists are read by the same index.
        List<String> transformConditionColumns = transformColumns(conditionColumns);
        for (int i = 0; i < conditionColumns.size(); i++) {
            // 最后 condition 组合成sql
            if (i == 0 && sql.toString().startsWith("DELETE")) {
                // Only the first condition of a DELETE statement, whose text already ends in
                // WHERE, is written without AND and without the IS NULL alternative. In any other
                // statement every condition, including the first, is prefixed with AND.
                sql.append("(").append(transformConditionColumns.get(i)).append(operator).append(valuesHolder.get(conditionColumns.get(i)));
            } else {
                sql.append(" AND ").append("(").append(transformConditionColumns.get(i)).append(operator).append(valuesHolder.get(conditionColumns.get(i)));
                // With adjustIsNull, a column a, operator = and value ? give AND (a=? OR (a IS
                // NULL AND ? IS NULL)), so two nulls also count as a match.
                if (adjustIsNull) {
                    sql.append(" OR (").append(transformConditionColumns.get(i)).append(" IS NULL AND ").append(valuesHolder.get(conditionColumns.get(i))).append(" IS NULL)");
                }
            }
            // Closes the group opened above and puts each condition on its own line.
            sql.append(")").append("\n");
        }
        return sql.toString();
    }

    @Override
    public String addColumnDdl(String tableName, String columnName, String dialectTypeName, String defaultValueExpression) {
        // New columns are always nullable. A non-empty default expression is appended as DEFAULT
        // expr, otherwise DEFAULT NULL, for example ALTER TABLE t ADD COLUMN c int NULL DEFAULT 0.
        String addColumnDdl = String.format("ALTER TABLE %s ADD COLUMN %s %s NULL", tableName, columns(Lists.newArrayList(columnName)), dialectTypeName);
        if (StringUtils.isNotEmpty(defaultValueExpression)) {
            addColumnDdl = String.format("%s DEFAULT %s", addColumnDdl, defaultValueExpression);
        } else {
            addColumnDdl = addColumnDdl + " DEFAULT NULL";
        }
        return addColumnDdl;
    }

    @Override
    public String skipLimitSql(String sql, long skip, long limit) {
        // LIMIT comes before OFFSET: skip 20 and limit 10 give the query followed by the line "
        // limit 10 offset 20".
        return String.format("%s\n limit %s offset %s", sql, limit, skip);
    }

    @Override
    public String changeColumnTypeDdl(String tableName, String columnName, String dialectTypeName, boolean addNullableClause, boolean nullable) {
        // When addNullableClause is false, the nullability clause stays empty and only a trailing
        // space follows the type.
        String nullableClause = "";
        if (addNullableClause) {
            nullableClause = nullable ? "NULL DEFAULT NULL" : "NOT NULL";
        }
        return String.format("ALTER TABLE %s MODIFY COLUMN %s %s %s", tableName, columns(Lists.newArrayList(columnName)), dialectTypeName, nullableClause);
    }

    @Override
    public String utcTimestampMillisExpression() {
        // UNIX_TIMESTAMP() has whole-second precision, so the result is always a multiple of 1000.
        return "UNIX_TIMESTAMP() * 1000";
    }

    private String getFieldByCondition(List<DialectMetaColumn> columns){
        // Each column becomes one indented line of quoted name, dialect type, and NULL DEFAULT
        // NULL or NOT NULL; the lines are joined with commas.
        return columns.stream()
                .map(c -> String.format("    %s %s %s", getQuoteStr(c.getName()), c.getDialectColumnTypeName(), c.isNullable() ? "NULL DEFAULT NULL" : "NOT NULL"))
                .collect(Collectors.joining(",\n"));
    }

    protected String getSimpleCreateTableSql(List<DialectMetaColumn> columns, String tableName) {
        // Used alone for plain tables and as the head of keyed tables, to which createTableSql
        // appends the key, distribution and PROPERTIES clauses.
        String format = "CREATE TABLE IF NOT EXISTS %s \n( \n%s \n) \n";
        String fields = getFieldByCondition(columns);
        return String.format(format, tableName, fields);
    }

    protected String getCreateDistributedSql(boolean autoDistributed, StarRocksTableType tableType, List<DialectMetaColumn> columns) {
        // Picks the first column, in list order, whose type base is in DISTRIBUTED_COLUMN_TYPES;
        // for example, DECIMAL(10,2) matches through "DECIMAL". If no column matches, table
        // creation fails with IllegalArgumentException. The bucket count is fixed at 10 here.
        DialectMetaColumn metaColumn = columns.stream()
                .filter(c -> DISTRIBUTED_COLUMN_TYPES.stream()
                            .anyMatch(dc -> dc.equalsIgnoreCase(c.getDialectColumnTypeName().split("\\(")[0]))
                )
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Can't find proper column to distributed by"));
        return String.format("DISTRIBUTED BY HASH(%s) BUCKETS 10", getQuoteStr(metaColumn.getName()));
    }

    protected String getCreateUniqueKeySql(List<DialectMetaColumn> columns) {
        // Lists every pk column, quoted and comma-separated, in list order.
        return String.format("UNIQUE KEY(%s)", columns.stream()
                .filter(DPMetaColumn::isPk)
                .map(c -> getQuoteStr(c.getName()))
                .collect(Collectors.joining(",")));
    }

    protected String getCreatePrimaryKeySql(List<DialectMetaColumn> columns) {
        return String.format("PRIMARY KEY(%s)", columns.stream().filter(DPMetaColumn::isPk)
                .map(c -> getQuoteStr(c.getName()))
                .collect(Collectors.joining(",")));
    }

    protected String getCreateReplicationSql(int beCount) {
        // A non-positive backend count aborts table creation. Otherwise replicas are capped at 3,
        // so 1 backend gives replication_num 1 and 5 backends give 3.
        if (beCount <= 0) {
            throw new IllegalArgumentException("BE count is zero, please check database backend status");
        }
        beCount = Math.min(3, beCount);
        return String.format("PROPERTIES (\"replication_num\" = \"%s\") ", beCount);
    }

    /**
     * 主键模型和更新模型下将主键字段排在最前面
     */
    protected List<DialectMetaColumn> processColumns(List<DialectMetaColumn> columns, StarRocksTableType tableType) {
        // Sorting a list stream is stable, so pk columns move ahead of the rest while each group
        // keeps its original order; DUPLICATE tables keep the list as given.
        return (tableType == StarRocksTableType.PRIMARY || tableType == StarRocksTableType.UNIQUE)
                ? columns.stream().sorted((x, y) -> {
                    if (!x.isPk() && y.isPk()) {
                        return 1;
                    }
                    if(x.isPk() && !y.isPk()){
                        return -1;
                    }
                    return 0;
                }).collect(Collectors.toList()) : columns;
    }

    /**
     * Comments are reported as unsupported, and the matching SQL builders below return empty
     * strings.
     */
    @Override
    public boolean isSupportTableComment() {
        return false;
    }

    @Override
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
        // The source is written with its full quoted name and the target only with its quoted
        // table name, as in ALTER TABLE db.a RENAME b.
        return String.format("ALTER TABLE %s RENAME %s", fullNameWithQuote(sourceTable), targetTable.getQuotedTableName(this));
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        // Renaming views is rejected with UnsupportedOperationException.
        throw new UnsupportedOperationException("rename view function not implement");
    }
}
