/*
 * Holds a not-in test on one projection. The caller's array is kept as given and getValues returns
 * copies, while equality and hashing treat the values as a set, so order and repeats are ignored.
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
import java.util.HashSet;

public class NotInCondition implements FieldCondition {

    private Projection projection;
    private Object[] values;

    public NotInCondition(Projection projection, Object[] values) {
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

    @Override
    public <T> T accept(SingleConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public Object[] getValues() {
        // When ArrayUtils reports the stored array empty, a fresh empty array is returned;
        // otherwise a full copy is returned, so callers cannot change this condition's values.
        if (ArrayUtils.isEmpty(values)) {
            return new Object[]{};
        }
        return Arrays.copyOfRange(values, 0, values.length);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing HashSets of the values makes [1, 2, 2] equal to [2, 1]; membership is decided
        // by each element's equals and hashCode.
        return o instanceof NotInCondition &&
                AssistUtils.equals(this.projection, ((NotInCondition) o).projection) &&
                AssistUtils.equals(new HashSet(Arrays.asList(this.getValues())), new HashSet(Arrays.asList(((NotInCondition) o).getValues())));
    }

    @Override
    public int hashCode() {
        // Built from the same set that equals compares, so equal conditions share a hash; the set
        // is rebuilt on every call.
        return AssistUtils.hashCode("NotInCondition", projection, new HashSet(Arrays.asList(getValues())));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NotInCondition{");
        sb.append("\"projection\":").append(projection);
        // Prints the raw array in its stored order, repeats included, even though equality ignores
        // both.
        sb.append(",\"values\":").append(Arrays.toString(values));
        sb.append('}');
        return sb.toString();
    }
}
