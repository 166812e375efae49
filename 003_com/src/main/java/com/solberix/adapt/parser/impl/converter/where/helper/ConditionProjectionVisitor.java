/*
 * Answers, for one field condition, a Boolean produced by running the condition's projection
 * through one of two projection visitors; it builds no expressions itself. CompareAvgCondition and
 * TopBottomNCondition go to topNAvgFormulaProjectionVisitor. Every other condition type, including
 * the true and false conditions, goes to projectionVisitor. Callers choose the two visitors
 * through the constructors, so what the answer means depends on which visitors were supplied.
 */
package com.solberix.adapt.parser.impl.converter.where.helper;

import com.solberix.adapt.parser.impl.converter.where.condition.FormulaProjectionVisitor;
import com.solberix.adapt.parser.impl.converter.where.condition.TopNAvgFormulaProjectionVisitor;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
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

/**
 * This class is expected to:
 * <p>
 * <li>To statistics Condition doesn't contain analysis&super projection(like statistics group©, accurate filter), we don't need to push down these projection,
 * <li>we need to create another relation to calculate these projection and there names,
 * <li>by this visitor we can statistics the projections we need to handle
 * <p>
 * This Visitor is just for statistics and doesn't make any changes
 */
public class ConditionProjectionVisitor implements FieldConditionVisitor<Boolean> {

    /**
     * Visitor for average comparisons and top or bottom N conditions, the two condition types
     * whose conversion compares a row against a value computed over other rows.
     */
    private ExtendProjectionVisitor<Boolean> topNAvgFormulaProjectionVisitor;
    /**
     * Visitor for all remaining condition types.
     */
    private ExtendProjectionVisitor<Boolean> projectionVisitor;

    /**
     * Default pairing: a TopNAvgFormulaProjectionVisitor for the average and top N cases, and a
     * FormulaProjectionVisitor constructed with true for the rest.
     */
    public ConditionProjectionVisitor() {
        topNAvgFormulaProjectionVisitor = new TopNAvgFormulaProjectionVisitor();
        projectionVisitor = new FormulaProjectionVisitor(true);
    }

    /**
     * Replaces only the general visitor; the top N and average visitor keeps its default.
     */
    public ConditionProjectionVisitor(ExtendProjectionVisitor<Boolean> projectionVisitor) {
        this.topNAvgFormulaProjectionVisitor = new TopNAvgFormulaProjectionVisitor();
        this.projectionVisitor = projectionVisitor;
    }

    /**
     * Supplies both visitors; neither is checked for null here.
     */
    public ConditionProjectionVisitor(ExtendProjectionVisitor<Boolean> topNAvgFormulaProjectionVisitor, ExtendProjectionVisitor<Boolean> projectionVisitor) {
        this.topNAvgFormulaProjectionVisitor = topNAvgFormulaProjectionVisitor;
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public Boolean visit(NullCondition nullCondition) {
        // Null and not-null checks pass their projection straight to the general visitor; no other
        // field of the condition affects the answer.
        return nullCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Boolean visit(NotNullCondition notNullCondition) {
        return notNullCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Boolean visit(InCondition inCondition) {
        return inCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Boolean visit(NotInCondition notInCondition) {
        return notInCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Boolean visit(CompareCondition compareCondition) {
        return compareCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Boolean visit(CompareAvgCondition compareAvgCondition) {
        // Average comparisons use the other visitor, in line with the separate CompareAvgVisitor
        // path used when this condition is converted.
        return compareAvgCondition.getProjection().accept(topNAvgFormulaProjectionVisitor);
    }

    @Override
    public Boolean visit(BetweenCondition betweenCondition) {
        return betweenCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Boolean visit(NotBetweenCondition notBetweenCondition) {
        return notBetweenCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Boolean visit(TrueCondition trueCondition) {
        // Constant conditions still forward their projection, so a null projection here would end
        // in a NullPointerException.
        return trueCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Boolean visit(FalseCondition falseCondition) {
        return falseCondition.getProjection().accept(projectionVisitor);
    }

    @Override
    public Boolean visit(TopBottomNCondition topBottomNCondition) {
        // Top or bottom N conditions share topNAvgFormulaProjectionVisitor with the average case.
        return topBottomNCondition.getProjection().accept(topNAvgFormulaProjectionVisitor);
    }
}
