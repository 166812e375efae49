/*
 * Describes a field condition on a dimension whose value must not be among a given set of values.
 * The array is kept as passed, while getValues hands out a copy. Equality and hashing both treat
 * the values as a set, and getValSize reports the stored array's length for SizeValCondition.
 * NewConditionVisitor reads the values through getValues when it rebuilds the condition on another
 * dimension.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.ArrayUtils;
import com.fr.stable.AssistUtils;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 不属于集合中的条件
 */
public class NotInCondition extends AbstractFieldCondition implements SizeValCondition {

    private Object[] values;

    public NotInCondition(Dimension dimension, Object[] values) {
        this(dimension, values, false);
    }

    public NotInCondition(Dimension dimension, Object[] values, boolean isContext) {
        super(dimension, isContext);
        this.values = values;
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
        // An empty array gives a new zero-length array. Otherwise copyOfRange returns a new array
        // holding the same element references, so callers can reorder or overwrite it without
        // changing this condition.
        if (ArrayUtils.isEmpty(this.values)) {
            return new Object[0];
        }
        return Arrays.copyOfRange(values, 0, values.length);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Comparing HashSets ignores order and duplicates, so values {1, 2, 2} equal values {2,
        // 1}. hashCode builds the same set, which keeps it consistent with this method.
        return o instanceof NotInCondition &&
                super.equals(o) &&
                AssistUtils.equals(new HashSet(Arrays.asList(this.getValues())), new HashSet(Arrays.asList(((NotInCondition) o).getValues())));
    }

    /**
     * Return a hash code value for the object.This method
     * is supported for the benefit of hash tables such as those provided by
     * HashMap.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), new HashSet(Arrays.asList(this.getValues())));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(this.dimension);
        sb.append(",\"values\":").append(Arrays.toString(this.values));
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int getValSize() {
        return ArrayUtils.isEmpty(values) ? 0 : values.length;
    }
}
