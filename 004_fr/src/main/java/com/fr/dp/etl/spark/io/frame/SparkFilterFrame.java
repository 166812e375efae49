/*
 * Keeps only the rows of an upstream dataset that satisfy a configured condition. The constructor
 * stores the condition, merges the upstream recorder and then sets the output from process, so the
 * condition field must be assigned before process runs.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.spark.io.frame.filter.SparkRowFilter;
import com.fr.dp.etl.spark.row.DPSparkRow;

import java.io.Serializable;

import org.apache.spark.api.java.function.FilterFunction;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.types.StructField;

public class SparkFilterFrame extends AbstractSparkETLFrame {

    private final DPExecutorCondition dpExecutorCondition;

    public SparkFilterFrame(String stepId, Dataset<Row> sourceDataset, SourceUsedRecorder recorder, DPExecutorCondition dpExecutorCondition) {
        super(stepId);
        this.dpExecutorCondition = dpExecutorCondition;
        setRecorder(dealRecorder(recorder));
        setOutput(process(sourceDataset));
    }

    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        StructField[] fields = sourceDataset.schema().fields();
        SparkRowFilter sparkRowFilter = new SparkRowFilter(dpExecutorCondition, fields);
        // Each row is wrapped in a DPSparkRow for the condition evaluator. The filter, built once
        // from the schema at plan time, is captured inside the function that Spark evaluates per
        // row.
        FilterFunction<Row> filterFunction = (FilterFunction<Row> & Serializable) row -> {
            DPSparkRow tmpRow = new DPSparkRow(row);
            return sparkRowFilter.filterData(tmpRow);
        };
        return sourceDataset.filter(filterFunction);
    }
}
