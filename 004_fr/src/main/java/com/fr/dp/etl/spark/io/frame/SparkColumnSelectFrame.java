/*
 * Applies a column selection step. It drops the listed columns, casts and renames the rest, and
 * keeps the source column order. It fails with SPARK_COLUMN_EMPTY when nothing remains and with
 * SPARK_COLUMN_REPEAT when renames leave duplicate names.
 */
package com.fr.dp.etl.spark.io.frame;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.etl.common.TypeChangeEntity;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.operator.columnselect.ColumnSelectEntity;
import com.fr.dp.etl.spark.exception.SparkErrorCode;
import com.fr.dp.etl.spark.io.column.SparkColumn;
import com.fr.dp.etl.spark.io.column.SparkColumnFactory;
import com.fr.dp.etl.util.SparkEtlUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.ListUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkColumnSelectFrame extends AbstractSparkETLFrame{
    private final ColumnSelectEntity selectEntity;

    public SparkColumnSelectFrame(String stepId, Dataset<Row> source, SourceUsedRecorder recorder, ColumnSelectEntity entity) {
        super(stepId);
        this.selectEntity = entity;
        setRecorder(dealRecorder(recorder));
        setOutput(process(source));
    }


    public Dataset<Row> process(Dataset<Row> source) {
        Map<String, String> nameChange = selectEntity.getNameChange();
        Map<String, TypeChangeEntity> typeChange = selectEntity.getTypeChange();
        List<String> deleteColumns = selectEntity.getDeleteColumns();

        List<Column> temp = new ArrayList<>();
        // Walks the source in schema order, so the output keeps that order minus deleted columns.
        for (String field : source.columns()) {
            if (!deleteColumns.contains(field)) {
                SparkColumn column = SparkColumnFactory.INSTANCE.createSparkColumn(
                        SparkEtlUtils.findColumnType(source, field).dataType(), source.col(SparkEtlUtils.column(field)));

                if (typeChange.containsKey(field)) {
                    // The cast is aliased back to the original name, so a rename for the same
                    // field still applies afterwards. Both maps are keyed by the original field
                    // name.
                    column = column.cast(typeChange.get(field)).as(field);
                }

                if (nameChange.containsKey(field)) {
                    column = column.as(nameChange.get(field));
                }

                temp.add(column.getColumn());
            }
        }
        // Deleting every column leaves an empty select, which is rejected.
        if (CollectionUtils.isEmpty(temp)) {
            throw FineDPException.asException(SparkErrorCode.SPARK_COLUMN_EMPTY);
        }
        Dataset<Row> select = source.select(temp.toArray(new Column[0]));
        // A rename onto a name still in use, such as renaming a to b while b remains, produces
        // duplicate names and is rejected here.
        if (ListUtil.checkIfValueDuplicate(Arrays.asList(select.columns()), true)) {
            //字段id重复
            throw FineDPException.asException(SparkErrorCode.SPARK_COLUMN_REPEAT);
        }
        return select;
    }
}
