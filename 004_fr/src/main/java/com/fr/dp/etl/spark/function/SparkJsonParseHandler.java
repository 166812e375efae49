/*
 * Configures and runs a JSON-parse step. The constructor gathers the field names, the JSON path
 * settings and a flag for passing unselected fields (false unless set) into a JsonParseEntity.
 * handle applies that entity to the first input frame through parseJson.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.parsejson.JsonParseEntity;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

/**
 * @className SparkJsonParseHandler
 * @description parse json
 **/
public class SparkJsonParseHandler implements SparkStepHandler<Dataset<Row>> {

    private final JsonParseEntity jsonParseEntity;

    public SparkJsonParseHandler(Configuration options) {
        jsonParseEntity = new JsonParseEntity(
                options.getList("fieldNames", String.class),
                options.getListConfiguration("jsonPathInfos"),
                options.getBool("passUnselectedFields", false)
        );
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        // Validation happens at execution time, so an invalid configuration still yields a handler
        // and fails only once handle is called.
        jsonParseEntity.checkValid();
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        return etlFrame.parseJson(stepId, jsonParseEntity);
    }

}
