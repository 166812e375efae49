/*
 * Relates a DisaggregateFormulaProjection on one side to another on the other side, each paired
 * with its table key, using a JoinRelationComparator. Apart from the operand type it mirrors
 * CompareJoinRelationCondition. accept routes to its own visitor overload, acceptCompare picks the
 * operator method, and equals and hashCode use all five values. Because of the instanceof checks,
 * an instance of one of the two classes never equals an instance of the other.
 */
package com.solberix.api.criterion.entity.condition;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.fr.stable.AssistUtils;

public class FormulaCompareJoinRelationCondition implements JoinRelationCondition {

    /**
     * Although named like fields, both operands are formula projections, so a visitor handling
     * this type works with projections rather than plain Field values.
     */
    private DisaggregateFormulaProjection leftField;
    private String leftTableKey;

    private DisaggregateFormulaProjection rightField;
    private String rightTableKey;

    private JoinRelationComparator comparator;

    /**
     * Stores the arguments without checks; a null comparator is accepted here but makes
     * acceptCompare throw NullPointerException at its switch.
     */
    public FormulaCompareJoinRelationCondition(DisaggregateFormulaProjection leftField, String leftTableKey, DisaggregateFormulaProjection rightField, String rightTableKey, JoinRelationComparator comparator) {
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

    public DisaggregateFormulaProjection getLeftField() {
        return leftField;
    }

    public DisaggregateFormulaProjection getRightField() {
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
     * Each of the seven comparator constants maps to one visitor method, for example
     * GREATER_OR_EQUALS to visitGreaterOrEqual. The default branch, which throws
     * UnsupportedEngineException made of the simple class name followed by the comparator text, is
     * reached only by a constant without a case.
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

    /**
     * The instanceof test means a CompareJoinRelationCondition with the same keys and comparator
     * never equals this one.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FormulaCompareJoinRelationCondition
                && AssistUtils.equals(leftField, ((FormulaCompareJoinRelationCondition) o).getLeftField())
                && AssistUtils.equals(leftTableKey, ((FormulaCompareJoinRelationCondition) o).getLeftTableKey())
                && AssistUtils.equals(rightField, ((FormulaCompareJoinRelationCondition) o).getRightField())
                && AssistUtils.equals(rightTableKey, ((FormulaCompareJoinRelationCondition) o).getRightTableKey())
                && AssistUtils.equals(comparator, ((FormulaCompareJoinRelationCondition) o).getComparator());
    }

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
