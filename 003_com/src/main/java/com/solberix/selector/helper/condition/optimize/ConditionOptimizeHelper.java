/*
 * Simplifies a condition tree from the bottom up. The visitor first optimizes every child of a
 * combined condition and drops children that optimize away, then rebuilds the node with the same
 * AND/OR connective. It then runs each registered strategy in order on that node. A strategy may
 * return null, which becomes an empty Optional, and the node's parent then leaves it out. The list
 * overload wraps its inputs in one AND, optimizes that, and unpacks the result back into a list.
 */
package com.solberix.selector.helper.condition.optimize;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ConditionOptimizeHelper {
    /**
     * The order is fixed by the supplier: empty-combined removal, single-element unwrap,
     * false-and, then true-or. Each strategy sees the output of the one before it.
     */
    private List<ConditionOptimizeStrategy> strategyList = new ConditionOptimizeStrategySupplier().getStrategyList();

    /**
     * 优化条件
     * @param condition 单/组合条件
     * @return optimize result
     */
    public Optional<Condition> optimize(Condition condition) {
        // A null input gives an empty result rather than reaching the visitor.
        if (condition == null) {
            return Optional.empty();
        }
        return condition.accept(conditionVisitor());
    }

    /**
     * 优化多个and关系条件
     * @param conditionList conditionList
     * @return 优化后的条件列表
     */
    public List<Condition> optimize(List<Condition> conditionList) {
        // For example, [a] becomes and(a), and the single-element strategy unwraps it to a, so the
        // result is the list [a].
        CombinedCondition condition = BaseDimRestrictions.and(CollectionUtils.ensureNotNull(conditionList));
        Optional<Condition> optional = optimize(condition);
        // The result is empty when everything optimizes away; an empty or null input list becomes
        // and(), which the empty-combined strategy turns into null.
        if (!optional.isPresent()) {
            return new ArrayList<>();
        }
        Condition optimize = optional.get();
        // A result that is not an AND, such as a false condition or a single unwrapped child, is
        // returned as a one-element list.
        if (!(optimize instanceof CombinedCondition) || !((CombinedCondition) optimize).isAnd()) {
            return CollectionUtils.list(optimize);
        }
        return new ArrayList<>((((CombinedCondition) optimize).getConditions()));
    }

    private ConditionVisitor<Optional<Condition>> conditionVisitor() {
        return new ConditionVisitor<Optional<Condition>>() {

            @Override
            public Optional<Condition> visit(CombinedCondition condition) {
                // Children are optimized before their parent. For example, and(or(), x) drops
                // or(), leaving and(x), which is then unwrapped to x.
                List<Condition> conditionList = condition.getConditions().stream()
                        .map(child -> child.accept(this))
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .collect(Collectors.toList());
                CombinedCondition newCondition = condition.isAnd() ?
                        BaseDimRestrictions.and(conditionList) : BaseDimRestrictions.or(conditionList);
                return applyStrategy(newCondition);
            }

            @Override
            public Optional<Condition> visit(SingleCondition condition) {
                return applyStrategy(condition);
            }
        };
    }

    /**
     * 使用策略进行优化
     * @param condition 条件
     * @return condition
     */
    private Optional<Condition> applyStrategy(Condition condition) {
        Condition currentCondition = condition;
        // Once a strategy returns null, the later ones pass null through, because each shown
        // strategy's accept first requires a CombinedCondition.
        for (ConditionOptimizeStrategy strategy : strategyList) {
            currentCondition = strategy.optimize(currentCondition);
        }
        // A null after the last strategy means the condition was removed.
        return Optional.ofNullable(currentCondition);
    }
}
