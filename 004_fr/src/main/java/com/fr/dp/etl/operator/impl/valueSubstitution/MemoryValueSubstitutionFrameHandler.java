/*
 * Builds a value-substitution step from its configuration and hands it to the upstream frame. Each
 * entry in the substitutions list is written back to JSON and parsed into a rule group. The entity
 * then runs its own validation, and the first frame in the input map performs the substitution.
 */
package com.fr.dp.etl.operator.impl.valueSubstitution;

import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionRuleGroup;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.MemoryHandler;
import com.fr.dp.etl.operator.valuesubstitution.ValueSubstitutionEntity;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class MemoryValueSubstitutionFrameHandler implements MemoryHandler {
    @Override
    public String getType() {
        return "VALUE_SUBSTITUTION";
    }

    @Override
    public ETLFrame<?> handle(String stepId, Map<String, ETLFrame<?>> frameMap, Configuration configuration) {
        List<ValueSubstitutionRuleGroup> substitutions = configuration.getListConfiguration("substitutions").stream().map(s -> JsonUtil.parseToObject(s.toJSON(), ValueSubstitutionRuleGroup.class)).collect(Collectors.toList());
        ValueSubstitutionEntity valueSubstitutionEntity = new ValueSubstitutionEntity(substitutions);
        // Validation runs before the upstream frame is looked up, so a rejected rule set stops the
        // step before any frame operation is called.
        valueSubstitutionEntity.checkWithThrowException();
        ETLFrame<?> etlFrame = CollectionUtils.get(frameMap, 0).getValue();
        return etlFrame.valueSubstitution(stepId, valueSubstitutionEntity);
    }
}
