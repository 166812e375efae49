/*
 * A fixed date given as text. Rendering returns the same instance without substituting parameters,
 * and for execution the stored string is wrapped unchanged in a StringExecutorCondition.
 */
package com.fr.dp.condition.entity.value;

import com.fr.dp.condition.executor.ConditionExecutorValue;
import com.fr.dp.condition.executor.value.StringExecutorCondition;
import com.fr.dp.param.DPParam;

import java.util.List;

public class ConditionDateValue extends AbstractConditionValue {

    public static final String TYPE = "date";

    public ConditionDateValue() {
    }

    public ConditionDateValue(String value) {
        super(value);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public ConditionValue renderParam(List<DPParam> params) {
        // 直接返回
        return this;
    }

    @Override
    public ConditionExecutorValue createConditionExecutorValue() {
        return new StringExecutorCondition(getValue());
    }
}
