/*
 * Rebuilds a condition tree, rewriting the projection of every field condition with a supplied
 * projection visitor. A combined condition is rebuilt with the same AND or OR connective, and its
 * children are visited recursively in order. A single condition is unwrapped to its field
 * condition, whose projection goes through the visitor; NewConditionVisitor then rebuilds the
 * condition around the result.
 */
package com.solberix.spider.utils;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.NewConditionVisitor;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ConditionUpdater implements ConditionVisitor<Condition> {
    private final ExtendProjectionVisitor<Projection> projectionVisitor;

    public ConditionUpdater(ExtendProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public Condition visit(CombinedCondition condition) {
        // The connective is chosen from the original node, so an AND node is rebuilt as AND and
        // anything else as OR.
        Function<List<Condition>, Condition> function = condition.isAnd() ? BaseRestrictions::and : BaseRestrictions::or;

        // Children are mapped in list order, so the rebuilt node keeps their order, and nested
        // combined conditions recurse through this same visitor.
        return function.apply(condition.getConditions().stream()
                .map(c -> {
                    return c.accept(this);
                }).collect(Collectors.toList()));
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // rebuild the field condition around its projection updated by projectionVisitor
        return condition.accept((SingleConditionVisitor<Condition>) fieldCondition -> (FieldCondition) fieldCondition.accept(
                (FieldConditionVisitor) new NewConditionVisitor(fieldCondition.getProjection().accept(projectionVisitor))));
    }
}
