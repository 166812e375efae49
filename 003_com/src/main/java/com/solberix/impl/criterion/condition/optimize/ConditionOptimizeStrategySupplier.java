/*
 * Builds the fixed, ordered list of condition optimization strategies that ConditionOptimizeHelper
 * applies as a chain; the order of registration is the order in which each node passes through
 * them.
 */
package com.solberix.impl.criterion.condition.optimize;

import java.util.ArrayList;
import java.util.List;

public class ConditionOptimizeStrategySupplier {
    private List<ConditionOptimizeStrategy> list = new ArrayList<>();

    ConditionOptimizeStrategySupplier() {
        initStrategy();
    }

    //初始化条件算子优化策略
    private void initStrategy() {
        //注册空条件的优化, 由于一些条件的优化导致优化的时候, 可能出现无算子, 但是组合, 因此需要对空条件进行优化
        register(new EmptyCombinedConditionOptimizeStrategy());
        //注册单个条件算子的组合时候的优化
        register(new SingleElementCombinedConditionOptimizeStrategy());
        //注册false的条件优化
        register(new FalseAndConditionOptimizeStrategy());
        //注册true的条件优化
        register(new TrueOrConditionOptimizeStrategy());
    }

    private void register(ConditionOptimizeStrategy strategy) {
        if (strategy != null) {
            list.add(strategy);
        }
    }

    /**
     * Returns a copy, so a caller can reorder or extend its own list without changing this
     * supplier's registrations.
     */
    public List<ConditionOptimizeStrategy> getStrategyList() {
        return new ArrayList<>(list);
    }
}
