/*
 * Creates the dataset at the head of a pipeline. It either reads a step's data with a
 * configuration derived from its column metadata, or previews rows from an open result set. Both
 * constructors register the step as a Spark reader node in a new recorder.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.spark.PreviewReaderCache;
import com.fr.dp.etl.spark.io.DataFrameManager;
import com.fr.dp.etl.util.SparkDataTypeUtils;

import java.util.List;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * 源头special frame
 */
public class SparkInputFrame extends AbstractSparkETLFrame {

    public <T extends DPMetaColumn> SparkInputFrame(String stepId, List<T> columns) {
        super(stepId);
        setOutput(DataFrameManager.read(stepId, SparkDataTypeUtils.metaColumns2Conf(columns)));
        SourceUsedRecorder recorder = new SourceUsedRecorder();
        recorder.addSparkReaderNode(stepId);
        setRecorder(recorder);
    }

    public SparkInputFrame(String stepId, String name, DPResultSet<Column, Record> dpResultSet) {
        super(stepId);
        setOutput(DataFrameManager.previewRead(name, dpResultSet));
        SourceUsedRecorder recorder = new SourceUsedRecorder();
        recorder.addSparkReaderNode(stepId);
        setRecorder(recorder);
        // After writing, the preview result set is taken out of the cache under the same name and
        // closed. Any exception, including a missing entry, is swallowed so this cleanup does not
        // throw.
        getETLFrameWriteInterceptor().addPostFunction(() -> {
            try {
                DPResultSet<Column, Record> result = PreviewReaderCache.INSTANCE.getAndRemove(name);
                result.close();
            } catch (Exception ignored) {

            }
        });
    }

    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        // A source frame has no upstream dataset to transform.
        throw new UnsupportedOperationException();
    }
}
