/*
 * Prices single and field conditions as a base CONDITION charge, a value-list price or nothing,
 * plus the cost of the projection being tested, which comes from the projection visitor given at
 * construction. In the shown code that visitor is always a ProjectionCostVisitor, so projection
 * costs here are read from and stored in its memo.
 */
package com.solberix.spider.cost.visitor;

import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.spider.helper.CostConstants;
import com.solberix.spider.helper.CostHelper;

public class SingleConditionCostVisitor implements SingleConditionVisitor<Double>, FieldConditionVisitor<Double> {

    private ProjectionVisitor<Double> projectionVisitor;

    public SingleConditionCostVisitor(final ProjectionVisitor<Double> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }


    @Override
    public Double visit(final FieldCondition fieldCondition) {
        // The cast picks the FieldConditionVisitor overload of accept, so the field condition
        // dispatches back into the typed visit methods below rather than into this one.
        return fieldCondition.accept((FieldConditionVisitor<Double>) this);
    }

    @Override
    public Double visit(final NullCondition nullCondition) {
        // Null and not-null tests pay no CONDITION base, only the projection.
        return nullCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Double visit(final NotNullCondition notNullCondition) {
        return notNullCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Double visit(final InCondition inCondition) {
        // Membership tests add CostHelper's price for the value list in place of the CONDITION
        // base.
        return inCondition.getProjection().accept(projectionVisitor) + CostHelper.cost(inCondition.getValues());
    }

    @Override
    public Double visit(final NotInCondition notInCondition) {
        return notInCondition.getProjection().accept(projectionVisitor) + CostHelper.cost(notInCondition.getValues());
    }

    @Override
    public Double visit(final CompareCondition compareCondition) {
        // Comparisons pay the CONDITION base plus the projection; average comparison, between,
        // not-between and top/bottom-N follow the same rule.
        return CostConstants.CONDITION + compareCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Double visit(final CompareAvgCondition compareAvgCondition) {
        return CostConstants.CONDITION + compareAvgCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Double visit(final BetweenCondition betweenCondition) {
        return CostConstants.CONDITION + betweenCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Double visit(final NotBetweenCondition notBetweenCondition) {
        return CostConstants.CONDITION + notBetweenCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Double visit(final TrueCondition trueCondition) {
        // Constant conditions cost nothing and look at no projection.
        return 0D;
    }

    @Override
    public Double visit(final FalseCondition falseCondition) {
        return 0D;
    }

    @Override
    public Double visit(final TopBottomNCondition topBottomNCondition) {
        return CostConstants.CONDITION + topBottomNCondition.getProjection().accept(projectionVisitor);
    }
}
