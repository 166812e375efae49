/*
 * Joins the upstream dataset with each related frame in turn, building up one dataset. Each
 * related frame's columns are renamed as configured, its ON conditions are ANDed into one Column,
 * and the running result is joined to it with the configured join type. dealRecorder runs in the
 * constructor before process and reads joinEntityGroup, so that field must be assigned first. The
 * map given through the setter drives the metadata reported after the join.
 */
package com.fr.dp.etl.spark.io.frame;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.etl.common.JoinEntity;
import com.fr.dp.etl.common.JoinEntityGroup;
import com.fr.dp.etl.common.JoinOnCondition;
import com.fr.dp.etl.frame.SourceUsedRecorder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * spark join算子
 */
public class SparkJoinFrame extends AbstractSparkETLFrame {

    private final JoinEntityGroup<Dataset<Row>> joinEntityGroup;
    /**
     * The insertion order of this map sets the order of the reported columns.
     */
    private Map<String, DPMetaColumn> joinPreviewColumns = new LinkedHashMap<>();

    public SparkJoinFrame(String stepId, Dataset<Row> sourceDataset, SourceUsedRecorder recorder, JoinEntityGroup<Dataset<Row>> joinEntityGroup) {
        super(stepId);
        this.joinEntityGroup = joinEntityGroup;
        setRecorder(dealRecorder(recorder));
        setOutput(process(sourceDataset));
    }

    @Override
    public SourceUsedRecorder dealRecorder(SourceUsedRecorder recorder) {
        // Each related frame's recorder is merged into the incoming one, so the join step accounts
        // for the sources of all its inputs.
        joinEntityGroup.getJoins().forEach(joinEntityGroup -> {
            recorder.merge(joinEntityGroup.getRelatedFrame().getNonEmptyRecorder());
        });
        return recorder;
    }

    @Override
    public Dataset<Row> process(Dataset<Row> sourceDataset) {
        Dataset<Row> dataset = sourceDataset;
        for (JoinEntity<Dataset<Row>> joinEntity : joinEntityGroup.getJoins()) {
            Dataset<Row> curDS = joinEntity.getRelatedFrame().output();

            //把关联表pg成单个分区
            curDS = curDS.repartition(1);

            Map<String, String> renameColumns = joinEntity.getRenamedColumns();
            Dataset<Row> renamedCurDS = curDS;
            for (Map.Entry<String, String> renamedColumn : renameColumns.entrySet()) {
                renamedCurDS = renamedCurDS.withColumnRenamed(renamedColumn.getKey(), renamedColumn.getValue());
            }
            Column column = null;
            for (JoinOnCondition joinCondition : joinEntity.getJoinConditionGroup().getJoinOnConditions()) {
                JoinEntity<Dataset<Row>> join = joinEntityGroup.getJoin(joinCondition.getLeftFrameId());
                // A left column that belongs to an earlier join is looked up under that join's
                // renamed name, because the running dataset already carries the renamed column;
                // otherwise the original name is used.
                String leftColumn = join == null ? joinCondition.getLeftColumn() : join.getRenamedColumns().getOrDefault(joinCondition.getLeftColumn(), joinCondition.getLeftColumn());
                String rightColumn = renameColumns.getOrDefault(joinCondition.getRightColumn(), joinCondition.getRightColumn());

                // Backticks make Spark treat the whole name as one identifier, e.g. a.b becomes
                // `a.b` rather than field b of column a.
                leftColumn = leftColumn.startsWith("`") ? leftColumn : "`" + leftColumn + "`";
                rightColumn = rightColumn.startsWith("`") ? rightColumn : "`" + rightColumn + "`";

                Column newColumn = renamedCurDS.col(rightColumn).equalTo(dataset.col(leftColumn));
                // Two conditions x=p and y=q produce (x=p) AND (y=q).
                column = column == null ? newColumn : column.and(newColumn);
            }

            dataset = dataset.join(renamedCurDS, column, joinEntity.getJoinType());
        }
        //结果集pg成单个分区
        dataset = dataset.repartition(1);
        return dataset;
    }

    /**
     * 设置join后的结果集预览的元数据信息
     * @param previewColumns
     */
    public void setJoinPreviewColumns(Map<String, DPMetaColumn> previewColumns) {
        this.joinPreviewColumns = previewColumns;
    }

    /**
     * 获取join后的结果集元数据信息
     */
    @Override
    public List<DialectMetaColumn> getDialectMetaColumn() {
        List<DialectMetaColumn> metaColumns = super.getDialectMetaColumn();
        // 把metaColumns的label替换为预览的label
        metaColumns.forEach(c -> c.setLabel(joinPreviewColumns.get(c.getName()).getLabel()));
        // The returned list comes from the preview map in its insertion order, with type names
        // lowercased.
        return  joinPreviewColumns.values().stream().map(d -> DialectMetaColumn.of(d, d.getColumnTypeName().toLowerCase())).collect(Collectors.toList());
    }
}
