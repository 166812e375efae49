/*
 * Spring component for JSON_PARSE steps. It assembles a JsonParseEntity from fieldNames,
 * jsonPathInfos and passUnselectedFields and validates it. It then asks the first frame in
 * frameMap to parse JSON under stepId.
 */
package com.fr.dp.etl.operator.impl.parsejson;

import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.MemoryHandler;
import com.fr.dp.etl.operator.parsejson.JsonParseEntity;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class MemoryJsonParseHandler implements MemoryHandler {
    @Override
    public String getType() {
        return "JSON_PARSE";
    }

    @Override
    public ETLFrame<?> handle(String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration) {
        JsonParseEntity jsonParseEntity = new JsonParseEntity(
                configuration.getList("fieldNames", String.class),
                configuration.getListConfiguration("jsonPathInfos"),
                configuration.getBool("passUnselectedFields", false));
        // The entity is validated before the input frame is looked up or asked to build the step.
        jsonParseEntity.checkValid();
        ETLFrame<?> etlFrame = CollectionUtils.get(frameMap, 0).getValue();
        return etlFrame.parseJson(stepId, jsonParseEntity);
    }
}
