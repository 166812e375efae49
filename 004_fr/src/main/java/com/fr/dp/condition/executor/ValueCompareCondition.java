/*
 * Compares a source with a single target using the stored compare type and value type.
 */
package com.fr.dp.condition.executor;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;

import java.util.List;

/**
 * 简单比较替换
 */
public class ValueCompareCondition extends AbstractValueCompareCondition {

    private final ConditionExecutorValue target;

    public ValueCompareCondition(ConditionExecutorValue source,
                                 ConditionExecutorValue target,
                                 ConditionCompareType compareType,
                                 ConditionValueType valueType) {
        super(source, compareType, valueType);
        this.target = target;
    }

    @Override
    public boolean satisfied() {
        return judge(target);
    }

    /**
     * The target is appended to the list built by the base class, so the values come back as
     * [source, target].
     */
    @Override
    public List<ConditionExecutorValue> getConditionValue() {
        List<ConditionExecutorValue> conditionExecutorValues = super.getConditionValue();
        conditionExecutorValues.add(target);
        return conditionExecutorValues;
    }

}
