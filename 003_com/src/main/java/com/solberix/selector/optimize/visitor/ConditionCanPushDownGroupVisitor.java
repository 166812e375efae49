/*
 * Decides whether a filter condition depends only on plain fields, constants, or formulas built
 * from them, returning true only in that case. A condition is passed through the generic, single
 * and field visitor interfaces until it reaches one leaf test. The expression that test checks is
 * then walked by this same instance acting as a projection visitor. Combined conditions, average
 * comparisons, top/bottom-N tests and subquery conditions are rejected outright, as are window,
 * date-function, aggregate, basic-function and case-when projections. The object holds no state,
 * so one instance can be reused for any number of conditions.
 */
package com.solberix.selector.optimize.visitor;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.SubQueryCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

public class ConditionCanPushDownGroupVisitor implements ConditionVisitor<Boolean>, SingleConditionVisitor<Boolean>,
        FieldConditionVisitor<Boolean>, ExtendProjectionVisitor<Boolean> {

    /**
     * A combined condition is rejected without looking at its parts, so even an AND of two plain
     * field tests yields false.
     */
    @Override
    public Boolean visit(CombinedCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(SingleCondition condition) {
        // The raw cast picks the accept overload for the single-condition visitor; that call
        // returns an untyped result, which is cast back to Boolean.
        return (Boolean) condition.accept((SingleConditionVisitor) this);
    }

    @Override
    public Boolean visit(FieldCondition condition) {
        // Same overload selection as above, this time routing into the field-condition methods
        // below.
        return (Boolean) condition.accept((FieldConditionVisitor) this);
    }

    @Override
    public Boolean visit(NullCondition condition) {
        // Each field test here is judged only by the expression it checks; compared values, IN
        // lists and between bounds are never inspected.
        return condition.getProjection().accept(this);
    }

    @Override
    public Boolean visit(NotNullCondition condition) {
        return condition.getProjection().accept(this);
    }

    @Override
    public Boolean visit(InCondition condition) {
        return condition.getProjection().accept(this);
    }

    @Override
    public Boolean visit(NotInCondition condition) {
        return condition.getProjection().accept(this);
    }

    @Override
    public Boolean visit(CompareCondition condition) {
        return condition.getProjection().accept(this);
    }

    @Override
    public Boolean visit(CompareAvgCondition condition) {
        // An average comparison is rejected whatever its projection is.
        return false;
    }

    @Override
    public Boolean visit(BetweenCondition condition) {
        return condition.getProjection().accept(this);
    }

    @Override
    public Boolean visit(NotBetweenCondition condition) {
        return condition.getProjection().accept(this);
    }

    @Override
    public Boolean visit(TrueCondition condition) {
        return condition.getProjection().accept(this);
    }

    @Override
    public Boolean visit(FalseCondition condition) {
        return condition.getProjection().accept(this);
    }

    /**
     * Top/bottom-N tests are rejected without inspecting their projection or N.
     */
    @Override
    public Boolean visit(TopBottomNCondition condition) {
        return false;
    }

    /**
     * Any subquery condition is rejected, whatever its kind.
     */
    @Override
    public Boolean visit(SubQueryCondition condition) {
        return false;
    }

    @Override
    public Boolean visit(WindowProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(DateFunctionProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(AggregateBasicFunctionProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(AggregateFormulaProjection projection) {
        return false;
    }

    /**
     * A basic function over non-aggregated values is rejected even when its argument is a plain
     * field.
     */
    @Override
    public Boolean visit(DisaggregateBasicFunctionProjection projection) {
        return false;
    }

    @Override
    public Boolean visit(DisaggregateFormulaProjection projection) {
        // A formula passes only if every parameter passes: a formula over a field and a constant
        // gives true, but one window parameter makes it false. allMatch on an empty parameter map
        // returns true, so a formula with no parameters passes.
        return projection.getParas().values().stream().allMatch(subProjection ->
                subProjection.accept(this));
    }

    /**
     * Fields and constants are the only accepted leaves, and they end the recursion through
     * formulas.
     */
    @Override
    public Boolean visit(FieldProjection projection) {
        return true;
    }

    @Override
    public Boolean visit(ConstantProjection projection) {
        return true;
    }

    /**
     * Case-when is rejected even when all its branches are plain fields.
     */
    @Override
    public Boolean visit(CaseWhenProjection projection) {
        return false;
    }
}
