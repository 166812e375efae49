/*
 * Pairs one frame taking part in a union with the map of column renames that applies to it. Both
 * values are stored as passed, not copied, and returned unchanged by the getters.
 */
package com.fr.dp.etl.common;

import com.fr.dp.etl.frame.ETLFrame;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * 融合表实体，对应融合表的ETLFrame
 *
 */
public class UnionEntity {
    private final ETLFrame<Dataset<Row>> relatedFrame;
    private final Map<String, String> renamedColumns;

    public UnionEntity(ETLFrame<Dataset<Row>> relatedFrame, Map<String, String> renamedColumns) {
        this.relatedFrame = relatedFrame;
        this.renamedColumns = renamedColumns;
    }

    public ETLFrame<Dataset<Row>> getRelatedFrame() {
        return relatedFrame;
    }

    public Map<String, String> getRenamedColumns() {
        return renamedColumns;
    }
}
