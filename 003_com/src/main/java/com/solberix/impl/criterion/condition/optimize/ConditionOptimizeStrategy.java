package com.solberix.impl.criterion.condition.optimize;

import com.solberix.api.criterion.condition.Condition;

import org.jetbrains.annotations.Nullable;

/**
 * 条件算子的优化可以使用责任链模式来进行优化
 */
public interface ConditionOptimizeStrategy {

    /**
     * 对原条件进行优化操作
     *
     * @param condition 原条件
     * @return 优化后的条件
     */
    @Nullable
    Condition optimize(Condition condition);
}
