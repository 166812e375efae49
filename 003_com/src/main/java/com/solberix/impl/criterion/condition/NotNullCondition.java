/*
 * Holds an is-not-null test on one projection. Its accept overloads route condition,
 * single-condition and field-condition visitors to their visit for this class. Two instances are
 * equal when their projections are equal.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

public class NotNullCondition implements FieldCondition {
    private Projection projection;

    public NotNullCondition(Projection projection) {
        this.projection = projection;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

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

    @Override
    public boolean equals(Object o) {
        return o instanceof NotNullCondition &&
                AssistUtils.equals(this.projection, ((NotNullCondition) o).projection);
    }

    @Override
    public int hashCode() {
        // Mixing in the class name keeps this hash apart from a NullCondition on the same
        // projection, which hashes with its own class name.
        return AssistUtils.hashCode("NotNullCondition", projection);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NotNullCondition{");
        sb.append("\"projection\":").append(projection);
        sb.append('}');
        return sb.toString();
    }
}
