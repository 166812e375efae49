/*
 * Builds MaxCompute SQL under the name "odps": CREATE TABLE statements with optional partition
 * columns, desc and show partitions lookups, limit and offset wrapping, and statements that add or
 * drop partitions. Table and column comments are reported as unsupported, and their builders
 * return empty strings. The desc, show partitions and drop methods first pass the table name
 * through getTable to get a bare name.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.OdpsDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.MaxComputeColumnDialect;
import com.fr.dp.datasource.ds.MaxComputeDatasource;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.meta.PartitionMetaColumn;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 大数据MaxCompute方言
 *
 */
@DPBean
@Dialect(dsType = MaxComputeDatasource.class)
public class DPMaxComputeDialect extends AbstractDPDialect {

    public DPMaxComputeDialect() {
        this(DPMaxComputeDialectVersion.V1_0, new MaxComputeColumnDialect(), new OdpsDialect());
    }

    /**
     * Lets callers choose the version, the column dialect and the underlying product dialect while
     * the name stays "odps".
     */
    public DPMaxComputeDialect(DPMaxComputeDialectVersion version, AbstractColumnDialect columnDialect, com.fr.data.core.db.dialect.Dialect fineDB) {
        super("odps", version, columnDialect, fineDB);
    }

    @Override
    public String getOpenCharacter() {
        return "`";
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // One PartitionMetaColumn anywhere in the list switches to the partitioned form; otherwise
        // all columns go into the column list.
        if (columns.stream().anyMatch(PartitionMetaColumn.class::isInstance)) {
            return createPartitionTableSql(columns, tableName, properties);
        } else {
            return createNoPartitionTableSql(columns, tableName, properties);
        }
    }

    private String createPartitionTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n) \nPARTITIONED BY (%s) \n";
        // Ordinary columns are trimmed, wrapped in backticks and followed by their type, plus NOT
        // NULL when not nullable; a nullable column leaves a trailing blank instead.
        String fields = columns.stream().filter(c -> !(c instanceof PartitionMetaColumn))
                               .map(c -> String.format("`%s` %s %s", c.getName().trim(), c.getDialectColumnTypeName(),
                                       c.isNullable() ? "" : "NOT NULL"))
                               .collect(Collectors.joining(",\n"));
        // Partition columns carry only name and type, never NOT NULL; e.g. a partition column ds
        // of type string becomes `ds` string inside PARTITIONED BY (...). The table name is
        // inserted as passed.
        String partitionFields = columns.stream().filter(c -> c instanceof PartitionMetaColumn)
                                        .map(c -> String.format("`%s` %s ", c.getName().trim(), c.getDialectColumnTypeName())).collect(Collectors.joining(",\n"));
        return String.format(format, tableName, fields, partitionFields);
    }

    private String createNoPartitionTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n)";
        String fields = columns.stream()
                               .map(c -> String.format("`%s` %s %s", c.getName().trim(), c.getDialectColumnTypeName(),
                                       c.isNullable() ? "" : "NOT NULL"))
                               .collect(Collectors.joining(",\n"));
        return String.format(format, tableName, fields);
    }

    @Override
    public String tableInfoSql(String tableName) {
        final String table = getTable(tableName);
        // Produces "desc" followed by the bare name from getTable.
        return String.format("desc " + table);
    }

    @Override
    public String showPartitions(String tableName) {
        final String table = getTable(tableName);
        return String.format("show partitions %s", table);
    }

    public String getTable(String tableName) {
        // All backticks are removed first; a name without the connect character is returned as is,
        // otherwise it is split on literal dots and only the last piece is kept, so proj.tbl gives
        // tbl.
        tableName = tableName.replace(getOpenCharacter(), "");
        if (!tableName.contains(getConnectCharacter())) {
            return tableName;
        }
        String[] split = tableName.split("\\.");

        return split[split.length - 1];
    }

    @Override
    public String queryToColumnSql(String query) {
        return query;
    }

    /**
     * 限制查询条数
     *
     * @param query 原SQL
     * @param limit 最大条数
     * @return 处理后的SQL
     */
    @Override
    public String limitSql(String query, int limit) {
        // The query becomes a subquery aliased pre_t and the limit is applied outside it, so the
        // inner text is not edited.
        return String.format("select  * from (\n%s\n) pre_t limit %d", query, limit);
    }

    @Override
    public String skipLimitSql(String sql, long skip, long limit) {
        // Unlike limitSql, the clause is appended straight onto sql; skip 20 and limit 10 give
        // "limit 10 offset 20", so sql must not already end in a limit.
        return String.format("%s\n limit %s offset %s", sql, limit, skip);
    }

    @Override
    public boolean isSupportTableComment() {
        // Both comment checks return false, matching the empty strings the two add-comment
        // builders return.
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
    public String addStaticPartition(String table, String partition) {
        // The table name and the partition spec are inserted verbatim, with neither getTable nor
        // quoting; spec ds='a' gives alter table t add if not exists partition (ds='a').
        return "alter table " + table + " add if not exists partition (" + partition + ")";
    }

    @Override
    public String truncatePartitions(String tableName, List<String> partitions) {
        final String table = getTable(tableName);
        // Each partition path is a slash-separated list of key=value pairs; "ds=a/region=cn"
        // becomes partition(ds='a',region='cn'), and several paths are joined with commas after a
        // single drop if exists.
        return String.format("alter table %s drop if exists ", table)
                + partitions.stream().map(part -> {
            final String[] conditions = part.split("/");
            StringBuilder partition = new StringBuilder("partition(");
            for (int i = 0; i < conditions.length; i++) {
                final String[] keyValue = conditions[i].split("=");
                // Pieces that do not split into exactly one key and one value are left out; keys
                // and values are trimmed, and values are single-quoted.
                if (keyValue.length == 2) {
                    partition.append(keyValue[0].trim()).append("='").append(keyValue[1].trim()).append("'");
                    if (i < conditions.length - 1) {
                        partition.append(",");
                    }
                }
            }
            partition.append(")");
            return partition.toString();
        }).collect(Collectors.joining(","));
    }
}
