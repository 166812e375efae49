/*
 * Spark SQL UDF that maps any input value to a string by asking the rule group for the
 * substitution value under a fixed component id.
 */
package com.fr.dp.etl.spark.udf;

import com.fr.dp.etl.common.valuesubstitution.ValueSubstitutionRuleGroup;

import org.apache.spark.sql.api.java.UDF1;

public class ValueSubstitutionProcessFunction implements UDF1<Object, String> {

    private ValueSubstitutionRuleGroup group;
    private String componentId;

    public ValueSubstitutionProcessFunction(ValueSubstitutionRuleGroup group, String componentId) {
        this.group = group;
        this.componentId = componentId;
    }

    @Override
    public String call(Object o) throws Exception {

        // The component id is set once per instance, so one instance serves exactly one
        // component's rules.
        return group.getSubstitutionValue(componentId,o);
    }
}
