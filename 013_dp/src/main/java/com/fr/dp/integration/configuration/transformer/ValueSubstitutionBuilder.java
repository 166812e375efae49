/*
 * Configures a Spark value-substitution step tagged VALUE_SUBSTITUTION. rSubstitutions stores the
 * list of rule groups as parameter.substitutions, and newTransformer must run first so that
 * configuration exists.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionRuleGroup;
import com.fr.dp.etl.spark.function.SparkHandlers;

import java.util.List;

public class ValueSubstitutionBuilder extends AbstractSparkBuilder {

    @Override
    public ValueSubstitutionBuilder newTransformer(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.VALUE_SUBSTITUTION.name());
        return this;
    }

    public ValueSubstitutionBuilder rSubstitutions(List<ValueSubstitutionRuleGroup> substitutions) {
        this.configuration.set("parameter.substitutions", substitutions);
        return this;
    }

}
