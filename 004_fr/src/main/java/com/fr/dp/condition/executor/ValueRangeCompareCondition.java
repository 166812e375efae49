/*
 * Tests whether a source lies between a left and a right bound, each of which is open or closed.
 * Both bounds are judged with the value type's judge, and the stored compare type only decides how
 * that result is reported: BETWEEN, DATE_AFTER and DATE_BEFORE return it, and NOT_BETWEEN negates
 * it.
 */
package com.fr.dp.condition.executor;

import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;

import java.util.List;

public class ValueRangeCompareCondition extends AbstractValueCompareCondition {

    private ConditionExecutorValue targetLeft;
    private ConditionExecutorValue targetRight;
    private boolean closeLeft;
    private boolean closeRight;

    public ValueRangeCompareCondition(ConditionExecutorValue source,
                                      ConditionExecutorValue targetLeft,
                                      ConditionExecutorValue targetRight,
                                      boolean closeLeft,
                                      boolean closeRight,
                                      ConditionCompareType compareType,
                                      ConditionValueType valueType) {
        super(source, compareType, valueType);
        this.targetLeft = targetLeft;
        this.targetRight = targetRight;
        this.closeLeft = closeLeft;
        this.closeRight = closeRight;
    }

    @Override
    public boolean satisfied() {
        // A closed left bound uses GREATER_EQUAL and an open one uses GREATER; the right bound
        // uses LESS_EQUAL or LESS in the same way. Both bounds are always judged, even when the
        // compare type later throws.
        boolean leftSatisfied = closeLeft ? judge(targetLeft, ConditionCompareType.GREATER_EQUAL) : judge(targetLeft, ConditionCompareType.GREATER);
        boolean rightSatisfied = closeRight ? judge(targetRight, ConditionCompareType.LESS_EQUAL) : judge(targetRight, ConditionCompareType.LESS);
        boolean between = leftSatisfied && rightSatisfied;

        if (this.getCompareType() == ConditionCompareType.BETWEEN
                || this.getCompareType() == ConditionCompareType.DATE_AFTER
                || this.getCompareType() == ConditionCompareType.DATE_BEFORE) {
            return between;
        } else if (this.getCompareType() == ConditionCompareType.NOT_BETWEEN) {
            // A null source value never counts as outside the range, so NOT_BETWEEN is false for
            // it whatever the bounds give.
            return !between && this.getSource().getValue() != null;
        } else {
            throw new IllegalArgumentException("unknown range compare type: " + this.getCompareType());
        }
    }

    /**
     * Values are reported as [source, targetLeft, targetRight].
     */
    @Override
    public List<ConditionExecutorValue> getConditionValue() {
        List<ConditionExecutorValue> conditionExecutorValues = super.getConditionValue();
        conditionExecutorValues.add(targetLeft);
        conditionExecutorValues.add(targetRight);
        return conditionExecutorValues;
    }
}
