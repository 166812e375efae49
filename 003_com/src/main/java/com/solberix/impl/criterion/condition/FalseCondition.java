/*
 * Holds a condition on one projection that the class comment describes as true when the boolean
 * projection is false. It stores only that projection and hands itself to field, single-condition
 * and general condition visitors. Equality and hashing depend on the projection alone and the
 * exact condition kind.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

/**
 * Holds when the boolean projection is false.
 */
public class FalseCondition implements FieldCondition {

    private Projection projection;

    public FalseCondition(Projection projection) {
        this.projection = projection;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    /**
     * Each accept overload sends this object to the visitor's visit overload for this type and
     * returns what that gives.
     */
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

    /**
     * Because of the instanceof test, a FalseCondition never equals a TrueCondition, even over the
     * same projection.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FalseCondition &&
                AssistUtils.equals(this.projection, ((FalseCondition) o).projection);
    }

    /**
     * The class name is passed as a hash input so that TrueCondition and FalseCondition on the
     * same projection hash from different inputs.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode("FalseCondition", projection);
    }

    /**
     * Writes the projection through its own toString, for example
     * FalseCondition{"projection":...}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FalseCondition{");
        sb.append("\"projection\":").append(projection);
        sb.append('}');
        return sb.toString();
    }
}
