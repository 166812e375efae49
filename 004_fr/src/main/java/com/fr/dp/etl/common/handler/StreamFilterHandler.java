/*
 * Builds the filter operator for FILTER_DATA steps. The condition setting arrives as a JSON string
 * and is parsed into a DPConditionEntity. ConditionConfCreator turns that entity into an
 * executable condition, which is wrapped in an FDLFilterFunction over the node's incoming columns.
 * Unlike the map handlers, this returns a StreamFilter, so the function decides for each record
 * whether it passes instead of producing a new record.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.condition.create.ConditionConfCreator;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.fdl.filter.FDLFilterFunction;
import com.fr.dp.etl.common.operators.StreamFilter;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.operator.filter.FilterProcessEntity;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Component;

@Component
public class StreamFilterHandler implements StreamOperatorHandler {

    @Override
    public String getType() {
        return "FILTER_DATA";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        String condition = configuration.getString("condition");
        DPConditionEntity dpConditionEntity = JsonUtil.parseToObject(condition, DPConditionEntity.class);
        // The condition is compiled once, when the operator is built, rather than for each record.
        DPExecutorCondition dpExecutorCondition = ConditionConfCreator.buildExecutorCondition(dpConditionEntity);
        FilterProcessEntity filterProcessEntity = new FilterProcessEntity(dpExecutorCondition);
        FDLFilterFunction function = new FDLFilterFunction(filterProcessEntity, chainNode.getMetaColumns());
        return new StreamFilter<>(configuration, function)
                .buildMetaColumns(function.getFunctionMetaColumns());
    }
}
