/*
 * Relates a projection of the main query to a field projection of a sub-query under a comparator.
 * accept routes it through the general join-on visitor. acceptCompare dispatches on the comparator
 * alone to a RelationCompareVisitor, so callers handle each comparison kind without switching on
 * the enum themselves. Equality and hashing cover all three fields.
 */
package com.solberix.api.criterion.entity.condition;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.fr.stable.AssistUtils;

public class SubQueryRelationCondition implements JoinRelationCondition {

    private Projection mainProjection;
    private FieldProjection subProjection;
    /**
     * Set once at construction; acceptCompare handles only the seven cases listed in its switch.
     */
    private JoinRelationComparator comparator;

    public SubQueryRelationCondition(Projection mainProjection, FieldProjection subProjection, JoinRelationComparator comparator) {
        this.mainProjection = mainProjection;
        this.subProjection = subProjection;
        this.comparator = comparator;
    }

    public Projection getMainProjection() {
        return mainProjection;
    }

    public FieldProjection getSubProjection() {
        return subProjection;
    }

    public JoinRelationComparator getComparator() {
        return comparator;
    }

    @Override
    public <T> T accept(JoinOnConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public <T> T acceptCompare(RelationCompareVisitor<T> visitor) {
        // Each handled comparator maps to one visitor method, for example GREATER to visitGreater.
        // A null comparator makes the switch itself throw NullPointerException.
        switch (comparator){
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
                // The message is the simple class name followed directly by the comparator's
                // string form.
                throw new UnsupportedEngineException(getClass().getSimpleName() + comparator.toString());
        }
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(mainProjection, subProjection, comparator);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubQueryRelationCondition
                && AssistUtils.equals(mainProjection, ((SubQueryRelationCondition) o).mainProjection)
                && AssistUtils.equals(subProjection, ((SubQueryRelationCondition) o).subProjection)
                && AssistUtils.equals(comparator, ((SubQueryRelationCondition) o).comparator);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"mainProjection\":").append(mainProjection);
        sb.append(",\"subProjection\":").append(subProjection);
        sb.append(",\"comparator\":").append(comparator);
        sb.append('}');
        return sb.toString();
    }
}
