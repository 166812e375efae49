/*
 * Copies a field condition onto a new projection. The caller passes the new projection to the
 * constructor, then hands the visitor to a condition's accept method, and the visit overload for
 * that condition kind builds a new condition of the same kind. The visited condition's own
 * projection is dropped, and every other operand is taken from its getters. One visitor can be
 * reused on any number of conditions, because its only state is the target projection.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.projection.Projection;

/**
 * Rebuilds the visited field condition on another projection, keeping its kind and operands.
 */
public class NewConditionVisitor implements FieldConditionVisitor<FieldCondition> {

    /**
     * The projection every rebuilt condition is built on, in place of the visited condition's own.
     */
    private final Projection projection;

    public NewConditionVisitor(Projection projection) {
        this.projection = projection;
    }

    /**
     * Null, not-null, true and false conditions hold only a projection, so nothing else needs to
     * be carried over.
     */
    @Override
    public FieldCondition visit(NullCondition condition) {
        return new NullCondition(projection);
    }

    @Override
    public FieldCondition visit(NotNullCondition condition) {
        return new NotNullCondition(projection);
    }

    /**
     * The value collection is passed on exactly as the getter returns it, for both the in and
     * not-in cases.
     */
    @Override
    public FieldCondition visit(InCondition condition) {
        return new InCondition(projection, condition.getValues());
    }

    @Override
    public FieldCondition visit(NotInCondition condition) {
        return new NotInCondition(projection, condition.getValues());
    }

    /**
     * The comparator and the compared value are both kept. The average comparison below keeps only
     * its comparator, since it has no explicit value.
     */
    @Override
    public FieldCondition visit(CompareCondition condition) {
        return new CompareCondition(projection, condition.getComparator(), condition.getValue());
    }

    @Override
    public FieldCondition visit(CompareAvgCondition condition) {
        return new CompareAvgCondition(projection, condition.getComparator());
    }

    /**
     * The min and max bounds are kept in the same order, for both between and not-between.
     */
    @Override
    public FieldCondition visit(BetweenCondition condition) {
        return new BetweenCondition(projection, condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public FieldCondition visit(NotBetweenCondition condition) {
        return new NotBetweenCondition(projection, condition.getMinValue(), condition.getMaxValue());
    }

    @Override
    public FieldCondition visit(TrueCondition condition) {
        return new TrueCondition(projection);
    }

    @Override
    public FieldCondition visit(FalseCondition condition) {
        return new FalseCondition(projection);
    }

    /**
     * Keeps both N and the top-or-bottom direction, so a top 5 condition stays a top 5 condition
     * on the new projection.
     */
    @Override
    public FieldCondition visit(TopBottomNCondition condition) {
        return new TopBottomNCondition(projection, condition.getN(), condition.isTop());
    }
}
