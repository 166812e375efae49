/*
 * Runs a configured SQL query as a step. The query and a rename flag are read once, and each
 * handle call wraps them in a SqlEntity that either a new SQL frame or an upstream frame executes.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.SqlEntity;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.spark.io.frame.SparkSqlFrame;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkSqlHandler implements SparkStepHandler<Dataset<Row>> {
    private String sql;
    private boolean renameDataset;

    public SparkSqlHandler(Configuration options) {
        if (options == null) {
            return;
        }
        sql = options.getString("sql");
        // The flag defaults to true when the option is absent.
        renameDataset = options.getBool("renameDataset", true);

    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        /*
         * sql的处理逻辑
         * 无上游节点，生成SparkSqlFrame
         * 有上游节点，取一条，然后使用这条的ETLFrame执行sql
         */
        SqlEntity sparkSqlEntity = new SqlEntity(etlFrameMap, sql, renameDataset);
        // With no upstream frames the step acts as a source, so a fresh recorder lists only this
        // step id as a Spark reader node.
        if (CollectionUtils.isEmpty(etlFrameMap.values())) {
            SourceUsedRecorder recorder = new SourceUsedRecorder();
            recorder.addSparkReaderNode(stepId);
            return new SparkSqlFrame(stepId, null, recorder, sparkSqlEntity);
        } else {
            // The first entry in the map's iteration order runs the query, and any other upstream
            // frames are ignored.
            ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
            return etlFrame.sql(stepId, sparkSqlEntity);
        }
    }
}
