/*
 * Holds a single comparison of one target against a value, with the kind of comparison given by a
 * BIComparator. Besides the generic accept, acceptCompare dispatches on the comparator so a
 * visitor can supply one result per comparison kind without writing its own switch.
 */
package com.solberix.impl.bicriteria.bicondition.targets;

import com.solberix.api.bicriteria.bicondition.BIComparator;
import com.solberix.api.bicriteria.bicondition.BICompareVisitor;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.exception.UnsupportedEngineException;
import com.fr.stable.AssistUtils;

public class BITargetCompareCondition implements BITargetCondition {
    private BITarget target;
    private BIComparator comparator;
    /**
     * The compared value is kept as an untyped object and is not checked against the comparator.
     */
    private Object value;

    public BITargetCompareCondition(BITarget target, BIComparator comparator, Object value) {
        this.target = target;
        this.comparator = comparator;
        this.value = value;
    }

    public BIComparator getComparator() {
        return comparator;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public BITarget getHeader() {
        return target;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public <T> T acceptCompare(BICompareVisitor<T> visitor) {
        // A null comparator makes this switch throw NullPointerException before any case is tried.
        switch (comparator) {
            // Each supported comparator maps to exactly one visitor method; for example
            // GREATER_OR_EQUALS returns visitor.visitGreaterOrEqual().
            case EQUALS:
                return visitor.visitEquals();
            case NOT_EQUALS:
                return visitor.visitNotEquals();
            case GREATER:
                return visitor.visitGreater();
            case GREATER_OR_EQUALS:
                return visitor.visitGreaterOrEqual();
            case LESS:
                return visitor.visitLess();
            case LESS_OR_EQUALS:
                return visitor.visitLessOrEqual();
            // Any comparator constant not listed above is rejected with UnsupportedEngineException
            // whose message names it, so a constant added to BIComparator needs a case here.
            default:
                throw new UnsupportedEngineException("targets " + comparator.toString());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BITargetCompareCondition && AssistUtils.equals(target, ((BITargetCompareCondition) o).target)
                && AssistUtils.equals(comparator, ((BITargetCompareCondition) o).comparator)
                && AssistUtils.equals(value, ((BITargetCompareCondition) o).value);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return AssistUtils.hashCode(target, comparator, value);
    }

    @Override
    public String toString() {
        return "BITargetCompareCondition{" +
                "targets=" + target +
                ", comparator=" + comparator +
                ", value=" + value +
                '}';
    }
}
