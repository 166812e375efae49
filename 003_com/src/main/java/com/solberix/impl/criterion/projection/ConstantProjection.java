/*
 * Wraps a literal value together with a Type and an optional alias. It implements both the
 * aggregate and the non-aggregate projection interfaces, so it can appear in either role. Its name
 * falls back to the value's text when no alias is set.
 */
package com.solberix.impl.criterion.projection;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

public class ConstantProjection implements DisaggregateProjection, AggregateProjection {

    private Object value;
    private Type type;
    private String alias;


    public ConstantProjection(Object value, Type type, String alias) {
        this.value = value;
        this.type = type;
        this.alias = alias;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public Type getType() {
        return type;
    }

    /**
     * There are two accept overloads because the class takes part in both ProjectionVisitor and
     * ExtendProjectionVisitor traversals. Each one dispatches to the ConstantProjection overload.
     */
    @Override
    public <T> T accept(ProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String getName() {
        // Example: value 42 with a null alias gives the name 42, and with alias total gives total.
        // A null value with a null alias gives the text null.
        if (null != alias) {
            return alias;
        }
        return String.valueOf(value);
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public boolean equals(Object o) {
        // The alias is part of equality, so the same constant under two aliases counts as two
        // distinct projections, for example in a distinct step.
        return o instanceof ConstantProjection
                && AssistUtils.equals(value, ((ConstantProjection) o).value)
                && AssistUtils.equals(type, ((ConstantProjection) o).type)
                && AssistUtils.equals(alias, ((ConstantProjection) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(value, type, alias);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"value\":").append(value);
        sb.append(",\"type\":").append(type);
        // The alias is always quoted, so a null alias prints as the quoted text null.
        sb.append(",\"alias\":\"").append(alias).append('"');
        sb.append('}');
        return sb.toString();
    }
}
