/*
 * Spark step that adds calculated columns to its input frame. The constructor converts the
 * calculateColumns option into typed column definitions once. handle applies them to the first
 * input frame each time the step runs.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.addcolumn.CalculateColumn;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.addcolumn.AddCalculateColumnEntity;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkAddCalculateColumnHandler implements SparkStepHandler<Dataset<Row>> {
    private final AddCalculateColumnEntity addCalculateColumnEntity;

    public SparkAddCalculateColumnHandler(Configuration options) {
        // The option value is serialized to JSON and parsed back, turning loosely typed
        // configuration into a List of CalculateColumn tied to this component id.
        String jsonStr = JsonUtil.toJsonString(options.get("calculateColumns"));
        String componentId = (String) options.get("componentId");
        List<CalculateColumn> calculateColumns = JsonUtil.parseToObject(jsonStr, new TypeReference<List<CalculateColumn>>() {
        });
        this.addCalculateColumnEntity = new AddCalculateColumnEntity(calculateColumns,componentId);
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        // Uses the first entry in the map's iteration order, so with several inputs the choice
        // depends on that order.
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        return etlFrame.addCalculateColumns(stepId, addCalculateColumnEntity);
    }
}
