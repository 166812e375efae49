/*
 * Rebuilds a condition tree, applying a projection visitor to the projection held by each field
 * condition while keeping the and/or structure. Combined conditions recurse, single conditions are
 * dispatched a second time through the SingleConditionVisitor side, and subquery conditions are
 * returned untouched.
 */
package com.solberix.api.criterion.visitor;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.NewConditionVisitor;
import com.solberix.impl.criterion.condition.SubQueryCondition;

import java.util.List;
import java.util.stream.Collectors;

public class ConditionTransformerVisitor implements ConditionVisitor<Condition>, SingleConditionVisitor<SingleCondition> {
    private ProjectionVisitor<Projection> projectionVisitor;

    public ConditionTransformerVisitor(ProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public Condition visit(CombinedCondition condition) {
        // Each sub-condition is transformed in its original order, and the result is rebuilt with
        // the same conjunction through BaseRestrictions.
        List<Condition> conditionList = condition.getConditions()
                .stream().map(subCondition -> subCondition.accept(this)).collect(Collectors.toList());
        return condition.isAnd() ? BaseRestrictions.and(conditionList) : BaseRestrictions.or(conditionList);
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The cast picks the SingleConditionVisitor overload of accept, so the condition calls
        // back into the field or subquery visit method below.
        return condition.accept((SingleConditionVisitor<SingleCondition>) this);
    }

    @Override
    public SingleCondition visit(FieldCondition condition) {
        // The transformed projection goes to NewConditionVisitor, and the field condition accepts
        // that visitor to build its replacement. The cast selects the FieldConditionVisitor
        // overload of accept.
        return condition.accept((FieldConditionVisitor<? extends SingleCondition>) new NewConditionVisitor(updateProjection(condition.getProjection())));
    }

    @Override
    public SingleCondition visit(SubQueryCondition condition) {
        // The condition is returned as is, so projections inside the subquery are not visited.
        return condition;
    }

    private Projection updateProjection(Projection projection) {
        return BaseCriteriaTransformUtils.transform(projection, projectionVisitor);
    }
}
