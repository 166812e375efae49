/*
 * Records one join step over Spark data sets: the join type, the frame being joined in, its
 * on-condition group, and any column renames gathered along the way.
 */
package com.fr.dp.etl.common.spark;

import com.fr.dp.etl.common.JoinEntity;
import com.fr.dp.etl.common.JoinOnConditionGroup;
import com.fr.dp.etl.frame.ETLFrame;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * Spark下的Join记录
 */
public class SparkJoinEntity implements JoinEntity<Dataset<Row>> {
    private final String joinType;
    private final ETLFrame<Dataset<Row>> relatedFrame;
    private final JoinOnConditionGroup joinConditionGroup;
    /**
     * Grows through addRenamedColumns. If a key is added twice, the later mapping replaces the
     * earlier one.
     */
    private final Map<String, String> renamedColumns;

    public SparkJoinEntity(String joinType, ETLFrame<Dataset<Row>> relatedFrameId,
                           JoinOnConditionGroup joinConditionGroup) {
        this.joinType = joinType;
        this.relatedFrame = relatedFrameId;
        this.joinConditionGroup = joinConditionGroup;
        this.renamedColumns = new HashMap<>();
    }

    @Override
    public String getJoinType() {
        return joinType;
    }

    @Override
    public ETLFrame<Dataset<Row>> getRelatedFrame() {
        return relatedFrame;
    }

    @Override
    public JoinOnConditionGroup getJoinConditionGroup() {
        return joinConditionGroup;
    }

    @Override
    public void addRenamedColumns(Map<String, String> renamedColumns) {
        this.renamedColumns.putAll(renamedColumns);
    }

    @Override
    public Map<String, String> getRenamedColumns() {
        // Returns a read-only view over the live map, so renames added later still show through it
        // but callers cannot change it.
        return Collections.unmodifiableMap(this.renamedColumns);
    }
}
