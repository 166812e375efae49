/*
 * Applies value substitution rules to the upstream frame. The rules are parsed once in the
 * constructor, and each handle call validates them before the frame performs the substitution.
 */
package com.fr.dp.etl.spark.function;

import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionRuleGroup;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.etl.operator.valuesubstitution.ValueSubstitutionEntity;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class SparkValueSubstitutionHandler implements SparkStepHandler<Dataset<Row>> {

    private ValueSubstitutionEntity valueSubstitutionEntity;

    public SparkValueSubstitutionHandler(Configuration configuration) {
        // Each substitution configuration is rendered to JSON and read back as a rule group, so
        // its fields must match that class's JSON shape.
        List<ValueSubstitutionRuleGroup> substitutions = configuration.getListConfiguration("substitutions").stream()
                .map(s -> JsonUtil.parseToObject(s.toJSON(), ValueSubstitutionRuleGroup.class))
                .collect(Collectors.toList());

        valueSubstitutionEntity = new ValueSubstitutionEntity(substitutions);
    }

    @Override
    public ETLFrame<Dataset<Row>> handle(String stepId, Map<String, ETLFrame<Dataset<Row>>> etlFrameMap) {
        ETLFrame<Dataset<Row>> etlFrame = CollectionUtils.get(etlFrameMap, 0).getValue();
        // Validation runs here rather than in the constructor, so a bad rule fails when the step
        // runs.
        valueSubstitutionEntity.checkWithThrowException();
        return etlFrame.valueSubstitution(stepId, valueSubstitutionEntity);
    }
}
