/*
 * Generates Transwarp Inceptor SQL text and follows the Hive-style external-table load. An ORC
 * external table is declared over an HDFS location, and its rows are copied into the target with
 * INSERT ... SELECT, using dynamic partitioning when partition columns are given. Table creation
 * switches to a PARTITIONED BY form when any column is a PartitionMetaColumn. Paging numbers rows
 * with row_number() over a wrapped query, and the engine version is read from a system view. Table
 * and column comments are disabled, and their builders return empty SQL.
 */
package com.fr.dp.datasource.dialect;

import com.fr.common.util.Collections;
import com.fr.data.core.db.dialect.TranswarpDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.InceptorColumnDialect;
import com.fr.dp.datasource.ds.InceptorDataSource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.meta.PartitionMetaColumn;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = InceptorDataSource.class)
public class DPInceptorDialect extends AbstractDPDialect {

    /**
     * Joined with HDFS_DIR_DELIMITER this gives "/fdl", the directory returned by getHDFSTempDir.
     */
    private final String FDL_HIVE_HDFS_TEMP_DIR = "fdl";
    private final String HDFS_DIR_DELIMITER = "/";

    public DPInceptorDialect() {
        super("inceptor", DPInceptorDialectVersion.V0_1, new InceptorColumnDialect(), new TranswarpDialect());
    }

    public String createTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        // A single PartitionMetaColumn anywhere in the list selects the partitioned form.
        // properties is passed on, but neither builder reads it.
        if (columns.stream().anyMatch(c -> c instanceof PartitionMetaColumn)) {
            return createPartitionTableSql(columns, tableName, properties);
        }
        return createNoPartitionTableSql(columns, tableName, properties);
    }

    private String createPartitionTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n) \nPARTITIONED BY (%s)";
        // Partition columns are left out of the regular column list, because a partitioned table
        // declares them only in PARTITIONED BY.
        String fields = columns.stream()
                .filter(c -> !(c instanceof PartitionMetaColumn))
                .map(c -> String.format("`%s` %s ", c.getName().trim(), c.getDialectColumnTypeName()))
                .collect(Collectors.joining(",\n"));
        // Partition columns are ordered by ascending level, which fixes the partition hierarchy:
        // levels 2 and 1 put the level-1 column first. Equal levels keep their list order, since
        // sorting an ordered stream is stable.
        String partitionFields = columns.stream()
                .filter(c -> c instanceof PartitionMetaColumn)
                .map(PartitionMetaColumn.class::cast)
                .sorted(Comparator.comparingInt(PartitionMetaColumn::getLevel))
                .map(c -> String.format("`%s` %s ", c.getName().trim(), c.getDialectColumnTypeName()))
                .collect(Collectors.joining(",\n"));
        return String.format(format, tableName, fields, partitionFields);
    }

    private String createNoPartitionTableSql(List<DialectMetaColumn> columns, String tableName, Map<String, String> properties) {
        String format = "CREATE TABLE IF NOT EXISTS %s (\n%s \n)";
        String fields = generateColumnsSql(columns);
        return String.format(format, tableName, fields);
    }

    public String partitionInsertIntoFromExternalSql(String targetTable, String externalTable, List<String> partitionCols, Map<String, Object> staticPartitionSpecs, List<String> targetColumns) {
        // Each static spec becomes key = value, with String values in single quotes and other
        // values in their string form. For example, {region="east", n=3} gives region = 'east', n
        // = 3, with keys passed through getQuoteStr.
        String staticPartition = staticPartitionSpecs.entrySet().stream().map((Map.Entry<String, Object> e) -> String.format("%s = %s", getQuoteStr(e.getKey()), (e.getValue() instanceof String) ? "'" + e.getValue() + "'" : e.getValue())).collect(Collectors.joining(","));
        String dynamicPartition = partitionCols.stream().map(c -> String.format("%s", getQuoteStr(c))).collect(Collectors.joining(","));
        // Static specs are listed before dynamic partition columns when both exist; when both are
        // empty the method throws IllegalArgumentException.
        final String partitionValue;
        // 静态分区和动态分区都可以处理
        if (StringUtils.isEmpty(staticPartition) && StringUtils.isNotEmpty(dynamicPartition)) {
            partitionValue = dynamicPartition;
        } else if (StringUtils.isNotEmpty(staticPartition) && StringUtils.isEmpty(dynamicPartition)) {
            partitionValue = staticPartition;
        } else if (StringUtils.isNotEmpty(staticPartition) && StringUtils.isNotEmpty(dynamicPartition)) {
            partitionValue = String.join(",", staticPartition, dynamicPartition);
        } else {
            throw new IllegalArgumentException("staticPartition and dynamicPartition can not be empty at the same time");
        }
        // The set statements enable nonstrict dynamic partitioning, so partition values can come
        // from the SELECT. They are joined to the INSERT with semicolons in one string.
        String insertSql = "set hive.exec.dynamic.partition=true;set hive.exec.dynamic.partition.mode=nonstrict;INSERT INTO %s PARTITION (%s)" +
                "SELECT %s FROM %s";
        return String.format(insertSql, targetTable, partitionValue, alignNullCol(targetColumns), externalTable);
    }

    /**
     * A null entry becomes the literal NULL and a name is quoted, keeping each position aligned
     * with the target. For example, [id, null, age] gives id,NULL,age; an empty list gives an
     * empty string.
     */
    private String alignNullCol(List<String> targetCols) {
        List<String> cols = new ArrayList<String>(targetCols.size());
        for (String targetCol : targetCols) {
            if (null == targetCol) {
                cols.add("NULL");
            } else {
                cols.add(getQuoteStr(targetCol));
            }
        }
        return String.join(",", cols);
    }

    public String skipLimitSql(String sql, long skip, long limit) {
        // row_number() over () numbers rows from 1, and keeping skip < number <= skip + limit
        // returns rows skip+1 to skip+limit. For example, skip 20, limit 10 gives rows 21 to 30.
        // DI_a.* also returns the FDL_ROW_NUM_X column.
        final String num = "FDL_ROW_NUM_X";
        return String.format("select DI_a.* from (\n" +
                "select DI_t.*, row_number() over () as %s from (\n" +
                "%s\n" +
                ") DI_t\n" +
                ")DI_a where DI_a.%s <= %s and DI_a.%s > %s", num, sql, num, skip + limit, num, skip);
    }

    /**
     * Non-nullable columns get NOT NULL; nullable ones get no constraint text at all rather than
     * an explicit NULL.
     */
    protected String generateNullabilityConstraintSql(DialectMetaColumn column) {
        return column.isNullable() ? ""
                : "NOT NULL";
    }

    @Override
    public String getOpenCharacter() {
        return "`";
    }

    public String tableInfoSql(String tableName) {
        // "desc formatted" returns columns together with storage and location details.
        return String.format("desc formatted %s ", tableName);
    }

    public String getVersionSql() {
        // Reads the TDH version from the version_v view in the backtick-quoted system database.
        return "select tdh_version from `system`.`version_v`";
    }

    /**
     * Columns are mapped through toDialectColumn and written as trimmed, backtick-quoted names
     * with their types. The table reads ORC files at hdfsUrl, and IF NOT EXISTS leaves an existing
     * table of that name untouched.
     */
    public String createExternalTableSql(List<DPMetaColumn> columns, String externalTableName, String hdfsUrl) {
        List<DialectMetaColumn> dialectMetaColumns = columns.stream().map(this::toDialectColumn)
                .collect(Collectors.toList());
        String format = "CREATE external TABLE IF NOT EXISTS %s (\n%s \n) \n" +
                "ROW FORMAT SERDE\n" +
                "  'org.apache.hadoop.hive.ql.io.orc.OrcSerde'\n" +
                "STORED AS INPUTFORMAT\n" +
                "  'org.apache.hadoop.hive.ql.io.orc.OrcInputFormat'\n" +
                "OUTPUTFORMAT\n" +
                "  'org.apache.hadoop.hive.ql.io.orc.OrcOutputFormat'\n" +
                "LOCATION\n" +
                "  '%s'\n";
        String fields = dialectMetaColumns.stream()
                .map(c -> String.format("`%s` %s ", c.getName().trim(), c.getDialectColumnTypeName()))
                .collect(Collectors.joining(",\n"));
        return String.format(format, externalTableName, fields, hdfsUrl);
    }

    /**
     * Without partition columns this returns a plain INSERT INTO ... SELECT; otherwise it builds
     * the partitioned form. In both cases the select list follows the order of columns.
     */
    public String insertIntoFromSql(String targetTable, String externalTable, List<String> partitionCols, List<DPMetaColumn> columns, List<DPMetaColumn> targetColumns) {
        List<String> columList = columns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
        List<String> targetColumnList = targetColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toList());
        if (Collections.isEmpty(partitionCols)) {
            List<String> colStrList = getWriter(columList, targetColumnList);
            return String.format("insert into %s select %s from %s", targetTable, String.join(",", colStrList), externalTable);
        } else {
            return insertIntoPartitionTable(targetTable, externalTable, partitionCols, columList, targetColumnList);
        }
    }


    /**
     * Yields one entry per source column, in order: the quoted name when targetColumns contains it
     * (exact, case-sensitive), otherwise null. For example, [id, name, age] against [id, age]
     * gives id, null, age.
     */
    private List<String> getWriter(List<String> columns, List<String> targetColumns) {
        List<String> columList = new ArrayList<>(columns.size());
        for (String column : columns) {
            if (targetColumns.contains(column)) {
                columList.add(getQuoteStr(column));
            } else {
                columList.add("null");
            }
        }
        return columList;
    }

    private String insertIntoPartitionTable(String targetTable, String externalTable, List<String> partitionCols, List<String> columList, List<String> targetColumns) {
        // "distribute by rand()" spreads rows randomly across reducers rather than grouping them
        // by a key.
        String format = "set hive.exec.dynamic.partition=true;set hive.exec.dynamic.partition.mode=nonstrict;insert into table %s partition (%s)\n" +
                "select %s\n" +
                "from %s \n" +
                "distribute by rand()";
        return String.format(format, targetTable, String.join(",", transformColumns(partitionCols)), String.join(",", getWriter(columList, targetColumns)), externalTable);
    }

    public String getHDFSTempDir() {
        return HDFS_DIR_DELIMITER + FDL_HIVE_HDFS_TEMP_DIR;
    }

    public String getDirDelimiter() {
        return HDFS_DIR_DELIMITER;
    }

    public boolean isSupportTableComment() {
        return false;
    }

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

    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        // Delegates to renameTableSql, so views are renamed with whatever statement it builds for
        // tables.
        return renameTableSql(sourceTable, targetTable);
    }
}
