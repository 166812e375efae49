/*
 * Condition holding a dimension and an array of values, reporting the value count through
 * SizeValCondition. Getters, equality and hashing all work on a copy of the array, and the hash is
 * computed once and then kept.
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

public class InCondition extends AbstractFieldCondition implements SizeValCondition {
    private Object[] values;
    /**
     * Lazily filled by hashCode; the constructor stores the caller's array itself, so changing
     * that array after the first hashCode leaves this value stale.
     */
    private Integer hashcode = null;

    public InCondition(Dimension dimension, Object[] values) {
        this(dimension, values, false);
    }


    public InCondition(Dimension dimension, Object[] values, boolean isContext) {
        super(dimension, isContext);
        this.values = values;
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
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
        // When ArrayUtils.isEmpty reports the array empty, a new zero-length array is returned;
        // otherwise a shallow copy, so callers cannot change the stored values through it.
        if (ArrayUtils.isEmpty(values)) {
            return new Object[0];
        }
        return Arrays.copyOfRange(values, 0, values.length);
    }

    @Override
    public int getValSize() {
        return ArrayUtils.isEmpty(values) ? 0 : values.length;
    }

    @Override
    public boolean equals(Object o) {
        // Order matters: values {1, 2} and {2, 1} give unequal lists and therefore unequal
        // conditions.
        return o instanceof InCondition
                && super.equals(o)
                && AssistUtils.equals(Arrays.asList(this.getValues()), Arrays.asList(((InCondition) o).getValues()));
    }

    @Override
    public int hashCode() {
        if (hashcode == null) {
            hashcode = AssistUtils.hashCode(super.hashCode(), Arrays.asList(getValues()));
        }
        return hashcode;
    }

    /**
     * 返回对象的字符串表示。
     *
     * @return 字符串表示
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append(",\"values\":").append(Arrays.toString(values));
        sb.append('}');
        return sb.toString();
    }

}
