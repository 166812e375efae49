/*
 * Condition that compares a dimension with a second, earlier dimension under a comparator instead
 * of with a fixed value. The earlier dimension is the first constructor argument and is stored
 * here, while the current dimension and the context flag go to the parent. acceptCompare
 * dispatches the comparator to a CompareVisitor the same way CompareCondition does, and equality
 * and hashing include both the comparator and the earlier dimension.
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

public class CompareEarlierCondition extends AbstractFieldCondition {
    private Comparator comparator;
    /**
     * Second operand of the comparison; the replacing visitor maps it through getReplaceProjection
     * as well as the parent's dimension.
     */
    private Dimension earlierDimension;

    public CompareEarlierCondition(Dimension earlierDimension, Comparator comparator, Dimension dimension) {
        this(earlierDimension, comparator, dimension, false);
    }

    /**
     * Argument order puts the earlier dimension first and the current dimension third, e.g.
     * (earlier, LESS, current).
     */
    public CompareEarlierCondition(Dimension earlierDimension, Comparator comparator, Dimension dimension, boolean isContext) {
        super(dimension, isContext);
        this.comparator = comparator;
        this.earlierDimension = earlierDimension;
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
        // Twelve comparators map one-to-one to visitor methods; the visitor methods take no
        // operands, so the visitor must already hold whatever it needs. A null comparator throws
        // NullPointerException from the switch.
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
            // Unlisted comparators throw UnsupportedCriteriaException whose message starts with
            // "CompareCondition " followed by the comparator.
            default: {
                throw new UnsupportedCriteriaException("CompareCondition " + comparator.toString());
            }
        }
    }

    public Comparator getComparator() {
        return comparator;
    }

    public Dimension getEarlierDimension() {
        return earlierDimension;
    }

    @Override
    public boolean equals(Object o) {
        // The comparator and the earlier dimension must both match on top of the parent's
        // equality.
        return o instanceof CompareEarlierCondition
                && super.equals(o)
                && AssistUtils.equals(this.comparator, ((CompareEarlierCondition) o).comparator)
                && AssistUtils.equals(this.earlierDimension, ((CompareEarlierCondition) o).earlierDimension);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), comparator, earlierDimension);
    }


    /**
     * 返回对象的字符串表示。
     *
     * @return 字符串表示
     */
    @Override
    public String toString() {
        // The earlier dimension is written under the "value" key, e.g.
        // {"super":<parent>,"comparator":LESS,"value":<earlier dimension>}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append(",\"comparator\":").append(comparator);
        sb.append(",\"value\":").append(earlierDimension);
        sb.append('}');
        return sb.toString();
    }
}
