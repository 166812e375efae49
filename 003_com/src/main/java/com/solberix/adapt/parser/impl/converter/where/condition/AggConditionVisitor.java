/*
 * Walks a condition tree and reports whether any leaf is a compare-to-average or top/bottom-N
 * condition. Combined conditions recurse into each child with this same visitor. Single conditions
 * are dispatched to a base visitor that overrides only those two kinds.
 */
package com.solberix.adapt.parser.impl.converter.where.condition;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.spider.common.visitor.BaseFalseConditionVisitor;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 判断条件是否包含聚合条件
 */
public class AggConditionVisitor implements ConditionVisitor<Boolean> {


    @Override
    public Boolean visit(CombinedCondition combinedCondition) {
        // Every child is visited before the check, so there is no short-circuit, and an empty
        // child list gives false.
        List<Boolean> conditions = combinedCondition.getConditions().stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        return conditions.stream().anyMatch(idAggCondition -> idAggCondition);
    }

    @Override
    public Boolean visit(SingleCondition singleCondition) {
        // Any single condition other than the two overridden kinds gets whatever
        // BaseFalseConditionVisitor returns.
        return singleCondition.accept(new BaseFalseConditionVisitor() {
            @Override
            public Boolean visit(CompareAvgCondition condition) {
                return true;
            }

            @Override
            public Boolean visit(TopBottomNCondition condition) {
                return true;
            }
        });
    }
}
