/*
 * Condition that holds only a dimension and a comparator, with no compared value. acceptCompare
 * turns the comparator into a call on a CompareVisitor and supports only the six equality and
 * ordering comparators. Equality and hashing add the comparator to the parent's fields.
 */
package com.solberix.selector.impl.condition;

import com.solberix.exception.UnsupportedCriteriaException;
import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.Comparator;
import com.solberix.selector.api.condition.CompareVisitor;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

public class CompareAvgCondition extends AbstractFieldCondition {
    private Comparator comparator;

    public CompareAvgCondition(Dimension dimension, Comparator comparator) {
        this(dimension, comparator, false);
    }


    public CompareAvgCondition(Dimension dimension, Comparator comparator, boolean isContext) {
        super(dimension, isContext);
        this.comparator = comparator;
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(FieldConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(SingleConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public <T> T acceptCompare(CompareVisitor<T> visitor) {
        // Each supported comparator maps to exactly one visitor method, e.g. GREATER calls
        // visitGreater; a null comparator makes the switch throw NullPointerException.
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
            // Comparators such as BEGIN_WITH or CONTAINS land here and throw
            // UnsupportedCriteriaException whose message is "CompareAvgCondition " followed by the
            // comparator's toString.
            default: {
                throw new UnsupportedCriteriaException("CompareAvgCondition " + comparator.toString());
            }
        }
    }

    public Comparator getComparator() {
        return comparator;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the parent fields and the comparator match; a CompareCondition never
        // equals one of these because of the instanceof test.
        return o instanceof CompareAvgCondition
                && super.equals(o)
                && AssistUtils.equals(this.comparator, ((CompareAvgCondition) o).comparator);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), comparator);
    }

    /**
     * 返回对象的字符串表示。
     *
     * @return 字符串表示
     */
    @Override
    public String toString() {
        // E.g. {"super":<parent>,"comparator":GREATER} when the comparator prints as its name.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append(",\"comparator\":").append(comparator);
        sb.append('}');
        return sb.toString();
    }
}
