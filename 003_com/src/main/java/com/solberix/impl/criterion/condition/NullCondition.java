/*
 * Holds an is-null test on one projection, the counterpart of NotNullCondition. Its accept
 * overloads route condition, single-condition and field-condition visitors to their visit for this
 * class. Equality compares only the class and the projection.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

public class NullCondition implements FieldCondition {

    private Projection projection;

    public NullCondition(Projection projection) {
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
        return o instanceof NullCondition &&
                AssistUtils.equals(this.projection, ((NullCondition) o).projection);
    }

    @Override
    public int hashCode() {
        // This class-name string differs from the one NotNullCondition uses, so the two tests on
        // the same projection are unlikely to share a hash.
        return AssistUtils.hashCode("NullCondition", projection);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NullCondition{");
        sb.append("\"projection\":").append(projection);
        sb.append('}');
        return sb.toString();
    }
}
