/*
 * Builds Hive SQL text for loading data through HDFS. A temporary ORC external table is declared
 * over an HDFS location, and its rows are then copied into the target table with INSERT ...
 * SELECT. getExternalTableName derives the temporary name from the target name and a step id.
 * createExternalTableSql declares that table, and insertIntoFromSql or
 * partitionInsertIntoFromExternalSql build the copy statement. Source columns missing from the
 * target become null in the select list, so positions stay aligned. getHDFSTempDir and
 * getDirDelimiter supply the root directory and separator for HDFS paths.
 */
package com.fr.dp.datasource.dialect;

import com.fr.common.util.Collections;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.ds.HiveDataSource;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = HiveDataSource.class)
public class DPHiveHDFSDialect extends DPHiveDialect {

    private final String FDL_HIVE_HDFS_TEMP_DIR = "fdl";
    private final String HDFS_DIR_DELIMITER = "/";

    public DPHiveHDFSDialect() {
        super("hive");
    }

    /**
     * Columns are first mapped to dialect types through toDialectColumn, and each one becomes a
     * trimmed, backtick-quoted name followed by its type. The table reads ORC files at hdfsUrl, so
     * whatever is written there must be ORC. IF NOT EXISTS leaves an existing table of the same
     * name unchanged, even if its columns differ.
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


    @Override
    public String tableInfoSql(String tableName) {
        // Hive's "desc formatted" returns the column list together with storage and location
        // details.
        return String.format("desc formatted %s ", tableName);
    }

    /**
     * Without partition columns a plain INSERT INTO ... SELECT is returned; otherwise the
     * partitioned form is built. Only names are compared, and the select list follows the order of
     * columns, not of targetColumns.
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

    public String partitionInsertIntoFromExternalSql(String targetTable, String externalTable,
                                                     List<String> partitionCols,
                                                     Map<String, Object> staticPartitionSpecs,
                                                     List<String> targetColumns) {
        // Each static spec becomes key = value, with String values wrapped in single quotes and
        // other values written in their string form. For example, {region="east", n=3} gives
        // region = 'east', n = 3, with keys passed through getQuoteStr.
        String staticPartition = staticPartitionSpecs.entrySet().stream().map((Map.Entry<String, Object> e) -> String.format("%s = %s", getQuoteStr(e.getKey()), (e.getValue() instanceof String) ? "'" + e.getValue() + "'" : e.getValue())).collect(Collectors.joining(","));
        String dynamicPartition = partitionCols.stream().map(c -> String.format("%s", getQuoteStr(c))).collect(Collectors.joining(","));
        // Static specs are listed before dynamic partition columns when both are present, and
        // IllegalArgumentException is thrown when both are empty.
        final String partitionValue;
        // 静态分区和动态分区都可以处理
        if (StringUtils.isEmpty(staticPartition) && StringUtils.isNotEmpty(dynamicPartition)) {
            partitionValue = dynamicPartition;
        } else if (StringUtils.isNotEmpty(staticPartition) && StringUtils.isEmpty(dynamicPartition)) {
            partitionValue = staticPartition;
        } else if (StringUtils.isNotEmpty(staticPartition) && StringUtils.isNotEmpty(dynamicPartition)) {
            partitionValue = String.join(",", staticPartition, dynamicPartition);
        }else{
            throw new IllegalArgumentException("staticPartition and dynamicPartition can not be empty at the same time");
        }
        // The two set statements turn on dynamic partitioning in nonstrict mode, which Hive needs
        // before partition values can come from the SELECT. They are joined to the INSERT with
        // semicolons in one string.
        String insertSql = "set hive.exec.dynamic.partition=true;set hive.exec.dynamic.partition.mode=nonstrict;INSERT INTO %s PARTITION (%s)" +
                "SELECT %s FROM %s";
        return String.format(insertSql, targetTable, partitionValue, alignNullCol(targetColumns), externalTable);
    }

    /**
     * Builds the select list position by position: a null entry becomes the literal NULL and any
     * name is quoted with getQuoteStr. For example, [id, null, age] gives id,NULL,age with quoted
     * names; an empty list gives an empty string.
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

    /**
     * Yields one entry per source column, in source order. A name is kept and quoted when
     * targetColumns contains it (exact, case-sensitive match); otherwise the entry is null. For
     * example, columns [id, name, age] with targets [id, age] give id, null, age.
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

    /**
     * @param targetTableName 目标表名 format: table 或者 `table` 或者 db.table 或者 db.`table` 或者 `db.table`
     * @param stepId          stepId
     * @return 临时外部表名
     */
    public String getExternalTableName(String targetTableName, String stepId) {
        // Every closing quote character is stripped first, so the dot test and split below work on
        // bare names.
        targetTableName = targetTableName.replace(getClosingCharacter(), "");
        // stepId must have at least six characters, or substring throws
        // StringIndexOutOfBoundsException.
        String tablePrefix = stepId.substring(0, 6);
        String table;
        // With a database part, the prefix goes on the table name only: db.orders with step id
        // a1b2c3d4 gives db.a1b2c3_orders, while a bare orders gives a1b2c3_orders. Only the first
        // two dot-separated parts are used.
        if (targetTableName.contains(".")) {
            String[] ts = targetTableName.split("\\.");
            table = String.format("%s.%s_%s", ts[0], tablePrefix, ts[1]);
        } else {
            table = String.format("%s_%s", tablePrefix, targetTableName);
        }
        return tableName(table);
    }

    private String insertIntoPartitionTable(String targetTable, String externalTable, List<String> partitionCols, List<String> columList, List<String> targetColumns) {
        // "distribute by rand()" spreads rows randomly across reducers instead of grouping them by
        // any key before the partitioned write.
        String format = "set hive.exec.dynamic.partition=true;set hive.exec.dynamic.partition.mode=nonstrict;insert into table %s partition (%s)\n" +
                "select %s\n" +
                "from %s \n" +
                "distribute by rand()";
        return String.format(format, targetTable, String.join(",", transformColumns(partitionCols)), String.join(",", getWriter(columList, targetColumns)), externalTable);
    }

    /**
     * Returns "/fdl", the root-level HDFS directory built from the two constants.
     */
    public String getHDFSTempDir() {
        return HDFS_DIR_DELIMITER + FDL_HIVE_HDFS_TEMP_DIR;
    }

    public String getDirDelimiter() {
        return HDFS_DIR_DELIMITER;
    }
}
