/*
 * The contract for one optimization step: it takes a condition and returns its replacement, or
 * null to drop it.
 */
package com.solberix.selector.helper.condition.optimize;

import com.solberix.selector.api.condition.Condition;

import org.jetbrains.annotations.Nullable;

public interface ConditionOptimizeStrategy {

    /**
     * 优化逻辑
     * @param condition 条件
     * @return condition
     */
    @Nullable
    Condition optimize(Condition condition);
}
