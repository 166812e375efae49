/*
 * Lets the generic field-condition filter evaluate Spark rows. The schema's field names go to the
 * superclass in order, so index idx in getValueByIndex refers to fields[idx], whose value is read
 * through SparkDataTypeUtils.getColumn and compared as a string.
 */
package com.fr.dp.etl.spark.io.frame.filter;

import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.datasource.condition.filter.FieldConditionFilter;
import com.fr.dp.etl.spark.row.SparkRow;
import com.fr.dp.etl.util.SparkDataTypeUtils;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.spark.sql.types.StructField;

public class SparkRowFilter extends FieldConditionFilter<SparkRow> {

    public StructField[] fields;

    public SparkRowFilter(DPExecutorCondition executorCondition, StructField[] fields) {
        super(executorCondition, Arrays.stream(fields).map(StructField::name).collect(Collectors.toList()));
        this.fields = fields;
    }

    @Override
    protected String getValueByIndex(SparkRow row, int idx) {
        return SparkDataTypeUtils.getColumn(row, fields, idx).asString();
    }
}
