/*
 * Base for conditions that compare a source value with one or more targets. The value type chooses
 * the ConditionJudge. Subclasses call judge with a target, using either the stored compare type or
 * one they pick, and judge passes both values as strings to that judge. getConditionValue starts a
 * fresh list holding the source, which subclasses extend with their targets.
 */
package com.fr.dp.condition.executor;

import com.fr.dp.condition.executor.judge.ConditionBoolJudge;
import com.fr.dp.condition.executor.judge.ConditionDateJudge;
import com.fr.dp.condition.executor.judge.ConditionJudge;
import com.fr.dp.condition.executor.judge.ConditionNumberJudge;
import com.fr.dp.condition.executor.judge.ConditionOtherJudge;
import com.fr.dp.condition.executor.judge.ConditionStringJudge;
import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;

import java.util.ArrayList;
import java.util.List;

/**
 * 值比较
 */
public abstract class AbstractValueCompareCondition implements DPExecutorCondition {

    private final ConditionExecutorValue source;

    private final ConditionCompareType compareType;

    private final ConditionValueType valueType;

    public AbstractValueCompareCondition(ConditionExecutorValue source, ConditionCompareType compareType, ConditionValueType valueType) {
        this.source = source;
        this.compareType = compareType;
        this.valueType = valueType;
    }

    public ConditionExecutorValue getSource() {
        return source;
    }

    public ConditionCompareType getCompareType() {
        return compareType;
    }

    public ConditionValueType getValueType() {
        return valueType;
    }

    /**
     * A new ArrayList is returned on each call because ValueCompareCondition and
     * ValueRangeCompareCondition append to it.
     */
    @Override
    public List<ConditionExecutorValue> getConditionValue() {
        List<ConditionExecutorValue> conditionExecutorValues = new ArrayList<>();
        conditionExecutorValues.add(source);
        return conditionExecutorValues;
    }

    protected boolean judge(ConditionExecutorValue target) {
        return judge(target, compareType);
    }

    /**
     * A new judge is created for each call; the source is always the first string and the target
     * the second.
     */
    protected boolean judge(ConditionExecutorValue target, ConditionCompareType compareType) {
        ConditionJudge conditionJudge = createConditionJudge();
        String sourceValue = source.getValue();
        String targetValue = target.getValue();
        return conditionJudge.judge(compareType, sourceValue, targetValue);
    }

    /**
     * STRING, NUMBER, DATE, BOOLEAN and OTHER each map to their own judge; any other value type
     * throws IllegalArgumentException.
     */
    protected ConditionJudge createConditionJudge() {
        switch (valueType) {
            case STRING:
                return new ConditionStringJudge();
            case NUMBER:
                return new ConditionNumberJudge();
            case DATE:
                return new ConditionDateJudge();
            case BOOLEAN:
                return new ConditionBoolJudge();
            case OTHER:
                return new ConditionOtherJudge();
            default:
                throw new IllegalArgumentException(String.format("Unknown judge type [%s]", valueType.toString()));
        }
    }
}
