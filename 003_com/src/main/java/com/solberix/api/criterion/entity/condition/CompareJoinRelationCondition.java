/*
 * Relates a field of one table to a field of another table with a JoinRelationComparator, each
 * side identified by its own table key. accept routes the condition to its visitor overload, and
 * acceptCompare then selects one of seven no-argument RelationCompareVisitor methods for the
 * operator. equals and hashCode use both fields, both keys and the comparator.
 */
package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.field.Field;
import com.solberix.exception.UnsupportedEngineException;
import com.fr.stable.AssistUtils;

public class CompareJoinRelationCondition implements JoinRelationCondition {

    /**
     * The left and right pairs are positional: swapping the sides with GREATER kept in place
     * changes the meaning. JoinRelationComparator.getReverse gives the comparator that keeps the
     * meaning after a swap, for example turning GREATER into LESS.
     */
    private Field leftField;
    private String leftTableKey;

    private Field rightField;
    private String rightTableKey;

    private JoinRelationComparator comparator;


    public CompareJoinRelationCondition(Field leftField, String leftTableKey, Field rightField, String rightTableKey, JoinRelationComparator comparator) {
        this.leftField = leftField;
        this.leftTableKey = leftTableKey;
        this.rightField = rightField;
        this.rightTableKey = rightTableKey;
        this.comparator = comparator;
    }

    public String getLeftTableKey() {
        return leftTableKey;
    }

    public String getRightTableKey() {
        return rightTableKey;
    }

    public Field getLeftField() {
        return leftField;
    }

    public Field getRightField() {
        return rightField;
    }

    public JoinRelationComparator getComparator() {
        return comparator;
    }

    @Override
    public <T> T accept(JoinOnConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Each of the seven comparator constants has a case, for example EQUALS_WITH_NULL goes to
     * visitEqualsWithNull. The default branch, which throws UnsupportedEngineException built from
     * the class name and the comparator text, is reached only by a constant without a case. A null
     * comparator throws NullPointerException at the switch.
     */
    public <T> T acceptCompare(RelationCompareVisitor<T> visitor) {
        switch (comparator) {
            case EQUALS:
                return visitor.visitEquals();
            case NOT_EQUALS:
                return visitor.visitNotEquals();
            case EQUALS_WITH_NULL:
                return visitor.visitEqualsWithNull();
            case GREATER:
                return visitor.visitGreater();
            case GREATER_OR_EQUALS:
                return visitor.visitGreaterOrEqual();
            case LESS:
                return visitor.visitLess();
            case LESS_OR_EQUALS:
                return visitor.visitLessOrEqual();
            default:
                throw new UnsupportedEngineException(getClass().getSimpleName() + comparator.toString());
        }
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(leftField, leftTableKey, rightField, rightTableKey, comparator);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompareJoinRelationCondition
                && AssistUtils.equals(leftField, ((CompareJoinRelationCondition) o).getLeftField())
                && AssistUtils.equals(leftTableKey, ((CompareJoinRelationCondition) o).getLeftTableKey())
                && AssistUtils.equals(rightField, ((CompareJoinRelationCondition) o).getRightField())
                && AssistUtils.equals(rightTableKey, ((CompareJoinRelationCondition) o).getRightTableKey())
                && AssistUtils.equals(comparator, ((CompareJoinRelationCondition) o).getComparator());
    }

    /**
     * Concatenates each labelled value in declaration order, and the comparator is printed through
     * its own toString, ending like "comparator":{"value":"<"}}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"leftField\":").append(leftField);
        sb.append("\"leftTableKey\":").append(leftTableKey);
        sb.append("\"rightField\":").append(rightField);
        sb.append("\"rightTableKey\":").append(rightTableKey);
        sb.append(",\"comparator\":").append(comparator);
        sb.append('}');
        return sb.toString();
    }
}
