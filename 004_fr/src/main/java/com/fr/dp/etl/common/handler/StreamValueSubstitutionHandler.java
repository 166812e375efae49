/*
 * Builds the map operator for VALUE_SUBSTITUTION steps. Each nested configuration under
 * substitutions is turned back into JSON and parsed into a ValueSubstitutionRuleGroup, keeping the
 * list order. The resulting entity must pass checkWithThrowException before the function is
 * created. The function also receives the chain node's operator id, which it hands to the
 * processor on every record.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.functions.fdl.map.FDLValueSubstitutionFunction;
import com.fr.dp.etl.common.operators.StreamMap;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionRuleGroup;
import com.fr.dp.etl.operator.valuesubstitution.ValueSubstitutionEntity;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.stream.Collectors;

@Component
public class StreamValueSubstitutionHandler implements StreamOperatorHandler {
    @Override
    public String getType() {
        return "VALUE_SUBSTITUTION";
    }

    @Override
    public StreamOperator<Record> handle(FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        // Going through JSON lets each nested Configuration fill the typed fields of a rule group.
        List<ValueSubstitutionRuleGroup> substitutions = configuration
                .getListConfiguration("substitutions")
                .stream()
                .map(s -> JsonUtil.parseToObject(s.toJSON(), ValueSubstitutionRuleGroup.class))
                .collect(Collectors.toList());
        ValueSubstitutionEntity valueSubstitutionEntity = new ValueSubstitutionEntity(substitutions);
        valueSubstitutionEntity.checkWithThrowException();
        FDLValueSubstitutionFunction function = new FDLValueSubstitutionFunction(
                valueSubstitutionEntity, chainNode.getMetaColumns(), chainNode.getOperatorId());
        // Output metadata comes from the function, which was built from the node's incoming
        // columns.
        return new StreamMap<>(configuration, function)
                .buildMetaColumns(function.getFunctionMetaColumns());
    }
}
