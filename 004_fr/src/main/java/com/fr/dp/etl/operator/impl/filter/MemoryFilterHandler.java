/*
 * Spring component for FILTER_DATA steps. The condition string from the configuration is parsed as
 * JSON into a DPConditionEntity and turned into an executor condition by ConditionConfCreator.
 * That condition goes to the filter method of the first frame in frameMap, which builds the step
 * named stepId.
 */
package com.fr.dp.etl.operator.impl.filter;

import com.fr.dp.condition.create.ConditionConfCreator;
import com.fr.dp.condition.entity.DPConditionEntity;
import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.MemoryHandler;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class MemoryFilterHandler implements MemoryHandler {
    @Override
    public String getType() {
        return "FILTER_DATA";
    }

    @Override
    public ETLFrame<?> handle(String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration) {
        // The condition is stored as a JSON string, so it is parsed directly, unlike the
        // add-column handler, which serialises the value before parsing it.
        String condition = configuration.getString("condition");
        DPConditionEntity dpConditionEntity = JsonUtil.parseToObject(condition, DPConditionEntity.class);
        DPExecutorCondition dpExecutorCondition = ConditionConfCreator.buildExecutorCondition(dpConditionEntity);
        // The input frame is the first entry in frameMap's iteration order, and an empty map makes
        // CollectionUtils.get throw.
        ETLFrame<?> etlFrame = CollectionUtils.get(frameMap, 0).getValue();
        return etlFrame.filter(stepId, dpExecutorCondition);
    }
}
