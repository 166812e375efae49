/*
 * Packs the target field name and the "jsonConfig" setting, serialized back to a JSON string, into
 * a JsonCreateEntity. handle applies that entity to the first input frame through the frame's
 * jsonCreate.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.JsonCreateEntity;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkJsonCreateHandler implements SparkStepHandler<Dataset<Row>> {
    private final JsonCreateEntity jsonCreateEntity;
    public SparkJsonCreateHandler(Configuration configuration) {
        this.jsonCreateEntity = new JsonCreateEntity(configuration.getString("fieldName"), JsonUtil.toJsonString(configuration.get("jsonConfig")));
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        // Only the first entry of the map is used.
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        return etlFrame.jsonCreate(stepId, jsonCreateEntity);
    }
}
