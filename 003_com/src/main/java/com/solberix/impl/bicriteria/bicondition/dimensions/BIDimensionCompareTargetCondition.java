/*
 * Describes a condition on a dimension that compares a target against a fixed value with one
 * comparator. Visitors reach it in two steps. accept hands the whole condition to a
 * BIConditionVisitor. acceptCompare lets a BICompareVisitor choose its behaviour by comparator
 * kind without switching on it itself. The class has no setters. equals and hashCode cover all
 * four fields, so two conditions built from equal parts match as map keys or set members.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIComparator;
import com.solberix.api.bicriteria.bicondition.BICompareVisitor;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.exception.UnsupportedEngineException;
import com.fr.stable.AssistUtils;

public class BIDimensionCompareTargetCondition implements BIDimensionCondition {
    private BIDimension dimension;
    private BITarget target;
    private BIComparator comparator;
    /**
     * Kept as an untyped Object. Nothing here checks that its type suits the comparator or the
     * target.
     */
    private Object value;


    public BIDimensionCompareTargetCondition(BIDimension dimension, BITarget target, BIComparator comparator, Object value) {
        this.dimension = dimension;
        this.target = target;
        this.comparator = comparator;
        this.value = value;
    }

    public BITarget getTarget() {
        return target;
    }

    public BIComparator getComparator() {
        return comparator;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Maps the stored comparator to the matching no-argument visitor method, giving one result per
     * comparator kind. A visitor that also needs the target or value must read them through this
     * condition's getters.
     */
    public <T> T acceptCompare(BICompareVisitor<T> visitor) {
        switch (comparator) {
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
            // Any comparator constant not listed above lands here and throws. A new BIComparator
            // constant therefore needs a case here before conditions using it can be visited. A
            // null comparator never reaches this line, because switching on a null enum throws
            // NullPointerException first.
            default:
                throw new UnsupportedEngineException("dimension gist targets " + comparator.toString());
        }
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and unrelated types before the casts run. The && chain stops at
        // the first field that differs.
        return o instanceof BIDimensionCompareTargetCondition
                && AssistUtils.equals(this.dimension, ((BIDimensionCompareTargetCondition) o).dimension)
                && AssistUtils.equals(this.target, ((BIDimensionCompareTargetCondition) o).target)
                && AssistUtils.equals(this.comparator, ((BIDimensionCompareTargetCondition) o).comparator)
                && AssistUtils.equals(this.value, ((BIDimensionCompareTargetCondition) o).value);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal conditions land in the same
        // bucket.
        return AssistUtils.hashCode(dimension, target, comparator, value);
    }

    @Override
    public String toString() {
        return "BIDimensionCompareTargetCondition{" +
                "dimension=" + dimension +
                ", targets=" + target +
                ", comparator=" + comparator +
                ", value=" + value +
                '}';
    }
}
