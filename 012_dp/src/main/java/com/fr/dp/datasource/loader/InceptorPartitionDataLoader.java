/*
 * Loads rows into a partitioned Inceptor table, replacing the parent's column mapping with one
 * driven by the configured partitionedFields. Static partition columns take fixed values from
 * configuration and are left out of the files and the column mapping. Dynamic ones stay in the
 * files, their positions are recorded, and they are moved to the end of the select list in level
 * order. The resulting script is split into setup statements and a final insert, as in the parent.
 */
package com.fr.dp.datasource.loader;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.partition.hive.PartitionedField;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 写入Inceptor分区表的Loader
 */
public class InceptorPartitionDataLoader extends InceptorDataLoader {

    /**
     * Positions, within targetWriterMetaColumns, of the dynamic partition columns, filled in
     * writer order.
     */
    int dynamicColumnIndex[];

    @Override
    public void configColumnIndex() {
        // The three lists are parallel: sourceColumns.get(i) feeds target column columns.get(i).
        List<String> fromDBColumns = config.getList("fromColumns", String.class);
        List<String> sourceColumns = config.getList("sourceColumns", String.class);
        List<String> columns = config.getList("column", String.class).stream()
                .map(String::toLowerCase)
                .collect(Collectors.toList());

        List<PartitionedField> partitionedFields = new ArrayList<>();
        // Each element is turned back into JSON and parsed as a PartitionedField; a null parse of
        // the list throws a NullPointerException.
        Objects.requireNonNull(JsonUtil.parseToObject(config.getConfiguration("partitionedFields").toJSON(), List.class)).forEach(e -> partitionedFields.add(JsonUtil.parseToObject(JsonUtil.toJsonString(e), PartitionedField.class)));

        List<PartitionedField> staticPartitionedFields = partitionedFields.stream()
                .filter(field -> field.getMethod() == PartitionedField.PartitionedMethod.STATIC)
                .collect(Collectors.toList());

        List<PartitionedField> dynamicPartitionedFields = partitionedFields.stream()
                .filter(field -> field.getMethod() == PartitionedField.PartitionedMethod.DYNAMIC)
                .collect(Collectors.toList());


        int staticPartitionCount = staticPartitionedFields.size();

        // Partitioning here comes only from partitionedFields; the table's own partition info is
        // not queried.
        sourceAllMetaColumns = datasource.getColumnMetaDataByTable(connName, dbTable);
        targetWriterMetaColumns = new ArrayList<>();

        // 静态分区字段不写入文件，不参与字段对应
        int[] columnIndex = new int[columns.size() - staticPartitionCount];
        // i walks every target column, j only the written ones; e.g. columns [id, dt, name] with
        // dt static give a columnIndex of length 2 for id and name.
        for (int i = 0, j = 0; i < columns.size(); i++) {
            String columnName = columns.get(i).toLowerCase();
            if (staticPartitionedFields.stream().anyMatch(field -> field.getName().equalsIgnoreCase(columnName))) {
                continue;
            }
            // A target column with no table column of that name makes get() throw
            // NoSuchElementException.
            targetWriterMetaColumns.add(sourceAllMetaColumns.stream().filter(e -> e.getName().equalsIgnoreCase(columnName)).findFirst().get());
            // A source column absent from fromColumns gives -1.
            int fromColumnIndex = fromDBColumns.indexOf(sourceColumns.get(i));

            columnIndex[j++] = fromColumnIndex;
        }

        this.columnIndex = columnIndex;

        dynamicColumnIndex = new int[dynamicPartitionedFields.size()];
        // E.g. writer columns [id, region, name] with region dynamic give dynamicColumnIndex [1].
        for (int i = 0, j = 0; i < targetWriterMetaColumns.size(); i++) {
            String name = targetWriterMetaColumns.get(i).getName();
            if (dynamicPartitionedFields.stream().anyMatch(field -> field.getName().equalsIgnoreCase(name))) {
                //记录到插入目标表的第n列应该修改的动态分区字段的下标
                dynamicColumnIndex[j++] = i;
            }
        }

        // Duplicate static field names make toMap throw IllegalStateException.
        Map<String, Object> staticPartitionSpec = staticPartitionedFields.stream()
                .collect(Collectors.toMap(PartitionedField::getName, PartitionedField::getValue));
        List<String> dynamicCols = dynamicPartitionedFields.stream()
                .sorted(Comparator.comparingInt(PartitionedField::getLevel))
                .map(field -> field.getName().toLowerCase())
                .collect(Collectors.toList());

        List<String> targetWriterCols = new ArrayList<>();
        // Builds the select list in table order, leaving out every partition column; an unwritten
        // table column gets a null placeholder, so each entry keeps its table column's position.
        for (DPMetaColumn sourceAllMetaColumn : sourceAllMetaColumns) {
            String name = sourceAllMetaColumn.getName();
            if (partitionedFields.stream().map(PartitionedField::getName).anyMatch(name::equalsIgnoreCase)) {
                continue;
            }
            if (targetWriterMetaColumns.stream().map(DPMetaColumn::getName).anyMatch(name::equalsIgnoreCase)) {
                targetWriterCols.add(name);
                continue;
            }
            targetWriterCols.add(null);
        }

        // The dynamic columns go last, in level order; e.g. table (id, extra, name, region) with
        // region dynamic and extra unwritten gives [id, null, name, region].
        targetWriterCols.removeAll(dynamicCols);
        targetWriterCols.addAll(dynamicCols);

        //这里分区信息包括静态和动态，但是动态的信息不包含值
        String[] sqls = inceptorDialect.partitionInsertIntoFromExternalSql(inceptorDialect.fullNameWithQuote(dbTable),
                externalTableName, dynamicCols, staticPartitionSpec, targetWriterCols).split(";");

        // As in the parent, the last statement is the insert and the earlier ones run in
        // beforeExecute.
        if (sqls.length > 1) {
            insertSql = sqls[sqls.length - 1];
            preExecuteSqls = Arrays.asList(sqls).subList(0, sqls.length - 1);
        } else {
            insertSql = sqls[0];
            preExecuteSqls = new ArrayList<>();
        }
    }
}
