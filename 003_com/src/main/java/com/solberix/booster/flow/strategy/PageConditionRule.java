/*
 * Accepts a query when each base-criteria condition is supported. Combined conditions are walked
 * recursively, and each single condition must be a field condition whose projection
 * PageProjectionRule accepts. A query with no conditions passes.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.utils.EmptyUtils;

public class PageConditionRule implements Rule<BICriteria> {
    @Override
    public boolean match(BICriteria biCriteria) {
        // Empty or missing conditions pass without visiting anything.
        if (EmptyUtils.isEmpty(biCriteria.getBaseCriteria().getConditions())) {
            return true;
        }
        return biCriteria.getBaseCriteria().getConditions().stream()
                .allMatch(this::isConditionSupport);
    }

    private Boolean isConditionSupport(Condition condition) {
        // One PageProjectionRule is created per top-level condition and shared by every nested
        // field condition beneath it.
        final PageProjectionRule projectionRule = new PageProjectionRule();
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition combinedCondition) {
                // Every child must pass this same visitor, and the loop stops at the first
                // failure. A combined condition with no children passes.
                for (Condition perCondition : combinedCondition.getConditions()) {
                    if (!perCondition.accept(this)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public Boolean visit(SingleCondition singleCondition) {
                //目前只支持fieldCondition
                return singleCondition.accept(new SingleConditionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(FieldCondition fieldCondition) {
                        Projection projection = fieldCondition.getProjection();
                        return  projectionRule.isProjectionSupport(projection);
                    }
                });
            }
        });
    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }
}
