/*
 * Builds the flat-map operator for JSON_PARSE steps from three settings: the field names, a list
 * of JSON path configurations, and passUnselectedFields, which defaults to false when absent. The
 * entity is validated with checkValid before FDLJsonParseFunction is created, and the resulting
 * StreamFlatMap takes that function's output columns as its metadata.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.fdl.flatmap.FDLJsonParseFunction;
import com.fr.dp.etl.common.operators.StreamFlatMap;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.operator.parsejson.JsonParseEntity;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.stereotype.Component;

@Component
public class StreamJsonParseHandler implements StreamOperatorHandler {
    @Override
    public String getType() {
        return "JSON_PARSE";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        JsonParseEntity jsonParseEntity = new JsonParseEntity(
                configuration.getList("fieldNames", String.class),
                configuration.getListConfiguration("jsonPathInfos"),
                configuration.getBool("passUnselectedFields", false));
        jsonParseEntity.checkValid();
        FDLJsonParseFunction function = new FDLJsonParseFunction(jsonParseEntity, chainNode.getMetaColumns());
        // A flat map is used, so one input record may yield any number of output records.
        return new StreamFlatMap<>(configuration, function)
                .buildMetaColumns(function.getFunctionMetaColumns());
    }
}
