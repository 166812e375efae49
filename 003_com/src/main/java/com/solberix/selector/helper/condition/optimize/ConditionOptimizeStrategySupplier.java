/*
 * Builds the ordered strategy list that the optimize helper runs in sequence. Each call to
 * getStrategyList returns a fresh copy, so a caller cannot change the registered list.
 */
package com.solberix.selector.helper.condition.optimize;

import java.util.ArrayList;
import java.util.List;

/**
 * 优化逻辑提供
 */
public class ConditionOptimizeStrategySupplier {

    private List<ConditionOptimizeStrategy> list = new ArrayList<>();

    ConditionOptimizeStrategySupplier() {
        initStrategy();
    }

    /**
     * Single-element unwrap runs before false-and and true-or, so and(false) becomes false by
     * unwrapping alone.
     */
    private void initStrategy() {
        // 空组合条件
        register(new EmptyCombinedConditionOptimizeStrategy());
        // 单组合条件
        register(new SingleElementCombinedConditionOptimizeStrategy());
        // false and
        register(new FalseAndConditionOptimizeStrategy());
        // true or
        register(new TrueOrConditionOptimizeStrategy());
    }

    private void register(ConditionOptimizeStrategy strategy) {
        // Null strategies are skipped rather than added.
        if (strategy != null) {
            list.add(strategy);
        }
    }

    public List<ConditionOptimizeStrategy> getStrategyList() {
        return new ArrayList<>(list);
    }
}
