package com.fr.dp.condition.executor.judge;

import com.fr.dp.condition.type.ConditionCompareType;

/**
 * Decides whether thisValue satisfies the compare type against otherValue. Each implementation
 * here throws IllegalArgumentException for a type it does not handle.
 */
public interface ConditionJudge {

    /**
     * judge by compare type
     *
     * @param conditionCompareType type
     * @param thisValue            source
     * @param otherValue           target
     *
     * @return if match
     */
    boolean judge(ConditionCompareType conditionCompareType, String thisValue, String otherValue);
}
