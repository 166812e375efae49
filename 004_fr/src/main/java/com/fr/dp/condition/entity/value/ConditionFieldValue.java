/*
 * Names a field rather than holding a literal. Rendering returns the same instance without
 * substituting parameters, and conversion wraps the name in a FieldExecutorCondition instead of
 * the StringExecutorCondition used by the date, param and dynamic values.
 */
package com.fr.dp.condition.entity.value;

import com.fr.dp.condition.executor.ConditionExecutorValue;
import com.fr.dp.condition.executor.value.FieldExecutorCondition;
import com.fr.dp.param.DPParam;

import java.util.List;

public class ConditionFieldValue extends AbstractConditionValue {

    public static final String TYPE = "field";

    public ConditionFieldValue() {}

    public ConditionFieldValue(String value) {
        super(value);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public ConditionExecutorValue createConditionExecutorValue() {
        return new FieldExecutorCondition(getValue());
    }

    @Override
    public ConditionValue renderParam(List<DPParam> params) {
        return this;
    }
}
