package com.solberix.selector.helper.condition.optimize;

import com.solberix.selector.api.condition.Condition;

public abstract class AbstractConditionOptimizeStrategy implements ConditionOptimizeStrategy{

    /**
     * 优化逻辑
     * @param condition 条件
     * @return condition
     */
    @Override
    public final Condition optimize(Condition condition) {
        // A condition the strategy does not accept is returned unchanged, so optimizeCondition
        // only ever sees input that passed accept.
        return accept(condition) ? optimizeCondition(condition) : condition;
    }

    /**
     * 是否接受优化
     * @param condition 条件
     * @return is true / false
     */
    protected abstract boolean accept(Condition condition);

    /**
     * 优化条件
     * @param condition 条件
     * @return condition
     */
    protected abstract Condition optimizeCondition(Condition condition);
}
