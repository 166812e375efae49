/*
 * Holds a Dataset already deduplicated by AbstractSparkETLFrame.distinct. The constructor stores
 * it directly and never calls process, which returns null.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.etl.frame.SourceUsedRecorder;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkDistinctFrame extends AbstractSparkETLFrame {
    public SparkDistinctFrame(String stepId, Dataset<Row> dataset, SourceUsedRecorder recorder) {
        super(stepId);
        setRecorder(dealRecorder(recorder));
        setOutput(dataset);
    }

    @Override
    public Dataset<Row> process(Dataset<Row> source) {
        return null;
    }
}
