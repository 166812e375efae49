/*
 * Builds the stream map operator for ADD_CALCULATE_COLUMN steps. The calculateColumns setting is
 * parsed into typed CalculateColumn objects and wrapped with the componentId into an entity. That
 * entity drives an FDLAddColumnFunction over the node's incoming columns. The resulting StreamMap
 * takes the function's output columns as its own metadata.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.addcolumn.CalculateColumn;
import com.fr.dp.etl.common.functions.fdl.map.FDLAddColumnFunction;
import com.fr.dp.etl.common.operators.StreamMap;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.operator.addcolumn.AddCalculateColumnEntity;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;

@Component
public class StreamAddColumnHandler implements StreamOperatorHandler {

    @Override
    public String getType() {
        return "ADD_CALCULATE_COLUMN";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        // A round trip through JSON with a generic TypeReference turns whatever structure the
        // configuration holds into a typed List<CalculateColumn>, since the TypeReference keeps
        // the element type that a plain class literal would lose.
        String jsonStr = JsonUtil.toJsonString(configuration.get("calculateColumns"));
        String componentId = (String) configuration.get("componentId");
        List<CalculateColumn> calculateColumns = JsonUtil.parseToObject(jsonStr, new TypeReference<List<CalculateColumn>>() {
        });
        AddCalculateColumnEntity addCalculateColumnEntity = new AddCalculateColumnEntity(calculateColumns, componentId);
        FDLAddColumnFunction function = new FDLAddColumnFunction(addCalculateColumnEntity, chainNode.getMetaColumns());
        return new StreamMap<>(configuration, function)
                .buildMetaColumns(function.getFunctionMetaColumns());
    }
}
