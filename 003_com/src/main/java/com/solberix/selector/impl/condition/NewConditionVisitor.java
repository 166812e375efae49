/*
 * Rebuilds a condition so that it applies to another dimension while keeping its parameters and
 * context flag. A caller passes a FieldCondition to visit(FieldCondition), which sends it back
 * through accept to the overload for its concrete type. Most overloads call the matching
 * BaseDimRestrictions factory with the stored dimension, while the true, false and
 * earlier-comparison cases construct their conditions directly. Comparison conditions take a
 * second hop through NewCompareConditionVisitor to pick the operator.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;

public class NewConditionVisitor implements SingleConditionVisitor<Condition>, FieldConditionVisitor<FieldCondition> {
    private Dimension dimension;
    /**
     * Only the two-argument constructor sets this field. With the one-argument constructor it
     * stays null, and visit(CompareEarlierCondition) passes that null on as the earlier dimension.
     */
    private Dimension earlierDimension;

    public NewConditionVisitor(Dimension dimension) {
        this.dimension = dimension;
    }

    public NewConditionVisitor(Dimension dimension, Dimension earlierDimension) {
        this.dimension = dimension;
        this.earlierDimension = earlierDimension;
    }

    @Override
    public FieldCondition visit(NullCondition condition) {
        return BaseDimRestrictions.isNull(dimension, condition.isContext());
    }

    @Override
    public FieldCondition visit(NotNullCondition condition) {
        return BaseDimRestrictions.isNotNull(dimension, condition.isContext());
    }

    @Override
    public FieldCondition visit(StringNullCondition condition) {
        return BaseDimRestrictions.isStringNull(dimension, condition.isContext());
    }

    @Override
    public FieldCondition visit(StringNotNullCondition condition) {
        return BaseDimRestrictions.isStringNotNull(dimension, condition.isContext());

    }

    @Override
    public FieldCondition visit(InCondition condition) {
        return BaseDimRestrictions.in(dimension, condition.isContext(), condition.getValues());
    }

    @Override
    public FieldCondition visit(NotInCondition condition) {
        return BaseDimRestrictions.notIn(dimension, condition.isContext(), condition.getValues());
    }

    @Override
    public FieldCondition visit(CompareCondition condition) {
        // The operator is not read here: acceptCompare sends the new visitor to the visit method
        // for this condition's operator, which carries over the condition's value and context
        // flag.
        NewCompareConditionVisitor visitor = new NewCompareConditionVisitor(dimension, condition.getValue(), condition.isContext());
        return condition.acceptCompare(visitor);
    }

    @Override
    public FieldCondition visit(CompareEarlierCondition condition) {
        // The stored earlier dimension is passed first and the current dimension last, and the
        // comparator and context flag are copied from the input condition.
        return new CompareEarlierCondition(earlierDimension, condition.getComparator(), dimension, condition.isContext());
    }

    @Override
    public FieldCondition visit(CompareAvgCondition condition) {
        return BaseDimRestrictions.compareAvg(dimension, condition.getComparator(), condition.isContext());
    }

    @Override
    public FieldCondition visit(BetweenCondition condition) {
        return BaseDimRestrictions.between(dimension, condition.getMinValue(), condition.getMaxValue(), condition.isContext());
    }

    @Override
    public FieldCondition visit(NotBetweenCondition condition) {
        return BaseDimRestrictions.notBetween(dimension, condition.getMinValue(), condition.getMaxValue(), condition.isContext());
    }

    @Override
    public FieldCondition visit(TrueCondition condition) {
        return new TrueCondition(dimension, condition.isContext());
    }

    @Override
    public FieldCondition visit(FalseCondition condition) {
        return new FalseCondition(dimension, condition.isContext());
    }

    @Override
    public FieldCondition visit(TopBottomNCondition condition) {
        return BaseDimRestrictions.topOrBottomN(dimension, condition.getN(), condition.isTop(), condition.isGlobal(), condition.isContext());
    }

    @Override
    public Condition visit(FieldCondition condition) {
        // Casting this to FieldConditionVisitor makes accept choose the FieldConditionVisitor
        // overload, so dispatch lands on the typed visit methods above, and the result is cast
        // back to Condition.
        return (Condition) condition.accept((FieldConditionVisitor) this);
    }
}
