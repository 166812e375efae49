/*
 * Bundles a Spark SQL statement with the frames it refers to, keyed by string, and a flag that
 * decides whether the resulting dataset is renamed.
 */
package com.fr.dp.etl.common;

import com.fr.dp.etl.frame.ETLFrame;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SqlEntity {
    /**
     * The map is stored as passed, not copied, so later changes the caller makes to it are visible
     * here.
     */
    private final Map<String, ETLFrame<Dataset<Row>>> relatedFramesMap;
    private final String sparkSql;
    private final boolean renameDataset;
    public SqlEntity(Map<String, ETLFrame<Dataset<Row>>> relatedFramesMap, String sparkSql, boolean renameDataset) {
        this.relatedFramesMap = relatedFramesMap;
        this.sparkSql = sparkSql;
        this.renameDataset = renameDataset;
    }

    public Map<String, ETLFrame<Dataset<Row>>> getRelatedFramesMap() {
        return relatedFramesMap;
    }

    public String getSparkSql() {
        return sparkSql;
    }

    public boolean isRenameDataset() {
        return renameDataset;
    }
}
