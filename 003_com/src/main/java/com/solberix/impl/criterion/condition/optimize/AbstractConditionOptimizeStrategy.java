/*
 * Template for strategies that rewrite only the conditions they claim: optimize calls
 * optimizeCondition when accept is true and otherwise returns the input unchanged.
 */
package com.solberix.impl.criterion.condition.optimize;

import com.solberix.api.criterion.condition.Condition;

public abstract class AbstractConditionOptimizeStrategy implements ConditionOptimizeStrategy {

    /**
     * Final, so no subclass can skip the accept check.
     */
    @Override
    public final Condition optimize(Condition condition) {
        return accept(condition) ? optimizeCondition(condition) : condition;
    }

    /**
     * 是否接受该条件算子
     *
     * @param condition 原条件
     * @return 是否接受
     */
    protected abstract boolean accept(Condition condition);

    /**
     * 进行优化
     *
     * @param condition 原条件
     * @return 优化后的条件
     */
    protected abstract Condition optimizeCondition(Condition condition);
}
