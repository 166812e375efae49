/*
 * A single-field condition that compares a projection against the average of that same projection
 * over all rows, through one comparator. It can be visited as a general condition, a field
 * condition or a single condition, one accept overload for each. acceptCompare then turns the
 * comparator into a call to one of twelve no-argument visitor methods, so a visitor learns which
 * comparison to build and reads the projection from the condition itself.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.CompareVisitor;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

/**
 * Compares the projection with its own average over all rows.
 */
public class CompareAvgCondition implements FieldCondition {

    private Projection projection;
    private Comparator comparator;

    /**
     * Neither argument is checked; a null comparator is stored and only fails later, when
     * acceptCompare switches on it.
     */
    public CompareAvgCondition(Projection projection, Comparator comparator) {
        this.projection = projection;
        this.comparator = comparator;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    public Comparator getComparator() {
        return comparator;
    }

    /**
     * Each of the three accept overloads calls the visit overload for this class on its own
     * visitor type.
     */
    @Override
    public <T> T accept(FieldConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(SingleConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Routes the comparator to its own visitor method.
     */
    public <T> T acceptCompare(CompareVisitor<T> visitor) {
        // Switching on a null enum throws NullPointerException before any case is tried.
        switch (comparator) {
            case EQUALS:
                return visitor.visitEquals();
            case NOT_EQUALS:
                return visitor.visitNotEquals();
            case GREATER:
                // For example, GREATER calls visitGreater, and the visitor then compares the
                // projection's values with their average.
                return visitor.visitGreater();
            case GREATER_OR_EQUALS:
                return visitor.visitGreaterOrEqual();
            case LESS:
                return visitor.visitLess();
            case LESS_OR_EQUALS:
                return visitor.visitLessOrEqual();
            case BEGIN_WITH:
                return visitor.visitBeginWith();
            case END_WITH:
                return visitor.visitEndWith();
            case CONTAINS:
                return visitor.visitContains();
            case NOT_BEGIN_WITH:
                return visitor.visitNotBeginWith();
            case NOT_END_WITH:
                return visitor.visitNotEndWith();
            case NOT_CONTAINS:
                return visitor.visitNotContains();
            // This branch is reached only by a comparator constant that is not listed above.
            default:
                // String.valueOf turns the constant's name into the exception message.
                throw new UnsupportedOperationException(String.valueOf(comparator));
        }
    }

    @Override
    public boolean equals(Object o) {
        // Projection and comparator both have to match; a GREATER and a LESS test on one
        // projection are unequal.
        return o instanceof CompareAvgCondition &&
                AssistUtils.equals(this.projection, ((CompareAvgCondition) o).projection) &&
                AssistUtils.equals(this.comparator, ((CompareAvgCondition) o).comparator);
    }

    @Override
    public int hashCode() {
        // The class name seeds the hash, so this condition and a CompareCondition on the same
        // projection and comparator do not hash alike.
        return AssistUtils.hashCode("CompareAvgCondition", projection, comparator);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CompareAvgCondition{");
        sb.append("\"projection\":").append(projection);
        sb.append(",\"comparator\":").append(comparator);
        sb.append('}');
        return sb.toString();
    }
}
