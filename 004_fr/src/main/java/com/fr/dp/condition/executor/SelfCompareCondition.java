/*
 * Judges the source on its own, as in an emptiness or true/false test, by passing null as the
 * target to the judge chosen by the value type. It reports only the source as its value.
 */
package com.fr.dp.condition.executor;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;

import java.util.List;

/**
 * 单个判断 true false
 */
public class SelfCompareCondition extends AbstractValueCompareCondition {
    public SelfCompareCondition(ConditionExecutorValue source, ConditionCompareType type, ConditionValueType valueType) {
        super(source, type, valueType);

    }

    @Override
    public boolean satisfied() {
        return createConditionJudge().judge(getCompareType(), getSource().getValue(), null);
    }

    @Override
    public List<ConditionExecutorValue> getConditionValue() {
        return super.getConditionValue();
    }
}
