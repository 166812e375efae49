/*
 * Condition comparing one dimension with a single stored value under a comparator that covers
 * equality, ordering and the begin, end and contains comparators. acceptCompare converts the
 * comparator into one method call on a CompareVisitor, which is how
 * AbstractConditionReplaceProjectionVisitor rebuilds these conditions without a switch of its own.
 * Equality and hashing add the comparator and the value to the parent's fields.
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

public class CompareCondition extends AbstractFieldCondition {
    private Comparator comparator;
    /**
     * Operand compared against the dimension; any object, null included, is accepted since the
     * constructors do not check it.
     */
    private Object value;

    public CompareCondition(Dimension dimension, Comparator comparator, Object value) {
        this(dimension, comparator, value, false);
    }


    public CompareCondition(Dimension dimension, Comparator comparator, Object value, boolean isContext) {
        super(dimension, isContext);
        this.comparator = comparator;
        this.value = value;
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
        // Twelve comparators are handled, each by its own visitor method, e.g. NOT_CONTAINS calls
        // visitNotContains; a null comparator makes the switch throw NullPointerException.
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
            // The begin, end and contains variants come in positive and negated pairs, and each
            // member of a pair has its own visitor method.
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
            // Any other comparator throws UnsupportedCriteriaException with the message
            // "CompareCondition " plus the comparator's toString.
            default: {
                throw new UnsupportedCriteriaException("CompareCondition " + comparator.toString());
            }
        }
    }


    public Comparator getComparator() {
        return comparator;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Comparator and value both count, so GREATER 5 and GREATER 6 on the same dimension are
        // unequal.
        return o instanceof CompareCondition
                && super.equals(o)
                && AssistUtils.equals(this.comparator, ((CompareCondition) o).comparator)
                && AssistUtils.equals(this.value, ((CompareCondition) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), comparator, value);
    }

    /**
     * 返回对象的字符串表示。
     *
     * @return 字符串表示
     */
    @Override
    public String toString() {
        // E.g. {"super":<parent>,"comparator":LESS,"value":10} when the comparator prints as its
        // name.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append(",\"comparator\":").append(comparator);
        sb.append(",\"value\":").append(value);
        sb.append('}');
        return sb.toString();
    }
}
