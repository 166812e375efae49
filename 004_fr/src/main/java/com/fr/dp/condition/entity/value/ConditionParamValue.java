/*
 * A text value that may contain parameter placeholders; it is also the class ConditionValue falls
 * back to when the JSON has no type property.
 */
package com.fr.dp.condition.entity.value;

import com.fr.dp.condition.executor.ConditionExecutorValue;
import com.fr.dp.condition.executor.value.StringExecutorCondition;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;

import java.util.List;

public class ConditionParamValue extends AbstractConditionValue {

    public static final String TYPE = "param";

    public ConditionParamValue() {

    }

    public ConditionParamValue(String value) {
        super(value);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    /**
     * Returns a new instance whose value is the template rendered by ParamRenderUtil with params;
     * this instance keeps the template, so it can be rendered again.
     */
    @Override
    public ConditionValue renderParam(List<DPParam> params) {
        ConditionParamValue conditionParamValue = new ConditionParamValue();
        conditionParamValue.setValue(ParamRenderUtil.renderParam(this.getValue(), params));
        return conditionParamValue;
    }

    @Override
    public ConditionExecutorValue createConditionExecutorValue() {
        return new StringExecutorCondition(getValue());
    }
}
