/*
 * Unpivots the upstream frame. The key column, value column, columns to transform and their
 * replacement names are read once into an entity, and each handle call applies that entity to the
 * first upstream frame.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.UnpivotEntity;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkUnpivotHandler implements SparkStepHandler<Dataset<Row>> {

    private final UnpivotEntity unpivotEntity;

    public SparkUnpivotHandler(Configuration options) {
        String keyColumn = options.getString("keyColumn");
        String valueColumn = options.getString("valueColumn");
        List<String> transformColumns = options.getList("transformColumns", String.class);
        List<String> renameValues = options.getList("renameValues", String.class);
        unpivotEntity = new UnpivotEntity(keyColumn, valueColumn, transformColumns, renameValues);
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(final String stepId, final Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        // Takes the first entry in the map's iteration order, so the step expects at least one
        // upstream frame and ignores any others.
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        return etlFrame.unpivot(stepId, unpivotEntity);
    }
}
