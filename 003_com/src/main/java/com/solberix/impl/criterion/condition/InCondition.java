/*
 * Holds an in-list test on one projection. The constructor keeps the caller's array, while
 * getValues hands out copies. Equality compares the projections and the arrays element by element
 * in order, and the hash is computed once and cached.
 */
package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.ArrayUtils;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

public class InCondition implements FieldCondition {
    private Projection projection;
    private Object[] values;
    /**
     * Lazily filled cache for hashCode; it stays null until the first call.
     */
    private Integer hashcode = null;

    public InCondition(Projection projection, Object[] values) {
        this.projection = projection;
        this.values = values;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    @Override
    public <T> T accept(FieldConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public Object[] getValues() {
        // When ArrayUtils reports the stored array empty, a new empty array is returned instead of
        // the stored one.
        if (ArrayUtils.isEmpty(values)) {
            return new Object[]{};
        }
        // Returns a full copy, so callers that change the returned array do not alter this
        // condition.
        return Arrays.copyOfRange(values, 0, values.length);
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
        // Order matters here: values [1, 2] and [2, 1] give unequal conditions, unlike
        // NotInCondition, which compares its values as sets.
        return o instanceof InCondition &&
                AssistUtils.equals(this.projection, ((InCondition) o).projection) &&
                Arrays.equals(this.values, ((InCondition) o).values);

    }

    @Override
    public int hashCode() {
        if (hashcode == null) {
            // Computed on the first call from the projection and the array's content hash, then
            // reused on every later call.
            hashcode = AssistUtils.hashCode("InCondition", this.projection, Arrays.hashCode(this.values));
        }
        return hashcode;

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InCondition{");
        sb.append("\"projection\":").append(projection);
        sb.append(",\"values\":").append(Arrays.toString(values));
        sb.append('}');
        return sb.toString();
    }
}
