/*
 * Spring component for ADD_CALCULATE_COLUMN steps. It turns the step configuration into an
 * AddCalculateColumnEntity carrying the computed columns and the componentId, then asks the first
 * frame in frameMap to add those columns. The frame that comes back represents stepId.
 */
package com.fr.dp.etl.operator.impl.addcolumn;

import com.fr.dp.etl.common.addcolumn.CalculateColumn;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.MemoryHandler;
import com.fr.dp.etl.operator.addcolumn.AddCalculateColumnEntity;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class MemoryAddColumnFrameHandler implements MemoryHandler {

    @Override
    public String getType() {
        return "ADD_CALCULATE_COLUMN";
    }

    @Override
    public ETLFrame<?> handle(String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration) {
        // The calculateColumns value is serialised back to JSON and parsed again, which turns an
        // untyped configuration value into a typed List of CalculateColumn.
        String jsonStr = JsonUtil.toJsonString(configuration.get("calculateColumns"));
        String componentId = (String) configuration.get("componentId");
        List<CalculateColumn> calculateColumns = JsonUtil.parseToObject(jsonStr, new TypeReference<List<CalculateColumn>>() {
        });
        AddCalculateColumnEntity addCalculateColumnEntity = new AddCalculateColumnEntity(calculateColumns, componentId);
        // Only the first entry of frameMap is used as input. Its position follows the map's
        // iteration order, and an empty map makes CollectionUtils.get throw
        // IndexOutOfBoundsException.
        ETLFrame<?> etlFrame = CollectionUtils.get(frameMap, 0).getValue();
        return etlFrame.addCalculateColumns(stepId, addCalculateColumnEntity);
    }
}
