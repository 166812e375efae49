/*
 * Wraps a dataset that the caller has already built as this step's output, after merging the
 * upstream recorder. The constructor never calls process.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.etl.frame.SourceUsedRecorder;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * json创建算子
 */
public class SparkJsonCreateFrame extends AbstractSparkETLFrame {

    public SparkJsonCreateFrame(String stepId, Dataset<Row> ds, SourceUsedRecorder recorder) {
        super(stepId);
        setRecorder(dealRecorder(recorder));
        setOutput(ds);
    }

    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        return null;
    }

}
