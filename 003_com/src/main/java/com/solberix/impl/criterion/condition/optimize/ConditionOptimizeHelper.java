/*
 * Simplifies a condition tree bottom-up: a visitor rebuilds each combined condition from its
 * optimized children, then every node passes through the strategy chain in the supplier's order. A
 * strategy that returns null drops that node; the parent filters it out, and at the root it
 * becomes an empty Optional.
 */
package com.solberix.impl.criterion.condition.optimize;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 对条件进行优化处理，对条件进行简单的优化处理，便于计算节点的生成
 * <p>
 * 定义：
 * 条件分为单个条件和组合条件，这里所说的单个条件就是SingleCondition
 * 组合条件指BaseRestrictions.and和BaseRestrictions.or生成的条件
 * <p>
 * 策略 - Strategy
 * 对于所有的优化操作，都设计为一个优化策略
 * 优化后返回一个新的条件算子
 */
public class ConditionOptimizeHelper {
    /**
     * Each helper holds its own copy of the chain, taken from a new supplier.
     */
    private List<ConditionOptimizeStrategy> strategyList = new ConditionOptimizeStrategySupplier().getStrategyList();

    public Optional<Condition> optimize(Condition condition) {
        if (condition == null) {
            return Optional.empty();
        }
        return condition.accept(conditionVisitor());
    }

    private ConditionVisitor<Optional<Condition>> conditionVisitor() {
        return new ConditionVisitor<Optional<Condition>>() {
            @Override
            public Optional<Condition> visit(CombinedCondition condition) {
                // Children are optimized first, so and(or(), x) loses the empty or and becomes
                // and(x), which the chain then collapses to x.
                List<Condition> conditionList = condition
                        .getConditions()
                        .stream()
                        .map(child -> child.accept(this))
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(Collectors.toList());
                // The rebuilt node keeps the original AND or OR kind, holding only the surviving
                // children.
                CombinedCondition newCondition = condition.isAnd() ? BaseRestrictions.and(conditionList) : BaseRestrictions.or(conditionList);
                return applyStrategy(newCondition);
            }

            @Override
            public Optional<Condition> visit(SingleCondition condition) {
                return applyStrategy(condition);
            }

        };
    }

    private Optional<Condition> applyStrategy(Condition condition) {
        Condition currentCondition = condition;
        //在优化条件的时候, 按照链进行处理
        for (ConditionOptimizeStrategy strategy : strategyList) {
            // Each strategy gets the previous strategy's output, which may already be null.
            currentCondition = strategy.optimize(currentCondition);
        }
        return Optional.ofNullable(currentCondition);
    }
}
