/*
 * Pivots an upstream dataset. Rows are grouped by every column except the pivot column and the
 * value columns, each configured pivot value becomes output columns holding the first value of
 * each value column, and the result is narrowed and renamed to the configured target columns.
 * Before the pivot, the input is moved to one partition, and a duplicate check and its cache
 * cleanup are registered on the write interceptor instead of running here. Pivot values arrive as
 * strings and are turned into typed literals using the value column's JDBC type, precision and
 * scale.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.datasource.record.ColumnCast;
import com.fr.dp.etl.common.PivotEntity;
import com.fr.dp.etl.exception.ETLErrorCode;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.etl.util.SparkEtlUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.catalyst.expressions.Literal;
import org.apache.spark.sql.functions;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.storage.StorageLevel;

/**
 * spark Pivot算子
 */
public class SparkPivotFrame extends AbstractSparkETLFrame {

    private final PivotEntity pivotEntity;

    public SparkPivotFrame(String stepId, Dataset<Row> sourceDataset, SourceUsedRecorder recorder, PivotEntity pivotEntity) {
        super(stepId);
        this.pivotEntity = pivotEntity;
        setRecorder(dealRecorder(recorder));
        setOutput(process(sourceDataset));
    }

    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {

        //1,获取输入的字段信息
        String pivotColumnName = pivotEntity.getPivotColumn();
        //转置列的实际存储类型，用于排除实际存储类型和选择的类型不一致
        String pivotValueInternalType = pivotEntity.getPivotValueInternalType();
        Map<String,Object> pivotValueMetaData = pivotEntity.getPivotValueMetaData();
        // The metadata map must hold Integer values, or null, under columnType, precision and
        // scale; any other type fails these casts.
        Integer pivotValueInputType  = (Integer) pivotValueMetaData.get("columnType");
        Integer pivotValueInputPrecision = (Integer) pivotValueMetaData.get("precision");
        Integer pivotValueInputScale = (Integer) pivotValueMetaData.get("scale");
        List<String> valueColumnNames = pivotEntity.getValueColumns();
        List<Map<String,String>> targetColumns = pivotEntity.getTargetColumns();

        /**
         * 2，去重转置value后的groupByColumnNames信息
         */
        List<String> totalColumnNames = Arrays.stream(sourceDataset.columns()).collect(Collectors.toList());
        List<String> allGroupingColumnNames = new ArrayList<>(totalColumnNames);
        allGroupingColumnNames.remove(pivotColumnName);
        allGroupingColumnNames.removeAll(valueColumnNames);
        Column[] groupingColumns = allGroupingColumnNames.stream().map(SparkEtlUtils::column).map(sourceDataset::col).toArray(Column[]::new);

        /**
         * 3,将sourceDataset重分区为单个分区，并在写出前校验重复数据
         */
        sourceDataset =  handlePivotInputDatasetDuplicate(sourceDataset, totalColumnNames, valueColumnNames);

        /**
         * 4，处理取值列pivotValue,去重，存入{key=value, value=v1} 的map中, 做新列名唯一，避免两个key有重名的问题
         */
        Set<String> pivotValuesStringSet = targetColumns.stream().map(targetColumn -> targetColumn.get("pivotValue")).collect(Collectors.toSet());
        AtomicInteger distinctPivotValueIndex = new AtomicInteger(1);
        // Each distinct pivot value string, null included, gets an alias v1, v2, … in set
        // iteration order, e.g. {East, West} may map to East→v1 and West→v2. The aliases only need
        // to be unique and consistent within this call, because Spark names the pivoted columns
        // after them.
        Map<String, String> pivotValueAliases = pivotValuesStringSet.stream().collect(Collectors.toMap(Function.identity(),
                value -> "v" + distinctPivotValueIndex.getAndIncrement()));

        List<Object> pivotValues = getPivotValues(pivotValueInputType, pivotValueInputPrecision, pivotValueInputScale, pivotValueInternalType, pivotValuesStringSet, pivotValueAliases);

        /**
         * 5，获取聚合字段，存入{columnName, first(columnExpr)}的列表中
         */
        List<String> allAggColumnNames = new ArrayList<>(totalColumnNames);
        allAggColumnNames.removeAll(allGroupingColumnNames);
        allAggColumnNames.remove(pivotColumnName);
        // Every value column present in the source is aggregated with first() and aliased to its
        // own name. Spark uses that name as the suffix of pivoted columns when there is more than
        // one aggregation. At least one value column must exist, because the pivot call takes
        // aggColumns[0].
        Column[] aggColumns = allAggColumnNames.stream().map(SparkEtlUtils::column).map(sourceDataset::col).map(column -> functions.first(column).as(column.named().name())).toArray(Column[]::new);

        /**
         * 6 按多个groupBy的字段，和多个pivot的value来做转置，聚合取每组的first值
         */
        Dataset<Row> resultDataset = sourceDataset.groupBy(groupingColumns).pivot(pivotColumnName, pivotValues).agg(aggColumns[0], ArrayUtils.subarray(aggColumns, 1, aggColumns.length));

        /**
         * 7,获取最终要选择输出的列对象
         */
        List<Column> finalTargetColumns = getPivotFinalTargetColumns(allGroupingColumnNames, valueColumnNames, targetColumns, pivotValueAliases, sourceDataset, resultDataset);

        // The output holds the grouping columns, then one column per target entry in targetColumns
        // order.
        return resultDataset.select(finalTargetColumns.toArray(new Column[0]));
    }

    /**
     * 校验sourceDataset是否有重复数据
     * Pivot转置算子逻辑：单个分区校验数据
     *
     * @param dataset             当前数据源
     * @param totalColumnNames
     * @param valueColumnNames
     * @return
     */
    private Dataset<Row> handlePivotInputDatasetDuplicate(Dataset<Row> dataset, List<String> totalColumnNames, List<String> valueColumnNames) {
        // Duplicates are judged on every non-value column, which covers the grouping columns and
        // the pivot column. Two such rows fall into the same pivot cell, where first() would keep
        // only one.
        List<String> allColumnsWithoutValueColumns = new ArrayList<>(totalColumnNames);
        allColumnsWithoutValueColumns.removeAll(valueColumnNames);

        dataset = dataset.repartition(1);
        Dataset<Row> originalOutput = dataset;
        Runnable checkDataDuplicateFunction = () -> {
            // Persisting lets both counts, and the later pivot of the same Dataset object, reuse
            // one computation; the post function unpersists it.
            originalOutput.persist(StorageLevel.MEMORY_AND_DISK_SER());
            long originalCount = originalOutput.count();
            long countAfterDropDuplicate = originalOutput.dropDuplicates(allColumnsWithoutValueColumns.toArray(new String[0])).count();
            // E.g. rows (r1, East, 10) and (r1, East, 20) with value column amount count 2, but 1
            // after dropDuplicates, so PIVOT_DUPLICATE_DATA is thrown.
            if (originalCount != countAfterDropDuplicate) {
                throw FineDPException.asException(ETLErrorCode.PIVOT_DUPLICATE_DATA);
            }
        };
        Runnable cleanUpFunction = originalOutput::unpersist;
        // The check is registered, not run, so no counting job starts while the plan is being
        // built.
        getETLFrameWriteInterceptor().addPreFunction(checkDataDuplicateFunction);
        getETLFrameWriteInterceptor().addPostFunction(cleanUpFunction);
        return dataset;
    }

    //根据pivot算子传入的有效次对象，获取pivotValues
    private List<Object> getPivotValues(Integer pivotValueInputType, Integer pivotValueInputPrecision, Integer pivotValueInputScale, String pivotValueInternalType, Set<String> pivotValuesStringSet, Map<String, String> pivotValueAliases) {
        // The literal type comes from the value column's JDBC type, precision and scale, and the
        // matching converter turns a parsed record column into a value of that Spark type.
        DataType pivotValueSparkType = SparkDataTypeUtils.getSparkDataTypeByJdbcType(pivotValueInputType, pivotValueInputPrecision, pivotValueInputScale);
        Function<com.fr.dp.datasource.record.Column, Object> columnConvertFunction = SparkDataTypeUtils.getColumnConvertFunction(pivotValueSparkType);

        return pivotValuesStringSet.stream().map(pivotValue -> {
            String pivotValueAlias = pivotValueAliases.get(pivotValue);
            if (pivotValue != null) {
                Object pivotValueObj;
                try {
                    // The string is first parsed with the pivot column's internal storage type,
                    // which may differ from the selected type.
                    com.fr.dp.datasource.record.Column column = ColumnCast.string2Column(pivotValue, pivotValueInternalType);
                    pivotValueObj = columnConvertFunction.apply(column);
                } catch (Exception e) {
                    String errorMessage = InterProviderFactory.getProvider()
                                                              .getLocText("FDL_DataDev_Pivot_Value_Invalid", new String[]{pivotValue});
                    // A FineDPException is unwrapped to its own cause. If it has none, its message
                    // is appended to the localized text instead, so the detail is kept.
                    Throwable cause = e;
                    if (cause instanceof FineDPException) {
                        cause = e.getCause();
                        if (cause == null) {
                            errorMessage += " - " + e.getMessage();
                        }
                    }
                    throw FineDPException.asException(ETLErrorCode.PIVOT_VALUE_INVALID, errorMessage, cause);
                }
                // The alias makes Spark name the pivoted columns v1, v2, … instead of using the
                // raw value.
                return functions.lit(Literal.create(pivotValueObj, pivotValueSparkType)).as(pivotValueAlias);
            } else {
                // A null pivot value becomes a NullType literal and skips conversion.
                return functions.lit(Literal.fromObject(null, DataTypes.NullType)).as(pivotValueAlias);
            }
        }).collect(Collectors.toList());
    }

    private List<Column> getPivotFinalTargetColumns(List<String> allGroupingColumnNames, List<String> valueColumnNames,
                                                    List<Map<String, String>> targetColumns, Map<String, String> pivotValueAliases,
                                                    Dataset<Row> originalDataset, Dataset<Row> pivotResultDataset) {
        List<Column> finalTargetColumns = allGroupingColumnNames.stream().map(SparkEtlUtils::column).map(originalDataset::col).collect(Collectors.toList());
        //最终生成的列的名字是否使用pivotValueAlias作为最终列名。
        //规则:为true: 生成的列名为pivotValueAlias;
        //    为false: 生成的列名为pivotValueAlias_valueColumn
        boolean usePivotValueAliasAsComputedColumnName = valueColumnNames.size() <= 1;
        for (Map<String, String> targetColumn : targetColumns) {
            String columnName = targetColumn.get("columnName");
            String pivotValue = targetColumn.get("pivotValue");
            String valueColumn = targetColumn.get("valueColumn");
            String pivotValueAlias = pivotValueAliases.get(pivotValue);
            String computedColumnName = pivotValueAlias;
            if (!usePivotValueAliasAsComputedColumnName) {
                computedColumnName = pivotValueAlias + "_" + valueColumn;
            }
            // Each target picks the pivoted column for its pivot value and value column and
            // renames it to columnName, e.g. v1_amount becomes the configured target name.
            Column pivotResultColumn = pivotResultDataset.col(computedColumnName);
            Column pivotFinalColumn = pivotResultColumn.as(columnName);
            finalTargetColumns.add(pivotFinalColumn);
        }
        return finalTargetColumns;
    }

}
