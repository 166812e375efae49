/*
 * Spark step that deletes and changes columns on its input frame. It uses a ColumnSelectEntity
 * built once from the deleteColumns names and the changeColumns configurations.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.columnselect.ColumnSelectEntity;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkColumnSelectHandler implements SparkStepHandler<Dataset<Row>> {
    private final ColumnSelectEntity columnSelectEntity;

    public SparkColumnSelectHandler(Configuration options) {
        this.columnSelectEntity = new ColumnSelectEntity(options.getList("deleteColumns", String.class),
                options.getListConfiguration("changeColumns"));
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        // Only the first frame in the map's iteration order is used, and any further inputs are
        // ignored.
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        return etlFrame.columnSelect(stepId, columnSelectEntity);
    }

}
