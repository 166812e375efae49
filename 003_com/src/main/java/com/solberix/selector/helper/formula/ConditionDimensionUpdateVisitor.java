/*
 * Copies a condition tree while passing every dimension it holds through the supplied updater
 * function. Values, comparators, bounds, flags and the and/or shape are passed on as they were.
 * The class implements the three condition visitor interfaces, so one instance can start from any
 * condition: combined conditions recurse into their children, while single and field conditions
 * are redispatched to their concrete type. AbstractUpdateFormulaDimensionVisitor supplies an
 * updater that sends each dimension back through itself.
 */
package com.solberix.selector.helper.formula;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class ConditionDimensionUpdateVisitor implements ConditionVisitor<Condition>, SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {

    /**
     * Applied once to each dimension of every leaf condition, and whatever it returns is placed in
     * the new condition as is.
     */
    private final Function<Dimension, Dimension> dimensionUpdater;

    public ConditionDimensionUpdateVisitor(@NotNull Function<Dimension, Dimension> dimensionUpdater) {
        this.dimensionUpdater = dimensionUpdater;
    }

    @Override
    public Condition visit(CombinedCondition condition) {
        // Children are rebuilt in their original order; an and-combination stays an and, and an or
        // stays an or.
        List<Condition> replacedChildConditions = condition.getConditions().stream().map(a -> a.accept(this)).collect(Collectors.toList());
        return condition.isAnd() ? CombinedCondition.and(replacedChildConditions) : CombinedCondition.or(replacedChildConditions);
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The cast picks the SingleConditionVisitor overload of accept, so the call lands on the
        // visit for the concrete condition type instead of coming back here.
        return condition.accept((SingleConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(FieldCondition condition) {
        // Same redispatch as above, through the FieldConditionVisitor overload.
        return condition.accept((FieldConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(NullCondition condition) {
        return new NullCondition(dimensionUpdater.apply(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return new NotNullCondition(dimensionUpdater.apply(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(StringNullCondition condition) {
        return new StringNullCondition(dimensionUpdater.apply(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(StringNotNullCondition condition) {
        return new StringNotNullCondition(dimensionUpdater.apply(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(InCondition condition) {
        // The value list is passed on from the original condition, and only the dimension changes.
        return new InCondition(dimensionUpdater.apply(condition.getDimension()), condition.getValues(), condition.isContext());
    }

    @Override
    public Condition visit(NotInCondition condition) {
        return new NotInCondition(dimensionUpdater.apply(condition.getDimension()), condition.getValues(), condition.isContext());
    }

    @Override
    public Condition visit(CompareCondition condition) {
        return new CompareCondition(dimensionUpdater.apply(condition.getDimension()), condition.getComparator(), condition.getValue(), condition.isContext());
    }

    @Override
    public Condition visit(CompareEarlierCondition condition) {
        // Both dimensions go through the updater: the earlier dimension first, then the current
        // one.
        return new CompareEarlierCondition(dimensionUpdater.apply(condition.getEarlierDimension()), condition.getComparator(), dimensionUpdater.apply(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        return new CompareAvgCondition(dimensionUpdater.apply(condition.getDimension()), condition.getComparator(), condition.isContext());
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        return new BetweenCondition(dimensionUpdater.apply(condition.getDimension()), condition.getMinValue(), condition.getMaxValue(), condition.isContext());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        return new NotBetweenCondition(dimensionUpdater.apply(condition.getDimension()), condition.getMinValue(), condition.getMaxValue(), condition.isContext());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        // Even the constant true and false conditions carry a dimension, and it is updated like
        // any other.
        return new TrueCondition(dimensionUpdater.apply(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return new FalseCondition(dimensionUpdater.apply(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        // The count, the top or bottom direction and the global flag are carried over unchanged.
        return new TopBottomNCondition(dimensionUpdater.apply(condition.getDimension()), condition.getN(), condition.isTop(), condition.isGlobal(), condition.isContext());
    }
}
