/*
 * Runs a grouped-summary step as Spark SQL. The entity is translated to a query, the upstream
 * dataset is exposed as a temporary view named after the entity's table name, and the query result
 * becomes this frame's output.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.etl.common.GroupSummaryEntity;
import com.fr.dp.etl.common.jooq.step.TranslateStepFactory;
import com.fr.dp.etl.frame.SourceUsedRecorder;
import com.fr.dp.etl.spark.DPSparkContext;
import com.fr.dp.log.DPLogger;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * 分组汇总算子
 */
public class SparkGroupSummaryFrame extends AbstractSparkETLFrame {
    private final GroupSummaryEntity groupSummaryEntity;

    public SparkGroupSummaryFrame(String frameId, Dataset<Row> sourceDataset, SourceUsedRecorder recorder,
                                  GroupSummaryEntity groupSummaryEntity) {
        super(frameId);
        this.groupSummaryEntity = groupSummaryEntity;
        setRecorder(dealRecorder(recorder));
        setOutput(process(sourceDataset));
    }

    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        String tempTableName = groupSummaryEntity.getTableName();
        try {
            String querySql = TranslateStepFactory.INSTANCE.getSql(groupSummaryEntity);
            DPLogger.getLogger().info("{} The sparkSql converted by the group summary operator corresponding to step is: {}", frameId(), querySql);
            // 创建临时视图
            sourceDataset.createOrReplaceTempView(tempTableName);
            return DPSparkContext.INSTANCE.getSparkSession().sql(querySql);
        } finally {
            // The view is dropped in finally whether the query succeeds or throws, so the table
            // name does not stay registered. createOrReplace also tolerates a leftover view of
            // that name.
            DPSparkContext.INSTANCE.tryDropView(tempTableName);
        }
    }

}
