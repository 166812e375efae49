package com.solberix.impl.criterion.projection.extend;

import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.fr.stable.AssistUtils;

/**
 * A date part function over any projection, including aggregate and window ones. Only an
 * {@link ExtendProjectionVisitor} can visit it.
 */
public class DateFunctionProjection implements DisaggregateProjection {

    private BasicDisaggregateFunction function;
    private Projection projection;
    private Type type;
    private String alias;

    public DateFunctionProjection(BasicDisaggregateFunction function, Projection projection, Type type, String alias) {
        this.function = function;
        this.projection = projection;
        this.type = type;
        this.alias = alias;
    }

    public BasicDisaggregateFunction getFunction() {
        return function;
    }

    public Projection getProjection() {
        return projection;
    }

    @Override
    public String getName() {
        if (alias != null) {
            return alias;
        }
        return function.getName() + "(" + projection.getName() + ")";
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public <T> T accept(ProjectionVisitor<T> visitor) {
        // 仅支持通过ExtendProjectionVisitor访问
        throw new IllegalArgumentException();
    }

    @Override
    public <T> T accept(ExtendProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateFunctionProjection
                && AssistUtils.equals(function, ((DateFunctionProjection) o).function)
                && AssistUtils.equals(projection, ((DateFunctionProjection) o).projection)
                && AssistUtils.equals(type, ((DateFunctionProjection) o).type)
                && AssistUtils.equals(alias, ((DateFunctionProjection) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(function, projection, type, alias);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"function\":").append(function);
        sb.append(",\"projection\":").append(projection);
        sb.append(",\"type\":").append(type);
        sb.append(",\"alias\":\"").append(alias).append('"');
        sb.append('}');
        return sb.toString();
    }
}
