/*
 * Rebuilds a condition tree with its dimensions replaced, leaving values, comparators and flags as
 * they were. Subclasses supply getReplaceProjection, and each leaf visit calls it for the
 * condition's dimension and builds a new condition of the same kind, mostly through
 * BaseDimRestrictions factories. Combined conditions are walked recursively, and the generic
 * SingleCondition and FieldCondition entries re-dispatch to the concrete leaf visit. The visits
 * only read the input through getters and return a new tree.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractConditionReplaceProjectionVisitor implements ConditionVisitor<Condition>,
        SingleConditionVisitor<Condition>, FieldConditionVisitor<Condition> {
    /**
     * Maps each dimension found in a condition to the one the rebuilt condition should use; it is
     * called once per leaf, and twice for a CompareEarlierCondition.
     */
    protected abstract Dimension getReplaceProjection(Dimension dimension);

    @Override
    public Condition visit(CombinedCondition condition) {
        List<Condition> newConditions = new ArrayList<>();
        // Children are visited with this same visitor, so nested combined conditions are rebuilt
        // to any depth; the and/or choice and context flag carry over, and an empty child list
        // gives an empty combination.
        condition.getConditions().forEach(item -> newConditions.add(item.accept(this)));
        if (condition.isAnd()) {
            return BaseDimRestrictions.and(newConditions, condition.isContext());
        }
        return BaseDimRestrictions.or(newConditions, condition.isContext());
    }

    @Override
    public Condition visit(SingleCondition condition) {
        // The cast selects the SingleConditionVisitor overload of accept, which calls back into
        // the visit method for the condition's concrete class.
        return condition.accept((SingleConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(FieldCondition condition) {
        // Same re-dispatch, through the FieldConditionVisitor overload.
        return condition.accept((FieldConditionVisitor<Condition>) this);
    }

    @Override
    public Condition visit(NullCondition condition) {
        // Only the dimension is swapped; the context flag is passed through, as in every leaf case
        // below.
        return BaseDimRestrictions.isNull(getReplaceProjection(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(NotNullCondition condition) {
        return BaseDimRestrictions.isNotNull(getReplaceProjection(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(StringNullCondition condition) {
        return BaseDimRestrictions.isStringNull(getReplaceProjection(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(StringNotNullCondition condition) {
        return BaseDimRestrictions.isStringNotNull(getReplaceProjection(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(InCondition condition) {
        // getValues returns a copy, so the new condition does not share an array with the old one.
        Object[] values = condition.getValues();
        return BaseDimRestrictions.in(
                getReplaceProjection(condition.getDimension()),
                condition.isContext(),
                values);
    }

    @Override
    public Condition visit(NotInCondition condition) {
        Object[] values = condition.getValues();
        return BaseDimRestrictions.notIn(
                getReplaceProjection(condition.getDimension()),
                condition.isContext(),
                values);
    }

    @Override
    public Condition visit(CompareCondition condition) {
        Object value = condition.getValue();
        // Comparison conditions are rebuilt through NewCompareConditionVisitor: acceptCompare
        // calls the visitor method matching the comparator, and that visitor already holds the
        // replaced dimension, the value and the context flag.
        NewCompareConditionVisitor compareVisitor = new NewCompareConditionVisitor(
                getReplaceProjection(condition.getDimension()),
                value,
                condition.isContext());
        return condition.acceptCompare(compareVisitor);
    }

    @Override
    public Condition visit(CompareEarlierCondition condition) {
        // Both the earlier dimension and the current one go through getReplaceProjection.
        return BaseDimRestrictions.earlierCompare(getReplaceProjection(condition.getEarlierDimension()),
                condition.getComparator(),
                getReplaceProjection(condition.getDimension()),
                condition.isContext());
    }

    @Override
    public Condition visit(BetweenCondition condition) {
        Object minValue = condition.getMinValue();
        Object maxValue = condition.getMaxValue();
        return BaseDimRestrictions.between(
                getReplaceProjection(condition.getDimension()),
                minValue,
                maxValue,
                condition.isContext());
    }

    @Override
    public Condition visit(NotBetweenCondition condition) {
        Object minValue = condition.getMinValue();
        Object maxValue = condition.getMaxValue();
        return BaseDimRestrictions.notBetween(
                getReplaceProjection(condition.getDimension()),
                minValue,
                maxValue,
                condition.isContext());
    }

    @Override
    public Condition visit(TrueCondition condition) {
        // True and false conditions are constructed directly, keeping only the replaced dimension
        // and the context flag.
        return new TrueCondition(getReplaceProjection(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(FalseCondition condition) {
        return new FalseCondition(getReplaceProjection(condition.getDimension()), condition.isContext());
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        // The comparator is passed on as is; acceptCompare is not called here, so its
        // unsupported-comparator check does not run.
        return BaseDimRestrictions.compareAvg(
                getReplaceProjection(condition.getDimension()),
                condition.getComparator(),
                condition.isContext());
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        // The n, top and global settings are copied unchanged.
        return BaseDimRestrictions.topOrBottomN(
                getReplaceProjection(condition.getDimension()),
                condition.getN(),
                condition.isTop(),
                condition.isGlobal(),
                condition.isContext());
    }
}
