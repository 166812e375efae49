/*
 * Compares one field, on the table named by tableKey, with a constant value using a Comparator.
 * Dispatch happens in two steps. First, accept routes the condition to the visitor's
 * CompareJoinOnCondition overload. That visitor can then call acceptCompare, which picks a
 * no-argument method matching the operator. equals and hashCode use all four fields.
 */
package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.CompareVisitor;
import com.solberix.api.criterion.field.Field;
import com.fr.stable.AssistUtils;

public class CompareJoinOnCondition implements JoinOnCondition {
    private final Field field;
    private final String tableKey;
    private final Comparator comparator;
    /**
     * The constant side of the comparison; it may be of any type and takes part in equals and
     * hashCode.
     */
    private final Object value;


    public CompareJoinOnCondition(Field field, String tableKey, Comparator comparator, Object value) {
        this.field = field;
        this.tableKey = tableKey;
        this.comparator = comparator;
        this.value = value;
    }

    public Field getField() {
        return field;
    }

    public String getTableKey() {
        return tableKey;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public <T> T accept(JoinOnConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Maps each listed comparator to its visitor method, for example LESS_OR_EQUALS to
     * visitLessOrEqual and NOT_CONTAINS to visitNotContains. The visitor methods receive no
     * arguments, so anything else they need must come from elsewhere, such as the getters here.
     */
    public <T> T acceptCompare(CompareVisitor<T> visitor) {
        // A null comparator makes the switch throw NullPointerException before any case is tried.
        switch (this.comparator) {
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
            // Any comparator without a case ends here and throws UnsupportedOperationException
            // naming that comparator.
            default:
                throw new UnsupportedOperationException("SingleCompareRelationCondition " + this.comparator.toString());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompareJoinOnCondition
                && AssistUtils.equals(field, ((CompareJoinOnCondition) o).field)
                && AssistUtils.equals(tableKey, ((CompareJoinOnCondition) o).tableKey)
                && AssistUtils.equals(comparator, ((CompareJoinOnCondition) o).comparator)
                && AssistUtils.equals(value, ((CompareJoinOnCondition) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(field, tableKey, comparator, value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
